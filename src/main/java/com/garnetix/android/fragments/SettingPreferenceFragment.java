/*
 * Builds the settings screen from a preference XML resource and attaches one shared listener to
 * it. The listener handles factory reset, auto-sync and the database path, and also the six server
 * text fields when a "Server" setting exists. It then fills in the version summary, the database
 * path summary and the auto-sync switch. The key and preference fields are reused as scratch
 * values by every step. onResume reads the auto-sync state and the path again, so they stay
 * current after the screen comes back into view.
 */
package com.garnetix.android.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import com.garnetix.android.activities.R;
import com.garnetix.android.listeners.GarnetixPreferenceListenerOnClickAndOnChange;
import com.garnetix.model.Setting;
import com.garnetix.util.DatabaseHelper;

import java.io.File;

/**
 * Settings screen. setDatabaseHelper and setSetting are called before onCreate, because both
 * values are handed to the listener there and the helper is read right away for the auto-sync
 * switch. A fragment that the system recreates without them loads both itself.
 */
public class SettingPreferenceFragment extends PreferenceFragment {

    private DatabaseHelper databaseHelper;
    private Setting setting;

    SharedPreferences sharedPreferences;
    Preference preference;
    GarnetixPreferenceListenerOnClickAndOnChange garnetixChangeValueListener = new GarnetixPreferenceListenerOnClickAndOnChange();
    String key;
    String preferenceKey;
    String defaultValue;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.pref_setting);
        // The setting is loaded only when the helper was not supplied. If a helper was injected
        // without a setting, setting stays null. It can also be null when no "Server" row exists.
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(getActivity());
            setting = databaseHelper.getSettingByColumn("type", "Server");
        }

        // The listener dereferences both values inside its callbacks, so they must be handed over
        // before any preference is touched.
        garnetixChangeValueListener.setDatabaseHelper(databaseHelper);
        garnetixChangeValueListener.setSetting(setting);



        key = getString(R.string.key_factory_reset);
        preference = findPreference(key);
        preference.setOnPreferenceClickListener(garnetixChangeValueListener);



        key = getString(R.string.key_auto_sync);
        preference = findPreference(key);
        preference.setOnPreferenceClickListener(garnetixChangeValueListener);
        preference.setOnPreferenceChangeListener(garnetixChangeValueListener);

        key = getString(R.string.key_sqllite_path);
        preference = findPreference(key);
        preference.setOnPreferenceClickListener(garnetixChangeValueListener);
        preference.setOnPreferenceChangeListener(garnetixChangeValueListener);

        // The six server text preferences update the "Server" setting through the same listener,
        // once a user has been added and that setting exists.
        if (setting != null) {
            // The keys come from the listener's own set, so they must match keys in the XML;
            // findPreference returns null for a missing key, and this line would then throw.
            for (String textKey : garnetixChangeValueListener.setOfPreferences) {
                findPreference(textKey).setOnPreferenceChangeListener(garnetixChangeValueListener);
            }
        }

        // databaseHelper is non-null by this point, and setValueOfKeyAutoSync depends on that.
        setValueOfKeyAutoSync();
        setValueOfKeySqlLite();
        setValueOfVersion();

    }

    private void setValueOfVersion() {
        key = getString(R.string.key_version);
        preference = findPreference(key);

        preference.setSummary("Name Nov2018\n Build 20181106");
    }

    private void setValueOfKeySqlLite() {
        key = getString(R.string.key_sqllite_path);
        preference = findPreference(key);

        // A null database file shows a fixed message instead of a path.
        File dbFile = DatabaseHelper.getDatabasePath(preference.getContext());
        if(dbFile != null){
            preference.setSummary(dbFile.getAbsolutePath());

        }else {
            preference.setSummary("Path is null for GarnetixDbAndroid.db");
        }
    }

    private void setValueOfKeyAutoSync() {
        key = getString(R.string.key_auto_sync);
        preference = findPreference(key);
        // The switch state comes from the userDef1 field of the "Sync" row. parseBoolean is true
        // only for "true", ignoring case, so a missing row or a value such as "yes" leaves the
        // switch unchecked.
        Setting autoSyncSetting = this.databaseHelper.getSettingByColumn("type", "Sync");

        boolean autoSyncValue = false;
        if(autoSyncSetting == null){
            autoSyncValue = false;
        }else{
            autoSyncValue = Boolean.parseBoolean(autoSyncSetting.getUserDef1());
        }
        ((SwitchPreference)preference).setChecked(autoSyncValue);

    }


    /**
     * Runs again after the listener may have changed the Sync row or the copied database, so the
     * summaries are refreshed from storage.
     */
    @Override
    public void onResume() {
        super.onResume();
        setValueOfKeyAutoSync();
        setValueOfKeySqlLite();
    }

    public DatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }

    public void setDatabaseHelper(DatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    public Setting getSetting() {
        return setting;
    }

    public void setSetting(Setting setting) {
        this.setting = setting;
    }
}
