/*
 * Shows a grid of career-talk industries in the shared ViewFlipper, lets the user pick several,
 * and passes their joined ids and names to the meeting list in flipper child 8. The OK button and
 * backToPrevious act only while the top of MainActivity.viewListLeftAndRight is 9; each pops it
 * and shows the new top. loadData fills the grid, clears the picks, or copies them into prevoious.
 * isrefresh records which of these happened, so backToPrevious knows whether to clear the picks or
 * restore the copy.
 */
package com.midavik.campus.android.view;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.midavik.campus.android.R;
import com.midavik.campus.android.activity.MainActivity;
import com.midavik.campus.android.adapter.HangYeGridAdapter;
import com.midavik.campus.android.entity.CareerTalkIndustriesBean;
import com.midavik.campus.android.entity.IndustriesBean;
import com.midavik.campus.android.network.JobLib;
import com.midavik.campus.android.utils.AnimUtils;

import java.util.ArrayList;
import java.util.ListIterator;

public class PreachChooseHangyeView extends LinearLayout {

	private MainActivity mContext;

	private ViewFlipper mParent;

	private View view;

	private HangYeGridAdapter gridAdapter;

	private GridView gridView;

	private final static String TAG = "PreachChooseHangyeView";

	private boolean isrefresh = true;

	private ArrayList<Integer> prevoious = new ArrayList<Integer>();

	private ImageView back;

	private TextView empty_view;

	private LinearLayout chooseHangyeOk;

	/**
	 * Order matters: initData needs the grid from initView, and setListener needs the OK button
	 * and gridAdapter.
	 */
	public PreachChooseHangyeView(MainActivity context, ViewFlipper parent) {
		super(context);
		mContext = context;
		mParent = parent;
		initView();
		initData();
		setListener();
	}

	private void initView() {
		view = LayoutInflater.from(mContext).inflate(
				R.layout.layout_preach_meeting_choose_hangye, null);
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		this.addView(view, params);
		chooseHangyeOk = (LinearLayout) view.findViewById(R.id.chooseHangyeOk);
		back = (ImageView) view.findViewById(R.id.back);
		empty_view = (TextView) view
				.findViewById(R.id.preach_city__hangye_list_empty_view);
		gridView = (GridView) view.findViewById(R.id.hangye_gridview);
		// Wired last, once the grid exists; the grid shows this text in its place while the
		// adapter is empty.
		gridView.setEmptyView(empty_view);
	}

	private void initData() {
		gridAdapter = new HangYeGridAdapter(mContext);
		gridView.setAdapter(gridAdapter);
	}

