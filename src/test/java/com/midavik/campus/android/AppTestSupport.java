/*
 * Provides Robolectric helpers for the app tests. setUp starts one local stub server per JVM,
 * points the app's base addresses at it, and clears the static state that earlier tests left.
 * startMain then launches MainActivity and waits until its screens are built. Most other helpers
 * drive the main looper by idling it, or by polling in waitFor, so that AsyncTask results posted
 * back to it are delivered. networkLost and networkBack stop and restart the server on the same
 * port to imitate losing the network.
 */
package com.midavik.campus.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewFlipper;

import campus.stub.StubServer;

import com.midavik.campus.android.activity.MainActivity;
import com.midavik.campus.android.network.JobLib;
import com.midavik.campus.android.view.PreachMap;
import com.midavik.campus.android.view.pullrefreshview.PullToRefreshListView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Starts the stand-in server once per JVM, resets the app's static state, and drives the main looper. */
public final class AppTestSupport {

    /**
     * The server, its port and the lost flag are shared by every test in the JVM. The port stays
     * fixed after the first start, since the base address built from it is set only once.
     */
    private static StubServer server;
    private static int port;
    private static boolean networkLost;

    /** The controller of the MainActivity that startMain launched last. */
    public static ActivityController<MainActivity> mainController;

    /**
     * This class offers only static helpers and is never instantiated.
     */
    private AppTestSupport() {
    }

    /** Points the app at the stand-in server on 127.0.0.1 and clears what an earlier test left in statics. */
    public static void setUp() throws Exception {
        // Locking on System.class makes check-then-start atomic, so tests running in parallel in
        // the JVM cannot start two servers.
        synchronized (System.class) {
            // The property serves as the marker that the server already runs, so it is started
            // only for the first test.
            if (System.getProperty("campus.api") == null) {
                // Port 0 lets the system choose a free port, and the chosen port is read back
                // right after.
                server = StubServer.start(0);
                port = server.port();
                String base = "http://127.0.0.1:" + port;
                System.setProperty("campus.api", base);
                // Both the API and the geocoding base point at the same stub server.
                System.setProperty("campus.geocode", base);
            }
        }
        // This restarts the server if a previous test stopped it and did not bring it back.
        networkBack();
        // The static jobLib field of JobLib is cleared through reflection, so nothing an earlier
        // test stored there is carried into this one.
        Field jobLib = JobLib.class.getDeclaredField("jobLib");
        jobLib.setAccessible(true);
        jobLib.set(null, null);
        // The static values below are reset to their starting values, so login, map and screen
        // state do not leak between tests.
        AppConstans.ClaimToken = "";
        AppConstans.map_careerTalksBean = null;
        AppConstans.cache_cTalksBean = null;
        AppConstans.mGeoPoint = null;
        PreachMap.IS_NEARBY = true;
        MainActivity.isSearchHistory = false;
        MainActivity.isPreachMeetings = false;
    }

    /** Stops the stand-in server, so the app's requests fail as without a network. */
    public static void networkLost() {
        // The port is kept, so networkBack can restart on the address the app still uses.
        server.stop();
        networkLost = true;
    }

    /** Starts the stand-in server again on its port after networkLost. */
    public static void networkBack() throws IOException {
        if (networkLost) {
            // Restarting on the same port is required, because campus.api was fixed to that port
            // at the first start.
            server = StubServer.start(port);
            networkLost = false;
        }
    }

    /** Runs the main looper (and the AsyncTasks that post to it) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Each wait has a 20-second deadline.
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling runs every message now due on the main looper, including results that
            // background tasks posted. The condition is checked after each pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The test fails with the message only after a check has failed past the deadline.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            try {
                // The short sleep lets background threads and the stub server make progress
                // between passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** AsyncTasks run one after another: waits until one started now has run, so all earlier ones have. */
    public static void drainAsyncTasks() {
        // AsyncTask.execute uses the serial executor, so this empty task can finish only after
        // every task queued before it.
        AsyncTask<Void, Void, Void> last = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute();
        // The status becomes FINISHED only after its result is delivered on the main looper, which
        // waitFor keeps idling.
        waitFor("earlier AsyncTasks", () -> last.getStatus() == AsyncTask.Status.FINISHED);
    }

