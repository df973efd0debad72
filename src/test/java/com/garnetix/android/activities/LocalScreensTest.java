/*
 * Robolectric tests for screens that need no server. Each test seeds the database through the same
 * DatabaseHelper the activities use, starts screens, acts on views or menus, and checks titles,
 * texts, toasts, started intents and stored rows. Started intents are read from the application in
 * the order they were started.
 */
package com.garnetix.android.activities;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garnetix.model.Location;
import com.garnetix.model.Record;
import com.garnetix.model.Setting;
import com.garnetix.util.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built on the application context, so rows added here are the rows the screens read. The
     * tests expect each to begin with no rows.
     */
    private final DatabaseHelper db = new DatabaseHelper(app);

    /**
     * setup takes the activity through create, start and resume. Idling the main looper then runs
     * posted work such as filling lists.
     */
    private static <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String title(Activity activity) {
        return ((AppCompatActivity) activity).getSupportActionBar().getTitle().toString();
    }

    /**
     * Each call consumes the oldest unread started intent, so the checks must follow the starts in
     * order.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Gives the short class name with its leading dot, such as ".SyncActivity".
     */
    private String opened() {
        return next().getComponent().getShortClassName();
    }

    private static RecyclerView rows(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Returns the added object so a test can change it and call updateRecord.
     */
    private Record record(String findKey, String barcode, String rfid) {
        Record record = new Record();
        record.setFindKey(findKey);
        record.setBarcode(barcode);
        record.setRfid(rfid);
        db.addRecord(record);
        return record;
    }

    private void location(String barcode, String rfid, String description) {
        Location location = new Location();
        location.setBarcode(barcode);
        location.setRfid(rfid);
        location.setDescription(description);
        db.addLocation(location);
    }

    private void serverSetting() {
        Setting setting = new Setting();
        setting.setSettingType("Server");
        setting.setServerName("127.0.0.1:9");
        setting.setUserId("alice");
        setting.setLastSyncDateTime("2024-01-02T03:04:05");
        db.addSetting(setting);
    }

    /**
     * With 101 records and a limit of 100, both list screens show the title "100 of 101 Records"
     * and 100 adapter items.
     */
    @Test
    public void recordListsShowAtMost100AndDrawerHeaderShowsServer() {
        for (int i = 0; i < 101; i++) {
            record("Key " + i, "B" + i, "E" + i);
        }
        serverSetting();
        DrawerActivity drawer = start(DrawerActivity.class);
        assertEquals("127.0.0.1:9", text(drawer, R.id.textViewServerInDrawerHeader));
        assertEquals("alice", text(drawer, R.id.textViewUserIdInDrawerHeader));
        assertEquals("2024-01-02T03:04:05", text(drawer, R.id.textViewLastSyncDrawerHeader));
        for (Activity list : new Activity[] {drawer, start(RecordsListActivity.class)}) {
            assertEquals("100 of 101 Records", title(list));
            assertEquals(100, rows(list, R.id.recyclerViewRecords).getAdapter().getItemCount());
            shadowOf(list).clickMenuItem(R.id.action_search);
            assertEquals(".RecordSearchActivity", opened());
        }
    }

    @Test
    public void drawerAndHomeLinksOpenTheirScreens() {
        DrawerActivity drawer = start(DrawerActivity.class);
        Menu nav = ((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu();
        // items and screens are paired by index, so the nav item at position 3 must open
        // ".SyncActivity". Reordering one array without the other breaks the test.
        int[] items = {R.id.nav_record, R.id.tabled_manu, R.id.nav_location, R.id.nav_sync, R.id.nav_setting,
                R.id.nav_search, R.id.nav_add_user, R.id.nav_inventory, R.id.nav_draft};
        String[] screens = "Drawer Home LocationList Sync Settings FindTag SettingUpdate Inventory Outbox".split(" ");
        for (int i = 0; i < items.length; i++) {
            nav.performIdentifierAction(items[i], 0);
            assertEquals("." + screens[i] + "Activity", opened());
        }
        HomeActivity home = start(HomeActivity.class);
        int[] links = {R.id.textViewLinkListRecords, R.id.textViewLinkListLocations, R.id.textViewLinkSync,
                R.id.textViewLinkTslInventory, R.id.textFindTagLink, R.id.textViewSetting,
                R.id.textViewLinkSettingLauncher, R.id.textViewLinkDrawer};
        screens = "RecordsList LocationList Sync Inventory FindTag SettingUpdate Settings Drawer".split(" ");
        for (int i = 0; i < links.length; i++) {
            home.findViewById(links[i]).performClick();
            assertEquals("." + screens[i] + "Activity", opened());
        }

        // From here startActivity fails when no installed app handles the intent. This drives the
        // not-installed path of both native-app links: a toast from the drawer and red text on the
        // home screen.
        shadowOf(app).checkActivities(true);
        String install = "Please install 'RFID Tag Finder'";
        nav.performIdentifierAction(R.id.nav_search_with_native_app, 0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(install));
        home.findViewById(R.id.textViewFindLocateRecord).performClick();
        assertTrue(text(home, R.id.globalMessage).startsWith(install));
        assertEquals(Color.RED, ((TextView) home.findViewById(R.id.globalMessage)).getCurrentTextColor());
    }

    @Test
    public void settingFormValidatesAddsAndUpdatesServerSetting() {
        SettingUpdateActivity add = start(SettingUpdateActivity.class);
        assertEquals("Add", title(add));
        ((EditText) add.findViewById(R.id.textInputEditTextName)).setText("  ");
        add.findViewById(R.id.appCompatButtonRegister).performClick();
        assertEquals(add.getString(R.string.error_message_name),
                ((TextInputLayout) add.findViewById(R.id.textInputLayoutName)).getError().toString());
        assertFalse(add.isFinishing());
        assertNull(db.getSettingByColumn("type", "Server"));

        add = start(SettingUpdateActivity.class);
        ((EditText) add.findViewById(R.id.textInputEditTextName)).setText("127.0.0.1:9");
        add.findViewById(R.id.appCompatButtonRegister).performClick();
        assertEquals(add.getString(R.string.success_message), ShadowToast.getTextOfLatestToast());
        // Only the server name was typed, so the stored page size "1000" is the form's own
        // default.
        assertEquals("1000", db.getSettingByColumn("type", "Server").getPageSize());

        SettingUpdateActivity update = start(SettingUpdateActivity.class);
        // With a setting stored, the form opens in update mode: the add button is hidden and the
        // saved server is filled in.
        assertEquals(View.GONE, update.findViewById(R.id.appCompatButtonRegister).getVisibility());
        assertEquals("127.0.0.1:9", text(update, R.id.textInputEditTextName));
        ((EditText) update.findViewById(R.id.textInputEditTextEmail)).setText("bob");
        update.findViewById(R.id.appCompatButtonUpdate).performClick();
        assertEquals("bob", db.getSettingByColumn("type", "Server").getUserId());
    }

    /**
     * The first term must match 52 items, shown as "52 found. Showing 50 only" with 50 rows; each
     * later term must match exactly one. The assertions follow setText without idling, so the
     * screens must update as the text changes. Each term is the assertion message, so a failure
     * names it.
     */
    private static void search(Activity screen, int word, int result, int list, String... fields) {
        EditText input = screen.findViewById(word);
        input.setText(fields[0]);
        assertEquals("52 found. Showing 50 only", text(screen, result));
        assertEquals(50, rows(screen, list).getAdapter().getItemCount());
        for (int i = 1; i < fields.length; i++) {
            input.setText(fields[i]);
            assertEquals(fields[i], "1 found", text(screen, result).trim());
        }
    }

    @Test
    public void searchesFilterByEachFieldShowingAtMost50() {
        // Location barcodes run L0 to L51 and rfids F0 to F51, so "L7" and "F13" each match one
        // location. Record rfids run E10 to E151 and never contain "E2AB", which only the desk
        // has.
        for (int i = 0; i < 52; i++) {
            record("Chair " + i, "C" + i, "E1" + i);
            location("L" + i, "F" + i, "Room " + i);
        }
        record("Desk", "BDESK", "E2AB");
        search(start(RecordSearchActivity.class), R.id.search_record_word, R.id.search_record_result,
                R.id.recyclerSearchResultRecords, "Chair", "BDESK", "E2AB", "Desk");
        search(start(LocationSearchActivity.class), R.id.search_location_word, R.id.search_location_result,
                R.id.recyclerViewLocations, "Room", "L7", "F13", "Room 42");
    }

    /**
     * Opens the options popup of the first row and clicks the entry whose id matches. The popup's
     * content is a ListView of MenuItems.
     */
    private void choose(Activity activity, int itemId) {
        rows(activity, R.id.recyclerViewRecords).getChildAt(0).findViewById(R.id.textViewOptions).performClick();
        ListView items = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItemAtPosition(i)).getItemId() == itemId) {
                items.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void recordRowFeedsFindTagAndItsPopupCopiesAndOpensDetails() {
        Record laptop = record("Laptop", "R1", "E2000001");
        laptop.setStatus("Active");
        laptop.setDescription("7");
        db.updateRecord(laptop);
        DrawerActivity drawer = start(DrawerActivity.class);
        // Clicking the row starts FindTagActivity. Building it from that intent shows the clicked
        // record as its first bar.
        rows(drawer, R.id.recyclerViewRecords).getChildAt(0).performClick();
        ActivityController<FindTagActivity> findTag = Robolectric.buildActivity(FindTagActivity.class, next()).setup();
        assertEquals("Laptop", findTag.get().barView.barDataRecordList.get(0).getFindKey());
        // FindTagActivity is ended before the drawer's popup is used.
        findTag.pause().stop().destroy();

        // menu4 copies the rfid to the clipboard, and menu1 opens the details with description and
        // findKey extras.
        choose(drawer, R.id.menu4);
        ClipboardManager clipboard = drawer.getSystemService(ClipboardManager.class);
        assertEquals("E2000001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        choose(drawer, R.id.menu1);
        Intent details = next();
        assertEquals(".RecordFieldDetailActivity", details.getComponent().getShortClassName());
        assertEquals("7", details.getStringExtra("description"));
        assertEquals("Laptop", details.getStringExtra("findKey"));
    }

    @Test
    public void locationRowOpensInventoryAtThatLocation() {
        location("LOC1", "E2000010", "Shelf A");
        LocationListActivity list = start(LocationListActivity.class);
        // The title uses "Locations" even for one row.
        assertEquals("1 Locations", title(list));
        rows(list, R.id.recyclerViewLocations).getChildAt(0).performClick();
        // onResume replaces this text with the reader's next step
        InventoryActivity inventory = Robolectric.buildActivity(InventoryActivity.class, next()).create().get();
        assertEquals("Selected location LOC1 - Shelf A", text(inventory, R.id.globalMessageTextView));
    }

    /**
     * Joins the Outbox list's items, each followed by "|".
     */
    private static String outboxRows() {
        ListView list = start(OutboxActivity.class).findViewById(R.id.resultListView);
        String rows = "";
        for (int i = 0; i < list.getCount(); i++) {
            rows += list.getItemAtPosition(i) + "|";
        }
        return rows;
    }

    @Test
    public void outboxListsRecordsWaitingToBeSent() {
        // Covers three states: no server setting, a setting with no outbox record, and one record
        // with an outbox stamp. That record is listed with its number, find key and location, and
        // its stamp is rewritten with dashes, T and colons.
        assertEquals("Please Add a user|", outboxRows());
        serverSetting();
        record("Desk", "R0", "E0");
        assertEquals("No records here|", outboxRows());

        Record laptop = record("Laptop", "R1", "E1");
        laptop.setLocation("LOC1");
        laptop.setOutBox("20240102030405");
        db.updateRecord(laptop);
        assertEquals("1. Laptop|\t\tLOC1\t\t2024-01-02T03:04:05|", outboxRows());
    }

    @Test
    public void detailScreensOpenTheirLayouts() {
        for (Class<? extends Activity> screen : new Class[] {LocationDetailActivity.class, RecordDetailActivity.class}) {
            // Each detail screen places exactly one view, its layout, in the content frame.
            assertEquals(1, ((ViewGroup) start(screen).findViewById(android.R.id.content)).getChildCount());
        }
    }
}
