/*
 * Tests the talk maps: the nearby map on page 12 of MainActivity and MapFavActivity, which is
 * given either a single talk ("bean") or a list ("list"). A location fix is simulated before any
 * map opens. Markers are read from the MyItemizedOverlay in the MapView's overlays, and each
 * marker's snippet is split on '#' into fields. The tests also count how many MyLocationOverlay
 * instances are registered with the LocationManager, to check that refreshing or pausing a map
 * stops the old listener.
 */
package com.midavik.campus.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.OverlayItem;
import com.midavik.campus.android.activity.MainActivity;
import com.midavik.campus.android.activity.MapFavActivity;
import com.midavik.campus.android.entity.CareerTalksBean;
import com.movie.map.MyItemizedOverlay;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    // near 京华大学, 燕园理工大学 and 海淀师范大学; 通州交通大学 is some 30 km away
    private static final double LAT = 39.995;
    private static final double LNG = 116.325;
    /**
     * The number of talks in the test data that lie within 5 km of LAT/LNG. The first test asserts
     * this count both on first load and after a refresh.
     */
    private static final int TALKS_WITHIN_5_KM = 19;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
    }

    /**
     * Keeps the last MyItemizedOverlay found and returns null if there is none, so the callers
     * fail with a NullPointerException rather than an assertion when the map has no markers.
     */
    static MyItemizedOverlay markers(View mapPage) {
        MyItemizedOverlay markers = null;
        for (Overlay overlay : ((MapView) mapPage.findViewById(R.id.mapview)).getOverlays()) {
            if (overlay instanceof MyItemizedOverlay) {
                markers = (MyItemizedOverlay) overlay;
            }
        }
        return markers;
    }

    /** How many of the maps' location overlays are taking fixes from the LocationManager. */
    private static long locationOverlaysListening() {
        LocationManager manager = (LocationManager) AppTestSupport.context().getSystemService(Context.LOCATION_SERVICE);
        // distinct() counts an overlay once even if it registered more than once, so the result is
        // the number of separate listening overlays.
        return shadowOf(manager).getLocationUpdateListeners().stream()
                .filter(listener -> listener instanceof MyLocationOverlay).distinct().count();
    }

    /**
     * The tests read these snippet fields: 0 is the begin date and time, 2 the company name shown
     * in the popup, 5 the talk id, 6 the title shown on the detail page, and 14 the distance in
     * metres.
     */
    private static String[] fields(OverlayItem item) {
        return item.getSnippet().split("#");
    }

    private static String popupText(View popup, int id) {
        return ((TextView) popup.findViewById(id)).getText().toString();
    }

    /**
     * Opens the talk list (page 8), waits for its progress bar to disappear, taps the near-map
     * button, then waits for the loading dialog and half a second more so the markers are in
     * place.
     */
    private View openNearbyMap(MainActivity main) {
        AppTestSupport.click(main.getWindow().getDecorView(), R.id.main_imageView_list);
        View meetings = AppTestSupport.child(main, 8);
        AppTestSupport.waitFor("the talk list", () -> meetings.findViewById(R.id.mettings_progressbar).getVisibility() == View.GONE);
        AppTestSupport.click(meetings, R.id.nearMap);
        AppTestSupport.waitForDialog();
        AppTestSupport.idle(500);
        assertEquals(12, AppTestSupport.flipper(main).getDisplayedChild());
        return AppTestSupport.child(main, 12);
    }

    @Test
    public void nearbyMapMarksTheTalksWithin5KmOnceEach() {
        // The fix has to exist before the start so that MainActivity already has a location when
        // the map asks for one.
        AppTestSupport.simulateFix(LAT, LNG);
        MainActivity main = AppTestSupport.startMain();
        View map = openNearbyMap(main);

        MyItemizedOverlay markers = markers(map);
        assertEquals(TALKS_WITHIN_5_KM, markers.size());
        for (int i = 0; i < markers.size(); i++) {
            String[] fields = fields(markers.getItem(i));
            assertNotEquals("通州交通大学", markers.getItem(i).getTitle());
            // The message is the distance itself, so a failure shows the value that was out of
            // range.
            assertTrue(fields[14], Double.parseDouble(fields[14]) <= 5000);
        }

        // A refresh reloads the same talks; the count must not double, which would happen if old
        // markers were kept.
        AppTestSupport.click(map, R.id.refresh_zhoubian__map_button);
        AppTestSupport.idle(500);
        assertEquals(TALKS_WITHIN_5_KM, markers(map).size());
        assertEquals(1, locationOverlaysListening()); // the first load's overlay has stopped
    }

    @Test
    public void mapOfAFavouriteOpenedAfterTheNearbyMapGoesBackToItsDetail() {
        AppTestSupport.simulateFix(LAT, LNG);
        MainActivity main = AppTestSupport.startMain();
        View map = openNearbyMap(main);
        AppTestSupport.click(map, R.id.mapBack);
        // what tapping a favourite sends
        main.sendBroadcast(new Intent("com.itotem.broadcast.data").putExtra("data", talk("1", "京华大学", "39.9990", "116.3100")));
        AppTestSupport.idle(500);
        // The broadcast fills the detail page (page 6), and its map button reuses page 12.
        AppTestSupport.click(AppTestSupport.child(main, 6), R.id.addMap);
        assertEquals(12, AppTestSupport.flipper(main).getDisplayedChild());

        AppTestSupport.click(map, R.id.mapBack);
        // Back on the map goes to the page that opened it, here the detail page rather than the
        // list.
        assertEquals(6, AppTestSupport.flipper(main).getDisplayedChild());
    }

    @Test
    public void tappedMarkerFillsThePopupWhichOpensThatTalk() {
        AppTestSupport.simulateFix(LAT, LNG);
        MainActivity main = AppTestSupport.startMain();
        View map = openNearbyMap(main);

        MyItemizedOverlay markers = markers(map);
        OverlayItem first = markers.getItem(0);
        // Calls onTap directly, so no touch handling or hit testing is involved.
        markers.onTap(0);
        View popup = PreachDetailTest.visiblePopup(map);
        assertEquals(first.getTitle(), popupText(popup, R.id.school));
        assertEquals(fields(first)[2], popupText(popup, R.id.name));
        // The popup date is only the part of field 0 before the space; for "2027-01-05 09:00:00"
        // that is "2027-01-05".
        assertEquals(fields(first)[0].split(" ")[0], popupText(popup, R.id.date));

        // Tapping the popup opens that talk's detail page, whose date and time labels together
        // match field 0.
        assertTrue(popup.performClick());
        AppTestSupport.idle(500);
        assertEquals(6, AppTestSupport.flipper(main).getDisplayedChild());
        assertEquals(fields(first)[6], ((TextView) main.findViewById(R.id.preach_detail_textView_name)).getText().toString());
        assertEquals(fields(first)[0], ((TextView) main.findViewById(R.id.preach_detail_textView_date)).getText() + " "
                + ((TextView) main.findViewById(R.id.preach_detail_textView_time)).getText());
    }

    /**
     * Fills only the fields the maps show; all other fields keep their defaults.
     */
    private static CareerTalksBean talk(String id, String school, String lat, String lng) {
        CareerTalksBean talk = new CareerTalksBean();
        talk.CtId = id;
        talk.CtTitle = "宣讲会" + id;
        talk.CompanyName = "公司" + id;
        talk.SchoolName = school;
        talk.BeginDate = "2027-01-05 09:00:00";
        talk.Lat = lat;
        talk.Lng = lng;
        return talk;
    }

    @Test
    public void mapOfAFavouriteShowsItsPopup() {
        Intent intent = new Intent(AppTestSupport.context(), MapFavActivity.class)
                .putExtra("bean", talk("1", "京华大学", "39.9990", "116.3100"));
        // setup() takes the activity through create, start and resume, so the popup for the single
        // talk is already showing.
        MapFavActivity activity = Robolectric.buildActivity(MapFavActivity.class, intent).setup().get();
        View popup = PreachDetailTest.visiblePopup(activity.getWindow().getDecorView());
        assertEquals("京华大学", popupText(popup, R.id.school));
        assertEquals("公司1", popupText(popup, R.id.name));
        assertEquals("2027-01-05", popupText(popup, R.id.date));
    }

    @Test
    public void mapOfAListMarksTheTalksNearTheFixAndBackCloses() {
        AppTestSupport.simulateFix(32.06, 118.79); // in 南京, far from the map's first centre
        ArrayList<CareerTalksBean> talks = new ArrayList<>();
        talks.add(talk("1", "金陵大学", "32.0650", "118.7800"));
        talks.add(talk("2", "金陵大学", "32.0550", "118.7960"));
        // This talk is roughly 30 km from the fix, so only the first two talks get markers, in
        // list order.
        talks.add(talk("3", "金陵大学", "31.9500", "119.1000"));
        Intent intent = new Intent(AppTestSupport.context(), MapFavActivity.class).putExtra("list", talks);
        ActivityController<MapFavActivity> controller = Robolectric.buildActivity(MapFavActivity.class, intent).setup();
        MapFavActivity activity = controller.get();
        AppTestSupport.idle(500);

        MyItemizedOverlay markers = markers(activity.getWindow().getDecorView());
        assertEquals(2, markers.size());
        assertEquals("1", fields(markers.getItem(0))[5]);
        assertEquals("2", fields(markers.getItem(1))[5]);
        // zoomed to the farthest marker, about 1 km away
        assertEquals(14, ((MapView) activity.findViewById(R.id.mapview)).getController().getZoom());

        // Pausing must unregister the location overlay and resuming must register exactly one
        // again; a count of 2 would mean a leaked listener.
        controller.pause();
        assertEquals(0, locationOverlaysListening());
        controller.resume();
        assertEquals(1, locationOverlaysListening());

        assertFalse(activity.isFinishing());
        // On MapFavActivity the back button finishes the activity instead of flipping to another
        // page.
        AppTestSupport.click(activity.getWindow().getDecorView(), R.id.mapBack);
        assertTrue(activity.isFinishing());
    }
}
