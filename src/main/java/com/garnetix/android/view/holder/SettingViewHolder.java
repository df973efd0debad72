/*
 * Holds the text views of one settings row, each found once by id in the constructor so the
 * adapter can fill them on every bind without further lookups. The class is marked deprecated.
 */
package com.garnetix.android.view.holder;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garnetix.android.activities.R;

@Deprecated
public class SettingViewHolder extends RecyclerView.ViewHolder {
    public AppCompatTextView textViewSettingType, textViewServer, textViewUserId, textViewPassword, textViewLastSyncDateTime, textViewPageSize, textViewUserDef1, textViewUserDef2;

    public SettingViewHolder(View itemView) {
        super(itemView);
        // Each cast requires the view with that id in the inflated row to be an AppCompatTextView;
        // otherwise construction throws ClassCastException.
        textViewSettingType= (AppCompatTextView) itemView.findViewById(R.id.textViewSettingType);
        textViewServer= (AppCompatTextView) itemView.findViewById(R.id.textViewServer);
        textViewUserId= (AppCompatTextView) itemView.findViewById(R.id.textViewUserId);
        textViewPageSize= (AppCompatTextView) itemView.findViewById(R.id.textViewPageSize);
        textViewLastSyncDateTime= (AppCompatTextView) itemView.findViewById(R.id.textViewLastSyncDateTime);
        textViewUserDef1= (AppCompatTextView) itemView.findViewById(R.id.textViewUserDef1);

    }



}
