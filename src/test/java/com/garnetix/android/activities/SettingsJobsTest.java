/*
 * Robolectric tests for the settings screen. Before each test a Server setting row is stored and
 * SettingsActivity is opened, and its preference fragment is kept in settings. tap clicks a
 * preference's row in the fragment's list as a user would and drains the main looper. The tests
 * then check the database rows, summaries and icons that change. openDrawer replaces AsyncTask's
 * executor with a paused one, so a test can first check whether DrawerActivity queued a sync at
 * startup and then run that sync.
 */
package com.garnetix.android.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.widget.ListView;
import android.widget.TextView;

import com.garnetix.model.GarnetixMessage;
import com.garnetix.model.Location;
import com.garnetix.model.Record;
import com.garnetix.model.Setting;
import com.garnetix.util.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Helper on the application context, used both to seed rows and to check what the screen
     * wrote.
     */
    private DatabaseHelper db;
    /**
     * Fragment placed in android.R.id.content; one test replaces it with the fragment of a freshly
     * opened screen.
     */
    private PreferenceFragment settings;

    @Before
    public void storeServerSettingAndOpenSettings() {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        Setting server = new Setting();
        server.setSettingType("Server");
        server.setServerName("127.0.0.1:9"); // nothing listens there
        server.setUserId("user");
        server.setPassword("secret");
        server.setPageSize("10");
        server.setUserDef1("UTC");
        db.addSetting(server);
        // setup resumes the screen, so the fragment's list view exists before tap looks for it.
        settings = (PreferenceFragment) Robolectric.buildActivity(SettingsActivity.class).setup().get()
                .getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps the preference's row in the settings list, as a user does. */
    private Preference tap(String key) {
        // If the key's row is not in the list, nothing is clicked and the preference is still
        // returned.
        Preference preference = settings.findPreference(key);
        ListView list = settings.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Identity comparison, because the list adapter's items are the preference objects
            // themselves.
            if (list.getAdapter().getItem(i) == preference) {
                list.performItemClick(null, i, i);
            }
        }
        shadowOf(getMainLooper()).idle();
        return preference;
    }

    /** Opens DrawerActivity and returns its message after any started sync has run. */
    private String openDrawer(boolean expectSync) {
        // The paused executor holds the drawer's submitted tasks until runAll, so hasQueuedTasks
        // shows whether startup began a sync.
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        assertEquals(expectSync, executor.hasQueuedTasks());
        // runAll runs the held tasks, and the idle that follows delivers their results to the
        // screen; with nothing queued the message stays empty.
        executor.runAll();
        shadowOf(getMainLooper()).idle();
        return ((TextView) drawer.findViewById(R.id.globalMessage)).getText().toString();
    }

    @Test
    public void autoSyncSwitchStoresSyncRowAndDrawerSyncsOnlyWhenOn() {
        // The first tap turns the switch on, which stores a Sync row whose userDef1 is "true".
        tap("key_auto_sync");
        assertEquals("true", db.getSettingByColumn("type", "Sync").getUserDef1());
        // the system recreates the screen, e.g. on rotation, without calling the fragment's setters
        PreferenceFragment recreated = (PreferenceFragment) Robolectric.buildActivity(SettingsActivity.class).setup().recreate().get()
                .getFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(((SwitchPreference) recreated.findPreference("key_auto_sync")).isChecked());
        // With auto sync on, the drawer syncs at start, and with no server at the stored address
        // its message begins with the network error text.
        assertTrue(openDrawer(true).startsWith(GarnetixMessage.NETWORK_ERROR));

        // The second tap turns it off, and the drawer then queues no sync and shows an empty
        // message.
        tap("key_auto_sync");
        assertEquals("false", db.getSettingByColumn("type", "Sync").getUserDef1());
        assertEquals("", openDrawer(false));
    }

    @Test
    public void factoryResetEmptiesDatabase() {
        Record record = new Record();
        record.setBarcode("R1");
        db.addRecord(record);
        Location location = new Location();
        location.setBarcode("L1");
        db.addLocation(location);

        // Reset empties records, locations and every setting, including the Server row stored
        // before the test.
        assertEquals("Completed", tap("key_factory_reset").getSummary());
        assertEquals(0L, (long) db.getRecordsCount());
        assertNull(db.getLocation("barcode", "L1"));
        assertTrue(db.getAllSetting().isEmpty());
    }

    @Test
    public void databasePathShowsFileAndClickCopiesItToDownloads() {
        String source = DatabaseHelper.getDatabasePath(RuntimeEnvironment.getApplication()).getAbsolutePath();
        Preference path = settings.findPreference("key_sqllite_path");
        assertEquals(source, path.getSummary());

        // After the click the summary has the form source-->destination, so splitting on the arrow
        // yields the two paths.
        String[] copied = tap("key_sqllite_path").getSummary().toString().split("-->");
        assertEquals(source, copied[0]);
        // into the app's own Download folder, which other apps don't read
        String folder = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        assertTrue(copied[1], copied[1].startsWith(folder + "/"));
        // Equal file lengths show the whole database file was copied.
        assertEquals(new File(source).length(), new File(copied[1]).length());
    }

    @Test
    public void versionShowsItsSummary() {
        assertEquals("Name Nov2018\n Build 20181106", settings.findPreference("key_version").getSummary());
    }

    @Test
    public void editingServerNameUpdatesServerSettingAndShowsDoneIcon() {
        EditTextPreference serverName = (EditTextPreference) tap("key_server_name");
        // Pressing the dialog's positive button saves the text, and the idle lets the preference's
        // change handling run before the asserts.
        serverName.getEditText().setText("127.0.0.1:8080");
        ((AlertDialog) serverName.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals("127.0.0.1:8080", db.getSettingByColumn("type", "Server").getServerName());
        assertEquals("127.0.0.1:8080", serverName.getSummary());
        // After a save, the summary shows the stored server name and the icon becomes the done
        // drawable.
        assertEquals(R.drawable.ic_done_grey600_24dp, shadowOf(serverName.getIcon()).getCreatedFromResId());
    }

    @Test
    public void editingServerNameBeforeAnyUserIsAddedKeepsSettingsOpen() {
        // The screen is reopened after the Server row is deleted, so the fragment starts without
        // any server row.
        db.deleteSetting("type", "Server");
        Activity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings = (PreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
        EditTextPreference serverName = (EditTextPreference) tap("key_server_name");
        serverName.getEditText().setText("127.0.0.1:8080");
        ((AlertDialog) serverName.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        // The screen stays open after OK, and no Server row is created from the dialog alone.
        assertFalse(screen.isFinishing());
        assertNull(db.getSettingByColumn("type", "Server"));
    }
}
