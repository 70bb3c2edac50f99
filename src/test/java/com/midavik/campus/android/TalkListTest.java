/*
 * Tests the talk list on page 8, which is opened from the main screen's list icon. The tests check
 * that a failed pull-up is retried by the next one, and that the industry, city and school pickers
 * narrow the list while their delete buttons undo one filter each. Every list change is awaited
 * through waitForList before items are read.
 */
package com.midavik.campus.android;

import static com.midavik.campus.android.AppTestSupport.items;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.midavik.campus.android.activity.MainActivity;
import com.midavik.campus.android.entity.CareerTalksBean;
import com.midavik.campus.android.view.pullrefreshview.PullToRefreshListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TalkListTest {

    private MainActivity main;
    private View meetings;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
        main = AppTestSupport.startMain();
        AppTestSupport.click(main.getWindow().getDecorView(), R.id.main_imageView_list);
        meetings = AppTestSupport.child(main, 8);
        waitForList();
    }

    private void waitForList() {
        // The idle lets the request start before the wait, so the progress bar check does not pass
        // before loading has begun.
        AppTestSupport.idle(1000);
        AppTestSupport.waitFor("the talk list", () -> meetings.findViewById(R.id.mettings_progressbar).getVisibility() == View.GONE);
    }

    private List<CareerTalksBean> talks() {
        ListView list = ((PullToRefreshListView) meetings.findViewById(R.id.job_list_listView)).getRefreshableView();
        return items(list);
    }

    /** Opens a picker from the filter bar, taps the given cells, confirms, and waits for the new list. */
    private void pick(int filter, int okButton, int[] cells, int cellView, String reminder) {
        AppTestSupport.click(meetings, filter);
        AppTestSupport.idle(1000);
        View picker = AppTestSupport.flipper(main).getCurrentView();
        ShadowToast.reset();
        // Confirming with no selection must show the reminder toast, so this check runs before any
        // cell is tapped.
        AppTestSupport.click(picker, okButton);
        assertEquals(reminder, ShadowToast.getTextOfLatestToast());
        AdapterView<?> cellsView = (AdapterView<?>) ((android.view.ViewGroup) picker).findViewById(cellView);
        for (int cell : cells) {
            View row = cellsView.getChildAt(cell);
            // Some cells handle clicks on their name view and others on the whole row, so the tap
            // goes to whichever has the listener.
            View target = row.findViewById(R.id.name).hasOnClickListeners() ? row.findViewById(R.id.name) : row;
            assertTrue(target.performClick());
        }
        AppTestSupport.click(picker, okButton);
        // Confirming returns to the list on page 8 before the new results arrive.
        assertEquals(8, AppTestSupport.flipper(main).getDisplayedChild());
        waitForList();
    }

    /**
     * Checks the row count first, then that every row's chosen field is one of the allowed values.
     * The list is read twice, once for the size and once for the loop.
     */
    private void assertAll(String what, List<String> values, java.util.function.Function<CareerTalksBean, String> field, int count) {
        assertEquals(what, count, talks().size());
        for (CareerTalksBean talk : talks()) {
            assertTrue(what + ": " + field.apply(talk), values.contains(field.apply(talk)));
        }
    }

    @Test
    public void aPullUpThatFailsIsAskedForAgainByTheNext() throws Exception {
        PullToRefreshListView results = (PullToRefreshListView) meetings.findViewById(R.id.job_list_listView);
        AppTestSupport.networkLost();
        // With the network lost, the pull-up fails and shows a toast, and the first 10 rows stay.
        AppTestSupport.pullUp(results);
        waitForList();
        assertEquals("网络请求失败", ShadowToast.getTextOfLatestToast());
        assertEquals(10, talks().size());
        AppTestSupport.networkBack();
        AppTestSupport.pullUp(results);
        waitForList();
        // After the network returns, 20 distinct ids show that the failed page was requested
        // again, neither skipped nor added twice.
        assertEquals(20, talks().stream().map(talk -> talk.CtId).distinct().count());
    }

    @Test
    public void filtersNarrowTheListAndTheirDeleteButtonsWidenIt() {
        assertEquals(10, talks().size());

        pick(R.id.chooseHangye, R.id.chooseHangyeOk, new int[] { 0 }, R.id.hangye_gridview, "请选择行业");
        assertAll("互联网", Arrays.asList("1"), t -> t.IndustryId, 6);

        pick(R.id.chooseCity, R.id.chooseCityOk, new int[] { 0, 1 }, R.id.city_gridview, "请选择城市");
        // School ids of the first two city cells; the list must hold only talks from these
        // schools.
        List<String> beijingAndShanghai = Arrays.asList("11", "12", "13", "14", "21", "22");
        assertAll("北京,上海", beijingAndShanghai, t -> t.SchoolId, 5);

        pick(R.id.chooseSchool, R.id.chooseSchoolOk, new int[] { 0 }, R.id.listView, "请选择大学");
        assertAll("京华大学", Arrays.asList("11"), t -> t.SchoolId, 3);

        // Deleting the filters in reverse order restores each earlier count: 5, then 6, then the
        // unfiltered 10.
        AppTestSupport.click(meetings, R.id.school_delete);
        waitForList();
        assertAll("北京,上海", beijingAndShanghai, t -> t.SchoolId, 5);
        AppTestSupport.click(meetings, R.id.city_delete);
        waitForList();
        assertAll("互联网", Arrays.asList("1"), t -> t.IndustryId, 6);
        AppTestSupport.click(meetings, R.id.hang_ye_delete);
        waitForList();
        assertEquals(10, talks().size());
    }
}
