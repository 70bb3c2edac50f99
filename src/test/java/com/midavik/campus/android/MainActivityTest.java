/*
 * Robolectric tests that start MainActivity through AppTestSupport and check three things: the
 * screen shown after the welcome image, the dictionary files saved at first start, and a job
 * search made with no network. Every test calls AppTestSupport.setUp first and then startMain.
 * Views are reached by their index in the main ViewFlipper, so the child order checked here is the
 * same order the other test classes rely on.
 */
package com.midavik.campus.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.midavik.campus.android.activity.MainActivity;
import com.midavik.campus.android.network.JobLib;
import com.midavik.campus.android.utils.PublicUtils;
import com.midavik.campus.android.view.FirstView;
import com.midavik.campus.android.view.PreachMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test; startMain and the dictionary data depend on it.
        AppTestSupport.setUp();
    }

    @Test
    public void startShowsMainScreenAfterWelcome() {
        MainActivity main = AppTestSupport.startMain();
        ViewFlipper flipper = AppTestSupport.flipper(main);

        assertEquals(View.GONE, main.findViewById(R.id.welcome_image).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.top_toolbar).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_layout_toolbar).getVisibility());
        // The other tests address pages by index (3, 5, 6, 7, 8, 12), so a change to this count or
        // order breaks them all.
        assertEquals(13, flipper.getChildCount());
        assertTrue(flipper.getChildAt(0) instanceof FirstView);
        assertTrue(flipper.getChildAt(12) instanceof PreachMap);
        // Only prints the page classes to help when the count fails; it asserts nothing.
        for (int i = 0; i < flipper.getChildCount(); i++) {
            System.out.println("main screen child " + i + ": " + flipper.getChildAt(i).getClass().getSimpleName());
        }
    }

    /**
     * Returns whatever PublicUtils last stored under that file name for this context.
     */
    private static String saved(MainActivity main, String name) {
        return PublicUtils.readFromLocalFile(main, name);
    }

    @Test
    public void dictionariesAreSavedAtStartAndKeptWhenUnchanged() {
        MainActivity main = AppTestSupport.startMain();
        JobLib lib = JobLib.getInstance(main);
        assertEquals(6, lib.parseCityListBean().list.size());
        // The sixth city holds two search ids, joined by a comma.
        assertEquals("3,7", lib.parseCityListBean().list.get(5).SeachIDS);
        assertEquals(3, lib.parseCareerTalkCitysBean().list.size());
        assertEquals(6, lib.parseCareerTalkIndustriesBean().list.size());
        assertEquals(8, lib.getCareerTalkSchools("").list.size());
        // These are the four dictionaries the first start downloads and stores.
        String[] files = { "city_json", "preach_city_json", "career_talk_industries_json", "career_talk_school_json" };
        String[] first = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            // marks the saved copy: a second download would replace it
            first[i] = saved(main, files[i]) + " ";
            PublicUtils.saveToLocalFile(main, first[i], files[i]);
        }

        // A second start, with its pending AsyncTasks drained, would rewrite any file it
        // downloaded again. The first activity is still used as the context for the reads. Equal
        // text therefore shows that no dictionary was fetched a second time.
        AppTestSupport.startMain();
        AppTestSupport.drainAsyncTasks();
        for (int i = 0; i < files.length; i++) {
            assertEquals(files[i], first[i], saved(main, files[i]));
        }
    }

    @Test
    public void withoutANetworkASearchSaysSoAndSendsNothing() {
        MainActivity main = AppTestSupport.startMain();
        AppTestSupport.openSearchForm(main, R.id.main_layout_zhiwei);
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Going offline only after the form is open means the start-up downloads have already
        // finished.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ShadowToast.reset();
        ((EditText) main.findViewById(R.id.job_search_editText_key)).setText("测试工程师");
        AppTestSupport.click(main.getWindow().getDecorView(), R.id.job_search_button_search);
        assertEquals(main.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        // The form (page 1) stays in front, and because no dialog opened, no request was started.
        assertEquals(1, AppTestSupport.flipper(main).getDisplayedChild());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
