/*
 * Guide screens with four tabs chosen by the Intent extra "index". This class draws settings and
 * login itself. History and favourites belong to subclasses, so choosing one of them starts that
 * class with the index and finishes the current activity. onCreate wires the tab buttons and then
 * calls showTab, which subclasses override to draw their own page. The settings page reads and
 * writes the auto-login and Weibo-bound flags through SharedPreferencesUtil.
 */
package com.midavik.campus.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.midavik.campus.android.R;
import com.midavik.campus.android.utils.SharedPreferencesUtil;
import com.midavik.campus.android.view.LoginView;
import com.tencent.weibo.oauthv2.OAuthV2AuthorizeActivity;

/**
 * 引导页：1 历史，2 收藏，3 设置，4 登录，由 Intent 的 "index" 指定打开哪一页。
 * 历史与收藏是本类的子类，切换到它们时启动对应的 Activity 并关闭当前页；本类显示设置与登录。
 */
public class GuideTabActivity extends Activity {

	public static final int TAB_HISTORY = 1;
	public static final int TAB_FAV = 2;
	public static final int TAB_SETTING = 3;
	public static final int TAB_LOGIN = 4;

	protected FrameLayout tabContent;
	protected SharedPreferencesUtil spu;

	private TextView qqBindedStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_tabs);
		spu = SharedPreferencesUtil.getInstance(this);
		tabContent = (FrameLayout) findViewById(R.id.main_tabSwitcher);
		findViewById(R.id.guide_imageButton_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTabListener(R.id.guide_imageButton_history, TAB_HISTORY);
		setTabListener(R.id.guide_imageButton_fav, TAB_FAV);
		setTabListener(R.id.guide_imageButton_setting, TAB_SETTING);
		setTabListener(R.id.guide_imageButton_login, TAB_LOGIN);
		// With no "index" extra the settings tab is shown.
		showTab(getIntent().getIntExtra("index", TAB_SETTING));
	}

	private void setTabListener(int id, final int index) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tab whose class is the running activity's class is redrawn in place; any other
				// tab launches its own class. For example, inside GuideHistoryActivity, history
				// redraws and settings opens a GuideTabActivity.
				if (tabClass(index) == GuideTabActivity.this.getClass()) {
					showTab(index);
				} else {
					openTab(index);
				}
			}
		});
	}

	/**
	 * Maps 1 to the history class and 2 to the favourites class; 3, 4 and every other value map to
	 * this class.
	 */
	private static Class<?> tabClass(int index) {
		if (index == TAB_HISTORY) {
			return GuideHistoryActivity.class;
		} else if (index == TAB_FAV) {
			return GuideFavActivity.class;
		}
		return GuideTabActivity.class;
	}

	// 启动显示该页的 Activity，并关闭当前页
	private void openTab(int index) {
		Intent intent = new Intent(this, tabClass(index));
		intent.putExtra("index", index);
		startActivity(intent);
		finish();
	}

	/**
	 * 在本页显示第 index 页；子类显示自己的页面
	 */
	protected void showTab(int index) {
		// Guards the first call from onCreate: if this base class is started with index 1 or 2, it
		// hands over to the subclass instead of drawing.
		if (tabClass(index) != GuideTabActivity.class) {
			openTab(index);
			return;
		}
		// Clears the previous page so the settings and login layouts never stack inside
		// tabContent.
		tabContent.removeAllViews();
		if (index == TAB_LOGIN) {
			// The login page hides LoginView's login text, which the history tab shows.
			LayoutInflater.from(this).inflate(R.layout.guide_login, tabContent);
			((LoginView) findViewById(R.id.guide_login_view)).setLoginTextIsDisplay(false);
		} else {
			LayoutInflater.from(this).inflate(R.layout.guide_setting, tabContent);
			initSetting();
		}
	}

	private void initSetting() {
		ToggleButton autoLogin = (ToggleButton) findViewById(R.id.setting_toggleButton_sound);
		// The toggle starts from the stored auto-login flag, and each change is committed at once.
		autoLogin.setChecked(spu.isAutoLogin());
		autoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				spu.setAutoLogin(isChecked);
			}
		});

		qqBindedStatus = (TextView) findViewById(R.id.qq_binded_status);
		qqBindedStatus.setText(spu.getWeiboQQBinded() ? "已绑定" : "未绑定");
		// 腾讯微博授权的结果由 MainActivity.onActivityResult 保存
		findViewById(R.id.setting_relative_tencent).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Started on the static MainActivity.mainAct, so the result goes to that activity
				// and not to this one; this page only sees the new bound state when onResume runs
				// again.
				MainActivity.mainAct.startActivityForResult(
						new Intent(MainActivity.mainAct, OAuthV2AuthorizeActivity.class), MainActivity.LOGIN_QQ_WEIBO);
			}
		});

		final View recommend = findViewById(R.id.setting_recommend_pop_view);
		findViewById(R.id.setting_relative_recommend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap toggles the recommend panel between shown and gone.
				recommend.setVisibility(recommend.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Null until the settings page has been drawn, such as on the login tab or in the
		// subclasses, so there is nothing to refresh then.
		if (qqBindedStatus != null) {
			qqBindedStatus.setText(spu.getWeiboQQBinded() ? "已绑定" : "未绑定");
		}
	}
}
