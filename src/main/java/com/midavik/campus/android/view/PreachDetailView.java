/*
 * Detail page for one careers talk inside the main ViewFlipper. loadData fills the fields and
 * reads the saved state from JobSaveDao. The buttons add the talk to the calendar, toggle the
 * favourite, open the map page at child 12, or switch to an inner share pane and send text through
 * the system chooser. Going back uses the tag to pick which of MainActivity's page stacks to pop,
 * or returns to AppConstans.previousPageIndex when opened from favourites.
 */
package com.midavik.campus.android.view;

import android.content.Intent;
import android.provider.CalendarContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.midavik.campus.android.AppConstans;
import com.midavik.campus.android.R;
import com.midavik.campus.android.activity.MainActivity;
import com.midavik.campus.android.db.JobSaveDao;
import com.midavik.campus.android.entity.CareerTalksBean;
import com.midavik.campus.android.utils.AnimUtils;
import com.midavik.campus.android.utils.PublicUtils;
import com.midavik.campus.android.view.pullrefreshview.MarqueeTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 宣讲会详情页面，ViewFlipper 的第 6 个子视图。setTag(int) 决定返回时出栈的列表：
 * 0 为 viewListMiddle，1 为 viewListLeftAndRight，-1 表示从收藏打开，不在任何栈中。
 */
public class PreachDetailView extends LinearLayout {

	// 分享内容的最大字数
	private static final int SHARE_MAX_LENGTH = 140;

	/**
	 * The owning activity; it must be MainActivity because the page stacks live there.
	 */
	private MainActivity mContext;
	private ViewFlipper mParent;
	private View view;

	private LinearLayout detailLinear;
	private LinearLayout shareLinear;

	private ImageView back;
	private TextView preach_detail_textView_name;
	private TextView preach_detail_textView_date;
	private TextView preach_detail_textView_time;
	private MarqueeTextView preach_detail_textView_place;
	private MarqueeTextView preach_detail_textView_company;
	private TextView addRiCheng;
	private TextView addSave;
	private TextView addMap;
	private TextView addShare;

	private ImageView backShare;
	private TextView share_name;
	private EditText shareText;
	private TextView num;
	private Button buttonShare;

	private CareerTalksBean careerTalksBean;
	private JobSaveDao jobSaveDao;
	/**
	 * Mirrors whether the current talk is in the favourites database; loadData sets it and the
	 * save button flips it.
	 */
	private boolean isSave = false;
	/**
	 * Default 0 means the viewListMiddle stack.
	 */
	private int tag = 0;

	public PreachDetailView(MainActivity context, ViewFlipper parent) {
		super(context);
		mContext = context;
		mParent = parent;
		initView();
		setListener();
	}

	/**
	 * An int argument picks this overload over View.setTag(Object), so the value is kept in the
	 * tag field and getTag() does not return it.
	 */
	public void setTag(int tag) {
		this.tag = tag;
	}

	private void initView() {
		view = LayoutInflater.from(mContext).inflate(R.layout.layout_main_preach_detail, null);
		// The layout is inflated without a parent and then added to fill this view, so its own
		// root parameters are replaced.
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		detailLinear = (LinearLayout) view.findViewById(R.id.favSaveLinear);
		shareLinear = (LinearLayout) view.findViewById(R.id.favShareLinear);

		back = (ImageView) view.findViewById(R.id.back);
		preach_detail_textView_name = (TextView) view.findViewById(R.id.preach_detail_textView_name);
		preach_detail_textView_date = (TextView) view.findViewById(R.id.preach_detail_textView_date);
		preach_detail_textView_time = (TextView) view.findViewById(R.id.preach_detail_textView_time);
		preach_detail_textView_place = (MarqueeTextView) view.findViewById(R.id.preach_detail_textView_place);
		preach_detail_textView_company = (MarqueeTextView) view.findViewById(R.id.preach_detail_textView_company);
		addRiCheng = (TextView) view.findViewById(R.id.addRiCheng);
		addSave = (TextView) view.findViewById(R.id.addSave);
		addMap = (TextView) view.findViewById(R.id.addMap);
		addShare = (TextView) view.findViewById(R.id.addShare);

		backShare = (ImageView) view.findViewById(R.id.backShare);
		share_name = (TextView) view.findViewById(R.id.share_name);
		shareText = (EditText) view.findViewById(R.id.shareText);
		num = (TextView) view.findViewById(R.id.num);
		buttonShare = (Button) view.findViewById(R.id.buttonShare);

		jobSaveDao = new JobSaveDao(mContext);
	}

