/*
 * Hosts the app's main screen: a map-capable activity whose central ViewFlipper holds thirteen
 * page views at fixed indices 0 to 12, which the click handler, the back key and a broadcast
 * receiver all address by number. Startup runs in stages: onCreate builds pages 0–2 and starts a
 * welcome animation. Its end opens a sliding drawer, and the drawer's scroll end posts a message
 * whose handler builds pages 3–12 and unlocks the tab controls. A background task meanwhile syncs
 * lookup lists and may log in automatically. Location listening runs between onResume and onPause,
 * and onDestroy clears shared state and ends the process.
 */
package com.midavik.campus.android.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MyLocationOverlay;
import com.midavik.campus.android.AppConstans;
import com.midavik.campus.android.CampusApplication;
import com.midavik.campus.android.R;
import com.midavik.campus.android.entity.CareerTalksBean;
import com.midavik.campus.android.entity.LoginBean;
import com.midavik.campus.android.location.CapusLocaionListener;
import com.midavik.campus.android.location.LocationListenerProxy;
import com.midavik.campus.android.network.JobLib;
import com.midavik.campus.android.network.NetworkManager;
import com.midavik.campus.android.utils.AnimUtils;
import com.midavik.campus.android.utils.PublicUtils;
import com.midavik.campus.android.utils.SharedPreferencesUtil;
import com.midavik.campus.android.view.FirstView;
import com.midavik.campus.android.view.JobDetailView;
import com.midavik.campus.android.view.JobListView;
import com.midavik.campus.android.view.JobSearchView;
import com.midavik.campus.android.view.MultiDirectionSlidingDrawer;
import com.midavik.campus.android.view.PreachChooseCityView;
import com.midavik.campus.android.view.PreachChooseHangyeView;
import com.midavik.campus.android.view.PreachChooseSchoolView;
import com.midavik.campus.android.view.PreachDetailView;
import com.midavik.campus.android.view.PreachListView;
import com.midavik.campus.android.view.PreachMap;
import com.midavik.campus.android.view.PreachMeetingListView;
import com.midavik.campus.android.view.PreachSearchView;
import com.midavik.campus.android.view.SearchHistoryListView;
import com.itotem.view.BitmapUtils;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;

/**
 * 主界面
 */
public class MainActivity extends MapActivity {

	private static final String TAG = "MainActivity";

	// 广播接收器
	protected BroadcastReceiver receiver;

	/**
	 * Application object cast in onCreate; it owns the map manager that onCreate creates once and
	 * onDestroy stops.
	 */
	public CampusApplication app;
	GeoPoint myGeoPoint = null;

	/**
	 * Starts locked and disabled in initView; the welcome animation's end opens it, and the end of
	 * its scroll triggers the rest of startup.
	 */
	private MultiDirectionSlidingDrawer mSlidingDrawer_screen;

	private RelativeLayout top_toolbar;
	private LinearLayout layout_scrren_layout;
	// 欢迎页面
	private ImageView welcomImage;
	// 绿叶
	private View main_leaf_view;
	// 底部布局
	private RelativeLayout layout_bottom_toolbar;

	// 左右职位宣讲的筛选布局
	private LinearLayout layout_zhiwei;
	private LinearLayout layout_xuanjiang;

	// 职位宣讲的View
	private View view_xuanjiang;
	private View view_zhiwei;

	/**
	 * Overlay views: view_black is shown while the drawer opens, and it is hidden with the two
	 * light views shown when the drawer's scroll ends.
	 */
	private View view_light_bottom;
	private View view_light_top;
	private View view_black;

	// 白色小圆圈指示器ViewFlipper
	private ViewFlipper viewFlipper_projector_icon;
	/**
	 * Both indicator flippers show child 1 after the left tab is chosen and child 2 after the
	 * right one, and they share the same 500 ms fade animations set in initView.
	 */
	private ViewFlipper viewFlipper_projector_text;

	// 底部四个按钮
	private ImageButton imageButton_history;
	private ImageButton imageButton_fav;
	private ImageButton imageButton_setting;
	private ImageButton imageButton_login;

	// 右上角的两个按钮图标
	private ImageView main_imageView_history;
	private ImageView main_imageView_list;

	/**
	 * Its child index is the page number used throughout: 0 is the first page, 1 and 2 the search
	 * pages, and 3–12 are added later by initUI. onKeyDown, the receiver and the click handler all
	 * depend on this numbering.
	 */
	private ViewFlipper layout_screen_content; // 主内容布局

	private MyLocationOverlay mLocationOverlay = null;

	/**
	 * Fetched in onResume before enableMyLocation hands it to a new listener proxy.
	 */
	private LocationManager locationManager;

	/**
	 * 1000 × 60 × 5 = 300000 ms, so five minutes between updates; it is passed to startListening
	 * together with the 10 m minimum distance.
	 */
	private static final long mLocationUpdateMinTime = 1000 * 60 * 5; // 单位毫秒
	private static final float mLocationUpdateMinDistance = 10f; // 单位米

	/**
	 * Non-null exactly while listening: enableMyLocation creates it only when null and
	 * disableMyLocation nulls it, so each onResume/onPause pair starts and stops updates once.
	 */
	private LocationListenerProxy mLocationListener = null;

