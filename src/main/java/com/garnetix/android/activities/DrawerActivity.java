/*
 * Shows the locally stored records in a list under a toolbar with a navigation drawer, and sends
 * drawer and menu choices to the app's other screens. onCreate wires the views, then initObjects
 * opens the DatabaseHelper and fills the list and title, after which a background sync may start
 * and the drawer header is filled from the "Server" setting. The database helper, the record list
 * shared with the adapter and the cached server setting are fields that every later handler
 * reuses, so they must exist before any handler runs. onResume repeats the reload, sync check and
 * header update each time the screen comes back.
 */
package com.garnetix.android.activities;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetix.android.decoration.DividerItemDecoration;
import com.garnetix.android.view.adapters.RecordRecyclerAdapter;
import com.garnetix.model.Record;
import com.garnetix.model.Setting;
import com.garnetix.util.DatabaseHelper;
import com.garnetix.util.GarnetixConstantsAndUtil;
import com.garnetix.util.RestfulWebHelper;

import java.util.ArrayList;
import java.util.List;

public class DrawerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private RecyclerView recyclerView;
    /**
     * Same list instance handed to the adapter in initObjects; it is cleared and refilled in
     * place, never replaced, so the adapter keeps reading it.
     */
    private List<Record> listRecords;
    private RecordRecyclerAdapter recordRecyclerAdapter;
    private DatabaseHelper databaseHelper;
    private AppCompatTextView textPageHeading;
    private TextView textViewServerInDrawerHeader,textViewUserIdInDrawerHeader,textViewLastSyncDrawerHeader;
    /**
     * Cached "Server" setting, reloaded by initObjects, syncSilently and setDrawerNavHeaderText,
     * and read by the refresh menu action.
     */
    private Setting dbSetting;
    private AppCompatActivity activity = DrawerActivity.this;
    private AppCompatTextView countViewHeading;
    /**
     * Handed to every RestfulWebHelper this activity creates.
     */
    private TextView globalMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.drawerToolbarId);
        setSupportActionBar(toolbar);
        globalMessage = (TextView) findViewById(R.id.globalMessage);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        textViewUserIdInDrawerHeader = (TextView)navigationView.getHeaderView(0).findViewById(R.id.textViewUserIdInDrawerHeader);
        textViewServerInDrawerHeader = (TextView)navigationView.getHeaderView(0).findViewById(R.id.textViewServerInDrawerHeader);
        textViewLastSyncDrawerHeader = (TextView)navigationView.getHeaderView(0).findViewById(R.id.textViewLastSyncDrawerHeader);
        // initViews must run first because initObjects configures the RecyclerView it finds, and
        // initObjects must come before the sync and header steps because it creates
        // databaseHelper, which both use.
        initViews();
        initObjects();
        syncSilently();
        setDrawerNavHeaderText();


    }
    private void syncSilently(){
        Setting setting = databaseHelper.getSettingByColumn("type", "Sync");

        // Syncs only when the "Sync" row exists and its userDef1 reads "true" in any letter case;
        // "TRUE" passes, "yes" does not.
        if(setting!=null && setting.getUserDef1().equalsIgnoreCase(Boolean.TRUE.toString())){
            // Also refreshes the shared dbSetting field, so a later refresh from the menu uses
            // this same server setting.
            dbSetting = databaseHelper.getSettingByColumn("type", "Server");
            if(dbSetting!=null){
                RestfulWebHelper webHelper = new RestfulWebHelper(this.globalMessage);
                databaseHelper.setShouldRecreate(false);
                webHelper.setSetting(dbSetting);
                // Mode 1 is set here, while the menu refresh sets mode 3 plus a caller marker; the
                // values are passed to the helper unchanged.
                webHelper.setMode(1);
                webHelper.setDatabaseHelper(databaseHelper);
                webHelper.execute();

            }
        }else {
            System.out.println("not going to sync because it's not set in database");
        }

    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // A back press first closes an open drawer and only leaves the screen once the drawer is
        // already shut.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_record_search, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_search:
                Intent intentSearch = new Intent(getBaseContext(), RecordSearchActivity.class);
                startActivity(intentSearch);
                return true;
            case R.id.action_refresh:
                // With no server setting loaded the refresh does nothing, yet the item still
                // counts as handled.
                if (dbSetting != null) {
                    RestfulWebHelper webHelper = new RestfulWebHelper(this.globalMessage);
                    databaseHelper.setShouldRecreate(false);
                    webHelper.setSetting(dbSetting);
                    webHelper.setCallerActivity(RestfulWebHelper.CALLER_ACTIVITY_DRAWER);
                    webHelper.setMode(3);
                    webHelper.setDatabaseHelper(databaseHelper);
                    webHelper.execute();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        try{

            // Picking the records entry starts a fresh DrawerActivity on top of this one rather
            // than reusing it.
            if (id == R.id.nav_record || id == R.id.textViewLinkSync) {

                Intent intentDrawer = new Intent(getApplicationContext(), DrawerActivity.class);
                startActivity(intentDrawer);

            } else if (id == R.id.tabled_manu) {

                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(intent);

            } else if (id == R.id.nav_location) {

                Intent intentToLocation = new Intent(getApplicationContext(), LocationListActivity.class);
                startActivity(intentToLocation);

            } else if(id == R.id.nav_sync){

                Intent intentSyncActivity = new Intent(getApplicationContext(), SyncActivity.class);
                startActivity(intentSyncActivity);

            } else if (id == R.id.nav_setting) {

                Intent intenSettingActivity = new Intent(getApplicationContext(), SettingsActivity.class);
                startActivity(intenSettingActivity);

            }  else if (id == R.id.nav_search || id == R.id.textFindTagLink) {

                Intent intenFindTagSearchActivity = new Intent(getApplicationContext(), FindTagActivity.class);
                startActivity(intenFindTagSearchActivity);

            } else if(id == R.id.nav_add_user){

                Intent intenUserAddActivity = new Intent(getApplicationContext(), SettingUpdateActivity.class);
                startActivity(intenUserAddActivity);

            } else if(id == R.id.nav_inventory) {

                Intent intentInventoryActivity = new Intent(getApplicationContext(), InventoryActivity.class);
                startActivity(intentInventoryActivity);

            } else if(id == R.id.nav_draft){

                Intent intentOutBox = new Intent(getApplicationContext(), OutboxActivity.class);
                startActivity(intentOutBox);

            } else if(id == R.id.nav_exit){

                // finish alone would only close this screen; System.exit then ends the whole
                // process.
                finish();
                System.exit(0);

            } else if (id == R.id.nav_search_with_native_app) {

               // Launches another app's activity by explicit package and class name; if that app
               // is not installed, ActivityNotFoundException is caught and a toast asks the user
               // to install it.
               try {
                   Intent intent = new Intent();
                   intent.setAction(Intent.ACTION_MAIN);
                   intent.addCategory(Intent.CATEGORY_LAUNCHER);
                   ComponentName cn = new ComponentName("com.uk.tsl.rfid.findatag", "com.uk.tsl.rfid.tagfinder.FindActivity");
                   intent.setComponent(cn);
                   startActivity(intent);
               }catch (ActivityNotFoundException e){
                   Toast.makeText(this, "Please install 'RFID Tag Finder' provided by Technology Solutions UK Ltd from google playstore\"", Toast.LENGTH_LONG).show();
                   e.printStackTrace();
               }

            } else if(id==R.id.textViewFindLocateRecord){

            }
        }catch(Exception e){
            // Any failure while starting an activity is only logged, so the drawer still closes
            // below.
            e.printStackTrace();
            System.out.println("error ****:"+e.getLocalizedMessage());
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Re-reads the "Server" setting so the header shows the current database row.
        setDrawerNavHeaderText();
        return true;
    }


    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewRecords);
    }

    private void initObjects() {
        listRecords = new ArrayList<>();
        recordRecyclerAdapter = new RecordRecyclerAdapter(this, listRecords);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(recordRecyclerAdapter);
        databaseHelper = new DatabaseHelper(activity);
        dbSetting = databaseHelper.getSettingByColumn("type", "Server");

        Drawable dividerDrawable = ContextCompat.getDrawable(this, R.drawable.divider);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(dividerDrawable);
        recyclerView.addItemDecoration(dividerItemDecoration);
        listRecords.clear();
        long count = databaseHelper.getRecordsCount();
        // Caps the rows shown at RECORD_LIMIT: with a limit of 500 and 1200 stored records the
        // list holds 500 and the title reads "500 of 1200 Records", while 300 records give "300
        // Records".
        if (count > GarnetixConstantsAndUtil.RECORD_LIMIT){
            listRecords.addAll(databaseHelper.getRecordsLimited(GarnetixConstantsAndUtil.RECORD_LIMIT));
            getSupportActionBar().setTitle(GarnetixConstantsAndUtil.RECORD_LIMIT + " of " + databaseHelper.getRecordsCount() + " Records");
        } else {
            listRecords.addAll(databaseHelper.getRecordsLimited((int) count));
            getSupportActionBar().setTitle(count + " Records");
        }
    }

    private void setDrawerNavHeaderText(){
        dbSetting = databaseHelper.getSettingByColumn("type", "Server");
        if(dbSetting!=null){
            textViewUserIdInDrawerHeader.setText(dbSetting.getUserId());
            textViewServerInDrawerHeader.setText(dbSetting.getServerName());
            textViewLastSyncDrawerHeader.setText(dbSetting.getLastSyncDateTime());
        } else{
            // Blanks all three fields when no server row exists, so no earlier text stays showing.
            textViewUserIdInDrawerHeader.setText("");
            textViewServerInDrawerHeader.setText("");
            textViewLastSyncDrawerHeader.setText("");
        }
    }

    /**
     * Reloads the list in place and tells the adapter, then sets the title with the same cap rule
     * as initObjects.
     */
    public void refreshObjects(){
        listRecords.clear();
        // Unlike initObjects, this always requests RECORD_LIMIT rows whatever the count.
        listRecords.addAll(databaseHelper.getRecordsLimited(GarnetixConstantsAndUtil.RECORD_LIMIT));
        // Needed because the list was changed in place; without it the RecyclerView keeps drawing
        // the old rows.
        recordRecyclerAdapter.notifyDataSetChanged();
        if (databaseHelper.getRecordsCount() > GarnetixConstantsAndUtil.RECORD_LIMIT){
            getSupportActionBar().setTitle(GarnetixConstantsAndUtil.RECORD_LIMIT + " of " + databaseHelper.getRecordsCount() + " Records");
        } else {
            getSupportActionBar().setTitle(databaseHelper.getRecordsCount() + " Records");
        }
    }
    @Override
    protected void onResume(){
        super.onResume();
        // Android also calls onResume right after onCreate, so on first start these three steps
        // run again straight after the same steps in onCreate.
        refreshObjects();
        syncSilently();
        setDrawerNavHeaderText();
    }
}
