/*
 * Shows each Setting as a row inflated from recycler_setting, copying its type, server name, user
 * id, page size, last sync time and first user-defined field into a SettingViewHolder. The adapter
 * keeps the caller's list by reference. clearSelections empties that same list and redraws every
 * row, while toggleSelection only asks for one row to be rebound. Both selection accessors answer
 * from the whole list.
 */
package com.garnetix.android.view.adapters;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnetix.android.activities.R;
import com.garnetix.android.view.holder.SettingViewHolder;
import com.garnetix.model.Setting;

import java.util.List;

public class SettingRecyclerAdapter extends RecyclerView.Adapter<SettingViewHolder> {


    public static final String EXTRA_POSITION = "POSITION";
    public static final String EXTRA_ID = "ID";
    public static final String EXTRA_WORD = "WORD";
    private List<Setting> settingList;


    public SettingRecyclerAdapter(List<Setting> listSetting) {

        this.settingList = listSetting;

    }

    @Override
    public SettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        final View rootView = inflater.inflate(R.layout.recycler_setting, parent, false);
        return new SettingViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(SettingViewHolder holder, int position) {
       holder.textViewSettingType.setText(settingList.get(position).getSettingType());

        holder.textViewServer.setText(settingList.get(position).getServerName());
        holder.textViewUserId.setText(settingList.get(position).getUserId());
        holder.textViewPageSize.setText(settingList.get(position).getPageSize());
        holder.textViewLastSyncDateTime.setText(settingList.get(position).getLastSyncDateTime());
        holder.textViewUserDef1.setText(settingList.get(position).getUserDef1());

    }

    @Override
    public int getItemCount() {
        // Logs the size at verbose level on every call, with a tag built from the class name.
        Log.v("getItemCount:"+ SettingRecyclerAdapter.class.getSimpleName(), "" + settingList.size());
        return settingList.size();
    }




    public void toggleSelection(int pos) {
        System.out.println("pos:" + pos);

        // Makes RecyclerView call onBindViewHolder again for that position only.
        notifyItemChanged(pos);
    }

    public void clearSelections() {
        // Empties the caller's own list, because no copy is kept.
        settingList.clear();
        notifyDataSetChanged();
    }

    public int getSelectedItemCount() {
        return settingList.size();
    }

    public List<Setting> getSelectedItems() {
        return settingList;
    }
}