	private void setListener() {
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backToPrevious();
			}
		});

		// 添加到日历
		addRiCheng.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_INSERT);
				intent.setData(CalendarContract.Events.CONTENT_URI);
				intent.putExtra(CalendarContract.Events.TITLE, careerTalksBean.CtTitle);
				intent.putExtra(CalendarContract.Events.EVENT_LOCATION, careerTalksBean.CtAddress);
				// When a date does not parse, that extra is left out and the event is sent without
				// that time.
				putTime(intent, CalendarContract.EXTRA_EVENT_BEGIN_TIME, careerTalksBean.BeginDate);
				putTime(intent, CalendarContract.EXTRA_EVENT_END_TIME, careerTalksBean.EndDate);
				mContext.startActivity(intent);
			}
		});

		// 收藏或取消收藏，文字随之改变
		addSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes or deletes the row first and then updates the flag and label, so they
				// match the database after each tap.
				if (!isSave) {
					jobSaveDao.saveJob(careerTalksBean);
					isSave = true;
					addSave.setText("已收藏");
				} else {
					jobSaveDao.deleteJob(careerTalksBean.CtId);
					isSave = false;
					addSave.setText("添加收藏");
				}
			}
		});

		// 在地图上查看
		addMap.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Also stored statically, for code that reads the talk from AppConstans instead of
				// from PreachMap.
				AppConstans.map_careerTalksBean = careerTalksBean;
				// The map page must be child 12 of the flipper; it gets the same tag so it pops
				// from the same stack.
				PreachMap preachMap = (PreachMap) mParent.getChildAt(12);
				preachMap.setTag(tag);
				preachMap.loadData(careerTalksBean);
				ArrayList<Integer> stack = getStack();
				if (stack != null) {
					// Pushes the map page so the next back leaves it; when opened from favourites
					// there is no stack and nothing is pushed.
					stack.add(12);
				}
				AnimUtils.setShowRightToLeftAnim(mParent);
				mParent.setDisplayedChild(12);
			}
		});

		addShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share_name.setText(careerTalksBean.CtTitle);
				// Builds the draft as title, company, school, address and start time joined by
				// full-width commas; the user can edit it before sending.
				shareText.setText("【宣讲会】" + careerTalksBean.CtTitle + "，" + careerTalksBean.CompanyName + "，"
						+ careerTalksBean.SchoolName + "，" + careerTalksBean.CtAddress + "，"
						+ careerTalksBean.BeginDate);
				detailLinear.setVisibility(View.GONE);
				shareLinear.setVisibility(View.VISIBLE);
			}
		});

		backShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backToPreviousPage();
			}
		});

		// 剩余可输入的字数
		shareText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the characters left out of 140; for example 150 characters shows -10.
				num.setText(String.valueOf(SHARE_MAX_LENGTH - s.length()));
			}
		});

		buttonShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				// Sends whatever text is in the box, and the chooser lets the user pick the
				// receiving app.
				intent.putExtra(Intent.EXTRA_TEXT, shareText.getText().toString());
				mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.share_dialog_title)));
			}
		});
	}

	private static void putTime(Intent intent, String key, String date) {
		try {
			// Converts the "yyyy-MM-dd HH:mm:ss" string to milliseconds since the epoch, the form
			// the calendar extras expect.
			intent.putExtra(key, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date).getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	// 当前来源所用的页面栈，从收藏打开时为 null
	private ArrayList<Integer> getStack() {
		// Tag 0 is the middle stack and 1 is the left-and-right stack; every other tag, including
		// -1, gets null.
		if (tag == 0) {
			return MainActivity.viewListMiddle;
		} else if (tag == 1) {
			return MainActivity.viewListLeftAndRight;
		}
		return null;
	}

	public void loadData(CareerTalksBean careerTalksBean) {
		this.careerTalksBean = careerTalksBean;
		// A start time like "date time" is split on the space; without a space the whole string
		// becomes the date and the time is blank.
		String[] begin = careerTalksBean.BeginDate.split(" ");
		preach_detail_textView_name.setText(careerTalksBean.CtTitle);
		preach_detail_textView_date.setText(begin[0]);
		preach_detail_textView_time.setText(begin.length > 1 ? begin[1] : "");
		preach_detail_textView_place.setText(careerTalksBean.CtAddress);
		preach_detail_textView_company.setText(careerTalksBean.CompanyName);
		// Reads the saved state from the database each time, so the label is right even after the
		// talk was removed elsewhere.
		isSave = jobSaveDao.isContains(careerTalksBean.CtId);
		addSave.setText(isSave ? "已收藏" : "添加收藏");
		// Always opens on the detail pane, even if the share pane was left open for an earlier
		// talk.
		backToPreviousPage();
	}

	public void cleanPreachDetailData() {
		preach_detail_textView_name.setText("");
		preach_detail_textView_date.setText("");
		preach_detail_textView_time.setText("");
		preach_detail_textView_place.setText("");
		preach_detail_textView_company.setText("");
	}

	public boolean isSharePageVisible() {
		return shareLinear.getVisibility() == View.VISIBLE;
	}

	/**
	 * 从分享页面回到详情
	 */
	public void backToPreviousPage() {
		shareLinear.setVisibility(View.GONE);
		detailLinear.setVisibility(View.VISIBLE);
	}

	/**
	 * 返回上一页：在栈中时只在栈顶为 6 时出栈并显示新的栈顶；从收藏打开时回到打开前的页面
	 */
	public void backToPrevious() {
		ArrayList<Integer> stack = getStack();
		// With no stack, only tag -1 goes back to the saved page index; any other tag does
		// nothing.
		if (stack == null) {
			if (tag == -1) {
				AnimUtils.setShowLeftToRightAnim(mParent);
				mParent.setDisplayedChild(AppConstans.previousPageIndex);
			}
		} else if (stack.get(stack.size() - 1) == 6) {
			AnimUtils.setShowLeftToRightAnim(mParent);
			stack.remove(stack.size() - 1);
			mParent.setDisplayedChild(stack.get(stack.size() - 1));
		}
	}

	public void refreshViewFlipper() {
		// Pads the flipper by 10 dip on the sides and 5 dip on top; at density 1.5 that is 15 px
		// and 8 px.
		mParent.setPadding(PublicUtils.dip2px(mContext, 10), PublicUtils.dip2px(mContext, 5),
				PublicUtils.dip2px(mContext, 10), 0);
		invalidate();
	}
}
