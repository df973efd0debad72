/*
 * Lists stored locations in a RecyclerView under a toolbar whose back arrow closes the screen and
 * whose menu opens the location search. onCreate installs the toolbar, then initViews finds the
 * RecyclerView. initObjects wires its layout manager, animator, adapter and divider before filling
 * listLocations from the database. At most 100 locations are loaded, and the toolbar title reports
 * how many are shown against the total.
 */
package com.garnetix.android.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.garnetix.android.decoration.DividerItemDecoration;
import com.garnetix.android.view.adapters.LocationRecyclerAdapter;
import com.garnetix.model.Location;
import com.garnetix.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class LocationListActivity extends AppCompatActivity{
private AppCompatActivity activity = LocationListActivity.this;
    private AppCompatTextView textViewName;
    private RecyclerView recyclerViewLocations;
    private List<Location> listLocations;
    private LocationRecyclerAdapter locationRecyclerAdapter;
    private DatabaseHelper databaseHelper;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.drawerToolbarId);

        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar above, so these
        // calls must stay after it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The navigation arrow finishes this activity, returning to whichever screen started it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        // initObjects configures recyclerViewLocations, so initViews must run before it.
        initViews();
        initObjects();

    }


    private void initViews() {
        recyclerViewLocations = (RecyclerView) findViewById(R.id.recyclerViewLocations);

    }

    /**
     * This method is to initialize objects to be used
     */
    private void initObjects() {
        listLocations = new ArrayList<>();
        locationRecyclerAdapter = new LocationRecyclerAdapter(listLocations);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewLocations.setLayoutManager(mLayoutManager);
        recyclerViewLocations.setItemAnimator(new DefaultItemAnimator());
        recyclerViewLocations.setHasFixedSize(true);
        recyclerViewLocations.setAdapter(locationRecyclerAdapter);
        databaseHelper = new DatabaseHelper(activity);


        //Decoration view
        Drawable myDrawable = ContextCompat.getDrawable(this, R.drawable.divider);
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(myDrawable);
        recyclerViewLocations.addItemDecoration(itemDecoration);
        String emailFromIntent = getIntent().getStringExtra("EMAIL");

        // Cleared first so the list holds only the rows loaded below.
        listLocations.clear();
        long locationCount =databaseHelper.getLocationsCount();
        // Example: with 250 locations, 100 rows load and the title reads "100 of 250 Locations.";
        // with 40, getLocationsLimited(40) loads them all under "40 Locations".
        if(locationCount>100){
            listLocations.addAll(databaseHelper.getLocationsLimited(100));
            getSupportActionBar().setTitle("100 of "+locationCount+" Locations.");
        }else{
            // The int cast cannot overflow here because this branch only runs when the count is at
            // most 100.
            listLocations.addAll(databaseHelper.getLocationsLimited((int)locationCount));
            getSupportActionBar().setTitle(""+locationCount+" Locations");
        }



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_location_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        switch (item.getItemId())
        {
            case R.id.action_location_search:
                // The search screen is started as a new activity, leaving this list on the back
                // stack.
                startActivity(new Intent(getBaseContext(), LocationSearchActivity.class));
                return true;
            default:
                // Any other item, such as the home arrow, is left to the default handling.
                return super.onOptionsItemSelected(item);
        }

    }

}