    /**
     * idleFor advances the looper clock by the given time and runs delayed messages that fall due
     * within it, such as animations and postDelayed calls.
     */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Launches MainActivity and waits past the welcome animation, the drawer and the dictionary download. */
    public static MainActivity startMain() {
        // setup() takes the activity through create, start and resume.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        // Five seconds of looper time pass over the delayed steps of start-up before polling
        // begins.
        idle(5000);
        // The dictionary file in the app's files directory shows that the download has finished.
        waitFor("the dictionaries", () -> main.getFileStreamPath("career_talk_school_json").exists());
        // The flipper has 13 children once the main screen is fully built. Tests then address
        // screens by child index.
        waitFor("the main screen", () -> flipper(main).getChildCount() == 13);
        return main;
    }

    public static ViewFlipper flipper(Activity main) {
        return (ViewFlipper) main.findViewById(R.id.screen_content);
    }

    /**
     * The cast is unchecked. A wrong T fails with ClassCastException where the caller assigns the
     * result.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T child(Activity main, int index) {
        return (T) flipper(main).getChildAt(index);
    }

    public static void click(View parent, int id) {
        // performClick returns true only if a click listener handled the click, so a view without
        // one fails the test. A missing id fails with a NullPointerException.
        assertTrue(parent.findViewById(id).performClick());
    }

    /** Waits until the progress dialog that a request shows has gone. */
    public static void waitForDialog() {
        // The dialog is captured once, before waiting. If no dialog was ever shown, the wait ends
        // after one idle pass.
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor("the request", () -> dialog == null || !dialog.isShowing());
    }

    /** Shows flipper child 1 (job search) or 2 (talk search) through the bottom toolbar. */
    public static void openSearchForm(MainActivity main, int layoutId) {
        click(main.getWindow().getDecorView(), layoutId);
        // One second of idling lets the flipper finish switching screens.
        idle(1000);
    }

    /** Fills a search form and runs the search; waits for its first page. */
    public static void search(MainActivity main, int keyId, int cityId, int buttonId, String key, String city) {
        ((EditText) main.findViewById(keyId)).setText(key);
        ((EditText) main.findViewById(cityId)).setText(city);
        // The search button is looked up through the whole window.
        click(main.getWindow().getDecorView(), buttonId);
        waitForDialog();
        // Half a second more lets the list show the first page after the dialog closes.
        idle(500);
    }

    /** Scrolls the list of a PullToRefreshListView to its end and drags up past it. */
    public static void pullUp(PullToRefreshListView ptr) {
        ListView list = ptr.getRefreshableView();
        // Selecting the last item scrolls the list to its end, so isReadyForPullUp allows the
        // drag.
        list.setSelection(list.getCount() - 1);
        idle(100);
        long now = SystemClock.uptimeMillis();
        float x = ptr.getWidth() / 2f;
        // The drag runs from y 400 to y 100, ending 300 px above its start. That is far beyond the
        // 50 dip threshold, so the release starts a load of the next page.
        ptr.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 400, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, 250, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x, 100, 0));
        // The release uses ACTION_UP, not cancel, because only a real up starts the load.
        ptr.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, x, 100, 0));
        // This waits for the request's progress dialog to close, then lets the list update.
        waitForDialog();
        idle(500);
    }

    /** A device fix from the network provider, as the LocationManager delivers it. */
    public static void simulateFix(double lat, double lng) {
        // The fix comes from the network provider and carries the given coordinates.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        // Both the wall-clock time and the elapsed-realtime clock are stamped, as fixes from the
        // system carry both.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The shadow LocationManager passes the fix to the listeners registered for the provider.
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle(100);
    }

    /**
     * This copies every adapter item, not only the rows laid out on screen.
     */
    public static <T> List<T> items(ListView list) {
        List<T> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            @SuppressWarnings("unchecked")
            T item = (T) list.getAdapter().getItem(i);
            items.add(item);
        }
        return items;
    }

    /**
     * This is the application context of the current Robolectric environment.
     */
    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
