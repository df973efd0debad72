/*
 * Searches stored locations as the user types and shows at most 50 matches. A TextWatcher on the
 * search field calls showResult on every text change. showResult queries the database for
 * locations matching barcode, description or RFID, writes a match count into the result TextView
 * and hands the matches to refreshObjects. refreshObjects copies the allowed rows into
 * listLocations, the list the adapter was built on in initObjects, and tells the adapter to
 * redraw.
 */
package com.garnetix.android.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garnetix.android.view.adapters.LocationRecyclerAdapter;
import com.garnetix.model.Location;
import com.garnetix.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class LocationSearchActivity extends AppCompatActivity {
    private static final String TAG = LocationSearchActivity.class.getSimpleName();
    private AppCompatActivity activity = LocationSearchActivity.this;
    private List<Location> listLocations;
    private RecyclerView recyclerViewLocations;
    private LocationRecyclerAdapter locationRecyclerAdapter;
    private DatabaseHelper databaseHelper;

    private EditText mEditWordView;
    private TextView mTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_search);

        Toolbar toolbar = (Toolbar) findViewById(R.id.searchToolbarId);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        databaseHelper = new DatabaseHelper(this);
        mEditWordView = (EditText) findViewById(R.id.search_location_word);
        mEditWordView.addTextChangedListener(new TextWatcher() {
                                                 @Override
                                                 public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                 }

                                                 @Override
                                                 public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                    showResult(mEditWordView);
                                                 }

                                                 @Override
                                                 public void afterTextChanged(Editable s) {

                                                 }
                                             }
        );
        mTextView = (TextView) findViewById(R.id.search_location_result);

        recyclerViewLocations = (RecyclerView) findViewById(R.id.recyclerViewLocations);

        initObjects();
    }

    /**
     * Searches locations for the entered text and shows the matches
     */
    public void showResult(View view) {
        String message = mEditWordView.getText().toString();

        mTextView.setText("Result for " + message);
        List<Location> locations = databaseHelper.getLocationLikeBarcodeOrDescOrRfid(message);
        // This count text is itself replaced by the 50-limit notice when 50 or more locations
        // match.
        mTextView.setText("\t" + locations.size() + " found\n");
        // With no matches, refreshObjects empties the displayed list so earlier results do not
        // linger under "0 found".
        if (locations.size() == 0) {
            refreshObjects(locations, 50);
        } else{
            // Example: 120 matches show "120 found. Showing 50 only" and the first 50 rows;
            // exactly 50 also takes this branch and shows all 50; 37 matches show all 37.
            if(locations.size() >=50){
                mTextView.setText(locations.size() + " found. Showing 50 only");
                refreshObjects(locations, 50);
            }else {
                // Black is set only in this branch; the other branches keep whatever text colour
                // the view already has.
                mTextView.setTextColor(Color.BLACK);
                refreshObjects(locations, locations.size());
            }
        }
    }

    private void initObjects() {
        listLocations = new ArrayList<>();
        locationRecyclerAdapter = new LocationRecyclerAdapter(listLocations);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewLocations.setLayoutManager(mLayoutManager);
        recyclerViewLocations.setItemAnimator(new DefaultItemAnimator());
        recyclerViewLocations.setHasFixedSize(true);
        recyclerViewLocations.setAdapter(locationRecyclerAdapter);
        databaseHelper = new DatabaseHelper(activity);
    }

    /**
     * Replaces the contents of listLocations with the first max entries of l, keeping their order.
     * When l has max or fewer entries it is copied whole, so the loop only runs when every index
     * below max exists in l.
     */
    private void refreshObjects(List<Location> l, int max) {
        listLocations.clear();
        if(l.size() <= max) {
            listLocations.addAll(l);
        }else{
            for(int i = 0; i < max; i++) {
                listLocations.add(l.get(i));
            }
        }

        // listLocations is changed in place, so the adapter must be told to rebind its rows.
        locationRecyclerAdapter.notifyDataSetChanged();
    }
}
