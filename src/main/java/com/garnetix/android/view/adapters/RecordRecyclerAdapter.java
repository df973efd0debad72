/*
 * Binds a list of Record objects to RecyclerView rows, inflating recycler_item_record for each new
 * row and filling its text views from the record at the bound position. Each bind also attaches
 * two kinds of listener. A MenuInnerClass goes on the status text and the options view and opens a
 * popup of actions for that record. A RecycleViewRecordTouchListener goes on the row's parent
 * layout and is handed the whole list plus the position. The adapter keeps the caller's list by
 * reference, so getItemCount and every bind read that same list directly.
 */
package com.garnetix.android.view.adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.garnetix.android.activities.R;
import com.garnetix.android.activities.RecordFieldDetailActivity;
import com.garnetix.android.listeners.RecycleViewRecordTouchListener;
import com.garnetix.android.view.holder.RecordViewHolder;
import com.garnetix.model.Record;

import java.util.List;

public class RecordRecyclerAdapter extends RecyclerView.Adapter<RecordViewHolder>

{

    /**
     * Shared with every listener built in onBindViewHolder; the positions they capture index into
     * this list.
     */
    private List<Record> listRecords;
    private Context parentContext;
    /**
     * Overwritten on every bind, so it only points at the listener of the most recently bound row;
     * each row keeps its own instance through setOnClickListener.
     */
    private RecycleViewRecordTouchListener recycleViewRecordTouchListener;

    // Provide a suitable constructor (depends on the kind of dataset)
    public RecordRecyclerAdapter(Context context, List<Record> listRecords) {
        this.listRecords = listRecords;
        this.parentContext = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {


        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the row's layout params be resolved against it.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_item_record, parent, false);

        RecordViewHolder vh = new RecordViewHolder(v);
        return vh;
    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.textViewFindkey.setText(listRecords.get(position).getFindKey());
        holder.textViewBarcode.setText(listRecords.get(position).getBarcode());
        holder.textViewRfid.setText(listRecords.get(position).getRfid());
        // Holds the description as a plain string on the holder rather than displaying it.
        holder.textViewVrecordSeq = listRecords.get(position).getDescription();
        holder.textViewStatus.setText(listRecords.get(position).getStatus());
        holder.textViewLocation.setText(listRecords.get(position).getLocation());

        // One listener instance serves both the status text and the options view, so tapping
        // either opens the same popup for the position captured here; rebinding the holder
        // replaces it.
        MenuInnerClass mic = new MenuInnerClass(holder, position);
        holder.textViewStatus.setOnClickListener(mic);
        holder.buttonViewOption.setOnClickListener(mic);

        // A fresh instance per bind is needed because each row must carry its own position.
        recycleViewRecordTouchListener = new RecycleViewRecordTouchListener();
        recycleViewRecordTouchListener.setListRecords(listRecords);
        recycleViewRecordTouchListener.setPosition(position);
        holder.parentLayout.setOnClickListener(recycleViewRecordTouchListener);

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return listRecords.size();
    }


    /**
     * Declared as an inner class so it can read the enclosing adapter's listRecords when a menu
     * item is picked.
     */
    class MenuInnerClass implements View.OnClickListener {
        private RecordViewHolder viewHolder;
        private int position;

        public MenuInnerClass(RecordViewHolder viewHolder, int position) {
            this.viewHolder = viewHolder;
            this.position = position;
        }

        @Override
        public void onClick(final View view) {
            //creating a popup menu
            PopupMenu popup = new PopupMenu(view.getContext(), viewHolder.buttonViewOption);
            //inflating menu from xml resource
            popup.inflate(R.menu.options_menu);
            //adding click listener
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.menu1:

                            // Opens the detail screen, passing the record's description and
                            // findKey as extras.
                            Intent intent = new Intent(view.getContext(), RecordFieldDetailActivity.class);
                            intent.putExtra("description", listRecords.get(position).getDescription());
                            intent.putExtra("findKey", listRecords.get(position).getFindKey());
                            view.getContext().startActivity(intent);

                            break;
                        case R.id.menu2:
                            // Runs the row's own click listener, so this entry acts exactly like
                            // tapping the row.
                            viewHolder.parentLayout.callOnClick();
                            break;
                        case R.id.menu3:
                            Toast.makeText(view.getContext(), " ...coming soon ", Toast.LENGTH_LONG).show();
                            break;
                        case R.id.menu4:
                            // Puts the record's RFID on the clipboard as plain text, then shows it
                            // in a toast.
                            ClipboardManager clipboard = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setPrimaryClip(ClipData.newPlainText("label", listRecords.get(position).getRfid()));
                            Toast.makeText(view.getContext(), " Copied " + listRecords.get(position).getRfid(), Toast.LENGTH_LONG).show();

                            break;
                    }
                    return false;
                }
            });

            //displaying the popup
            popup.show();
        }

    }


}
