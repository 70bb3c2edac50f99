/*
 * Tests the job search: the search form (flipper child 1), the result list (child 3) with paging
 * by pull-up, and the job detail (child 4). Every test starts with a fresh MainActivity on the job
 * search form. It searches the stub server through AppTestSupport.search, then reads results from
 * the adapter of the list inside JobListView. A pull-up loads the next page, and stopping the
 * server shows how a failed page is handled.
 */
package com.midavik.campus.android;

import static com.midavik.campus.android.AppTestSupport.items;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.midavik.campus.android.activity.MainActivity;
import com.midavik.campus.android.entity.Jobs;
import com.midavik.campus.android.view.JobListView;
import com.midavik.campus.android.view.pullrefreshview.PullToRefreshListView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JobSearchTest {

    /**
     * The MainActivity that startMain launched for this test.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
        main = AppTestSupport.startMain();
        // Every test starts on the job search form.
        AppTestSupport.openSearchForm(main, R.id.main_layout_zhiwei);
    }

    /**
     * This fills the job form's keyword and city fields and runs the search.
     */
    private void search(String key, String city) {
        AppTestSupport.search(main, R.id.job_search_editText_key, R.id.job_search_editText_city,
                R.id.job_search_button_search, key, city);
    }

    private PullToRefreshListView results() {
        // Flipper child 3 is the JobListView that holds the results list.
        JobListView jobListView = AppTestSupport.child(main, 3);
        return (PullToRefreshListView) jobListView.findViewById(R.id.job_list_listView);
    }

    /**
     * This reads the items from the adapter, so rows off screen count too.
     */
    private List<Jobs> jobs() {
        return items(results().getRefreshableView());
    }

    @Test
    public void pullingUpLoadsTheNextPagesThenStops() throws Exception {
        search("", "北京");
        // A finished search switches to the results screen.
        assertEquals(3, AppTestSupport.flipper(main).getDisplayedChild());
        // The first page has 10 jobs.
        assertEquals(10, jobs().size());
        // With the server stopped, the pull-up request for the next page fails.
        AppTestSupport.networkLost();
        AppTestSupport.pullUp(results());
        // A failed page shows the network toast and leaves the list as it was.
        assertEquals("网络请求失败", ShadowToast.getTextOfLatestToast());
        assertEquals(10, jobs().size());
        AppTestSupport.networkBack(); // the next pull-up asks for page 2 again
        // Pages come in tens: 10 + 10 = 20.
        AppTestSupport.pullUp(results());
        assertEquals(20, jobs().size());
        // The last page is partial: 20 + 5 = 25.
        AppTestSupport.pullUp(results());
        assertEquals(25, jobs().size());
        // Past the end, a pull-up adds nothing.
        AppTestSupport.pullUp(results());
        assertEquals(25, jobs().size());
        // Every loaded page keeps the city filter.
        for (Jobs job : jobs()) {
            assertTrue(job.Location_cn, job.Location_cn.startsWith("北京"));
        }
    }

    @Test
    public void searchesByKeywordByMatchedCitiesAndByAnUnmatchedCityName() {
        // An empty city means only the keyword filters the results.
        search("数据分析师", "");
        assertFalse(jobs().isEmpty());
        for (Jobs job : jobs()) {
            assertTrue(job.JobTitle, job.JobTitle.contains("数据分析师"));
        }
        // Back leaves the results for the form, so the next search starts from there.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        // "南" matches 南京 and 南昌: both ids are sent
        search("", "南");
        // The two matched cities together have four jobs.
        assertEquals(4, jobs().size());
        for (Jobs job : jobs()) {
            assertTrue(job.Location_cn, job.Location_cn.startsWith("南京") || job.Location_cn.startsWith("南昌"));
        }
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        // no job city is named 深圳: it goes as the keyword, on later pages too
        search("", "深圳");
        // A full first page has 10 jobs, and the second page adds 2, giving 12.
        assertEquals(10, jobs().size());
        AppTestSupport.pullUp(results());
        assertEquals(12, jobs().size());
        for (Jobs job : jobs()) {
            assertTrue(job.Location_cn, job.Location_cn.startsWith("深圳"));
        }
    }

    /**
     * This opens the first job with this exact title whose location starts with the given prefix.
     * An empty prefix matches any location.
     */
    private void open(String jobTitle, String location) {
        ListView list = results().getRefreshableView();
        // The search covers every adapter item, not just the laid-out rows.
        for (int i = 0; i < list.getCount(); i++) {
            Jobs job = (Jobs) list.getAdapter().getItem(i);
            if (job.JobTitle.equals(jobTitle) && job.Location_cn.startsWith(location)) {
                // Position and id i identify the job. The view argument is just the first visible
                // row.
                list.performItemClick(list.getChildAt(0), i, i);
                AppTestSupport.idle(500);
                return;
            }
        }
        // If no job matches, the test fails with a message naming the missing job.
        throw new AssertionError("no " + jobTitle + " in " + location);
    }

    /**
     * This returns the text of a TextView on the main screen.
     */
    private String detail(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void jobDetailShowsTheJobAndApplyOpensItsAddress() {
        search("", "上海");
        open("数据分析师", "上海");
        // Opening a job shows flipper child 4, the job detail screen.
        assertEquals(4, AppTestSupport.flipper(main).getDisplayedChild());
        assertEquals("远航金融", detail(R.id.job_detail_textView_company));
        assertEquals("数据分析师", detail(R.id.job_detail_textView_job));
        // Only the time of day is fixed. The date part just has to be in year-month-day form.
        assertTrue(detail(R.id.job_detail_textView_time).matches("\\d{4}-\\d{2}-\\d{2} 09:30"));
        assertEquals("上海市浦东新区", detail(R.id.job_detail_textView_address));

        // Apply opens the job's link with ACTION_VIEW.
        AppTestSupport.click(main.getWindow().getDecorView(), R.id.job_detail_button_apply);
        Intent apply = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, apply.getAction());
        // The data must be exactly the apply link that the stub server returns for this job.
        assertEquals(Uri.parse("https://jobs.example/apply/1042"), apply.getData());

        // Back returns from the detail to the results list.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // This job has no address, so the detail shows the placeholder text.
        open("产品经理", "");
        assertEquals("暂无", detail(R.id.job_detail_textView_address));
        AppTestSupport.click(main.getWindow().getDecorView(), R.id.job_detail_button_apply); // posted without an apply link
        // getNextStartedActivity consumed the earlier intent, so null here means this click
        // started nothing.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void backKeyGoesFromDetailToResultsToFormThenAsksToExit() {
        search("", "北京");
        open("产品经理", "北京");
        assertEquals(4, AppTestSupport.flipper(main).getDisplayedChild());
        // Each back press moves one screen back: from detail 4 to results 3.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(3, AppTestSupport.flipper(main).getDisplayedChild());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // From results 3, back goes to the form at child 1.
        assertEquals(1, AppTestSupport.flipper(main).getDisplayedChild());
        // On the form, back asks before exiting.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        // The exit alert carries the expected title.
        assertEquals("确认退出", shadowOf(exit).getTitle().toString());
    }
}
