package com.midavik.campus.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ViewFlipper;

import campus.stub.StubServer;

import com.midavik.campus.android.activity.MainActivity;
import com.midavik.campus.android.network.JobLib;
import com.midavik.campus.android.view.PreachMap;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the stand-in server once per JVM, resets the app's static state, and drives the main looper. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Points the app at the stand-in server on 127.0.0.1 and clears what an earlier test left in statics. */
    public static void setUp() throws Exception {
        synchronized (System.class) {
            if (System.getProperty("campus.api") == null) {
                String base = "http://127.0.0.1:" + StubServer.start(0).port();
                System.setProperty("campus.api", base);
                System.setProperty("campus.geocode", base);
            }
        }
        Field jobLib = JobLib.class.getDeclaredField("jobLib");
        jobLib.setAccessible(true);
        jobLib.set(null, null);
        AppConstans.ClaimToken = "";
        AppConstans.map_careerTalksBean = null;
        AppConstans.cache_cTalksBean = null;
        AppConstans.mGeoPoint = null;
        PreachMap.IS_NEARBY = true;
        MainActivity.isSearchHistory = false;
        MainActivity.isPreachMeetings = false;
    }

    /** Runs the main looper (and the AsyncTasks that post to it) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Launches MainActivity and waits past the welcome animation, the drawer and the dictionary download. */
    public static MainActivity startMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idle(5000);
        waitFor("the dictionaries", () -> main.getFileStreamPath("career_talk_school_json").exists());
        waitFor("the main screen", () -> flipper(main).getChildCount() == 13);
        return main;
    }

    public static ViewFlipper flipper(Activity main) {
        return (ViewFlipper) main.findViewById(R.id.screen_content);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T child(Activity main, int index) {
        return (T) flipper(main).getChildAt(index);
    }

    public static void click(View parent, int id) {
        assertTrue(parent.findViewById(id).performClick());
    }

    public static android.content.Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
