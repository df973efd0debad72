/*
 * Reacts to preference changes and clicks for the settings screen. On a change, it sets the
 * summary by preference type and, for some keys, writes the value back to the database. The
 * auto-sync switch is saved as the userDef1 of a "Sync" row. The six server text fields each
 * update one field of the shared "Server" setting, then mark that field with a done icon and
 * restore the default icons of the other five. On a click, it either recreates the database or
 * copies it to the download folder. setDatabaseHelper and, for the text fields, setSetting must be
 * called before any event arrives.
 */
package com.garnetix.android.listeners;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.RingtonePreference;
import android.preference.SwitchPreference;
import android.text.TextUtils;

import com.garnetix.android.activities.R;
import com.garnetix.model.Setting;
import com.garnetix.util.DatabaseHelper;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class GarnetixPreferenceListenerOnClickAndOnChange implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    private DatabaseHelper databaseHelper;
    private Setting setting;
    /**
     * Public so the fragment can attach this listener to the same keys. These strings must match
     * the XML keys and the keys handled in resetIconOfOtherPreference.
     */
    public Set<String> setOfPreferences = new HashSet<String>();
    public GarnetixPreferenceListenerOnClickAndOnChange(){
        setOfPreferences.add("key_server_name");
        setOfPreferences.add("key_user_name");
        setOfPreferences.add("key_password");
        setOfPreferences.add("key_time_zone_name");
        setOfPreferences.add("key_page_size");
        setOfPreferences.add("key_last_sync_date_time_name");
    }


    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {

        // A null new value is accepted without touching the summary or the database.
        if(o == null){
            return true;
        }

        String preferenceValue = o.toString();

        if (preference instanceof ListPreference) {
            // For list preferences, look up the correct display value in
            // the preference's 'entries' list (since they have separate labels/values).
            ListPreference listPreference = (ListPreference) preference;
            int prefIndex = listPreference.findIndexOfValue(preferenceValue);
            // findIndexOfValue returns -1 for a value not in the entry values, which clears the
            // summary.
            preference.setSummary((prefIndex >= 0)? listPreference.getEntries()[prefIndex] :null);

        } else if (preference instanceof RingtonePreference) {
            // For ringtone preferences, look up the correct display value
            // using RingtoneManager.
            if (TextUtils.isEmpty(preferenceValue)) {
                // Empty values correspond to 'silent' (no ringtone).
                preference.setSummary(R.string.pref_ringtone_silent);

            } else {
                Ringtone ringtone = RingtoneManager.getRingtone(
                        preference.getContext(), Uri.parse(preferenceValue));
                if (ringtone == null) {
                    // Prompt for a ringtone if the lookup failed.
                    preference.setSummary(R.string.summary_choose_ringtone);
                } else {
                    // Set the summary to reflect the new ringtone display
                    // name.
                    String name = ringtone.getTitle(preference.getContext());
                    preference.setSummary(name);
                }
            }

        }else if(preference instanceof SwitchPreference){

            System.out.println("switch preference newValue:" + o);
            // Only the auto-sync switch is stored; other switches are accepted with no side
            // effect. The value is the Boolean's string, "true" or "false", which the fragment
            // reads back with parseBoolean.
            if(preference.getKey().equals("key_auto_sync")){
                Setting autoSyncSetting = this.databaseHelper.getSettingByColumn("type", "Sync");
                // The first toggle creates the "Sync" row, and every later toggle updates that
                // same row.
                if(autoSyncSetting == null){
                    Setting tempSetting = new Setting();
                    tempSetting.setSettingType("Sync");
                    tempSetting.setUserDef1(preferenceValue);
                    this.databaseHelper.addSetting(tempSetting);
                }else{
                    autoSyncSetting.setUserDef1(preferenceValue);
                    this.databaseHelper.updateSetting(autoSyncSetting);
                }
            }


        }else if(preference instanceof EditTextPreference){

            // The summary and text are set for every text preference, including those outside the
            // six server keys.
            preference.setSummary(preferenceValue);

            EditTextPreference editTextPreference = (EditTextPreference) preference;
            editTextPreference.setText(preferenceValue);

            // Each branch runs only for its own key, and only when the new value differs from the
            // stored field. For example, entering "a" when the server name is already "a" writes
            // nothing and leaves the icons alone. The setting, and every field it compares, must
            // be non-null.
            if(!this.setting.getServerName().equals(preferenceValue) && preference.getKey().equals("key_server_name")){

                this.setting.setServerName(preferenceValue);
                this.setting.setSettingType("Server");

                // A count above zero means the row was written; with zero, the icons stay as they
                // were.
                int rowUpdated = this.databaseHelper.updateSetting(this.setting);
                if(rowUpdated > 0) {
                    preference.setIcon(R.drawable.ic_done_grey600_24dp);

                    // Only the field saved last keeps the done icon; the other five go back to
                    // their own icons.
                    resetIconOfOtherPreference(preference, "key_server_name");
                }


            }else if(!this.setting.getUserId().equals(preferenceValue) && preference.getKey().equals("key_user_name")){
                this.setting.setUserId(preferenceValue);
                this.setting.setSettingType("Server");
                this.databaseHelper.updateSetting(this.setting);
                int rowUpdated = this.databaseHelper.updateSetting(this.setting);

                if(rowUpdated > 0) {
                    preference.setIcon(R.drawable.ic_done_grey600_24dp);

                    resetIconOfOtherPreference(preference, "key_user_name");
                }
            }else if(!this.setting.getPassword().equals(preferenceValue) && preference.getKey().equals("key_password")){
                this.setting.setPassword(preferenceValue);
                this.setting.setSettingType("Server");
                this.databaseHelper.updateSetting(this.setting);
                int rowUpdated = this.databaseHelper.updateSetting(this.setting);
                if(rowUpdated > 0) {
                    preference.setIcon(R.drawable.ic_done_grey600_24dp);

                    resetIconOfOtherPreference(preference, "key_password");
                }
            }else if(!this.setting.getUserDef1().equals(preferenceValue) && preference.getKey().equals("key_time_zone_name")){
                this.setting.setUserDef1(preferenceValue);
                this.setting.setSettingType("Server");
                int rowUpdated = this.databaseHelper.updateSetting(this.setting);

                if(rowUpdated > 0) {
                    preference.setIcon(R.drawable.ic_done_grey600_24dp);

                    resetIconOfOtherPreference(preference, "key_time_zone_name");


                }
            }else if(!this.setting.getPageSize().equals(preferenceValue) && preference.getKey().equals("key_page_size")){
                this.setting.setPageSize(preferenceValue);
                this.setting.setSettingType("Server");
                int rowUpdated = this.databaseHelper.updateSetting(this.setting);

                if(rowUpdated > 0) {
                    preference.setIcon(R.drawable.ic_done_grey600_24dp);

                    resetIconOfOtherPreference(preference, "key_page_size");

                }
            }else if(!this.setting.getLastSyncDateTime().equals(preferenceValue) && preference.getKey().equals("key_last_sync_date_time_name")){
                this.setting.setLastSyncDateTime(preferenceValue);
                this.setting.setSettingType("Server");
                int rowUpdated = this.databaseHelper.updateSetting(this.setting);

                if(rowUpdated > 0) {
                    preference.setIcon(R.drawable.ic_done_grey600_24dp);

                    resetIconOfOtherPreference(preference, "key_last_sync_date_time_name");

                }
            }

        } else {
            // For all other preferences, set the summary to the value's
            // simple string representation.
            preference.setSummary(preferenceValue);
        }






        // Returning true lets the framework keep the new value.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Clicks on any other key do nothing but are still reported as handled.
        if(preference.getKey().equals("key_factory_reset")){


            this.databaseHelper.recreateDatabase();

            // The summary and icon are set only after recreateDatabase returns; if it throws, they
            // are not reached.
            preference.setSummary("Completed");

            preference.setIcon(R.drawable.ic_done_grey600_24dp);
        }else if(preference.getKey().equals("key_sqllite_path")){
            String copyToDownloadFolder = DatabaseHelper.copyDatabaseToDownloadFolder(preference.getContext());
            // The summary shows whatever string the copy returns.
            preference.setSummary(copyToDownloadFolder);

            preference.setIcon(R.drawable.ic_done_grey600_24dp);
        }

        return true;
    }


    /**
     * Restores the default icon of each of the six server preferences except exceptKey, whose done
     * icon is kept. An exceptKey outside the set removes nothing, so all six are reset.
     */
    private void resetIconOfOtherPreference(Preference preference, String exceptKey) {

        Set<String> setOfPreferences = new HashSet<String>();
        setOfPreferences.add("key_server_name");
        setOfPreferences.add("key_user_name");
        setOfPreferences.add("key_password");
        setOfPreferences.add("key_time_zone_name");
        setOfPreferences.add("key_page_size");
        setOfPreferences.add("key_last_sync_date_time_name");


        preference.getPreferenceManager().findPreference("key_server_name");

        setOfPreferences.remove(exceptKey);
        Iterator<String> iter = setOfPreferences.iterator();
        while(iter.hasNext()){
            String keyValue = iter.next();

            if(keyValue.equals("key_server_name")){

                Preference otherPreference= preference.getPreferenceManager().findPreference("key_server_name");
                otherPreference.setIcon(R.drawable.ic_server);
            }else if(keyValue.equals("key_user_name")){
                Preference otherPreference= preference.getPreferenceManager().findPreference("key_user_name");
                otherPreference.setIcon(R.drawable.ic_user);
            }else if(keyValue.equals("key_password")){
                Preference otherPreference= preference.getPreferenceManager().findPreference("key_password");
                otherPreference.setIcon(R.drawable.ic_password);
            }else if(keyValue.equals("key_time_zone_name")){
                Preference otherPreference= preference.getPreferenceManager().findPreference("key_time_zone_name");
                otherPreference.setIcon(R.drawable.ic_globe);
            }else if(keyValue.equals("key_page_size")){
                Preference otherPreference= preference.getPreferenceManager().findPreference("key_page_size");
                otherPreference.setIcon(R.drawable.ic_receipt_grey600_24dp);
            }else if(keyValue.equals("key_last_sync_date_time_name")){
                Preference otherPreference= preference.getPreferenceManager().findPreference("key_last_sync_date_time_name");
                otherPreference.setIcon(R.drawable.ic_alarm_grey600_24dp);
            }

        }
    }

    private void resetIconAndValueToBlankOfOtherPreference(Preference preference) {
        Preference preferenceServerName = preference.getPreferenceManager().findPreference("key_server_name");
        preferenceServerName.setIcon(R.drawable.ic_server);
        preferenceServerName.setSummary("");


        Preference preferenceUserName = preference.getPreferenceManager().findPreference("key_user_name");
        preferenceUserName.setIcon(R.drawable.ic_user);
        preferenceUserName.setSummary("");

        Preference preferencePassword = preference.getPreferenceManager().findPreference("key_password");
        preferencePassword.setIcon(R.drawable.ic_password);
        preferencePassword.setSummary("");

        Preference preferenceTimeZoneName = preference.getPreferenceManager().findPreference("key_time_zone_name");
        preferenceTimeZoneName.setIcon(R.drawable.ic_globe);
        preferenceTimeZoneName.setSummary("");

        Preference preferencePageSize = preference.getPreferenceManager().findPreference("key_page_size");
        preferencePageSize.setIcon(R.drawable.ic_receipt_grey600_24dp);
        preferencePageSize.setSummary("");

        Preference preferencLastSyncDateTimeName = preference.getPreferenceManager().findPreference("key_last_sync_date_time_name");
        preferencLastSyncDateTimeName.setIcon(R.drawable.ic_alarm_grey600_24dp);
        preferencLastSyncDateTimeName.setSummary("");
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

    /**
     * The listener edits this same object in place, so a caller holding the reference sees every
     * saved change.
     */
    public void setSetting(Setting setting) {
        this.setting = setting;
    }
}
