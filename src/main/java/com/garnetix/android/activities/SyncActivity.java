/*
 * Starts a sync for the stored "Server" setting as soon as the screen opens. It loads the setting,
 * shows its server name as the title, and shows a blue progress line with the last sync time. It
 * then sets up a RestfulWebHelper with the setting, the sync caller constant, mode 1 and the
 * database helper, and runs it. The helper receives the status text view in its constructor. If no
 * setting is stored, a red message asks the user to add one and no sync starts.
 */
package com.garnetix.android.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.garnetix.model.Setting;
import com.garnetix.util.DatabaseHelper;
import com.garnetix.util.RestfulWebHelper;

public class SyncActivity extends AppCompatActivity {
    /**
     * Status line, passed to RestfulWebHelper in its constructor.
     */
    TextView textViewSyncUpdates;
    private DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync);
        Toolbar toolbar = (Toolbar) findViewById(R.id.drawerToolbarId);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

                                                // Handle navigation click
                                                 @Override
                                                 public void onClick(View v) {
                                                    finish();
                                                  }
                                             });

        textViewSyncUpdates = (TextView) findViewById(R.id.textViewSyncUpdates);

        databaseHelper = new DatabaseHelper(this);

        // Uses the same "type" = "Server" lookup as the settings form, so it syncs whatever that
        // form last saved.
        Setting setting = databaseHelper.getSettingByColumn("type", "Server");

        if (setting != null) {
            // The string concatenation makes a null server name show as "null" instead of failing.
            getSupportActionBar().setTitle("" + setting.getServerName());

            textViewSyncUpdates.setTextColor(Color.BLUE);
            textViewSyncUpdates.setText("Sync in progress after " + setting.getLastSyncDateTime());

            RestfulWebHelper restfulWebHelper = new RestfulWebHelper(textViewSyncUpdates);

            // Set on the database helper before it is passed to the web helper.
            databaseHelper.setShouldRecreate(false);
            restfulWebHelper.setSetting(setting);
            restfulWebHelper.setCallerActivity(RestfulWebHelper.CALLER_ACTIVITY_SYNC);
            restfulWebHelper.setMode(1);
            restfulWebHelper.setDatabaseHelper( databaseHelper);

            // Runs only after every setter above, so the helper starts fully configured.
            restfulWebHelper.execute();
        } else {
            // Without a stored setting there is nothing to sync against, so only this message is
            // shown.
            textViewSyncUpdates.setText("There is no user in database. Please add");
            textViewSyncUpdates.setTextColor(Color.RED);
        }

    }
}
