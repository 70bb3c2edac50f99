/*
 * Tests the search history page (page 7). Searches made through the job and talk forms are listed
 * newest first, a repeated search appears once, a tapped entry reruns its search, and storage is
 * capped at 20 entries through SearchHistorySaveDao.
 */
package com.midavik.campus.android;

import static com.midavik.campus.android.AppTestSupport.items;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.ListView;

import com.midavik.campus.android.activity.MainActivity;
import com.midavik.campus.android.db.SearchHistorySaveDao;
import com.midavik.campus.android.entity.Jobs;
import com.midavik.campus.android.entity.SearchHistorySaveBean;
import com.midavik.campus.android.view.JobListView;
import com.midavik.campus.android.view.pullrefreshview.PullToRefreshListView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
        main = AppTestSupport.startMain();
    }

    /**
     * Opens history from the main screen and waits until the adapter has at least one row, so an
     * empty history ends in a timeout rather than an empty list.
     */
    private List<SearchHistorySaveBean> openHistory() {
        AppTestSupport.click(main.getWindow().getDecorView(), R.id.main_imageView_history);
        ListView list = (ListView) AppTestSupport.child(main, 7).findViewById(R.id.job_list_listView);
        AppTestSupport.waitFor("the history", () -> list.getAdapter().getCount() > 0);
        assertEquals(7, AppTestSupport.flipper(main).getDisplayedChild());
        return items(list);
    }

    /**
     * Sends back without idling; the calls that follow do their own waiting.
     */
    private void back() {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void searchesAreListedNewestFirstAndATapRunsOneAgain() {
        AppTestSupport.openSearchForm(main, R.id.main_layout_zhiwei);
        AppTestSupport.search(main, R.id.job_search_editText_key, R.id.job_search_editText_city,
                R.id.job_search_button_search, "测试工程师", "北京");
        back();
        AppTestSupport.openSearchForm(main, R.id.main_layout_xuanjiang);
        // The same talk search is made twice; it must still appear only once.
        for (int i = 0; i < 2; i++) {
            AppTestSupport.search(main, R.id.preach_search_editText_key, R.id.preach_search_editText_city,
                    R.id.preach_search_button_search, "蓝海软件", "");
            back();
        }

        List<SearchHistorySaveBean> history = openHistory();
        assertEquals(2, history.size());
        // In the stored entries, isJob is "1" for the talk search and "0" for the job search.
        assertEquals("1", history.get(0).isJob);
        assertEquals("蓝海软件", history.get(0).work);
        assertEquals("0", history.get(1).isJob);
        assertEquals("测试工程师", history.get(1).work);
        assertEquals("北京", history.get(1).city);

        ListView list = (ListView) AppTestSupport.child(main, 7).findViewById(R.id.job_list_listView);
        // Row 1 is the older job search; tapping it reruns that search and shows the job list on
        // page 3.
        list.performItemClick(list.getChildAt(1), 1, 1);
        AppTestSupport.waitForDialog();
        assertEquals(3, AppTestSupport.flipper(main).getDisplayedChild());
        JobListView jobListView = AppTestSupport.child(main, 3);
        List<Jobs> jobs = items(((PullToRefreshListView) jobListView.findViewById(R.id.job_list_listView)).getRefreshableView());
        assertTrue(!jobs.isEmpty());
        for (Jobs job : jobs) {
            assertEquals("测试工程师", job.JobTitle);
            assertTrue(job.Location_cn.startsWith("北京"));
        }
    }

    @Test
    public void onlyTheNewestTwentyAreKept() {
        SearchHistorySaveDao dao = new SearchHistorySaveDao(main);
        // Twenty-two saves go beyond the cap, so only entries 3 to 22 remain, the newest first.
        for (int i = 1; i <= 22; i++) {
            SearchHistorySaveBean search = new SearchHistorySaveBean();
            search.work = "关键字" + i;
            dao.saveJob(search);
        }
        List<SearchHistorySaveBean> history = openHistory();
        assertEquals(20, history.size());
        assertEquals("关键字22", history.get(0).work);
        assertEquals("关键字3", history.get(19).work);
    }
}
