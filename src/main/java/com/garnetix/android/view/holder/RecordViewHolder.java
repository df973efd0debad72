/*
 * Caches the views of one record row: the findKey, barcode, RFID, status and location text views,
 * the parent layout that takes row clicks, and the options view. Each is found once by id when the
 * holder is created.
 */
package com.garnetix.android.view.holder;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetix.android.activities.R;

public class RecordViewHolder extends RecyclerView.ViewHolder {
    public AppCompatTextView textViewFindkey, textViewBarcode, textViewRfid, textViewLocation, textViewStatus;
    public RelativeLayout parentLayout;
    public TextView buttonViewOption;
    /**
     * A plain string, not a view; the adapter stores the record's description here at bind time.
     */
    public String textViewVrecordSeq;

    public RecordViewHolder(View itemView) {
        super(itemView);
        textViewFindkey = (AppCompatTextView) itemView.findViewById(R.id.textViewFindkey);
        textViewBarcode = (AppCompatTextView) itemView.findViewById(R.id.textViewBarcode);
        textViewRfid = (AppCompatTextView) itemView.findViewById(R.id.textViewRfid);
        textViewStatus = (AppCompatTextView) itemView.findViewById(R.id.textViewStatus);
        textViewLocation = (AppCompatTextView) itemView.findViewById(R.id.textViewLocation);
        parentLayout = (RelativeLayout) itemView.findViewById(R.id.parent_layout_for_record_recycle_view);
        // A plain TextView that serves as the options button and the popup anchor.
        buttonViewOption = (TextView) itemView.findViewById(R.id.textViewOptions);
    }
}
