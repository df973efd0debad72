/*
 * Robolectric tests for syncing with a server started from a data file. Before each test the
 * server is started on the port its start method returns, and a Server setting pointing at it is
 * stored with the default last-sync time. Screens start their AsyncTasks on the serial executor;
 * finishTasks waits until that queue has drained and then idles the main looper so the results
 * reach the views. The tests cover a full and then an incremental download, refused logon and a
 * missing server, drawer refresh and auto sync, outbox uploads from two screens, and record field
 * details. Tests that stop the server early set it to null so teardown skips stopping it again.
 */
package com.garnetix.util;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.garnetix.android.activities.DrawerActivity;
import com.garnetix.android.activities.InventoryActivity;
import com.garnetix.android.activities.OutboxActivity;
import com.garnetix.android.activities.R;
import com.garnetix.android.activities.RecordFieldDetailActivity;
import com.garnetix.android.activities.SyncActivity;
import com.garnetix.model.GarnetixMessage;
import com.garnetix.model.Record;
import com.garnetix.model.Setting;
import com.garnetix.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {

    private StubServer server;
    private DatabaseHelper db;
    private Setting setting;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(new File("stubs/com/garnetix/stubserver/server-data.txt"), 0);
        int port = server.start();
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        setting = new Setting();
        setting.setSettingType("Server");
        setting.setServerName("127.0.0.1:" + port);
        setting.setUserId("Sample User");
        setting.setPassword("YOUR_PASSWORD");
        setting.setPageSize("2");
        // With the default last-sync time the first sync downloads everything; the error test
        // checks that the value is unchanged when nothing was synced.
        setting.setLastSyncDateTime(GarnetixConstantsAndUtil.DEFAULT_LAST_SYNC_DATETIME);
        setting.setUserDef1("GMT+02:00");
        db.addSetting(setting);
    }

    @After
    public void stopServer() throws Exception {
        // Queued tasks finish before the server stops, so none of them runs against a stopped
        // server.
        finishTasks();
        if (server != null) {
            server.stop();
        }
    }

    /** Waits until every queued AsyncTask has run and its results reached the screen. */
    private static void finishTasks() throws InterruptedException {
        // The serial executor runs tasks one at a time in submission order, so this latch opens
        // only after every task queued before it has finished; if that takes more than 30 seconds
        // the test fails.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
        // The idle delivers the finished tasks' results on the main thread.
        shadowOf(getMainLooper()).idle();
    }

    private String syncOnce() throws InterruptedException {
        // SyncActivity begins its sync during setup, and the returned text is its status line once
        // the sync has finished.
        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class).setup().get();
        finishTasks();
        return ((TextView) sync.findViewById(R.id.textViewSyncUpdates)).getText().toString();
    }

    private void putInOutbox(String barcode, String location, String description) {
        // The record must already exist locally, which is why callers sync first; setting a
        // non-null outbox value marks it for upload.
        Record record = db.getRecord("barcode", barcode);
        record.setLocation(location);
        record.setDescription(description);
        record.setOutBox("20260101120000");
        db.updateRecord(record);
    }

    @Test
    public void syncDownloadsLocationsAndRecordsThenOnlyChangedRecords() throws Exception {
        String result = syncOnce();
        String lastSync = db.getSettingByColumn("type", "Server").getLastSyncDateTime();
        // The status line ends with the stored last-sync time, and the drawer header shows that
        // same value.
        assertEquals("2 locations, 3 records synced. Last sync " + lastSync, result);
        assertEquals(2L, (long) db.getLocationsCount());
        assertEquals(3L, (long) db.getRecordsCount());
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        assertEquals(lastSync, ((TextView) drawer.findViewById(R.id.textViewLastSyncDrawerHeader)).getText().toString());

        // After the server moves B003, a sync from the stored last-sync time counts only that one
        // record, while locations are counted again as 2.
        server.move("B003", "L100");
        assertTrue(syncOnce().startsWith("2 locations, 1 records synced."));
        assertEquals("L100", db.getRecord("barcode", "B003").getLocation());
    }

    @Test
    public void refusedLogonOrNoServerShowsTheErrorAndStoresNothing() throws Exception {
        setting.setPassword("wrong");
        db.updateSetting(setting);
        // A wrong password yields exactly the login error text.
        assertEquals(GarnetixMessage.LOGIN_ERROR, syncOnce());

        server.stop();
        server = null;
        // With no server, the network error text is followed by the exception's class name, and
        // neither attempt stores records or locations or moves the last-sync time.
        assertTrue(syncOnce().startsWith(GarnetixMessage.NETWORK_ERROR + "java.net.ConnectException"));
        assertEquals(0L, (long) db.getRecordsCount());
        assertEquals(0L, (long) db.getLocationsCount());
        assertEquals(GarnetixConstantsAndUtil.DEFAULT_LAST_SYNC_DATETIME, db.getSettingByColumn("type", "Server").getLastSyncDateTime());
    }

    @Test
    public void drawerRefreshAndAutoSyncBringRecordsIntoTheList() throws Exception {
        ActivityController<DrawerActivity> controller = Robolectric.buildActivity(DrawerActivity.class).setup();
        // The refresh item starts a sync; after it, the list and the bar title both count 3
        // records.
        shadowOf(controller.get()).clickMenuItem(R.id.action_refresh);
        finishTasks();
        RecyclerView rows = controller.get().findViewById(R.id.recyclerViewRecords);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("3 Records", controller.get().getSupportActionBar().getTitle().toString());

        db.executeQuery("DELETE FROM record");
        // Writing back the in-memory setting restores the default last-sync time, so the next sync
        // downloads every record again.
        db.updateSetting(setting);
        Setting autoSync = new Setting();
        autoSync.setSettingType("Sync");
        autoSync.setUserDef1("true");
        // A Sync row with "true" makes the next drawer start a sync by itself.
        db.addSetting(autoSync);
        ActivityController<DrawerActivity> started = Robolectric.buildActivity(DrawerActivity.class).setup();
        finishTasks();
        rows = started.get().findViewById(R.id.recyclerViewRecords);
        assertEquals(3, rows.getAdapter().getItemCount());
    }

    @Test
    public void outboxSendAndInventoryClearUploadTheMoves() throws Exception {
        // The first sync brings B001 into the local database, so it can be put in the outbox.
        syncOnce();
        putInOutbox("B001", "L200", "Laptop, 14 inch");
        OutboxActivity outbox = Robolectric.buildActivity(OutboxActivity.class).setup().get();
        shadowOf(outbox).clickMenuItem(R.id.sendToServerMenu);
        finishTasks();
        assertEquals("1 items processed. ", ((TextView) outbox.findViewById(R.id.globalMessageTextView)).getText().toString());
        assertEquals("L200", server.location("B001"));
        // A successful send stores the new location on the server and empties the outbox.
        assertTrue(db.getRecordForOutbox().isEmpty());

        // This move carries a description containing quotes and a line break.
        putInOutbox("B002", "L100", "Drill \"Pro\"\nwith case");
        db.updateSetting(setting); // the start's silent syncs download all records again
        InventoryActivity inventory = Robolectric.buildActivity(InventoryActivity.class).setup().get();
        finishTasks();
        // B002 keeps its outbox location L100 even after the silent syncs at start download all
        // records again.
        assertEquals("L100", db.getRecord("barcode", "B002").getLocation());
        inventory.findViewById(R.id.clearButton).performClick();
        finishTasks();
        TextView message = inventory.findViewById(R.id.globalMessageTextView);
        // Clear uploads the pending move and then asks for a location scan.
        assertEquals("1  processed. Please scan Location's RFID/Barcode", message.getText().toString());
        assertEquals("L100", server.location("B002"));
        assertTrue(db.getRecordForOutbox().isEmpty());

        // With the server gone, clear turns the message red and the record stays in the outbox.
        server.stop();
        server = null;
        putInOutbox("B003", "L100", "Ladder");
        inventory.findViewById(R.id.clearButton).performClick();
        finishTasks();
        assertEquals(Color.RED, message.getCurrentTextColor());
        assertEquals(1, db.getRecordForOutbox().size());
    }

    @Test
    public void recordFieldDetailShowsTheRecordsFields() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordFieldDetailActivity.class)
                .putExtra("description", "1001").putExtra("findKey", "Laptop 1");
        RecordFieldDetailActivity detail = Robolectric.buildActivity(RecordFieldDetailActivity.class, intent).setup().get();
        finishTasks();
        TextView fields = detail.findViewById(R.id.globalMessage);
        // Leading spaces on each line are removed before comparing, and the text carries two style
        // spans.
        assertEquals("Serial number SN-4711\nPurchased 2019-11-05\n", fields.getText().toString().replaceAll("(?m)^ ", ""));
        assertEquals(2, ((Spanned) fields.getText()).getSpans(0, fields.length(), StyleSpan.class).length);
    }
}
