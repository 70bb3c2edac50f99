/*
 * Shows a list of career-talk schools loaded for a city in the shared ViewFlipper, and passes the
 * picked schools' joined ids and names to the meeting list in flipper child 8. startRequest fills
 * the list when it is empty, either after wiping it or after copying the current picks into
 * prevoious. clearDataAndDisplay reloads the list and carries the picks over by school name. The
 * OK button and backToPrevious act only while 11 is on top of MainActivity.viewListLeftAndRight;
 * each pops it and shows the new top. isrefresh tells backToPrevious whether to clear the picks or
 * restore the copy.
 */
package com.midavik.campus.android.view;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.midavik.campus.android.R;
import com.midavik.campus.android.activity.MainActivity;
import com.midavik.campus.android.adapter.PreachChooseSchoolAdapter;
import com.midavik.campus.android.entity.CareerTalkSchoolsBean;
import com.midavik.campus.android.network.JobLib;
import com.midavik.campus.android.utils.AnimUtils;

import java.util.ArrayList;
import java.util.ListIterator;

public class PreachChooseSchoolView extends LinearLayout {

	private MainActivity mContext;

	private ViewFlipper mParent;

	private ListView listView;

	private final static String TAG = "PreachChooseSchoolView";

	private PreachChooseSchoolAdapter adapter;

	private View view;

	private boolean isrefresh = true;

	private ArrayList<Integer> prevoious = new ArrayList<Integer>();

	private LinearLayout chooseSchoolOk;

	private ImageView back;
	
	private TextView empty_view;

	/**
	 * Order matters: initData needs the list from initView, and setListener needs the OK button
	 * and the adapter.
	 */
	public PreachChooseSchoolView(MainActivity context, ViewFlipper parent) {
		super(context);
		mContext = context;
		mParent = parent;
		initView();
		initData();
		setListener();
	}

	private void initView() {
		view = LayoutInflater.from(mContext).inflate(
				R.layout.layout_preach_meeting_choose_school, null);
		listView = (ListView) view.findViewById(R.id.listView);
		empty_view = (TextView) view.findViewById(R.id.preach_meetings__school_list_empty_view);
		// The list shows this text in its place while the adapter is empty.
		listView.setEmptyView(empty_view);
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		this.addView(view, params);
		chooseSchoolOk = (LinearLayout) view.findViewById(R.id.chooseSchoolOk);
		back = (ImageView) view.findViewById(R.id.back);
	}

	private void initData() {
		adapter = new PreachChooseSchoolAdapter(mContext);
		listView.setAdapter(adapter);
	}
	
	

	/**
	 * True when the adapter holds no schools, whatever the picks.
	 */
	public boolean isListEmpty() {
		if (adapter.getAllData().size() > 0) {
			return false;
		} else {
			return true;
		}
	}

