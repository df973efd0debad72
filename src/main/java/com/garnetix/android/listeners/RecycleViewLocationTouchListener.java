/*
 * When clicked, shows the barcode of the location at the stored position and opens
 * InventoryActivity to search for it. setLocationList and setPosition must be called before a
 * click, and the position must be a valid index into the list.
 */
package com.garnetix.android.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.garnetix.android.activities.InventoryActivity;
import com.garnetix.model.Location;

import java.util.List;

public class RecycleViewLocationTouchListener implements View.OnClickListener {
    List<Location> locationList;
    int position;


    @Override
    public void onClick(View v) {

        Toast.makeText(v.getContext(), locationList.get(position).getBarcode(), Toast.LENGTH_LONG).show();

        Intent intent = new Intent(v.getContext(), InventoryActivity.class);
        // The barcode goes under the "SEARCHABLE_LOCATION" extra, which is the key
        // InventoryActivity must read.
        intent.putExtra("SEARCHABLE_LOCATION", this.locationList.get(position).getBarcode());

        v.getContext().startActivity(intent);
    }
    public RecycleViewLocationTouchListener(){
        super();
    }

    public List<Location> getLocationList() {
        return locationList;
    }

    public void setLocationList(List<Location> locationList) {
        this.locationList = locationList;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
