/*
 * Both paths build activities through Robolectric and print every visible, non-empty text found by
 * walking the window's view tree. The server path holds background tasks on a paused executor, so
 * the sync finishes at a known point before its screen is printed.
 */
package com.garnetix.android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a launcher does, in Robolectric: finds the manifest's launcher activity,
 * opens it and prints what its screen shows. Run with: mvn -q test -Dtest=LaunchApp
 * With -Dserver=127.0.0.1:PORT it first adds that server on the Add user form and syncs from it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        String server = System.getProperty("server");
        if (server != null) {
            // Installed before any activity starts, so AsyncTasks queue on this executor until
            // runAll runs them.
            PausedExecutorService executor = new PausedExecutorService();
            ShadowPausedAsyncTask.overrideExecutor(executor);
            SettingUpdateActivity form = Robolectric.buildActivity(SettingUpdateActivity.class).setup().get();
            ((TextView) form.findViewById(R.id.textInputEditTextName)).setText(server);
            form.findViewById(R.id.appCompatButtonRegister).performClick();
            SyncActivity sync = Robolectric.buildActivity(SyncActivity.class).setup().get();
            // Runs the queued background work, and the idle that follows delivers its
            // onPostExecute on the main thread.
            executor.runAll();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            System.out.println("== SyncActivity");
            print(sync.getWindow().getDecorView());
        }
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the manifest, so the test opens whichever activity the
        // manifest marks as launcher.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("== " + launcher.getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    /**
     * Walks the tree depth first. An invisible view hides its whole subtree, and buttons print too
     * because they are TextViews.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
