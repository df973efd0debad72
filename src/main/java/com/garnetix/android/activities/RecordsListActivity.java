/*
 * A deprecated screen that loads a capped number of records once, when it is created, and lists
 * them. The title reports how many of the total are shown. onCreate sets up the toolbar, then
 * initViews binds the RecyclerView, which initObjects needs before it attaches the adapter and
 * fills listRecords. The options menu has a search action that opens RecordSearchActivity.
 */
package com.garnetix.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.garnetix.android.view.adapters.RecordRecyclerAdapter;
import com.garnetix.model.Record;
import com.garnetix.util.DatabaseHelper;
import com.garnetix.util.GarnetixConstantsAndUtil;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class RecordsListActivity extends AppCompatActivity {
    private AppCompatTextView textPageHeading;
    private AppCompatTextView countViewHeading;
    private RecyclerView recyclerView;
    /**
     * Shared with the adapter; it is filled once in initObjects and never refreshed afterwards.
     */
    private List<Record> listRecords;
    private RecordRecyclerAdapter recordRecyclerAdapter;
    private DatabaseHelper databaseHelper;
    /**
     * This activity, used as the context for the database helper.
     */
    private AppCompatActivity activity = RecordsListActivity.this;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_records_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.drawerToolbarId);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

                                                 @Override
                                                 public void onClick(View v) {
                                                     // Navigation closes the list and returns to the
                                                     // previous screen.
                                                     finish();
                                                 }
                                             });
        // initObjects replaces this title with the record count.
        getSupportActionBar().setTitle("List of Records");
        initViews();
        initObjects();
    }

    /**
     * This method is to initialize views
     */
    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewRecords);
    }

    /**
     * This method is to initialize objects to be used
     */
    private void initObjects() {
        listRecords = new ArrayList<>();
        // The adapter wraps listRecords, which is filled further down after the adapter is
        // attached.
        recordRecyclerAdapter = new RecordRecyclerAdapter(this, listRecords);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(recordRecyclerAdapter);

        databaseHelper = new DatabaseHelper(activity);

        // Clears the list first so it holds only the limited query result.
        listRecords.clear();
        listRecords.addAll(databaseHelper.getRecordsLimited(GarnetixConstantsAndUtil.RECORD_LIMIT));
        // The total count is read from the database up to twice here. If the limit were 100 and
        // there were 250 records, the title would read "100 of 250 Records". With 40 records it
        // would read "40 Records".
        if (databaseHelper.getRecordsCount() > GarnetixConstantsAndUtil.RECORD_LIMIT) {
             getSupportActionBar().setTitle(GarnetixConstantsAndUtil.RECORD_LIMIT + " of " + databaseHelper.getRecordsCount() + " Records");
        } else {
            getSupportActionBar().setTitle(databaseHelper.getRecordsCount() + " Records");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_record_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case R.id.action_search:
                // Opens the live search screen; this list stays on the back stack beneath it.
                Intent intent1 = new Intent(getBaseContext(), RecordSearchActivity.class);
                startActivity(intent1);
                return true;
            default:
                // Any other item is passed on to the default handling.
                return super.onOptionsItemSelected(item);
        }

    }
}
