/*
 * Robolectric tests that drive the reader screens (inventory, find-tag and find) through their
 * menus, buttons and seek bar, then check both the views and the state of the screen's commander.
 * Every screen is started through start, which records its controller and stores that screen's
 * commander in the shared reader field, so the field holds the commander of the last screen
 * started. Tests put tags or barcodes in range on that commander before a scan or trigger pull.
 * idle then lets the main looper deliver the results to the views. After each test the recorded
 * screens are destroyed and the commander is disconnected and its range emptied.
 */
package com.garnetix.android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.garnetix.model.Location;
import com.garnetix.model.Record;
import com.garnetix.util.DatabaseHelper;
import com.uk.tsl.rfid.TSLBluetoothDeviceActivity;
import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.enumerations.QuerySession;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {

    /**
     * Application context used for shared preferences, the database helper and intents.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Controllers built by start, in start order; a test that tears a screen down itself must also
     * remove it here, or teardown would destroy it a second time.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();
    /**
     * Commander of the most recently started screen; stays null if a test never calls start, which
     * teardown checks before disconnecting.
     */
    private AsciiCommander reader;

    /**
     * setup takes the screen through create, start and resume, and idle runs work posted during
     * startup before the commander is read.
     */
    private <T extends TSLBluetoothDeviceActivity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        open.add(controller);
        controller.setup();
        idle();
        reader = controller.get().getCommander();
        return controller.get();
    }

    /**
     * Screens are destroyed before the disconnect, and clearRange empties whatever tags and
     * barcodes the test put in range; the final idle runs callbacks the disconnect posts.
     */
    @After
    public void closeAndDisconnect() {
        for (ActivityController<?> controller : open) {
            controller.pause().stop().destroy();
        }
        if (reader != null) {
            reader.disconnect();
            reader.clearRange();
            idle();
        }
    }

    /**
     * idleFor also advances the clock, so posts delayed by up to 100 ms run as well, not only
     * those already due.
     */
    private static void idle() {
        // a little time too, for the first frame that builds the options menu
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * The idle lets work posted by the item's handler finish before the caller asserts.
     */
    private static void menu(Activity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        idle();
    }

    /**
     * Fails the test with a cast or null error if the id is missing or is not a TextView.
     */
    private static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    @Test
    public void inventoryReaderMenuConnectsAndItsSettingsReachTheReader() {
        InventoryActivity inventory = start(InventoryActivity.class, null);
        menu(inventory, R.id.insecure_connect_reader_menu_item);
        // Once connected, the screen title is the connected device's name.
        assertEquals(reader.getConnectedDeviceName(), inventory.getTitle().toString());
        // Rebuilding the options menu is what refreshes the enabled states after connecting:
        // disconnect and reset turn on, connect turns off.
        inventory.invalidateOptionsMenu();
        idle();
        Menu items = ((Toolbar) inventory.findViewById(R.id.drawerToolbarId)).getMenu();
        assertTrue(items.findItem(R.id.disconnect_reader_menu_item).isEnabled());
        assertTrue(items.findItem(R.id.reset_reader_menu_item).isEnabled());
        assertFalse(items.findItem(R.id.insecure_connect_reader_menu_item).isEnabled());

        // The battery item shows the commander's level as a toast, so a level of 42 reads "42%
        // Battery".
        reader.setBatteryLevel(42);
        menu(inventory, R.id.battery_status_icon_menu_item);
        assertEquals("42% Battery", ShadowToast.getTextOfLatestToast());

        SeekBar power = inventory.findViewById(R.id.powerSeekBar);
        // setProgress does not behave like a user's drag, so the stop-tracking callback is called
        // by hand to apply the value; the expected power is the device minimum carrier power plus
        // the progress, so a minimum of 10 would give 15.
        power.setProgress(5);
        shadowOf(power).getOnSeekBarChangeListener().onStopTrackingTouch(power);
        ((Spinner) inventory.findViewById(R.id.sessionSpinner)).setSelection(2);
        inventory.findViewById(R.id.fastIdCheckBox).performClick();
        // One idle covers all three changes; spinner position 2 maps to SESSION_2 and a single
        // click turns fast id to YES.
        idle();
        assertEquals(reader.getDeviceProperties().getMinimumCarrierPower() + 5, reader.getOutputPower());
        assertEquals(QuerySession.SESSION_2, reader.getQuerySession());
        assertEquals(TriState.YES, reader.getFastId());
    }

    @Test
    public void inventoryScanTakesALocationTagThenMovesScannedRecordsThere() {
        // Seeds one location and two records, both at "OLD", so the move to LOC1 can be seen
        // afterwards.
        DatabaseHelper db = new DatabaseHelper(app);
        Location shelf = new Location();
        shelf.setBarcode("LOC1");
        shelf.setRfid("E2000010");
        shelf.setDescription("Shelf A");
        db.addLocation(shelf);
        Record laptop = new Record();
        laptop.setBarcode("R1");
        laptop.setRfid("E2000001");
        laptop.setFindKey("Laptop");
        laptop.setLocation("OLD");
        db.addRecord(laptop);
        Record printer = new Record();
        printer.setBarcode("R2");
        printer.setRfid("E20034120BC2011536A1C106");
        printer.setFindKey("Printer");
        printer.setLocation("OLD");
        db.addRecord(printer);

        // connected on an earlier visit; the screen is opened again while the reader stays connected
        InventoryActivity earlier = start(InventoryActivity.class, null);
        menu(earlier, R.id.insecure_connect_reader_menu_item);
        // Removing the first controller before destroying it leaves teardown to close only the
        // second screen, and the reader field then holds the second screen's commander.
        open.remove(0).pause().stop().destroy();
        InventoryActivity inventory = start(InventoryActivity.class, null);

        // With only the location's tag in range, the scan selects that location rather than moving
        // anything.
        reader.putTagInRange("E2000010", -50);
        inventory.findViewById(R.id.scanButton).performClick();
        idle();
        assertEquals("Selected location LOC1 - Shelf A", text(inventory, R.id.globalMessageTextView));

        // The second scan reads two known record tags, one unknown tag and one unknown barcode;
        // only the two known records move to LOC1, and the count of 2 leaves the unknown reads
        // out.
        reader.clearRange();
        reader.putTagInRange("E2000001", -40);
        reader.putTagInRange("E20034120BC2011536A1C106", -45);
        reader.putTagInRange("E2FFFFFF", -70);
        reader.putBarcodeInRange("UNKNOWN7");
        inventory.findViewById(R.id.scanButton).performClick();
        idle();
        Record moved = db.getRecordByBarcodeOrRfid("R1");
        assertEquals("LOC1", moved.getLocation());
        // A non-null outbox value marks the moved record for a later upload.
        assertNotNull(moved.getOutBox());
        assertEquals("LOC1", db.getRecordByBarcodeOrRfid("R2").getLocation());
        assertEquals("Total Scan 2", text(inventory, R.id.localMessageTextView));
        ListView list = inventory.findViewById(R.id.resultListView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // numbered in the order of the screen's hash maps
            rows.add(list.getAdapter().getItem(i).toString().replaceFirst("^\\d+\\. ", ""));
        }
        // Known records are listed by find key, a tab and their read count, and unknown reads by
        // their raw value padded with spaces; the failure message prints the row list.
        assertTrue(rows.toString(), rows.contains("Laptop\t1") && rows.contains("Printer\t1"));
        assertTrue(rows.toString(), rows.contains("E2FFFFFF       1") && rows.contains("UNKNOWN7       1"));
    }

    @Test
    public void findTagReadsRaiseOnlyTheReadRecordsBarAndClearEmptiesBarsAndSession() {
        // commit, not apply, so the session list is stored before the screen starts; the screen
        // builds one bar per JSON entry in order, which is why index 0 is the laptop and index 1
        // the printer.
        app.getSharedPreferences("SESSION_DATA", Context.MODE_PRIVATE).edit().putString("SESSION_RECORDS_JSON",
                "[{\"barcode\":\"R1\",\"findKey\":\"Laptop\",\"rfid\":\"E2000001\",\"status\":\"A\"},"
                + "{\"barcode\":\"R2\",\"findKey\":\"Printer\",\"rfid\":\"E2000002\",\"status\":\"A\"}]").commit();
        FindTagActivity findTag = start(FindTagActivity.class, null);
        menu(findTag, R.id.insecure_connect_reader_menu_item);
        Record laptop = findTag.barView.barDataRecordList.get(0);
        Record printer = findTag.barView.barDataRecordList.get(1);
        // Before any read, a bar's signal is 0.
        assertEquals(0, (int) laptop.getRssi());

        // The printer is read once at -55 and then leaves range; after that the laptop is read
        // three times at -45.
        reader.putTagInRange("E2000002", -55);
        findTag.findViewById(R.id.scanButton).performClick();
        idle();
        reader.clearRange();
        reader.putTagInRange("E2000001", -45);
        for (int read = 0; read < 3; read++) {
            findTag.findViewById(R.id.scanButton).performClick();
            idle();
        }
        assertEquals("Laptop found", text(findTag, R.id.globalMessageTextView));
        assertEquals(55, (int) laptop.getRssi());
        // the printer, out of range since its one read, keeps its bar
        assertEquals(60, (int) printer.getRssiScaled());

        // Clear empties both the bars and the stored session list, so a reopened screen would not
        // rebuild them.
        findTag.findViewById(R.id.clearButton).performClick();
        assertTrue(findTag.barView.barDataRecordList.isEmpty());
        assertFalse(app.getSharedPreferences("SESSION_DATA", Context.MODE_PRIVATE).contains("SESSION_RECORDS_JSON"));

        // back from another screen, a reader change is reported as often as before
        int toasts = ShadowToast.shownToastCount();
        // The number of toasts from one disconnect is the baseline; open.get(0) is the find-tag
        // screen, the only one started in this test, and after its restart cycle a second
        // disconnect must add the same number of toasts.
        menu(findTag, R.id.disconnect_reader_menu_item);
        int reports = ShadowToast.shownToastCount() - toasts;
        menu(findTag, R.id.insecure_connect_reader_menu_item);
        open.get(0).pause().stop().restart().start().resume();
        idle();
        toasts = ShadowToast.shownToastCount();
        menu(findTag, R.id.disconnect_reader_menu_item);
        assertEquals(reports, ShadowToast.shownToastCount() - toasts);
    }

    @Test
    public void findShowsTheSoughtTagsSignalOnATriggerPullAndZeroForAnotherTag() {
        Record laptop = new Record();
        laptop.setRfid("E2000001");
        laptop.setFindKey("Laptop");
        // Passing the record as an extra requires Record to be Serializable or Parcelable; the
        // screen searches for this record's rfid.
        FindActivity find = start(FindActivity.class, new Intent(app, FindActivity.class).putExtra("rfid", laptop));
        menu(find, R.id.insecure_connect_reader_menu_item);
        EditText signal = find.findViewById(R.id.rssiEditText);

        // A trigger pull with the sought tag at -62 fills the field with 62 and sets its
        // background to the colour parsed from that hex string.
        reader.putTagInRange("E2000001", -62);
        reader.pullTrigger();
        idle();
        assertEquals("62", signal.getText().toString());
        assertEquals(Color.parseColor("#ace600"), ((ColorDrawable) signal.getBackground()).getColor());

        // With only another tag in range, the field falls back to "0".
        reader.clearRange();
        reader.putTagInRange("E2000002", -30);
        reader.pullTrigger();
        idle();
        assertEquals("0", signal.getText().toString());
    }
}
