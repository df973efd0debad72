package com.garnetix.android.view.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnetix.android.activities.R;
import com.garnetix.android.listeners.RecycleViewLocationTouchListener;
import com.garnetix.android.view.holder.LocationViewHolder;
import com.garnetix.model.Location;

import java.util.List;

/**
 * Adapter with one row per Location. It keeps the caller's list by reference, so later changes to
 * that list appear only after a notify call.
 */
public class LocationRecyclerAdapter extends RecyclerView.Adapter<LocationViewHolder> {

    private List<Location> locationList;
    private Context parentContext;
    RecycleViewLocationTouchListener recycleViewLocationTouchListener;

    // Provide a suitable constructor (depends on the kind of dataset)
    public LocationRecyclerAdapter(List<Location> listLocation) {
        this.locationList = listLocation;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {


        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_tem_location, parent, false);

        LocationViewHolder vh = new LocationViewHolder(v);
        return vh;
    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(LocationViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.textViewBarcode.setText(locationList.get(position).getBarcode());
        holder.textViewDescription.setText(locationList.get(position).getDescription());
        holder.textViewRfid.setText(locationList.get(position).getRfid());

        // A new listener is made on every bind so each row's click keeps the position it was bound
        // at. One shared instance would send every row's click to the last bound position.
        recycleViewLocationTouchListener = new RecycleViewLocationTouchListener();
        recycleViewLocationTouchListener.setLocationList(locationList);
        recycleViewLocationTouchListener.setPosition(position);
        holder.parentLayout.setOnClickListener(recycleViewLocationTouchListener);


    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list passed to the constructor throws here.
        return locationList.size();
    }
}
