/*
 * Shows a home screen of text links and routes each tap to another screen. onCreate inflates the
 * layout. initViews then looks up the link views and the message view, initListeners registers
 * this activity as the click handler of each link, and initObjects builds the database and
 * validation helpers. onClick switches on the tapped view's id. Most links start an activity of
 * this app, while the find-and-locate link launches another installed app by explicit component;
 * when that app is missing, it writes a red notice into the message view instead of failing.
 */
package com.garnetix.android.activities;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.garnetix.android.helpers.InputValidation;
import com.garnetix.util.DatabaseHelper;

/**
 * Implementing View.OnClickListener lets the single onClick below serve all nine links, which
 * initListeners registers with this same instance.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    private NestedScrollView nestedScrollView ;
    private AppCompatTextView textViewLinkListLocations;
    private AppCompatTextView textViewSetting;
    private AppCompatTextView textViewLinkSyncLocations;
    private AppCompatTextView textViewLinkListRecords;
    private AppCompatTextView textViewLinkTslInventory;
    private AppCompatTextView textViewFindLocateRecord;
    private AppCompatTextView textFindTagLink;
    private AppCompatTextView textViewLinkSettingLauncher;
    private AppCompatTextView textViewLinkDrawer;
    /**
     * Status line on the home screen; it is written only when the external tag-finding app cannot
     * be started.
     */
    private TextView globalMessageGuiScope ;

    private AppCompatTextView textViewLinkSyncStepByStep;

    private DatabaseHelper databaseHelper;
    private InputValidation inputValidation;


    protected Context activity = HomeActivity.this;
    /**
     * Package and activity class of the external app opened by the find-and-locate link; both must
     * match the installed app exactly, or startActivity throws ActivityNotFoundException.
     */
    private String packageName="com.uk.tsl.rfid.findatag";
    private String className="com.uk.tsl.rfid.tagfinder.FindActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_table_layout);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);


        // initViews must run first because initListeners calls setOnClickListener on the fields it
        // fills; swapping them would throw NullPointerException.
        initViews();
        initListeners();
        initObjects();

    }

    /**
     * This method is to initialize views
     */
    private void initViews() {
        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);

        textViewLinkListLocations = (AppCompatTextView) findViewById(R.id.textViewLinkListLocations);
        textViewSetting = (AppCompatTextView) findViewById(R.id.textViewSetting);
        textViewLinkSyncLocations = (AppCompatTextView) findViewById(R.id.textViewLinkSync);
        textViewLinkListRecords = (AppCompatTextView) findViewById(R.id.textViewLinkListRecords);
        textViewLinkTslInventory = (AppCompatTextView) findViewById(R.id.textViewLinkTslInventory);
        textViewFindLocateRecord = (AppCompatTextView) findViewById(R.id.textViewFindLocateRecord);
        textFindTagLink = (AppCompatTextView) findViewById(R.id.textFindTagLink);
        textViewLinkSettingLauncher = (AppCompatTextView) findViewById(R.id.textViewLinkSettingLauncher);
        textViewLinkDrawer = (AppCompatTextView) findViewById(R.id.textViewLinkDrawer);
        globalMessageGuiScope = (TextView)findViewById(R.id.globalMessage);
        // Padding is in pixels, 10 on every side, and selectable text lets the user copy the
        // notice.
        globalMessageGuiScope.setPadding(10, 10, 10, 10);
        globalMessageGuiScope.setTextIsSelectable(true);


    }

    /**
     * This method is to initialize listeners
     */
    private void initListeners() {

        textViewLinkListLocations.setOnClickListener(this);
        textViewSetting.setOnClickListener(this);
        textViewLinkSyncLocations.setOnClickListener(this);
        textViewLinkListRecords.setOnClickListener(this);
        textViewLinkTslInventory.setOnClickListener(this);
        textViewFindLocateRecord.setOnClickListener(this);
        textFindTagLink.setOnClickListener(this);
        textViewLinkSettingLauncher.setOnClickListener(this);
        textViewLinkDrawer.setOnClickListener(this);
    }

    /**
     * This method is to initialize objects to be used
     */
    private void initObjects() {
        databaseHelper = new DatabaseHelper(activity);
          inputValidation = new InputValidation(activity);

    }


    @Override
    public void onClick(View v) {
        try {
            // Ids with no case fall through to default and do nothing, so a new link needs both a
            // listener in initListeners and a case here.
            switch (v.getId()) {
                case R.id.textViewLinkListLocations:
                    startActivity(new Intent(getApplicationContext(), LocationListActivity.class));
                    break;
                case R.id.textViewSetting:
                    startActivity(new Intent(getApplicationContext(), SettingUpdateActivity.class));
                    break;
                case R.id.textViewLinkSync:
                    startActivity(new Intent(getApplicationContext(), SyncActivity.class));
                    break;
                case R.id.textViewLinkListRecords:
                    startActivity(new Intent(getApplicationContext(), RecordsListActivity.class));
                    break;
                case R.id.textViewLinkTslInventory:
                    startActivity(new Intent(getApplicationContext(), InventoryActivity.class));
                    break;
                case R.id.textViewFindLocateRecord:
                    // The inner try catches a missing external app here, so the user sees the
                    // notice rather than only the outer catch's log line.
                    try {
                        Intent tslrfindtag = new Intent();
                        // ACTION_MAIN with CATEGORY_LAUNCHER plus an explicit component starts the
                        // app's entry activity the same way the launcher would.
                        tslrfindtag.setAction(Intent.ACTION_MAIN);
                        tslrfindtag.addCategory(Intent.CATEGORY_LAUNCHER);
                        tslrfindtag.setComponent(new ComponentName(packageName, className));
                        startActivity(tslrfindtag);
                    } catch (ActivityNotFoundException e) {
                        // The red colour is never reset in this class, so the notice stays red
                        // until the activity is recreated.
                        globalMessageGuiScope.setTextColor(Color.RED);
                        globalMessageGuiScope.setText("Please install 'RFID Tag Finder' provided by Technology Solutions UK Ltd from google playstore");
                        e.printStackTrace();

                    }
                    break;
                case R.id.textFindTagLink:
                    startActivity(new Intent(getApplicationContext(), FindTagActivity.class));
                    break;
                case R.id.textViewLinkSettingLauncher:
                    startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                    break;
                case R.id.textViewLinkDrawer:
                    startActivity(new Intent(getApplicationContext(), DrawerActivity.class));
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("error ****:" + e.getLocalizedMessage());
        }
    }

}
