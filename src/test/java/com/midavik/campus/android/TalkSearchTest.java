/*
 * Tests talk search (results on page 5) and the locate buttons of both search forms. A search by
 * keyword, by a city that matches a talk city, or by a city name that matches none (which is then
 * sent as a keyword) each gives its own results. A failed pull-up is retried by the next one. The
 * locate buttons fill the city from the latest simulated fix or show a failure toast, and they
 * still work after MainActivity is paused and resumed.
 */
package com.midavik.campus.android;

import static com.midavik.campus.android.AppTestSupport.items;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.midavik.campus.android.activity.MainActivity;
import com.midavik.campus.android.entity.CareerTalksBean;
import com.midavik.campus.android.view.PreachListView;
import com.midavik.campus.android.view.pullrefreshview.PullToRefreshListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TalkSearchTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
        main = AppTestSupport.startMain();
    }

    /**
     * Fills both fields of the talk form, then searches with them.
     */
    private void search(String key, String city) {
        AppTestSupport.search(main, R.id.preach_search_editText_key, R.id.preach_search_editText_city,
                R.id.preach_search_button_search, key, city);
    }

    private List<CareerTalksBean> talks() {
        PreachListView preachListView = AppTestSupport.child(main, 5);
        ListView list = ((PullToRefreshListView) preachListView.findViewById(R.id.job_list_listView)).getRefreshableView();
        return items(list);
    }

    /**
     * Only checks membership, so it also passes on an empty list.
     */
    private void assertSchools(List<String> schoolIds) {
        for (CareerTalksBean talk : talks()) {
            assertTrue(talk.SchoolName, schoolIds.contains(talk.SchoolId));
        }
    }

    @Test
    public void searchesByKeywordByMatchedCityAndByAnUnmatchedCityName() throws Exception {
        AppTestSupport.openSearchForm(main, R.id.main_layout_xuanjiang);
        search("蓝海软件", "");
        assertEquals(5, AppTestSupport.flipper(main).getDisplayedChild());
        assertFalse(talks().isEmpty());
        for (CareerTalksBean talk : talks()) {
            assertEquals("蓝海软件", talk.CompanyName);
        }
        // Back returns from the results to the form for the next search.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        search("", "北京");
        // A city search returns one page of 10 talks.
        assertEquals(10, talks().size());
        PreachListView preachListView = AppTestSupport.child(main, 5);
        PullToRefreshListView results = (PullToRefreshListView) preachListView.findViewById(R.id.job_list_listView);
        AppTestSupport.networkLost();
        AppTestSupport.pullUp(results);
        // The failed pull-up leaves the first page as it was.
        assertEquals(10, talks().size());
        AppTestSupport.networkBack(); // the next pull-up asks for page 2 again
        AppTestSupport.pullUp(results);
        assertEquals(20, talks().stream().map(talk -> talk.CtId).distinct().count());
        assertSchools(Arrays.asList("11", "12", "13", "14"));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        // no talk city is named 杭州: it goes as the keyword
        search("", "杭州");
        // 杭州 is sent as a keyword and matches 3 talks, all at school 51.
        assertEquals(3, talks().size());
        assertSchools(Arrays.asList("51"));
    }

    /**
     * Opens a form, clears its city and taps locate, then waits until the city is filled or a
     * toast appears. It returns the city text, which stays "" when locating failed.
     */
    private String locate(int formLayout, int locationButton, int cityField) {
        AppTestSupport.openSearchForm(main, formLayout);
        ShadowToast.reset();
        ((EditText) main.findViewById(cityField)).setText("");
        AppTestSupport.click(main.getWindow().getDecorView(), locationButton);
        AppTestSupport.waitFor("the city", () -> ShadowToast.getLatestToast() != null
                || ((EditText) main.findViewById(cityField)).length() > 0);
        return ((EditText) main.findViewById(cityField)).getText().toString();
    }

    @Test
    public void locateButtonsFillTheCityOfTheFixOrSayTheyFailed() {
        AppTestSupport.simulateFix(39.99, 116.32);
        assertEquals("北京市", locate(R.id.main_layout_zhiwei, R.id.job_search_view_location, R.id.job_search_editText_city));

        AppTestSupport.idle(5 * 60 * 1000); // MainActivity asks for a fix every 5 minutes at most
        // This fix lies at sea and maps to no city, so locating must fail and the failure toast
        // must be shown.
        AppTestSupport.simulateFix(30.0, 125.0);
        assertEquals("", locate(R.id.main_layout_xuanjiang, R.id.preach_search_view_location, R.id.preach_search_editText_city));
        assertEquals("获取城市失败,请您手动输入", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFixAfterPauseAndResumeReachesTheLocateButton() {
        AppTestSupport.simulateFix(30.0, 125.0);
        // After the pause and resume, a new fix must still reach the locate button: it returns
        // 北京市, not the result of the earlier fix.
        AppTestSupport.mainController.pause().resume();
        AppTestSupport.simulateFix(39.99, 116.32);
        assertEquals("北京市", locate(R.id.main_layout_xuanjiang, R.id.preach_search_view_location,
                R.id.preach_search_editText_city));
    }
}