	/**
	 * Preference wrapper from onCreate; it holds the sync day, saved credentials, the online flag
	 * and the authorization values saved in onActivityResult.
	 */
	SharedPreferencesUtil spu;

	/**
	 * guide_handler2 brings the top guide down; guide_handler1 slides it back up and restores the
	 * bottom guide.
	 */
	private ImageView guide_handler1;
	private ImageView guide_handler2;

	private RelativeLayout guide_bottom;
	/**
	 * Every switch in this class hides one guide as it shows the other, so the two never show
	 * together; hideTopoolbar(false) hides both, and the tab clicks later test for that state.
	 */
	private LinearLayout guide_top;
	private RelativeLayout root_view;

	// 首页View
	FirstView firstView;
	/**
	 * Both guide animations run 300 ms with a linear interpolator. Their listeners make the tapped
	 * handle unclickable while they run, so a second tap cannot restart one midway.
	 */
	private Animation topToBottomAnimm;
	private Animation bottomToTopAnim;

	// 主界面的实例
	public static MainActivity mainAct;

	/**
	 * Page indices stacked in the middle area: 0 plus 1 or 2 after a tab switch. Like the list
	 * below, it is public and static, so any class can read it.
	 */
	public static ArrayList<Integer> viewListMiddle;

	/**
	 * Holds the one right-side page, 7 for search history or 8 for the talk list, replaced on each
	 * button press.
	 */
	public static ArrayList<Integer> viewListLeftAndRight;

	/**
	 * In this class at most one of these two flags is true: each right-side button sets its own
	 * flag and clears the other, and the tab clicks clear both. They also block repeat presses and
	 * choose the flipper animations.
	 */
	public static boolean isSearchHistory = false;
	public static boolean isPreachMeetings = false;

	private static final int FIRST_VIEW_DISPLAY = 100; // 首页View已经完全显示出来

	private boolean isFirstViewVisible = false; // 首页View是否完全显示

	int currentId = -1;

	private int currentTopBarIndex = -1;

	/**
	 * Request code that onActivityResult checks, together with result code 2, before it reads an
	 * authorization result.
	 */
	public static int LOGIN_QQ_WEIBO = 120; // 登陆QQ授权请求识别码

	/**
	 * Written by the background task's auto-login and read in onPostExecute on the main thread.
	 */
	LoginBean loginBean;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		setContentView(R.layout.main);
		// 获得手机屏幕尺寸
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen size in pixels goes into static fields of the application class, where other
		// views can read it.
		CampusApplication.SCREEN_W = dm.widthPixels;
		CampusApplication.SCREEN_H = dm.heightPixels;

