/*
 * A live search screen that runs a new database query on every text change and shows the matches
 * in a list, with a count line above it. onCreate sets up the toolbar, then initViews binds the
 * widgets and attaches the text watcher, then initObjects attaches an adapter that wraps
 * listRecords. On each keystroke showResult passes the typed text to
 * getRecordLikeBarcodeOrFindkey, writes the count, and calls refreshObjects. refreshObjects
 * refills listRecords in place, capped at 50 entries, and tells the adapter to redraw.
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

import com.garnetix.android.view.adapters.RecordRecyclerAdapter;
import com.garnetix.model.Record;
import com.garnetix.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class RecordSearchActivity extends AppCompatActivity{
    private TextView mTextView;
    private static final String TAG = "RecordSearchActivity";
    /**
     * Helper that showResult queries; it is created in initViews, so it exists before any text
     * change can fire.
     */
    private DatabaseHelper mDB;
    /**
     * This activity, used as the context for databaseHelper in initObjects.
     */
    private AppCompatActivity activity = RecordSearchActivity.this;
    private EditText mEditWordView;
    private RecyclerView recyclerView;
    /**
     * The same list object the adapter displays; refreshObjects changes it in place so the adapter
     * keeps seeing it.
     */
    private List<Record> listRecords;
    private DatabaseHelper databaseHelper;
    private RecordRecyclerAdapter recordRecyclerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_record_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.searchToolbarId);
        setSupportActionBar(toolbar);
        // The toolbar's navigation icon closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

                                                 @Override
                                                 public void onClick(View v) {
                                                     finish();
                                                 }
                                             });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        initViews();
        initObjects();
    }

    private void initViews() {
        mDB = new DatabaseHelper(this);

        mEditWordView = (EditText)findViewById(R.id.search_record_word);
        // update the result field (always shown) whenever the user types
        // something
        mEditWordView.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Fires on every change, deletions included, so each character typed or removed
                // triggers a full query.
                showResult(mEditWordView);
            }

            @Override
            public void afterTextChanged(Editable s) { }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) { }
        });
        mTextView = (TextView)findViewById(R.id.search_record_result);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerSearchResultRecords);
    }

    private void initObjects() {
        listRecords = new ArrayList<>();
        // The adapter keeps a reference to listRecords, so later changes to that list appear after
        // a notify call.
        recordRecyclerAdapter = new RecordRecyclerAdapter(this, listRecords);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(recordRecyclerAdapter);

        databaseHelper = new DatabaseHelper(activity);

    }

    /**
     * Clears listRecords, then copies in at most maxListSize results in their original order. For
     * example, 73 results with a maximum of 50 copies indices 0 to 49, while 12 results copy all
     * 12. The notify call is needed because the list is changed in place and the adapter would
     * otherwise keep drawing old rows.
     */
    private void refreshObjects(List<Record> tempRecords, int maxListSize ) {

        listRecords.clear();

        if (tempRecords.size() <= maxListSize) {
            listRecords.addAll(tempRecords);
        } else {
            for (int i = 0; i < maxListSize; i++) {
                listRecords.add(tempRecords.get(i));
            }
        }

        recordRecyclerAdapter.notifyDataSetChanged();
    }



    public void showResult(View v) {
        String s = mEditWordView.getText().toString();
        // Both the text and the gray colour are set before the query runs.
        mTextView.setText("Result for " + s);
        mTextView.setTextColor(Color.GRAY);
        List records = mDB.getRecordLikeBarcodeOrFindkey(s);
        // The count line replaces the text set above.
        mTextView.setText("\t" + records.size() + " found" + "\n");
        // At 50 or more matches the text stays gray and the list is capped: 73 matches shows "73
        // found. Showing 50 only" and the first 50 rows. Below 50 the text turns black and every
        // match is listed.
        if ( records.size() >= 50) {
            mTextView.setText( "" + records.size() + " found. Showing 50 only");
            refreshObjects(records, 50);

        }
        else{
            mTextView.setTextColor(Color.BLACK);
            refreshObjects(records, records.size());
        }
    }




}
