/*
 * Robolectric test that the drawer screen reflects the database at start. An empty database gives
 * the title "0 Records". After three records are added, a newly built drawer is titled "3 Records"
 * and lays out three rows.
 */
package com.garnetix.android.activities;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.garnetix.model.Record;
import com.garnetix.util.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerStartTest {

    @Test
    public void startShowsStoredRecordsAndTheirCount() {
        DrawerActivity empty = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        assertEquals("0 Records", empty.getSupportActionBar().getTitle().toString());

        // Uses the application context, so these rows land in the same database the next activity
        // opens.
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= 3; i++) {
            Record record = new Record();
            record.setBarcode("B" + i);
            record.setFindKey("Key " + i);
            db.addRecord(record);
        }
        // A fresh activity is built so that it reads the three records when it starts.
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        assertEquals("3 Records", drawer.getSupportActionBar().getTitle().toString());
        RecyclerView rows = drawer.findViewById(R.id.recyclerViewRecords);
        // Running the main looper's pending work lets the RecyclerView lay out its rows before
        // they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, rows.getChildCount());
    }
}