	private void setListener() {

		chooseHangyeOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds comma-separated lists in click-list order, e.g. picks [1, 3] with ids 7
				// and 4 give "7,4," and then "7,4" once the trailing comma is cut.
				ArrayList<IndustriesBean> list = gridAdapter.getAllData();

				String id = "";

				String name = "";

				if (list != null && !list.isEmpty()) {
					ArrayList<Integer> clickposition = gridAdapter
							.getClickList();

					if (clickposition != null && !clickposition.isEmpty()) {
						ListIterator<Integer> iterator = clickposition
								.listIterator();
						while (iterator.hasNext()) {

							int pos = iterator.next();

							id += list.get(pos).IndustryID + ",";

							name += list.get(pos).IndustryName + ",";
						}

						id = id.substring(0, id.length() - 1);

						name = name.substring(0, name.length() - 1);
					}
				}

				// No data or no picks leaves both strings empty, so a reminder is shown and
				// nothing changes.
				if (TextUtils.isEmpty(id) || TextUtils.isEmpty(name)) {
					Toast.makeText(mContext,
							mContext.getString(R.string.search_hang_ye_reminder), Toast.LENGTH_SHORT).show();
					return;
				}

				// Acts only while this chooser's index is on top of the shared stack.
				int intlength = MainActivity.viewListLeftAndRight
						.get(MainActivity.viewListLeftAndRight.size() - 1);

				// 9 is this industry chooser's index in the flipper
				if (intlength == 9) {

					isrefresh = false;

					AnimUtils.setShowLeftToRightAnim(mParent);

					// Popping this index and showing the new top needs at least one entry below
					// it.
					MainActivity.viewListLeftAndRight
							.remove(MainActivity.viewListLeftAndRight.size() - 1);

					mParent.setDisplayedChild(MainActivity.viewListLeftAndRight
							.get(MainActivity.viewListLeftAndRight.size() - 1));

					// child 8 of the flipper is the meeting list
					((PreachMeetingListView) mParent
							.getChildAt(8))
							.loadHangyeText(id, name);

					prevoious.clear();
				}
			}
		});

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				backToPrevious();
			}
		});
	}

	/**
	 * The parameter shadows the field, hence this.isrefresh. An empty adapter is filled from the
	 * industries parsed by JobLib, with no empty-view toggle because the grid handles that. A
	 * filled adapter has its picks cleared when the parameter is true. When it is false, the picks
	 * are kept and copied into prevoious.
	 */
	public void loadData(boolean isrefresh) {
		
		System.out.println("-----loadData---------isrefresh="+isrefresh);

		if (gridAdapter.getCount() == 0) {
			this.isrefresh = true;
			CareerTalkIndustriesBean careerTalkIndustries = JobLib.getInstance(
					mContext).parseCareerTalkIndustriesBean();
			// A null or empty parsed list leaves the adapter empty, so the next call tries again.
			if (careerTalkIndustries.list != null
					&& careerTalkIndustries.list.size() > 0) {
				gridAdapter.setDataList(careerTalkIndustries.list);
			}
		} else if (isrefresh) {
			gridAdapter.clearClickList();
			gridAdapter.notifyDataSetChanged();
			this.isrefresh = true;
		} else {
			this.isrefresh = false;

			if (!prevoious.isEmpty()) {
				prevoious.clear();
			}

			System.out.println("   hangyeeeeeeeeeeeeee ="
					+ gridAdapter.getClickList().size());

			prevoious.addAll(gridAdapter.getClickList());

			gridAdapter.notifyDataSetChanged();
		}

	}
	
	/**
	 * True when the adapter holds no industries, whatever the picks.
	 */
	public boolean isListEmpty(){
		if(gridAdapter.getAllData().size() > 0){
			return false;
		}else{
			return true;
		}
	}

	/**
	 * Clears the picks when isrefresh is set; otherwise replaces them with the copy in prevoious,
	 * then pops the stack as the OK button does.
	 */
	public void backToPrevious() {
		int intlength = MainActivity.viewListLeftAndRight
				.get(MainActivity.viewListLeftAndRight.size() - 1);

		if (intlength == 9) {

			if (isrefresh) {
				if (gridAdapter.getClickList().size() > 0) {
					gridAdapter.clearClickList();
					gridAdapter.notifyDataSetChanged();
				}
			} else {

				System.out.println("back---------back----------------");
				System.out.println("previous= size=" + prevoious.size());
				gridAdapter.clearClickList();
				if (prevoious.size() > 0) {
					gridAdapter.getClickList().addAll(prevoious);
				}
				System.out.println("click size=  "
						+ gridAdapter.getClickList().size());
			}

			AnimUtils.setShowLeftToRightAnim(mParent);

			// Reading size() - 2 needs at least two entries on the stack.
			Log.i(TAG,
					" back viewList size="
							+ MainActivity.viewListLeftAndRight.size()
							+ "  last="
							+ MainActivity.viewListLeftAndRight
									.get(MainActivity.viewListLeftAndRight
											.size() - 1)
							+ " last next="
							+ MainActivity.viewListLeftAndRight
									.get(MainActivity.viewListLeftAndRight
											.size() - 2));

			MainActivity.viewListLeftAndRight
					.remove(MainActivity.viewListLeftAndRight.size() - 1);

			mParent.setDisplayedChild(MainActivity.viewListLeftAndRight
					.get(MainActivity.viewListLeftAndRight.size() - 1));
		}
	}
}
