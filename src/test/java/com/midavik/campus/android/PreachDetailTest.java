/*
 * Tests the talk detail page (page 6). Each test first runs a talk search for the city 南京 and
 * opens the result at position 1. The tests then check the detail text, the favourite toggle
 * stored through JobSaveDao, the map page, the calendar insert intent, and the share page.
 * visiblePopup is also used by MapTest to find the popup of whichever map is showing.
 */
package com.midavik.campus.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.CalendarContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.MapView;
import com.midavik.campus.android.activity.MainActivity;
import com.midavik.campus.android.db.JobSaveDao;
import com.midavik.campus.android.entity.CareerTalksBean;
import com.midavik.campus.android.view.PreachDetailView;
import com.midavik.campus.android.view.PreachListView;
import com.midavik.campus.android.view.PreachMap;
import com.midavik.campus.android.view.pullrefreshview.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreachDetailTest {

    private MainActivity main;
    /**
     * Page 6 of the flipper; the same view instance is refilled each time a talk is opened.
     */
    private PreachDetailView detail;
    /**
     * The bean at list position 1; the text assertions compare the page against it.
     */
    private CareerTalksBean talk;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
        main = AppTestSupport.startMain();
        detail = AppTestSupport.child(main, 6);
        AppTestSupport.openSearchForm(main, R.id.main_layout_xuanjiang);
        AppTestSupport.search(main, R.id.preach_search_editText_key, R.id.preach_search_editText_city,
                R.id.preach_search_button_search, "", "南京");
        // Position 1 is used so that the save test can compare it with a different talk at
        // position 0.
        talk = openTalk(1);
    }

    private CareerTalksBean openTalk(int position) {
        PreachListView preachListView = AppTestSupport.child(main, 5);
        ListView list = ((PullToRefreshListView) preachListView.findViewById(R.id.job_list_listView)).getRefreshableView();
        // The row view passed is always the first child, but the position argument decides which
        // talk opens. The returned bean is read from the adapter at that same position.
        list.performItemClick(list.getChildAt(0), position, position);
        AppTestSupport.idle(500);
        return (CareerTalksBean) list.getAdapter().getItem(position);
    }

    private String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /**
     * The key event is followed by idling, so the page change has finished before the next
     * assertion.
     */
    private void back() {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppTestSupport.idle(500);
    }

    @Test
    public void showsTheTalkAndSavesOrRemovesIt() {
        assertEquals(6, AppTestSupport.flipper(main).getDisplayedChild());
        assertEquals(talk.CtTitle, text(R.id.preach_detail_textView_name));
        // BeginDate is split at the space between the date label and the time label.
        assertEquals(talk.BeginDate, text(R.id.preach_detail_textView_date) + " " + text(R.id.preach_detail_textView_time));
        assertEquals(talk.CtAddress, text(R.id.preach_detail_textView_place));
        assertEquals(talk.CompanyName, text(R.id.preach_detail_textView_company));
        assertEquals("添加收藏", text(R.id.addSave));

        AppTestSupport.click(detail, R.id.addSave);
        assertEquals("已收藏", text(R.id.addSave));
        back();
        assertEquals(5, AppTestSupport.flipper(main).getDisplayedChild());
        // Opening another talk must show its own unsaved state, and reopening talk 1 must show the
        // saved state again. This proves the label follows the stored favourites rather than the
        // last tap.
        openTalk(0);
        assertEquals("添加收藏", text(R.id.addSave));
        back();
        openTalk(1);
        assertEquals("已收藏", text(R.id.addSave));
        assertTrue(new JobSaveDao(main).isContains(talk.CtId));

        AppTestSupport.click(detail, R.id.addSave);
        assertEquals("添加收藏", text(R.id.addSave));
        // A second tap removes the talk from the DAO as well as changing the label.
        assertFalse(new JobSaveDao(main).isContains(talk.CtId));
    }

    /** The popup of the map that is showing. */
    static View visiblePopup(View mapPage) {
        MapView mapView = (MapView) mapPage.findViewById(R.id.mapview);
        // Scans from the last child backwards, so the top-most visible child wins. The method
        // throws when nothing is visible, which makes a missing popup fail with a clear message.
        for (int i = mapView.getChildCount() - 1; i >= 0; i--) {
            if (mapView.getChildAt(i).getVisibility() == View.VISIBLE) {
                return mapView.getChildAt(i);
            }
        }
        throw new AssertionError("no popup is showing");
    }

    @Test
    public void mapShowsTheTalkAndBackReturnsToTheDetail() {
        AppTestSupport.click(detail, R.id.addMap);
        assertEquals(12, AppTestSupport.flipper(main).getDisplayedChild());
        PreachMap map = AppTestSupport.child(main, 12);
        View popup = visiblePopup(map);
        assertEquals(talk.SchoolName, ((TextView) popup.findViewById(R.id.school)).getText().toString());
        assertEquals(talk.CompanyName, ((TextView) popup.findViewById(R.id.name)).getText().toString());
        MapView mapView = (MapView) map.findViewById(R.id.mapview);
        // The expected value is the latitude times 1E6, cast to int, which truncates toward zero;
        // the map must convert its centre the same way for the two to be equal.
        assertEquals((int) (Double.parseDouble(talk.Lat) * 1E6), mapView.getMapCenter().getLatitudeE6());

        AppTestSupport.click(map, R.id.mapBack);
        assertEquals(6, AppTestSupport.flipper(main).getDisplayedChild());
        assertEquals(talk.CtTitle, text(R.id.preach_detail_textView_name));
    }

    @Test
    public void addToCalendarInsertsAnEventForTheTalk() {
        AppTestSupport.click(detail, R.id.addRiCheng);
        Intent insert = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
        assertEquals(talk.CtTitle, insert.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals(talk.CtAddress, insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        // Only the order of the two times is checked, not their values; the defaults of 0 would
        // fail this check.
        assertTrue(insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0)
                > insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
    }

    @Test
    public void shareCountsWhatIsLeftAndSendsTheText() {
        AppTestSupport.click(detail, R.id.addShare);
        assertTrue(detail.isSharePageVisible());
        EditText shareText = (EditText) detail.findViewById(R.id.shareText);
        for (String part : new String[] { talk.CtTitle, talk.CompanyName, talk.SchoolName, talk.CtAddress, talk.BeginDate }) {
            assertTrue(part, shareText.getText().toString().contains(part));
        }
        // The counter shows 140 minus the current length; "一起去听宣讲会" has 7 characters, so it reads
        // 133.
        assertEquals(String.valueOf(140 - shareText.length()), text(R.id.num));
        shareText.setText("一起去听宣讲会");
        assertEquals("133", text(R.id.num));

        AppTestSupport.click(detail, R.id.buttonShare);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("一起去听宣讲会", send.getStringExtra(Intent.EXTRA_TEXT));

        // Back first closes the share page and stays on the detail page rather than leaving it.
        back();
        assertFalse(detail.isSharePageVisible());
        assertEquals(6, AppTestSupport.flipper(main).getDisplayedChild());
    }
}