		app = (CampusApplication) this.getApplication();
		// The map manager lives on the application object, so it is built and initialized only
		// once per process, even if this activity is recreated.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, new CampusApplication.MyGeneralListener());
		}

		spu = SharedPreferencesUtil.getInstance(this);
		// Static reference to this instance, set before any page view is built.
		mainAct = this;

		// Order matters: initView finds the flipper and creates the two static lists that initData
		// fills, and setListener wires the buttons that initView found.
		initView();
		initData();
		setListener();

		mSlidingDrawer_screen.setOnDrawerOpenListener(new MultiDirectionSlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {

			}
		});

		// When the drawer finishes scrolling, the overlay switches and every control locked in
		// setListener becomes clickable. A message is then posted, so initUI builds pages 3–12 on
		// a later pass of the main loop, and the first page loads its data.
		mSlidingDrawer_screen.setOnDrawerScrollListener(new MultiDirectionSlidingDrawer.OnDrawerScrollListener() {
			@Override
			public void onScrollStarted() {
			}

			@Override
			public void onScrollEnded() {
				view_light_bottom.setVisibility(View.VISIBLE);
				view_light_top.setVisibility(View.VISIBLE);
				view_black.setVisibility(View.INVISIBLE);
				layout_zhiwei.setClickable(true);
				main_imageView_list.setClickable(true);
				main_imageView_history.setClickable(true);
				layout_xuanjiang.setClickable(true);
				guide_handler2.setClickable(true);
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg); // 绘制其余的UI
				firstView.setData();
			}
		});

		// The welcome animation plays while the sync starts. The sync starts only when a network
		// is reported; otherwise the application's no-network handling runs.
		Animation anim = AnimUtils.setWelcomePageAnim();
		if (NetworkManager.isNetConnected(MainActivity.this)) { // 如果有网的话获取数据
			new GetJobCitysTask().execute();
		} else {
			CampusApplication.NoNetworkConnect(this);
		}

		// The listener is attached after startAnimation and still receives every callback, because
		// the animation begins only on a later frame, after onCreate has returned; it also waits
		// out the 200 ms offset.
		anim.setStartOffset(200);
		welcomImage.startAnimation(anim);

		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Reveals the hidden main areas, swaps the root background and opens the drawer;
				// view_black stays visible until the drawer's scroll ends.
				welcomImage.clearAnimation();
				welcomImage.setVisibility(View.GONE);
				root_view.setBackgroundResource(R.drawable.main_background);
				layout_scrren_layout.setVisibility(View.VISIBLE);
				layout_bottom_toolbar.setVisibility(View.VISIBLE);
				top_toolbar.setVisibility(View.VISIBLE);
				main_leaf_view.setVisibility(View.VISIBLE);
				mSlidingDrawer_screen.animateOpen();
				view_black.setVisibility(View.VISIBLE);
			}
		});

		// 注册广播的过滤器
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.e(TAG, "进入。。。");
				// Opens the talk detail page for the talk sent in the "data" extra, first saving
				// the page that was showing. Tag -1 marks a jump from another page; a jump made
				// while page 6 is already showing keeps its tag. Page 6 exists only after initUI
				// has run.
				AppConstans.previousPageIndex = layout_screen_content.getDisplayedChild();
				CareerTalksBean careerTalksBean = (CareerTalksBean) intent.getSerializableExtra("data");
				PreachDetailView detailView = (PreachDetailView) layout_screen_content.getChildAt(6);
				detailView.loadData(careerTalksBean); // 加载数据

				if (AppConstans.previousPageIndex != 6) {
					detailView.setTag(-1);
				}
				layout_screen_content.setDisplayedChild(6); // 宣讲会详情
			}
		};
		// 实例化过滤器并设置要过滤的广播
		IntentFilter intentFilter = new IntentFilter();
		// Only this action reaches the receiver; it is registered here and unregistered in
		// onDestroy.
		intentFilter.addAction("com.itotem.broadcast.data"); // Action与接收器相同
		// 注册广播
		registerReceiver(receiver, intentFilter);
	}

	private void initView() {
		root_view = (RelativeLayout) findViewById(R.id.main_root_view);
		mSlidingDrawer_screen = (MultiDirectionSlidingDrawer) findViewById(R.id.main_multiDirectionSlidingDrawer_screen);
		// Locked so the user cannot drag it; the welcome animation's end opens it in code.
		mSlidingDrawer_screen.setEnabled(false);
		mSlidingDrawer_screen.lock();
		welcomImage = (ImageView) findViewById(R.id.welcome_image);
		guide_top = (LinearLayout) findViewById(R.id.guide_top);
		guide_bottom = (RelativeLayout) findViewById(R.id.guide_bottom);
		guide_handler1 = (ImageView) findViewById(R.id.guide_handle1);
		guide_handler2 = (ImageView) findViewById(R.id.guide_handle2);

		layout_scrren_layout = (LinearLayout) findViewById(R.id.main_layout_screen);
		layout_scrren_layout.setVisibility(View.INVISIBLE); // 没有加载完之前先设置不可见状态
		layout_bottom_toolbar = (RelativeLayout) findViewById(R.id.main_layout_toolbar);
		layout_bottom_toolbar.setVisibility(View.INVISIBLE);

		top_toolbar = (RelativeLayout) findViewById(R.id.top_toolbar);
		top_toolbar.setVisibility(View.INVISIBLE);
		main_leaf_view = findViewById(R.id.main_leaf_view);
		main_leaf_view.setVisibility(View.INVISIBLE);

		layout_screen_content = (ViewFlipper) findViewById(R.id.screen_content);
		view_light_bottom = findViewById(R.id.main_view_light_bottom);
		view_light_top = findViewById(R.id.main_view_light_top);
		view_black = findViewById(R.id.main_view_black);
		layout_zhiwei = (LinearLayout) findViewById(R.id.main_layout_zhiwei);
		layout_xuanjiang = (LinearLayout) findViewById(R.id.main_layout_xuanjiang);
		view_xuanjiang = findViewById(R.id.main_view_xuanjiang);
		view_zhiwei = findViewById(R.id.main_view_zhiwei);
		viewFlipper_projector_icon = (ViewFlipper) findViewById(R.id.main_viewFlipper_projector_icon);
		viewFlipper_projector_text = (ViewFlipper) findViewById(R.id.main_viewFlipper_projector_text);

		// One pair of fade animations is shared by both indicator flippers, so a change here
		// affects both.
		Animation animation_in = AnimUtils.getAlphaShowAnim();
		animation_in.setDuration(500);
		Animation animation_out = AnimUtils.getAlphaGoneAnim();
		animation_out.setDuration(500);

		viewFlipper_projector_icon.setInAnimation(animation_in);
		viewFlipper_projector_icon.setOutAnimation(animation_out);

		viewFlipper_projector_text.setInAnimation(animation_in);
		viewFlipper_projector_text.setOutAnimation(animation_out);

		imageButton_history = (ImageButton) findViewById(R.id.main_imageButton_history);
		imageButton_fav = (ImageButton) findViewById(R.id.main_imageButton_fav);
		imageButton_setting = (ImageButton) findViewById(R.id.main_imageButton_setting);
		imageButton_login = (ImageButton) findViewById(R.id.main_imageButton_login);

		main_imageView_history = (ImageView) findViewById(R.id.main_imageView_history);
		main_imageView_list = (ImageView) findViewById(R.id.main_imageView_list);

		// Recreated on every onCreate, so the static lists drop anything an earlier instance left
		// in them.
		viewListMiddle = new ArrayList<Integer>();
		viewListLeftAndRight = new ArrayList<Integer>();
	}

	private void initData() {
		// Pages 0–2 are added now, each at an index equal to the current child count; pages 3–12
		// follow in initUI. Index 0 is then recorded as the base of the middle stack.
		firstView = new FirstView(this, layout_screen_content);
		layout_screen_content.addView(firstView, 0); // 默认界面

		JobSearchView jobSearchView = new JobSearchView(this, layout_screen_content);
		layout_screen_content.addView(jobSearchView, 1); // 默认界面

		PreachSearchView preachSearchView = new PreachSearchView(this, layout_screen_content);
		layout_screen_content.addView(preachSearchView, 2); // 默认界面

		viewListMiddle.add(0);
	}

	private void setListener() {
		imageButton_history.setOnClickListener(l);
		imageButton_fav.setOnClickListener(l);
		imageButton_setting.setOnClickListener(l);
		imageButton_login.setOnClickListener(l);

		main_imageView_history.setOnClickListener(l);
		main_imageView_list.setOnClickListener(l);

		layout_zhiwei.setOnClickListener(l);
		layout_xuanjiang.setOnClickListener(l);

		// 首页动画设置
		topToBottomAnimm = AnimUtils.getTopToBottomAnim();
		topToBottomAnimm.setDuration(300);
		topToBottomAnimm.setInterpolator(new LinearInterpolator());

		bottomToTopAnim = AnimUtils.getBottomToTopGoneAnim();
		bottomToTopAnim.setDuration(300);
		bottomToTopAnim.setInterpolator(new LinearInterpolator());

		topToBottomAnimm.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				guide_handler2.setClickable(false);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				guide_handler2.setClickable(true);
			}
		});

		bottomToTopAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				guide_handler1.setClickable(false);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				guide_handler1.setClickable(true);
				guide_bottom.setVisibility(View.VISIBLE);
				guide_top.setVisibility(View.GONE);
			}
		});

		// Shows the top guide sliding down in place of the bottom one; clearAnimation first drops
		// any unfinished guide animation.
		guide_handler2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				guide_top.clearAnimation();
				guide_bottom.setVisibility(View.GONE);
				guide_top.setVisibility(View.VISIBLE);
				guide_top.startAnimation(topToBottomAnimm);
			}
		});

		// Slides the top guide up; only when that animation ends does bottomToTopAnim's listener
		// switch back to the bottom guide.
		guide_handler1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				guide_top.clearAnimation();
				guide_top.startAnimation(bottomToTopAnim);
			}
		});

		// Tabs and right-side buttons stay unclickable until the drawer's scroll end re-enables
		// them, the same moment that initUI is scheduled.
		layout_zhiwei.setClickable(false);
		main_imageView_list.setClickable(false);
		main_imageView_history.setClickable(false);
		layout_xuanjiang.setClickable(false);
		guide_handler2.setClickable(false);
	}

	/**
	 * 启动定位
	 */
	public boolean enableMyLocation() {
		// Returns true when a listener already exists; otherwise it returns the result of
		// startListening for the new one. One location listener object is handed to pages 1 and 2
		// so both search pages share it. It needs locationManager from onResume and pages 1 and 2
		// from initData.
		boolean isStart = true;

		if (mLocationListener == null) {
			mLocationListener = new LocationListenerProxy(locationManager);

			CapusLocaionListener capusLocaionListener = new CapusLocaionListener();
			JobSearchView searchView = (JobSearchView) layout_screen_content.getChildAt(1);
			PreachSearchView preachSearchView = (PreachSearchView) layout_screen_content.getChildAt(2);
			preachSearchView.setLocationListener(capusLocaionListener);
			searchView.setLocationListener(capusLocaionListener);
			isStart = mLocationListener.startListening(capusLocaionListener, mLocationUpdateMinTime,
					mLocationUpdateMinDistance);
		}
		return isStart;
	}

	/**
	 * 关闭定位
	 */
	public void disableMyLocation() {
		if (mLocationListener != null) {
			mLocationListener.stopListening();
			// 下次 onResume 时重新开始定位
			mLocationListener = null;
		}
	}

	public void hideTopoolbar(boolean isShow) {
		// true shows only the bottom guide; false hides both guides, the state used on the map
		// page.
		if (isShow) {
			guide_top.setVisibility(View.GONE);
			guide_bottom.setVisibility(View.VISIBLE);
		} else {
			guide_top.setVisibility(View.GONE);
			guide_bottom.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "---------------onResume---------------");

		// Each resume resets the guides to the bottom bar, except on the map page (index 12),
		// which hides both.
		guide_top.setVisibility(View.GONE);
		guide_bottom.setVisibility(View.VISIBLE);
		guide_handler2.setClickable(true);
		// Must come before enableMyLocation, which passes this manager to a new listener proxy.
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (layout_screen_content.getDisplayedChild() == 12) {
			hideTopoolbar(false);
		}

		enableMyLocation();

		// 首页按钮可以使用
		imageButton_fav.setEnabled(true);
		// Re-enables the four bottom buttons that the click handler disabled before launching the
		// tab activity, so each press launches it only once until the user comes back.
		imageButton_history.setEnabled(true);
		imageButton_login.setEnabled(true);
		imageButton_setting.setEnabled(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops updates while paused; the next onResume starts a fresh listener.
		disableMyLocation();
	}

	/**
	 * One click handler serves the four bottom buttons, the two tabs and the two right-side
	 * buttons, chosen by view id.
	 */
	private View.OnClickListener l = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Each bottom button disables all four before launching the tab activity with its own
			// tab index; onResume enables them again.
			case R.id.main_imageButton_history:
				imageButton_fav.setEnabled(false);
				imageButton_history.setEnabled(false);
				imageButton_login.setEnabled(false);
				imageButton_setting.setEnabled(false);
				lanchGuideTab(GuideTabActivity.TAB_HISTORY);
				break;
			case R.id.main_imageButton_fav:
				imageButton_fav.setEnabled(false);
				imageButton_history.setEnabled(false);
				imageButton_login.setEnabled(false);
				imageButton_setting.setEnabled(false);
				lanchGuideTab(GuideTabActivity.TAB_FAV);
				break;
			case R.id.main_imageButton_setting:
				imageButton_fav.setEnabled(false);
				imageButton_history.setEnabled(false);
				imageButton_login.setEnabled(false);
				imageButton_setting.setEnabled(false);
				lanchGuideTab(GuideTabActivity.TAB_SETTING);
				break;
			case R.id.main_imageButton_login:
				imageButton_fav.setEnabled(false);
				imageButton_history.setEnabled(false);
				imageButton_login.setEnabled(false);
				imageButton_setting.setEnabled(false);
				lanchGuideTab(GuideTabActivity.TAB_LOGIN);
				break;
			case R.id.main_layout_zhiwei: {
				// Left tab: restore the bottom guide if the map page had hidden both guides, reset
				// both right-side icons, clear both flags, then slide the tab out. The switch to
				// page 1 happens only when that slide ends.
				if (guide_top.getVisibility() == View.GONE && guide_bottom.getVisibility() == View.GONE) {
					hideTopoolbar(true);
				}

				main_imageView_history.setImageResource(R.drawable.main_history);
				main_imageView_list.setImageResource(R.drawable.main_list);
				Log.i(TAG, "-----------------职位------------");
				isSearchHistory = false;
				isPreachMeetings = false;

				// 左,职位
				Animation animation = AnimUtils.getLeftToRightGoneAnim();
				animation.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						layout_zhiwei.setClickable(false); // 当前界面不可点击
						AnimUtils.applyAlphaShowAnim(view_xuanjiang);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// After the slide, this tab's view is hidden and the other tab can be
						// clicked. Both indicators move to child 1, the flipper gets padding of
						// 10, 5, 10 and 0 through dip2px, and page 1 is shown. The middle stack
						// becomes [0, 1].
						view_zhiwei.setVisibility(View.INVISIBLE);
						layout_xuanjiang.setClickable(true);

						viewFlipper_projector_icon.setDisplayedChild(1);
						viewFlipper_projector_text.setDisplayedChild(1);
						layout_screen_content.setPadding(
								PublicUtils.dip2px(MainActivity.this, 10.0F),
								PublicUtils.dip2px(MainActivity.this, 5.0F),
								PublicUtils.dip2px(MainActivity.this, 10.0F),
								0);
						// Both flags were cleared at click time, so unless something sets them
						// during the slide, this switch runs with no in or out animation.
						setShowOtherAnim();
						layout_screen_content.setDisplayedChild(1);
						viewListMiddle.clear();
						viewListMiddle.add(0);
						viewListMiddle.add(1);
					}
				});
				animation.setDuration(500);
				layout_zhiwei.clearAnimation();
				layout_zhiwei.startAnimation(animation);

				break;
			}
			// The right tab works like the left one, but with a 300 ms slide, indicator child 2,
			// page 2 and a middle stack of [0, 2].
			case R.id.main_layout_xuanjiang: {
				if (guide_top.getVisibility() == View.GONE && guide_bottom.getVisibility() == View.GONE) {
					hideTopoolbar(true);
				}
				main_imageView_history.setImageBitmap(BitmapUtils.readBitMap(MainActivity.this,
						R.drawable.main_history));
				main_imageView_list.setImageBitmap(BitmapUtils.readBitMap(MainActivity.this, R.drawable.main_list));

				Log.i(TAG, "-----------------宣讲------------");
				isSearchHistory = false;
				isPreachMeetings = false;
				Animation animation = AnimUtils.getRightToLeftGoneAnim();
				animation.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						layout_xuanjiang.setClickable(false);
						AnimUtils.applyAlphaShowAnim(view_zhiwei);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						view_xuanjiang.setVisibility(View.INVISIBLE);
						layout_zhiwei.setClickable(true);

						viewFlipper_projector_icon.setDisplayedChild(2);
						viewFlipper_projector_text.setDisplayedChild(2);
						layout_screen_content.setPadding(
								PublicUtils.dip2px(MainActivity.this, 10.0F),
								PublicUtils.dip2px(MainActivity.this, 5.0F),
								PublicUtils.dip2px(MainActivity.this, 10.0F),
								0);
						setShowOtherAnim();
						layout_screen_content.setDisplayedChild(2);
						viewListMiddle.clear();
						viewListMiddle.add(0);
						viewListMiddle.add(2);
					}
				});
				animation.setDuration(300);
				layout_xuanjiang.startAnimation(animation);
				break;
			}

			// Does nothing while the talk list is already showing. The animation is chosen before
			// the flags change, so setShowPreachListAnim can still tell whether the history page
			// is the one leaving.
			case R.id.main_imageView_list: {
				if (!isPreachMeetings) { // 如果点击的是当前按钮，则什么都不干
					if (guide_top.getVisibility() == View.GONE && guide_bottom.getVisibility() == View.GONE) {
						hideTopoolbar(true);
					}
					main_imageView_history.setImageResource(R.drawable.main_history);
					main_imageView_list.setImageResource(R.drawable.main_list_tap);

					Log.i(TAG, "-------------宣讲会列表-----");
					layout_screen_content.setPadding(PublicUtils.dip2px(MainActivity.this, 10.0F),
							PublicUtils.dip2px(MainActivity.this, 5.0F),
							PublicUtils.dip2px(MainActivity.this, 10.0F),
							0);
					setShowPreachListAnim();

					// Page 8 exists only after initUI; loadData refreshes it on every visit, and 8
					// becomes the only entry in the right-side list.
					layout_screen_content.setDisplayedChild(8);
					((PreachMeetingListView) layout_screen_content.getChildAt(8))
							.loadData();

					viewListLeftAndRight.clear();
					viewListLeftAndRight.add(8);
					// isPreachMeetings is false inside this branch, so the toggle sets it to true.
					isPreachMeetings = !isPreachMeetings;
					isSearchHistory = false;
				}
				break;
			}
			case R.id.main_imageView_history: { // 历史搜索
				// Same pattern as the list button, for page 7: skipped when already showing, and
				// the animation is chosen before the history flag is set and the talk flag
				// cleared.
				if (!isSearchHistory) {
					if (guide_top.getVisibility() == View.GONE && guide_bottom.getVisibility() == View.GONE) {
						hideTopoolbar(true);
					}

					main_imageView_history.setImageResource(R.drawable.main_history_tap);
					main_imageView_list.setImageResource(R.drawable.main_list);
					Log.i(TAG, "-------------搜索历史");
					layout_screen_content.setPadding(PublicUtils.dip2px(MainActivity.this, 10.0F),
							PublicUtils.dip2px(MainActivity.this, 5.0F),
							PublicUtils.dip2px(MainActivity.this, 10.0F),
							0);
					setShowSearchHistoryAnim();

					layout_screen_content.setDisplayedChild(7);
					((SearchHistoryListView) layout_screen_content.getChildAt(7))
							.loadData();

					viewListLeftAndRight.clear();
					viewListLeftAndRight.add(7);

					isSearchHistory = !isSearchHistory;
					isPreachMeetings = false;

				}
				break;
			}
			}
		}
	};

	/**
	 * The history page always slides in. The talk list gets an exit animation only when it is the
	 * page being replaced, which is read from isPreachMeetings before the caller updates it.
	 */
	private void setShowSearchHistoryAnim() {
		layout_screen_content.clearAnimation();
		if (isPreachMeetings) {
			layout_screen_content.setInAnimation(AnimUtils.getShowHistoryAnim());
			layout_screen_content.setOutAnimation(AnimUtils.getHidePreachAnim());
		} else {
			layout_screen_content.setInAnimation(AnimUtils.getShowHistoryAnim());
			layout_screen_content.setOutAnimation(null);
		}
	}

	/**
	 * Mirrors setShowSearchHistoryAnim: the history page gets an exit animation only when
	 * isSearchHistory says it is the page leaving.
	 */
	private void setShowPreachListAnim() {
		layout_screen_content.clearAnimation();
		if (isSearchHistory) {
			layout_screen_content.setInAnimation(AnimUtils.getShowPreachAnim());
			layout_screen_content.setOutAnimation(AnimUtils.getHideHistoryAnim());
		} else {
			Log.i("setShowPreachListAnim ", "xxxxxxxxxxxxx0000000000000000");
			layout_screen_content.setInAnimation(AnimUtils.getShowPreachAnim());
			layout_screen_content.setOutAnimation(null);
		}
	}

	/**
	 * Used for tab switches: the incoming page gets no animation, and the outgoing one animates
	 * only when one of the right-side pages is flagged as showing.
	 */
	private void setShowOtherAnim() {
		layout_screen_content.clearAnimation();
		if (isSearchHistory) {
			layout_screen_content.setOutAnimation(AnimUtils.getHideHistoryAnim());
		} else if (isPreachMeetings) {
			layout_screen_content.setOutAnimation(AnimUtils.getHidePreachAnim());
		} else {
			layout_screen_content.setOutAnimation(null);
		}
		layout_screen_content.setInAnimation(null);
	}

	/**
	 * Starts the tab activity with the chosen tab in the "index" extra and resets
	 * currentTopBarIndex to -1.
	 */
	private void lanchGuideTab(int index) {
		Intent intent = new Intent(this, GuideTabActivity.class);
		intent.putExtra("index", index);
		startActivity(intent);
		currentTopBarIndex = -1;
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "------------------onStop----------------");
		// Asks for garbage collection each time the activity stops.
		System.gc();
	}

	/**
	 * Great-circle distance in kilometres by the haversine formula, with inputs in degrees and a
	 * radius of 6378.137 km. Example: (0, 0) to (1, 0) gives a = π/180 ≈ 0.0174533 and s = a, so
	 * the distance is ≈ 111.319494 km. Rounding turns that into 1113195 / 10000.0 = 111.3195.
	 */
	public static double GetDistance(double lat1, double lng1, double lat2, double lng2) {
		double EARTH_RADIUS = 6378.137;
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;

		// 保留四位小数
		return Math.round(s * 10000) / 10000.0;

	}

	/**
	 * Converts degrees to radians: 180 becomes π.
	 */
	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed by returning true. On pages 0–2 it asks whether to exit; on
		// pages 3–12 the page's own back method decides where to go; any other index does nothing.
		// Other keys get the default handling.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			int currentId = layout_screen_content.getDisplayedChild();
			switch (currentId) {
			case 0: // 默认页面
				showDailog("您确定要退出么？");
				break;
			case 1: // 职位搜索界面
				showDailog("您确定要退出么？");
				break;
			case 2: // 宣讲搜索界面
				showDailog("您确定要退出么？");
				break;
			case 3: { // 职位搜索结果列表页面
				JobListView jobListView = (JobListView) layout_screen_content
						.getChildAt(3);
				jobListView.backToPrevious();
				break;
			}
			case 4: { // 职位详情页面
				JobDetailView jobDetailView = (JobDetailView) layout_screen_content
						.getChildAt(4);
				jobDetailView.backToPrevious();
				break;
			}
			case 5: { // 宣讲会搜索结果列表页面
				PreachListView preachListView = (PreachListView) layout_screen_content
						.getChildAt(5);
				preachListView.backToPrevious();
				break;
			}
			case 6: { // 宣讲会详情页面
				PreachDetailView preachDetailView = (PreachDetailView) layout_screen_content
						.getChildAt(6);
				// The detail page has a share sub-page, and back closes that first before it
				// leaves the page.
				if (preachDetailView.isSharePageVisible()) {
					preachDetailView.backToPreviousPage();
				} else {
					preachDetailView.backToPrevious();
				}
				break;
			}
			case 7: { // 搜索历史的列表页面
				SearchHistoryListView historyListView = (SearchHistoryListView) layout_screen_content
						.getChildAt(7);
				historyListView.backToPrevious();
				break;
			}
			case 8: { // 宣讲会列表页面
				PreachMeetingListView preachMeetingListView = (PreachMeetingListView) layout_screen_content
						.getChildAt(8);
				preachMeetingListView.backToPrevious();
				break;
			}
			case 9: { // 选择行业
				PreachChooseHangyeView preachChooseHangyeView = (PreachChooseHangyeView) layout_screen_content
						.getChildAt(9);
				preachChooseHangyeView.backToPrevious();
				break;
			}
			case 10: { // 选择城市
				PreachChooseCityView preachChooseCityView = (PreachChooseCityView) layout_screen_content
						.getChildAt(10);
				preachChooseCityView.backToPrevious();
				break;
			}
			case 11: { // 选择大学
				PreachChooseSchoolView preachChooseSchoolView = (PreachChooseSchoolView) layout_screen_content
						.getChildAt(11);
				preachChooseSchoolView.backToPrevious();
				break;
			}
			case 12: { // 附近地图
				PreachMap preachMap = (PreachMap) layout_screen_content.getChildAt(12);
				// On the map page, tag value -1 selects backToFavPreviousPage; otherwise the
				// static PreachMap.IS_NEARBY flag picks between the two other back paths.
				if (preachMap.getTagValue() == -1) {
					preachMap.backToFavPreviousPage();
				} else {
					if (!PreachMap.IS_NEARBY) {
						preachMap.backToPrevious();
					} else {
						preachMap.backToPrevious2();
					}
				}

				break;
			}
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 确认退出
	 * 
	 * @param msg
	 */
	private void showDailog(String msg) {

		// Confirming sends the user to the home screen with a new-task HOME intent and then
		// finishes this activity; cancelling only dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle("确认退出");
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MainActivity.this.startActivity(startMain);
				MainActivity.this.finish();
			}

		});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only result code 2 for this request is handled; any other result is ignored. Status 0
		// counts as a successful login.
		if (requestCode == LOGIN_QQ_WEIBO && resultCode == 2) {
			OAuthV2 oAuth = (OAuthV2) data.getExtras().getSerializable("oauth");

			if (oAuth.getStatus() == 0) {
				Toast.makeText(getApplicationContext(), "登陆成功", Toast.LENGTH_SHORT).show();
				if (spu == null) {
					spu = SharedPreferencesUtil.getInstance(MainActivity.this);
				}
				// Saves the access token, the open id and the current time in milliseconds. The
				// expiry is stored as a parsed long only when it is present; a non-numeric value
				// makes Long.parseLong throw NumberFormatException.
				spu.putString("SP_UTIL_SHARE_WEIBO_QQ_ACCESS_TOKEN", oAuth.getAccessToken());
				spu.putString("SP_UTIL_SHARE_WEIBO_QQ_OPEN_ID", oAuth.getOpenid());
				spu.putLong("SP_UTIL_SHARE_WEIBO_QQ_START_TIME", System.currentTimeMillis());

				if (!TextUtils.isEmpty(oAuth.getExpiresIn())) {
					long value = Long.parseLong(oAuth.getExpiresIn());
					spu.putLong("SP_UTIL_SHARE_WEIBO_QQ_EXPIRE_TIME", value);
				}
				spu.setWeiboQQBinded(true);
			} else {
				Toast.makeText(getApplicationContext(), "登陆失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Every message runs initUI on the main thread, whatever its what value; in this class the
	 * only sender is the drawer's scroll-end listener.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			Log.w(TAG, "handleMessage====================================");
			super.handleMessage(msg);
			initUI();
		}
	};

	@Override
	protected void onDestroy() {
		// Teardown order: unregister the receiver, stop the overlay and the map manager, clear the
		// static claim token and talk cache, then kill the process, which also resets every other
		// static field.
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}

		if (mLocationOverlay != null) {
			mLocationOverlay.disableMyLocation();
		}

		if (app.mBMapMan != null) {

			app.mBMapMan.stop();

		}

		AppConstans.ClaimToken = "";
		AppConstans.cache_cTalksBean = null;

		System.gc();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected boolean isRouteDisplayed() {
		// Required by the map activity base class; no route is displayed.
		return false;
	}

	/**
	 * Appends pages 3–12 in order. Each index equals the child count at that moment, so the order
	 * of these calls fixes the page numbers that onKeyDown, the receiver and the click handler
	 * rely on.
	 */
	private void initUI() {

		Log.e(TAG, "开始绘制其余的UI");
		// 职位搜索列表界面
		JobListView jobListView = new JobListView(this, layout_screen_content);
		layout_screen_content.addView(jobListView, 3);
		// 职位详情界面
		JobDetailView jobDetailView = new JobDetailView(this, layout_screen_content);
		layout_screen_content.addView(jobDetailView, 4);
		// 宣讲会搜索列表界面
		PreachListView preachListView = new PreachListView(this, layout_screen_content);
		layout_screen_content.addView(preachListView, 5);
		// 宣讲会详情界面
		PreachDetailView preachDetailView = new PreachDetailView(this, layout_screen_content);
		layout_screen_content.addView(preachDetailView, 6);

		// 搜索历史已宣讲会列表-------
		SearchHistoryListView searchHistoryListView = new SearchHistoryListView(this, layout_screen_content);
		layout_screen_content.addView(searchHistoryListView, 7);

		// 收藏的已宣讲会列表-------
		PreachMeetingListView preachMeetingListView = new PreachMeetingListView(this, layout_screen_content);
		layout_screen_content.addView(preachMeetingListView, 8);

		// 选择行业-------
		PreachChooseHangyeView preachChooseHangyeView = new PreachChooseHangyeView(this, layout_screen_content);
		layout_screen_content.addView(preachChooseHangyeView, 9);

		// 选择城市-------
		PreachChooseCityView preachChooseCityView = new PreachChooseCityView(this, layout_screen_content);
		layout_screen_content.addView(preachChooseCityView, 10);

		// 选择大学-------
		PreachChooseSchoolView preachChooseSchoolView = new PreachChooseSchoolView(this, layout_screen_content);
		layout_screen_content.addView(preachChooseSchoolView, 11);

		// 地图-----------
		PreachMap preachMap = new PreachMap(this, layout_screen_content);
		layout_screen_content.addView(preachMap, 12);

	}

	/**
	 * Background sync started from onCreate: it fetches industries, job cities, talk cities and
	 * schools changed since the saved sync day, then may log in with stored credentials. It
	 * returns false only when that login throws.
	 */
	private class GetJobCitysTask extends AsyncTask<String, Long, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			String time;
			// With no saved day, a fixed earliest day string is sent so that everything is
			// fetched. In both branches today is saved as year-month-day before any download
			// starts, using Calendar's zero-based month plus one and no zero padding.
			if (!spu.getTime().equals("")) {
				time = spu.getTime();
				Calendar c = Calendar.getInstance();
				String mNowDate;
				mNowDate = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
				spu.setSaveTime(mNowDate);
			} else {
				Calendar c = Calendar.getInstance();
				String mNowDate;
				mNowDate = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
				time = "1970-1-1";
				spu.setSaveTime(mNowDate);
			}
			// If no network is reported here, nothing is fetched and the task still returns true.
			if (NetworkManager.isNetConnected(getApplicationContext())) {

				JobLib jobLib = JobLib.getInstance(MainActivity.this);
				jobLib.getCareerTalkIndustries(time);
				jobLib.getJobCitys(time);
				jobLib.getCareerTalkCities(time);
				jobLib.getCareerTalksScholls(time);
				boolean isAutoLogin = spu.isAutoLogin();
				// Auto-login needs the flag plus a saved user name and password that are both
				// non-empty. The online flag is cleared first and set only after getLogin returns,
				// so any exception leaves the user offline and the task returns false.
				if (isAutoLogin && !spu.getUserName().equals("") && !spu.getPassword().equals("")) {
					spu.setIsOnLine(false);
					try {
						loginBean = jobLib.getLogin(spu.getUserName(), spu.getPassword());
						spu.setIsOnLine(true);
					} catch (IOException e) {
						e.printStackTrace();
						return false;
					} catch (JSONException e) {
						e.printStackTrace();
						return false;
					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}
				} else {
					spu.setIsOnLine(false);
				}
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// onPostExecute runs on the main thread after doInBackground, so the claim token is
			// copied into AppConstans only when getLogin returned a bean.
			if (loginBean != null) {
				AppConstans.ClaimToken = loginBean.ClaimToken;
			}
			super.onPostExecute(result);
		}
	}
}
