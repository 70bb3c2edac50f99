/*
 * Tests the screens behind the main screen's bottom buttons: the application history with its
 * login, the login tab, favourites and settings. Each test starts from cleared static state and a
 * freshly launched MainActivity. openGuide follows the intents from the main button through
 * GuideTabActivity to the tab Activity. login fills in the form and waits for the request, and the
 * tests then check toasts, AppConstans.ClaimToken, list contents, preferences and the main
 * screen's flipper.
 */
package com.midavik.campus.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midavik.campus.android.activity.GuideFavActivity;
import com.midavik.campus.android.activity.GuideHistoryActivity;
import com.midavik.campus.android.activity.GuideTabActivity;
import com.midavik.campus.android.activity.MainActivity;
import com.midavik.campus.android.db.JobSaveDao;
import com.midavik.campus.android.entity.CareerTalksBean;
import com.midavik.campus.android.utils.SharedPreferencesUtil;
import com.tencent.weibo.oauthv2.OAuthV2AuthorizeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    /**
     * The MainActivity that startMain launched for this test.
     */
    private MainActivity main;
    /**
     * The controller of the screen openGuide opened last. The weibo test pauses and resumes it to
     * refresh the settings view.
     */
    private ActivityController<? extends Activity> guideController;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
        main = AppTestSupport.startMain();
    }

    /** Taps a bottom button of the main screen and follows the guide screen to the Activity of its tab. */
    private <T extends Activity> T openGuide(int mainButton, Class<T> tabClass) {
        // The main button only starts an Activity. Its intent is taken from the shadow, then built
        // and set up by hand.
        AppTestSupport.click(main.getWindow().getDecorView(), mainButton);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<GuideTabActivity> tab = Robolectric.buildActivity(GuideTabActivity.class, intent).setup();
        guideController = tab;
        // For any other tab, GuideTabActivity must finish itself and start that tab's Activity.
        // The test follows that second intent.
        if (tabClass != GuideTabActivity.class) {
            assertTrue(tab.get().isFinishing());
            guideController = Robolectric.buildActivity(tabClass, shadowOf(tab.get()).getNextStartedActivity()).setup();
        }
        // The cast checks that the Activity really is the requested tab class.
        return tabClass.cast(guideController.get());
    }

    private static void login(Activity activity, String user, String password) {
        EditText username = (EditText) activity.findViewById(R.id.username);
        shadowOf(activity).setCurrentFocus(username); // the user typed there
        username.setText(user);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        // The toast shadow is cleared, so the latest toast read afterwards comes from this attempt
        // only.
        ShadowToast.reset();
        // The click starts the login request, and waitForDialog waits until its progress dialog
        // closes.
        AppTestSupport.click(activity.getWindow().getDecorView(), R.id.buttonOk);
        AppTestSupport.waitForDialog();
    }

    @Test
    public void historyAsksForALoginThenListsTheApplications() {
        GuideHistoryActivity history = openGuide(R.id.main_imageButton_history, GuideHistoryActivity.class);
        View loginView = history.findViewById(R.id.guide_login_view);
        // Before any login, the history screen shows its login form instead of the list.
        assertEquals(View.VISIBLE, loginView.getVisibility());

        login(history, "student1", "wrong");
        assertEquals("您输入的用户名或密码错误，请重新输入！", ShadowToast.getTextOfLatestToast());
        // A rejected password must leave the token empty.
        assertEquals("", AppConstans.ClaimToken);

        login(history, "student1", "pass123");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        ListView list = (ListView) history.findViewById(R.id.guide_history_listView);
        // The stub server has three applications for student1. The list fills asynchronously after
        // the login.
        AppTestSupport.waitFor("the applications", () -> list.getAdapter().getCount() == 3);
        assertEquals(View.GONE, loginView.getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.noHistoryText).getVisibility());

        // The back button finishes the history Activity.
        AppTestSupport.click(history.getWindow().getDecorView(), R.id.guide_imageButton_back);
        assertTrue(history.isFinishing());
    }

    @Test
    public void loginAsksForAUserNameAndSaysWhenTheNetworkFails() throws Exception {
        GuideTabActivity tab = openGuide(R.id.main_imageButton_login, GuideTabActivity.class);
        // With an empty user name the form answers with a toast.
        login(tab, "", "pass123");
        assertEquals("请输入您的用户名", ShadowToast.getTextOfLatestToast());

        login(tab, "student1", "pass123");
        // The tab's buttonZhuxiao opens an alert, and its positive button is pressed to confirm.
        AppTestSupport.click(tab.getWindow().getDecorView(), R.id.buttonZhuxiao);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With the server stopped, the next login request fails.
        AppTestSupport.networkLost();
        login(tab, "student2", "abc456");
        assertEquals("网络请求失败", ShadowToast.getTextOfLatestToast());
        // The token must be empty here. So the confirmed alert has to clear the first login's
        // token, and the failed request must not set one.
        assertEquals("", AppConstans.ClaimToken);
    }

    /**
     * Builds a talk whose id, title and company all derive from the given id. The id must be one
     * character, since it also fills the last digit of the day in BeginDate.
     */
    private static CareerTalksBean talk(String id) {
        CareerTalksBean talk = new CareerTalksBean();
        talk.CtId = id;
        talk.CtTitle = "宣讲会" + id;
        talk.CompanyName = "公司" + id;
        talk.SchoolName = "京华大学";
        talk.BeginDate = "2027-01-0" + id + " 09:00:00";
        return talk;
    }

    private ListView favourites(GuideFavActivity fav) {
        ListView list = (ListView) fav.findViewById(R.id.guide_fav_listView);
        // A short idle lets the favourites list load its adapter.
        AppTestSupport.idle(100);
        return list;
    }

    @Test
    public void favouritesAreDeletedInEditModeUntilNoneIsLeft() {
        // The two favourites are written straight to the database before the screen opens.
        JobSaveDao dao = new JobSaveDao(main);
        dao.saveJob(talk("1"));
        dao.saveJob(talk("2"));
        GuideFavActivity fav = openGuide(R.id.main_imageButton_fav, GuideFavActivity.class);
        ListView list = favourites(fav);
        // Both stored talks appear in the list.
        assertEquals(2, list.getAdapter().getCount());

        // Edit mode must be on for the rows' delete controls to work.
        AppTestSupport.click(fav.getWindow().getDecorView(), R.id.fav_edit);
        // This runs twice. After the first delete one talk is left, after the second none.
        for (int left = 1; left >= 0; left--) {
            AppTestSupport.idle(100);
            // The top row is deleted each time, since the rows shift up after each delete.
            View row = list.getChildAt(0);
            AppTestSupport.click(row, R.id.paper_item_imageView_del);
            AppTestSupport.click(row, R.id.paper_item_button_del);
            // The loop variable changes, so the lambda gets an effectively final copy.
            int expected = left;
            AppTestSupport.waitFor("the delete", () -> list.getAdapter().getCount() == expected);
            // Both the adapter and the database must have lost the row.
            assertEquals(left, dao.getAllJob().size());
        }
        // With no favourites left, the empty message shows.
        assertEquals(View.VISIBLE, fav.noSaveMessage.getVisibility());
    }

    @Test
    public void tappingAFavouriteShowsItsDetailOnTheMainScreen() {
        new JobSaveDao(main).saveJob(talk("1"));
        new JobSaveDao(main).saveJob(talk("2"));
        GuideFavActivity fav = openGuide(R.id.main_imageButton_fav, GuideFavActivity.class);
        ListView list = favourites(fav);
        // The current screen is recorded, so the detail's back button can be checked against it.
        int before = AppTestSupport.flipper(main).getDisplayedChild();
        // Position 1 is the second saved talk. The title check below requires the list to keep
        // save order.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Tapping a favourite finishes the favourites Activity and hands the talk to the main
        // screen.
        assertTrue(fav.isFinishing());
        AppTestSupport.idle(500);

        // Flipper child 6 is the talk detail screen.
        assertEquals(6, AppTestSupport.flipper(main).getDisplayedChild());
        assertEquals("宣讲会2", ((TextView) main.findViewById(R.id.preach_detail_textView_name)).getText().toString());
        // The talk is already stored, so its save button reads as saved.
        assertEquals("已收藏", ((TextView) main.findViewById(R.id.addSave)).getText().toString());
        // Back on the detail screen returns to the screen shown before.
        AppTestSupport.click(AppTestSupport.child(main, 6), R.id.back);
        assertEquals(before, AppTestSupport.flipper(main).getDisplayedChild());
    }

    @Test
    public void autoLoginWithSavedCredentialsLogsInAtTheNextStart() {
        GuideTabActivity tab = openGuide(R.id.main_imageButton_login, GuideTabActivity.class);
        login(tab, "student1", "pass123");
        AppTestSupport.click(tab.getWindow().getDecorView(), R.id.guide_imageButton_setting);
        // In settings, setting_toggleButton_sound is the control that turns auto-login on, as the
        // assertion below checks.
        tab.findViewById(R.id.setting_toggleButton_sound).performClick();
        assertTrue(SharedPreferencesUtil.getInstance(main).isAutoLogin());

        // The token is cleared, so only a new login can set it again.
        AppConstans.ClaimToken = "";
        // A second MainActivity start must log in with the saved credentials. The stub server
        // still runs for it.
        AppTestSupport.startMain();
        // The wait ends once any token has been stored.
        AppTestSupport.waitFor("the automatic login", () -> !AppConstans.ClaimToken.isEmpty());
    }

    @Test
    public void bindingTencentWeiboStoresTheTokenAndShowsBound() {
        GuideTabActivity tab = openGuide(R.id.main_imageButton_login, GuideTabActivity.class);
        AppTestSupport.click(tab.getWindow().getDecorView(), R.id.guide_imageButton_setting); // settings reached from the login tab
        // Before binding, the status reads as not bound.
        TextView status = (TextView) tab.findViewById(R.id.qq_binded_status);
        assertEquals("未绑定", status.getText().toString());

        // The settings row starts the authorisation Activity for a result.
        AppTestSupport.click(tab.getWindow().getDecorView(), R.id.setting_relative_tencent);
        // The request is recorded on main, so the settings code starts it through that Activity.
        Intent authorise = shadowOf(main).getNextStartedActivityForResult().intent;
        // The authorisation Activity is built from the same intent so that its result can be
        // captured.
        OAuthV2AuthorizeActivity auth = Robolectric.buildActivity(OAuthV2AuthorizeActivity.class, authorise).setup().get();
        ViewGroup buttons = (ViewGroup) auth.findViewById(android.R.id.content);
        // The confirm button is the first child of the first view in the content frame.
        Button confirm = (Button) ((ViewGroup) buttons.getChildAt(0)).getChildAt(0);
        assertTrue(confirm.performClick());
        // The result code and data are delivered back to main, as the system would on return.
        shadowOf(main).receiveResult(authorise, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());

        SharedPreferencesUtil spu = SharedPreferencesUtil.getInstance(main);
        // The binding must be saved in the preferences before the screen is refreshed.
        assertTrue(spu.getWeiboQQBinded());
        // Pause and resume make the settings screen read the preference again and redraw its
        // status.
        guideController.pause().resume();
        assertEquals("已绑定", status.getText().toString());
        // The binding must not have ended in the login-failure toast.
        assertFalse(ShadowToast.getTextOfLatestToast().equals("登陆失败"));
    }
}
