/*
 * Caches the barcode, description and RFID text views and the clickable parent layout of one
 * location row. Each is looked up once by id in the constructor, so binding does not repeat
 * findViewById.
 */
package com.garnetix.android.view.holder;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.garnetix.android.activities.R;

public class LocationViewHolder extends RecyclerView.ViewHolder  {

    public AppCompatTextView textViewSite, textViewBarcode,textViewDescription, textViewRfid;
    public RelativeLayout parentLayout;

    public LocationViewHolder(View itemView) {
        super(itemView);
        textViewBarcode = (AppCompatTextView) itemView.findViewById(R.id.textViewBarcode);
        textViewDescription = (AppCompatTextView) itemView.findViewById(R.id.textViewDescription);
        textViewRfid = (AppCompatTextView) itemView.findViewById(R.id.textViewRfid);
        // Each cast requires the view with that id to be of the cast type, or construction throws
        // ClassCastException.
        parentLayout = (RelativeLayout) itemView.findViewById(R.id.parent_layout_for_location_recycle_view);

    }


}
