/*
 * Shows a filterable, pull-up-paged list of career talks as one child of the main ViewFlipper. The
 * industry, city and school cells open sibling children 9, 10 and 11, which report a choice back
 * through loadHangyeText, loadCityText or loadSchoolText; each stores the id, empties the adapter
 * and requests page 1 through GetPreachTask with all three current filter ids. Pull-up asks for
 * later pages of 10 through GetPreachTask1, driven by count and pageIndex, which a non-empty first
 * page resets. Opening the detail view, a chooser or the map pushes that child index onto
 * MainActivity.viewListLeftAndRight, and backToPrevious pops an 8 to return to the last index in
 * MainActivity.viewListMiddle.
 */
package com.midavik.campus.android.view;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.midavik.campus.android.R;
import com.midavik.campus.android.activity.MainActivity;
import com.midavik.campus.android.adapter.PreachMeetingAdapter;
import com.midavik.campus.android.entity.CareerTalkSchoolsListBean;
import com.midavik.campus.android.entity.CareerTalksListBean;
import com.midavik.campus.android.network.JobLib;
import com.midavik.campus.android.network.NetworkManager;
import com.midavik.campus.android.utils.AnimUtils;
import com.midavik.campus.android.utils.PublicUtils;
import com.midavik.campus.android.view.pullrefreshview.PullToRefreshBase;
import com.midavik.campus.android.view.pullrefreshview.PullToRefreshListView;

import java.io.IOException;

import org.apache.http.HttpException;
import org.json.JSONException;

/**
 * The flipper given to the constructor must already hold the detail, chooser and map views at the
 * child indices used here, because they are fetched by index and cast without any check.
 */
public class PreachMeetingListView extends LinearLayout {

	private PullToRefreshListView pullToRefreshListView;
	private View view;

	private LinearLayout chooseHangye, chooseCity, chooseSchool;
	private ImageView back;

	/**
	 * One JobLib instance, used by all three request tasks from their background threads.
	 */
	public JobLib lib;

	private PreachMeetingAdapter adapter;

	private TextView hangyeText, cityText, schoolText;
	/**
	 * An empty string means no filter on that field; all three ids go into every list request, so
	 * clearing one keeps the other two in force.
	 */
	private String hangyeId = "", cityId = "", schoolId = "";
	private CareerTalkSchoolsListBean careerTalkSchoolsListBean;
	/**
	 * count is the remaining record count, set from recordcount by a non-empty first page and
	 * lowered by 10 on each pull-up; pageIndex is the last page requested, starting at 1.
	 */
	private int count = 0, pageIndex = 1;
	/**
	 * The latest pull-up task, kept only so that a new first-page load can cancel it.
	 */
	private GetPreachTask1 task1;

	private LinearLayout nearMapLinear = null;

	private ImageView hangye_delete_button, city_delete_button,
			school_delete_button;
	private TextView empty_textView;
	/**
	 * Passed to the chooser views as their reload flag; true forces a reload, it turns false once
	 * a chooser has been opened with data, and it returns to true when that filter is cleared.
	 */
	private boolean isHangYeRefresh = true, isCityRefresh = true,
			isSchoolfresh = true;
	/**
	 * Tracks whether a school filter is shown; read when the city filter is deleted.
	 */
	private boolean isSchoolDelButtonVisiable = false;
	/**
	 * Set when the city filter is deleted while a school filter is shown, so the next opening of
	 * the school chooser calls clearDataAndDisplay instead of startRequest.
	 */
	private boolean isDeleteCityInSchoolVisible = false;

	private MainActivity mContext;
	private ViewFlipper mParent;

	/**
	 * Last tapped row, or -1 when none; both are reset whenever the list is reloaded for a new
	 * filter.
	 */
	int preposition = -1;
	int clickposition = -1;

	private Resources res;

	private ProgressBar metting_progressbar;

	/**
	 * initView must run first, because initData and setListener use the views it finds in the
	 * inflated layout.
	 */
	public PreachMeetingListView(MainActivity context, ViewFlipper parent) {
		super(context);
		this.mContext = context;
		this.mParent = parent;
		res = mContext.getResources();

		initView();
		initData();
		setListener();
	}

