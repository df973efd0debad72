/*
 * Shows records waiting in the outbox and sends them to the server as CSV. onCreate looks up the
 * setting whose type is "Server". Only if it exists does it load the outbox records into
 * currentScannedRecord and list two rows for each: a numbered find key, then its location with the
 * reformatted outbox time. The send menu item calls sendRecordsToserver, which builds CSV from
 * that same list and dbSetting and hands it to a RestfulWebHelper that reports into
 * globalMessageTextView. With no Server setting, currentScannedRecord stays null and a send only
 * shows "No records to process."
 */
package com.garnetix.android.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garnetix.android.view.adapters.LocationRecyclerAdapter;
import com.garnetix.model.Location;
import com.garnetix.model.Record;
import com.garnetix.model.Setting;
import com.garnetix.util.DatabaseHelper;
import com.garnetix.util.RestfulWebHelper;
import com.garnetix.util.GarnetixConstantsAndUtil;

import java.util.List;

public class OutboxActivity extends AppCompatActivity {
    private static final String TAG = OutboxActivity.class.getSimpleName();
    private AppCompatActivity activity = OutboxActivity.this;
    private AppCompatTextView textViewName;
    private RecyclerView recyclerViewLocations;
    private List<Location> listLocations;
    private LocationRecyclerAdapter locationRecyclerAdapter;
    private DatabaseHelper databaseHelper;

    /**
     * Snapshot of the outbox taken in onCreate; the send uses this list, not a new database query.
     */
    List<Record> currentScannedRecord;
    /**
     * Supplies the User column for every CSV row and is handed to the web helper.
     */
    Setting dbSetting;

    /*...layout...*/
    private ListView mResultsListView;
    private ArrayAdapter<String> mRFIDResultsArrayAdapter;
    private TextView globalMessageTextView;
    private TextView localMessageTextView;


    private TextView mResultTextView;
    private MenuItem mSendMenuItem;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outbox);
        Toolbar toolbar = (Toolbar) findViewById(R.id.drawerToolbarId);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Plain string rows using the result_item layout; each record adds two of them.
        mRFIDResultsArrayAdapter = new ArrayAdapter<String>(this, R.layout.result_item);
        globalMessageTextView = (TextView) findViewById(R.id.globalMessageTextView);
        mResultsListView = (ListView) findViewById(R.id.resultListView);

        mResultsListView.setAdapter(mRFIDResultsArrayAdapter);
        mResultsListView.setFastScrollEnabled(true);
        databaseHelper = new DatabaseHelper(activity);

        dbSetting = databaseHelper.getSettingByColumn("type", "Server");
        if (dbSetting != null) {
            currentScannedRecord = databaseHelper.getRecordForOutbox();

            if (currentScannedRecord.size() > 0) {

                // Numbering starts at 1 on the first row of each pair, so three records give six
                // rows, numbered 1., 2. and 3.
                int rowCount = 1;
                for (Record rec : currentScannedRecord) {
                    mRFIDResultsArrayAdapter.add(rowCount + ". " + rec.getFindKey());
                    // The outbox timestamp is converted from the yyyyMMddHHmmss pattern constant
                    // to the yyyy_MM_dd_T_HH_mm_ss one before display.
                    mRFIDResultsArrayAdapter.add("\t\t" + rec.getLocation() + "\t\t" + GarnetixConstantsAndUtil.convertFormat(rec.getOutBox(), GarnetixConstantsAndUtil.yyyyMMddHHmmss, GarnetixConstantsAndUtil.yyyy_MM_dd_T_HH_mm_ss));
                    scrollResultsListViewToBottom();
                    rowCount++;
                }
            } else {
                mRFIDResultsArrayAdapter.add("No records here");
            }
        } else {
            mRFIDResultsArrayAdapter.add("Please Add a user");

        }
    }

    /**
     * Posts the selection to the list view's queue so it runs after the rows just added, selecting
     * index getCount() - 1, the last row.
     */
    private void scrollResultsListViewToBottom() {
        mResultsListView.post(new Runnable() {
            @Override
            public void run() {
                // Select last row so it will scroll into view ...
                mResultsListView.setSelection(mRFIDResultsArrayAdapter.getCount() - 1);
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_draft, menu);
        mSendMenuItem = menu.findItem(R.id.sendToServerMenu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.sendToServerMenu:
                sendRecordsToserver();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /* This method sends Records to server*/
    private void sendRecordsToserver() {
        StringBuilder csvForServer = new StringBuilder();
        // The header has nine columns, and each record below writes nine fields in the same order.
        // FindKey is always wrapped in quotes, the others when they hold a comma, quote or line break.
        csvForServer.append("FindKey,EPC,Barcode,Description,Type,Location,User,Status,UtcStatus"+ "\n");
        // Rows are written only when the snapshot is non-null and non-empty; otherwise no request
        // is sent.
        if (currentScannedRecord != null && currentScannedRecord.size() > 0) {
            for (Record rec : currentScannedRecord) {
                    csvForServer.append("\"" + rec.getFindKey() + "\",");
                    csvForServer.append(GarnetixConstantsAndUtil.toCsvField(rec.getRfid()) + ",");
                    csvForServer.append(GarnetixConstantsAndUtil.toCsvField(rec.getBarcode()) + ",");
                    csvForServer.append(GarnetixConstantsAndUtil.toCsvField(rec.getDescription()) + ",");
                    csvForServer.append(GarnetixConstantsAndUtil.toCsvField(rec.getType()) + ",");
                    csvForServer.append(GarnetixConstantsAndUtil.toCsvField(rec.getLocation()) + ",");
                    // Same user id on every row, taken from the Server setting rather than the
                    // record.
                    csvForServer.append(GarnetixConstantsAndUtil.toCsvField(dbSetting.getUserId()) + ",");

                    csvForServer.append(GarnetixConstantsAndUtil.toCsvField(rec.getStatus()) + ",");
                    // The UtcStatus field is written as returned, without toCsvField, and ends the
                    // row with a newline.
                    csvForServer.append("" + rec.getLastUpdateYyyymmddhhmmss() + "\n");


            }
            // Logs the whole CSV, header included, at debug level.
            Log.d(TAG, "csvForServer"+"\n"+csvForServer.toString()+"\n");
            globalMessageTextView.setTextColor(Color.BLUE);
            float oldFontSize = globalMessageTextView.getTextSize();
            float newFontSize = oldFontSize;
            System.out.println("oldFontSize=" + oldFontSize + " newFontSize=" + newFontSize);
            globalMessageTextView.setText("" + " Processing...");
            // The helper is given the message view where "Processing..." was just written. It also
            // receives the database, setting, CSV and a closing message before execute starts it.
            RestfulWebHelper rest = new RestfulWebHelper(globalMessageTextView);
            databaseHelper.setShouldRecreate(false);
            rest.setCallerActivity(RestfulWebHelper.CALLER_ACTIVITY_DRAFT);
            rest.setDatabaseHelper(databaseHelper);
            rest.setSetting(dbSetting);
            rest.setMode(2);
            rest.setDataString(csvForServer);
            // Example: with 3 records the message is "3 items processed. ".
            rest.setPostMessage(currentScannedRecord.size() + " items processed. ");
            rest.execute();

            // The on-screen list is emptied as soon as the request starts; currentScannedRecord is
            // kept, so another send rebuilds the same CSV.
            mRFIDResultsArrayAdapter.clear();
            Log.d(TAG, " submitting report to server ..." + csvForServer.toString());
        } else {

            mRFIDResultsArrayAdapter.clear();
            mRFIDResultsArrayAdapter.add(" No records to process.");
        }
    }
}