	private void setListener() {
		chooseSchoolOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Joins picked schools in click-list order, e.g. positions [0, 4] with ids 3 and 8
				// give "3,8," and then "3,8" after the last comma is cut.
				ArrayList<CareerTalkSchoolsBean> list = adapter.getAllData();

				String id = "";

				String name = "";

				if (list != null && !list.isEmpty()) {
					ArrayList<Integer> clickposition = adapter.getClickList();

					if (clickposition != null && !clickposition.isEmpty()) {
						ListIterator<Integer> iterator = clickposition
								.listIterator();
						
						System.out.println("chooseSchoolOk   iterator= size=" + clickposition.size());
						while (iterator.hasNext()) {

							int pos = iterator.next();

							id += list.get(pos).SchoolID + ",";

							name += list.get(pos).SchoolName + ",";
						}
						
						System.out.println(" \tchooseSchoolOk id=" + id);

						id = id.substring(0, id.length() - 1);
						
						System.out.println(" \tchooseSchoolOk id111=" + id);

						name = name.substring(0, name.length() - 1);
					}
				}

				// No data or no picks leaves both strings empty, so a reminder is shown and the
				// view stays open.
				if (TextUtils.isEmpty(id) || TextUtils.isEmpty(name)) {
					Toast.makeText(
							mContext,
							mContext.getString(R.string.search_school_reminder),
							Toast.LENGTH_SHORT).show();
					return;
				}

				// Acts only while this chooser's index is on top of the shared stack.
				int intlength = MainActivity.viewListLeftAndRight
						.get(MainActivity.viewListLeftAndRight.size() - 1);

				// 11 is this school chooser's index in the flipper
				if (intlength == 11) {

					isrefresh = false;

					AnimUtils.setShowLeftToRightAnim(mParent);

					// child 8 of the flipper is the meeting list
					((PreachMeetingListView) mParent
							.getChildAt(8))
							.loadSchoolText(id, name);

					// Pops this index and shows the new top, which needs at least one entry below
					// it.
					MainActivity.viewListLeftAndRight
							.remove(MainActivity.viewListLeftAndRight.size() - 1);

					mParent.setDisplayedChild(MainActivity.viewListLeftAndRight
							.get(MainActivity.viewListLeftAndRight.size() - 1));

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
	 * With isrefresh true the old items are dropped, so the list is always fetched again for
	 * cityId. With false the current picks are copied into prevoious, and a fetch happens only if
	 * the adapter is still empty.
	 */
	public void startRequest(String cityId, boolean isrefresh) {
		Log.i(TAG, "startReques cityId=" + cityId);
		Log.i(TAG, " startReques  isrefresh=" + isrefresh);
		if (isrefresh) {
			adapter.cleanItem();
		} else {
			this.isrefresh = false;

			if (!prevoious.isEmpty()) {
				prevoious.clear();
			}

			prevoious.addAll(adapter.getClickList());
		}

			if (adapter.getCount() == 0) {

				// Any fetch forces the field back to true, so a first load never restores a copy.
				this.isrefresh = true;

				Log.i(TAG, "startReques TextUtils.isEmpty(cityId)cityId="
						+ cityId);
				ArrayList<CareerTalkSchoolsBean> list = JobLib
						.getInstance(mContext).getCareerTalkSchools(cityId).list;

				if (list != null && list.size() != 0) {
					if(empty_view.getVisibility() == View.VISIBLE){
						empty_view.setVisibility(View.GONE);
					}
					adapter.addItem(list);
				} else {
					if(empty_view.getVisibility() == View.GONE){
						empty_view.setVisibility(View.VISIBLE);
					}
				}
			}
	}

	/**
	 * Turns the picks into school beans before the adapter is cleared, because the click list
	 * holds positions that mean nothing once the data changes. It then fetches a fresh list with
	 * an empty city id and picks again by name.
	 */
	public void clearDataAndDisplay() {
		
		System.out.println("----------------clearDataAndDisplay-------");
		ArrayList<Integer> clicklist = adapter.getClickList();

		ArrayList<CareerTalkSchoolsBean> previousList = new ArrayList<CareerTalkSchoolsBean>();

		ArrayList<CareerTalkSchoolsBean> nameList = adapter.getAllData();

		for (int i = 0; i < clicklist.size(); i++) {
			previousList.add(nameList.get(clicklist.get(i)));
		}

		adapter.clearData();

		adapter.clearClickList();

		ArrayList<CareerTalkSchoolsBean> list = JobLib.getInstance(mContext)
				.getCareerTalkSchools("").list;

		if (list != null && list.size() != 0) {
			if(empty_view.getVisibility() == View.VISIBLE){
				empty_view.setVisibility(View.GONE);
			}
			// re-select the previously chosen schools by name in the new list
			for (int i = 0; i < list.size(); i++) {

				// Each new position whose name equals a previous pick's name is added once per
				// matching pick. For example, a pick named A at position 0 in the new list gives
				// [0]. Picks missing from the new list are dropped.
				for (int j = 0; j < previousList.size(); j++) {
					if ((previousList.get(j).SchoolName)
							.equals((list.get(i).SchoolName))) {
						adapter.getClickList().add(new Integer(i));
					}
				}
			}
			// The picks were rebuilt against this list's positions, and the adapter was emptied
			// first, so they line up with the items added here.
			adapter.addItem(list);
			adapter.notifyDataSetChanged();
		} else {
			if(empty_view.getVisibility() == View.GONE){
				empty_view.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Clears the picks when isrefresh is set. Otherwise it replaces them with the copy from
	 * startRequest, redraws the list and drops the copy.
	 */
	public void backToPrevious() {
		int intlength = MainActivity.viewListLeftAndRight
				.get(MainActivity.viewListLeftAndRight.size() - 1);

		if (intlength == 11) {

			if (isrefresh) {
				System.out.println("isrefresh=------" + isrefresh);
				if (adapter.getClickList().size() > 0) {
					adapter.clearClickList();
					adapter.notifyDataSetChanged();
				}
			} else {
				adapter.clearClickList();
				adapter.getClickList().addAll(prevoious);
				adapter.notifyDataSetChanged();
				prevoious.clear();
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