	private void initView() {
		lib = JobLib.getInstance(mContext);
		view = LayoutInflater.from(mContext).inflate(
				R.layout.layout_preach_meeting_list, null);
		pullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.job_list_listView);
		// The inflated layout fills this LinearLayout; every later findViewById call looks inside
		// it.
		addView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		chooseHangye = (LinearLayout) view.findViewById(R.id.chooseHangye);
		chooseCity = (LinearLayout) view.findViewById(R.id.chooseCity);
		chooseSchool = (LinearLayout) view.findViewById(R.id.chooseSchool);
		back = (ImageView) view.findViewById(R.id.back);

		hangyeText = (TextView) view.findViewById(R.id.hangyeText);
		cityText = (TextView) view.findViewById(R.id.cityText);
		schoolText = (TextView) view.findViewById(R.id.schoolText);

		nearMapLinear = (LinearLayout) view.findViewById(R.id.nearMap);
		hangye_delete_button = (ImageView) view
				.findViewById(R.id.hang_ye_delete);
		city_delete_button = (ImageView) view.findViewById(R.id.city_delete);
		school_delete_button = (ImageView) view
				.findViewById(R.id.school_delete);

		metting_progressbar = (ProgressBar) view
				.findViewById(R.id.mettings_progressbar);
	}

	public void refreshViewFlipper() {
		// Pads the parent flipper by 10, 5, 10 and 0 dp, converted to pixels for the current
		// screen.
		mParent.setPadding(PublicUtils.dip2px(mContext, 10),
				PublicUtils.dip2px(mContext, 5),
				PublicUtils.dip2px(mContext, 10),
				PublicUtils.dip2px(mContext, 0));
		invalidate();
	}

	private void initData() {
		adapter = new PreachMeetingAdapter(mContext, mParent);
		ListView mlistView = pullToRefreshListView.getRefreshableView();
		empty_textView = (TextView) view
				.findViewById(R.id.preach_meetings__list_empty_view);
		// The empty text view is shown by the ListView whenever the adapter has no rows; the tasks
		// below also set its visibility and text directly.
		mlistView.setEmptyView(empty_textView);
		mlistView.setAdapter(adapter);
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// Both branches leave clickposition equal to the tapped position, so the
					// adapter always receives the row that was just tapped.
					preposition = position;
					if (clickposition != preposition) {
						clickposition = position;
					} else if (clickposition == -1) {
						clickposition = position;
					}
					adapter.setPosition(clickposition);
					
					AnimUtils.setShowRightToLeftAnim(mParent);
					// Child 6 is the detail view; tag 1 and the pushed 6 mark it as shown so
					// backToPrevious can reset it later, and it is filled from the adapter's row
					// at the tapped position.
					PreachDetailView detailView = (PreachDetailView) mParent
							.getChildAt(6);
					detailView.setTag(1);
					MainActivity.viewListLeftAndRight
							.add(6);
					detailView
							.loadData(adapter.getAllData().get(clickposition));
					mParent.setDisplayedChild(6);
			}
		});
	}

	private void setListener() {

		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh() {
				System.out.println("down");
			}

			@Override
			public void onPullUpToRefresh() {
				System.out.println("up");
				// The budget is lowered before the check. Example: recordcount 25 leaves 15 on the
				// first pull-up (page 2), 5 on the second (page 3), and -5 on the third, which
				// stops without a request.
				count = count - 10;
				System.out.println("count-----     ==     " + count);
				if (count > 0) {
					pageIndex = pageIndex + 1;
					// Pages after the first go through GetPreachTask1, which appends to the
					// adapter and leaves count and pageIndex alone unless the request fails. The
					// current filters are passed so the extra pages match the first one.
					task1 = new GetPreachTask1();
					task1.execute("", cityId, hangyeId,
							schoolId, pageIndex + "");
					System.out.println("pageIndex          " + pageIndex);
				} else {
					// No records remain, so only the refresh indicator is stopped and no request
					// is sent.
					pullToRefreshListView.onRefreshComplete();
				}

			}
		});

		chooseHangye.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Highlights the industry cell, slides in child 9 and lets it reload only when the
				// flag is true.
				setBackGround(0);
				AnimUtils.setShowRightToLeftAnim(mParent);
				mParent.setDisplayedChild(9);
				PreachChooseHangyeView handYeView = (PreachChooseHangyeView) mParent
						.getChildAt(9);
				System.out
						.println(" isHangYeRefresh==========chooseHangye============ "
								+ isHangYeRefresh);
				handYeView.loadData(isHangYeRefresh);
				// When the chooser has nothing to show, a toast appears and 9 is not pushed, and
				// the flag stays as it was so the next opening tries again.
				if (handYeView.isListEmpty()) {
					Toast.makeText(mContext, "没有您要选择的行业！", Toast.LENGTH_SHORT)
							.show();
				} else {
					if (isHangYeRefresh) {
						isHangYeRefresh = false;
					}
					MainActivity.viewListLeftAndRight
							.add(9);
				}
			}
		});
		chooseCity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setBackGround(1);
				AnimUtils.setShowRightToLeftAnim(mParent);
				mParent.setDisplayedChild(10);
				PreachChooseCityView cityView = (PreachChooseCityView) mParent
						.getChildAt(10);
				// Same pattern as the industry cell, using child 10 and the city reload flag.
				cityView.loadData(isCityRefresh);
				Log.i("  setBackGround 11111111", "---------------isCityRefresh="+isCityRefresh);
				if (cityView.isListEmpty()) {
					Toast.makeText(mContext, "没有您要选择的城市！", Toast.LENGTH_SHORT)
							.show();
				} else {
					if (isCityRefresh) {
						isCityRefresh = false;
					}
					MainActivity.viewListLeftAndRight
							.add(10);
				}

			}
		});
		chooseSchool.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setBackGround(2);
				AnimUtils.setShowRightToLeftAnim(mParent);
				mParent.setDisplayedChild(11);
				PreachChooseSchoolView schoolView = (PreachChooseSchoolView) mParent
						.getChildAt(11);
				// 当点城市的删除按钮从有到无时，
				// 调用PreachChooseSchoolView里的方法clearDataAndDisplay()
				if (isDeleteCityInSchoolVisible) {
					schoolView.clearDataAndDisplay();
					isDeleteCityInSchoolVisible = false;
				} else {
					// With no city or school filter shown, the city id is cleared and the school
					// chooser is made to reload for no city.
					if (city_delete_button.getVisibility() == View.GONE
							&& school_delete_button.getVisibility() == View.GONE) {
						cityId = "";
						isSchoolfresh = true;
					}
					/* 将所点击的城市ID传到学校界面调用方法响应数据 */
					schoolView.startRequest(cityId, isSchoolfresh);
					// After a request the flag is cleared, so reopening without a filter change
					// reuses the chooser's current data.
					if (isSchoolfresh) {
						isSchoolfresh = false;
					}
				}
				// Unlike the other two cells, the school chooser index is pushed whether or not it
				// has data.
				MainActivity.viewListLeftAndRight
						.add(11);
			}
		});

		nearMapLinear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The map request asks for page 1 with no filters and a page size of 100, unlike
				// the list's 10; when offline, only a toast is shown.
				if (NetworkManager.isNetConnected(mContext))
					new GetPreachMapTask().execute("", "", "", "", "1");
				else
					Toast.makeText(mContext, R.string.no_network,
							Toast.LENGTH_SHORT).show();
			}
		});

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				backToPrevious();
			}
		});

		hangye_delete_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				delete_button_click(0);
			}
		});

		city_delete_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				delete_button_click(1);
			}
		});

		school_delete_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				delete_button_click(2);
			}
		});
	}

	/* 设置点击效果 */
	private void setBackGround(int index) {
		// Indexes 0, 1 and 2 highlight one cell and clear the other two; any other value, such as
		// the -1 passed by GetPreachTask, clears all three.
		switch (index) {
		case 0:
			chooseHangye.setBackgroundResource(R.drawable.position_cell_selected);
			chooseCity.setBackgroundColor(res
					.getColor(android.R.color.transparent));
			chooseSchool.setBackgroundColor(res
					.getColor(android.R.color.transparent));
			break;
		case 1:
			chooseHangye.setBackgroundColor(res
					.getColor(android.R.color.transparent));
			chooseCity.setBackgroundResource(R.drawable.position_cell_selected);
			chooseSchool.setBackgroundColor(res
					.getColor(android.R.color.transparent));
			break;
		case 2:
			chooseHangye.setBackgroundColor(res
					.getColor(android.R.color.transparent));
			chooseCity.setBackgroundColor(res
					.getColor(android.R.color.transparent));
			chooseSchool.setBackgroundResource(R.drawable.position_cell_selected);
			break;
		default:
			chooseHangye.setBackgroundColor(res
					.getColor(android.R.color.transparent));
			chooseCity.setBackgroundColor(res
					.getColor(android.R.color.transparent));
			chooseSchool.setBackgroundColor(res
					.getColor(android.R.color.transparent));
			break;
		}
	}

	/**
	 * 删除按钮点击事件
	 * 
	 * @param menutype
	 *            0 行业，1 城市，2 学校
	 */

	private void delete_button_click(int menutype) {
		// Each case chains two animations: the label slides out, then the second animation slides
		// it back in with its default text, and only when that one ends is the filter cleared and
		// page 1 reloaded.
		switch (menutype) {
		// 点击行业删除框
		case 0:
			final Animation anim1 = AnimUtils.getLeftToRightInAnim();
			anim1.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					hangyeText.setText("选择行业");
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					hangye_delete_button.setVisibility(View.GONE);// 隐藏“删除”button
					// The id is cleared before the request, so the reload drops only the industry
					// filter and keeps the city and school ids.
					hangyeId = "";
					isHangYeRefresh = true;

					adapter.cleanItem();
					new GetPreachTask().execute("", cityId, hangyeId,
							schoolId, "1");
				}
			});
			final Animation anim = AnimUtils.getRightToLeftGoneAnim();
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// 开始执行，执行完 再执行 view的变化
					hangyeText.startAnimation(anim1);
				}
			});
			hangyeText.startAnimation(anim);
			break;

		// 点击城市删除框
		case 1:
			final Animation anims2 = AnimUtils.getLeftToRightInAnim();
			anims2.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					cityText.setText("选择城市");
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					city_delete_button.setVisibility(View.GONE);
					cityId = "";
					isCityRefresh = true;
					// With a school filter shown, this marks the school chooser to discard its
					// data on its next opening.
					if (isSchoolDelButtonVisiable) { // 先点了城市，然后才点大学
						isDeleteCityInSchoolVisible = true;
					}
					adapter.cleanItem();
					new GetPreachTask().execute("", cityId, hangyeId,
							schoolId, "1");
				}
			});

			final Animation anims = AnimUtils.getRightToLeftGoneAnim();
			anims.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					cityText.startAnimation(anims2);
				}
			});

			cityText.startAnimation(anims);
			break;

		// 点击学校删除框
		case 2:
			final Animation anims3 = AnimUtils.getLeftToRightInAnim();
			anims3.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					schoolText.setText("选择大学");
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					school_delete_button.setVisibility(View.GONE);
					// Clearing this flag means a later city deletion no longer marks the school
					// chooser to discard its data.
					isSchoolDelButtonVisiable = false;
					schoolId = "";
					isSchoolfresh = true;
					adapter.cleanItem();
					new GetPreachTask().execute("", cityId, hangyeId,
							schoolId, "1");
				}
			});

			final Animation anims4 = AnimUtils.getRightToLeftGoneAnim();
			anims4.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					schoolText.startAnimation(anims3);
				}
			});

			schoolText.startAnimation(anims4);
			break;
		}
	}

	/* 先记录当前的 list中 一旦开始切换显示view的话，把前一个view的Tag赋值为0 */
	public void backToPrevious() {
		// Acts only when the last pushed index is 8; otherwise the call does nothing.
		if (MainActivity.viewListLeftAndRight.size() > 0
				&& MainActivity.viewListLeftAndRight
						.get(MainActivity.viewListLeftAndRight.size() - 1) == 8) {
			mParent.setInAnimation(null);
			Animation outAnim = AnimUtils.getHidePreachAnim();
			mParent.setOutAnimation(outAnim);
			// Only the 8 is popped; the target index is read from viewListMiddle without removing
			// it.
			MainActivity.viewListLeftAndRight
					.remove(MainActivity.viewListLeftAndRight.size() - 1);/* 移除该view标志*/
			int index = MainActivity.viewListMiddle
					.get(MainActivity.viewListMiddle.size() - 1);
			// Resets to 0 the tags of the views in the chain that ends at the target index; for 12
			// the map also leaves its nearby mode.
			if (index == 5) {
				((PreachListView) mParent.getChildAt(5))
						.setTag(0);
			} else if (index == 6) {
				((PreachListView) mParent.getChildAt(5))
						.setTag(0);
				((PreachDetailView) mParent
						.getChildAt(6))
						.setTag(0);
			}else if (index == 12) {
				((PreachListView) mParent.getChildAt(5))
						.setTag(0);
				((PreachDetailView) mParent
						.getChildAt(6))
						.setTag(0);
				PreachMap map = (PreachMap) mParent.getChildAt(12);
				map.setTag(0);
				map.setIS_NEARBY(false);
			}else if (index == 3) {
				((JobListView) mParent.getChildAt(3))
						.setTag(0);
			} else if (index == 4) {
				((JobListView) mParent.getChildAt(3))
						.setTag(0);
				((JobDetailView) mParent.getChildAt(4))
						.setTag(0);
			} 
			// No in-animation is set, so only the hide animation plays as the flipper switches to
			// the target child.
			mParent.setDisplayedChild(MainActivity.viewListMiddle
					.get(MainActivity.viewListMiddle.size() - 1));
			MainActivity.isPreachMeetings = false;
		}
	}

	public void loadData() {
		// Every filter and the list are reset first, so loadData always starts from an unfiltered
		// page 1.
		cleanData();
		if (NetworkManager.isNetConnected(mContext)) {
			new GetPreachTask().execute("", "", "", "", "1");
		} else {
			// When offline, only the empty text changes; no request is made and the adapter stays
			// empty.
			empty_textView.setText(R.string.preach_mettings_network_no_data);
		}
	}

	public void loadHangyeText(String hangyeId, String hangyeText) {
		// An empty id or label resets only the label: the stored industry id and the current list
		// stay as they are and nothing is requested.
		if (TextUtils.isEmpty(hangyeId) || TextUtils.isEmpty(hangyeText)) {
			this.hangyeText.setText("选择行业");
		} else {
			this.hangyeText.setText(hangyeText);
			if (hangye_delete_button.getVisibility() == View.GONE) {
				hangye_delete_button.setVisibility(View.VISIBLE);// 显示“删除”button
			}
			// The new id is stored, rows and selection are cleared, and page 1 is requested with
			// it plus the current city and school ids.
			this.hangyeId = hangyeId;
			adapter.cleanItem();
			preposition = -1;
			clickposition = -1;
			new GetPreachTask().execute("", cityId, hangyeId, schoolId, "1");

		}

	}

	public void loadCityText(String cityId, String cityText) {
		if (TextUtils.isEmpty(cityId) || TextUtils.isEmpty(cityText)) {
			this.cityText.setText("选择城市");

		} else {
			this.cityText.setText(cityText);
			this.cityId = cityId;
			if (city_delete_button.getVisibility() == View.GONE) {
				city_delete_button.setVisibility(View.VISIBLE);
			}
			// Picking a city also drops the school filter, hiding its delete button and resetting
			// its label when it was shown.
			schoolId = "";
			if (school_delete_button.getVisibility() == View.VISIBLE) {
				school_delete_button.setVisibility(View.GONE);
				isSchoolDelButtonVisiable = false;
				schoolText.setText("选择大学");
			}
			// The school chooser receives cityId in startRequest, so it is flagged to reload for
			// the new city.
			isSchoolfresh = true;
			adapter.cleanItem();
			preposition = -1;
			clickposition = -1;
			new GetPreachTask().execute("", cityId, hangyeId, schoolId, "1");
		}

	}

	public void loadSchoolText(String schoolId, String schoolText) {
		if (TextUtils.isEmpty(schoolId) || TextUtils.isEmpty(schoolText)) {
			this.schoolText.setText("选择大学");
		} else {
			this.schoolText.setText(schoolText);

			if (school_delete_button.getVisibility() == View.GONE) {
				school_delete_button.setVisibility(View.VISIBLE);
			}
			// Marks the school filter as shown so that a later city deletion can flag the school
			// chooser.
			isSchoolDelButtonVisiable = true;
			this.schoolId = schoolId;
			adapter.cleanItem();
			preposition = -1;
			clickposition = -1;
			new GetPreachTask().execute("", cityId, hangyeId, schoolId, "1");

		}

	}

	/**
	 * Resets every filter, label, reload flag and selection, hides all delete buttons and empties
	 * the adapter, but sends no request.
	 */
	public void cleanData() {
		hangyeId = "";
		cityId = "";
		schoolId = "";
		hangyeText.setText("选择行业");
		cityText.setText("选择城市");
		schoolText.setText("选择大学");
		isHangYeRefresh = true;
		isCityRefresh = true;
		isSchoolfresh = true;
		clickposition = -1;
		preposition = -1;
		if (school_delete_button.getVisibility() == View.VISIBLE) {
			school_delete_button.setVisibility(View.GONE);
		}
		if (city_delete_button.getVisibility() == View.VISIBLE) {
			city_delete_button.setVisibility(View.GONE);
		}
		if (hangye_delete_button.getVisibility() == View.VISIBLE) {
			hangye_delete_button.setVisibility(View.GONE);
		}
		adapter.cleanItem();
	}

	/**
	 * 获取宣讲会列表数据（第一页）
	 */
	private class GetPreachTask extends
			AsyncTask<String, String, CareerTalksListBean> {
		/**
		 * Stays null when the request throws, so doInBackground then returns null and
		 * onPostExecute shows the empty view.
		 */
		private CareerTalksListBean careerTalksListBean;
		Exception exception;

		@Override
		protected void onPreExecute() {
			// A further page of the previous filters still loading is dropped, not appended.
			if (task1 != null) {
				task1.cancel(true);
			}
			// Removes the highlight from all three filter cells while the new list loads.
			setBackGround(-1);
			// Restores the normal empty text in case loadData had set the offline one, then hides
			// the empty view and shows the progress bar during the request.
			empty_textView.setText(R.string.preach_list_empty_text);
			if (empty_textView.getVisibility() == View.VISIBLE) {
				empty_textView.setVisibility(View.GONE);
			}
			if (metting_progressbar.getVisibility() == View.GONE) {
				metting_progressbar.setVisibility(View.VISIBLE);
			}
			super.onPreExecute();
		}

		@Override
		protected CareerTalksListBean doInBackground(String... params) {
			try {
				// The first argument is always an empty string; then come city, industry and
				// school ids, the page number and a page size of 10.
				careerTalksListBean = lib.getCareerTalks(params[0], params[1],
						params[2], params[3], params[4], "10");
			} catch (HttpException e) {
				e.printStackTrace();
				exception = e;
			} catch (IOException e) {
				e.printStackTrace();
				exception = e;
			} catch (JSONException e) {
				exception = e;
				e.printStackTrace();
			} catch (Exception e) {
				exception = e;
				e.printStackTrace();
			}
			return careerTalksListBean;
		}

		@Override
		protected void onPostExecute(CareerTalksListBean result) {
			if (metting_progressbar.getVisibility() == View.VISIBLE) {
				metting_progressbar.setVisibility(View.GONE);
			}

			// A failure shows a toast, and because the result is then null, the empty view is
			// shown as well.
			if (exception != null) {
				Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
			}
			if (result != null) {
				if (result.list != null && result.list.size() != 0) {
					if (empty_textView.getVisibility() == View.VISIBLE) {
						empty_textView.setVisibility(View.GONE);
					}
					// Only a non-empty first page appends rows and resets pageIndex to 1 and count
					// to the total record count; an empty page leaves both at their previous
					// values.
					pullToRefreshListView.onRefreshComplete();
					adapter.addItem(result.list);
					pageIndex = 1;
					count = result.recordcount;
				} else {
					if (empty_textView.getVisibility() == View.GONE) {
						empty_textView.setVisibility(View.VISIBLE);
					}
				}
			} else {
				if (empty_textView.getVisibility() == View.GONE) {
					empty_textView.setVisibility(View.VISIBLE);
				}
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Loads the pages after the first for pull-up, with the same request as GetPreachTask, but it
	 * appends without touching the empty view or the filter highlight.
	 */
	private class GetPreachTask1 extends
			AsyncTask<String, String, CareerTalksListBean> {
		private CareerTalksListBean careerTalksListBean;
		Exception exception=null;
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			if (metting_progressbar.getVisibility() == View.GONE) {
				metting_progressbar.setVisibility(View.VISIBLE);
			}
			super.onPreExecute();
		}

		@Override
		protected CareerTalksListBean doInBackground(String... params) {
			try {
				careerTalksListBean = lib.getCareerTalks(params[0], params[1],
						params[2], params[3], params[4], "10");
			} catch (HttpException e) {
				e.printStackTrace();
				exception = e;
			} catch (IOException e) {
				e.printStackTrace();
				exception = e;
			} catch (JSONException e) {
				e.printStackTrace();
				exception = e;
			} catch (Exception e) {
				e.printStackTrace();
				exception = e;
			}
			return careerTalksListBean;
		}

		@Override
		protected void onPostExecute(CareerTalksListBean result) {
			if (metting_progressbar.getVisibility() == View.VISIBLE) {
				metting_progressbar.setVisibility(View.GONE);
			}
			// The refresh indicator is stopped for every outcome, so another pull-up can start.
			pullToRefreshListView.onRefreshComplete();
			if (exception != null) {
				Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
				// The page did not arrive, so the next pull-up asks for it again.
				pageIndex = pageIndex - 1;
				count = count + 10;
			}
			if (result != null) {
				// Pull-up results are appended without any check for an empty list.
				if (result.list != null) {
					adapter.addItem(result.list);
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Fetches up to 100 unfiltered talks from page 1 and opens the map view, child 12, with them,
	 * showing a progress dialog while it waits.
	 */
	class GetPreachMapTask extends
			AsyncTask<String, String, CareerTalksListBean> {

		ProgressDialog dialog;
		private CareerTalksListBean careerTalksListMapBean;
		private Exception exception = null;
		

		@Override
		protected void onPreExecute() {
			// Each execution uses a new task, so a dialog is created for each map request.
			if (dialog == null) {
				dialog = new ProgressDialog(mContext);
			}
			if (!dialog.isShowing()) {
				dialog.setMessage("加载数据信息...");
				dialog.show();
			}
			super.onPreExecute();
		}

		@Override
		protected CareerTalksListBean doInBackground(String... params) {
			try {
				// Reset so that a failed request returns null and does not open the map.
				careerTalksListMapBean = null;
				careerTalksListMapBean = lib.getCareerTalks(params[0],
						params[1], params[2], params[3], params[4], "100");
			} catch (HttpException e) {
				e.printStackTrace();
				exception = e;
			} catch (IOException e) {
				e.printStackTrace();
				exception = e;
			} catch (JSONException e) {
				e.printStackTrace();
				exception = e;
			} catch (Exception e) {
				e.printStackTrace();
				exception = e;
			}
			return careerTalksListMapBean;
		}

		@Override
		protected void onPostExecute(CareerTalksListBean result) {
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			if (exception != null) {
				Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
			}
			if (result != null) {
				// The map opens whenever the list is present, even when it is empty; tag 1 and the
				// pushed 12 let backToPrevious reset it later.
				if (result.list != null) {
					AnimUtils.setShowRightToLeftAnim(mParent);
					mParent.setDisplayedChild(12);
					PreachMap map = (PreachMap) mParent.getChildAt(12);
					map.loadData(result.list);
					map.setTag(1);
					MainActivity.viewListLeftAndRight.add(12);
				}
			}
			super.onPostExecute(result);
		}

	}
}
