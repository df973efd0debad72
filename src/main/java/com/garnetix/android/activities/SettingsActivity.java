package com.garnetix.android.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garnetix.android.fragments.SettingPreferenceFragment;
import com.garnetix.util.DatabaseHelper;

/**
 * Shows the settings screen, handing the fragment its database helper and the stored "Server"
 * setting before the fragment is created. A recreated screen keeps the fragment the system restores.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return; // the system has restored the fragment, which loads its own helper
        }
        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        SettingPreferenceFragment fragment = new SettingPreferenceFragment();
        fragment.setDatabaseHelper(databaseHelper);
        fragment.setSetting(databaseHelper.getSettingByColumn("type", "Server"));
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
