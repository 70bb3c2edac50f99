/*
 * Shows a grid of career-talk cities inside a shared ViewFlipper, lets the user pick several, and
 * hands the picked ids and names to the meeting list in flipper child 8. loadData fills the grid
 * on first use. After that it either clears the picks or copies them into prevoious. The OK button
 * and backToPrevious act only while the top of MainActivity.viewListLeftAndRight, a stack of
 * flipper indexes, is 10; each pops that entry and shows the new top. The isrefresh flag decides
 * whether going back clears the picks or restores the copy.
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
import com.midavik.campus.android.adapter.CityGridAdapter;
import com.midavik.campus.android.entity.CareerTalkCitysBean;
import com.midavik.campus.android.entity.CityBean;
import com.midavik.campus.android.network.JobLib;
import com.midavik.campus.android.utils.AnimUtils;

import java.util.ArrayList;
import java.util.ListIterator;

public class PreachChooseCityView extends LinearLayout {

	private MainActivity mContext;

	private ViewFlipper mParent;

	private View view;

	private final static String TAG = "PreachChooseCityView";

	private GridView gridView;

	private CityGridAdapter adapter;

	private JobLib joblib;

	private TextView empty_textView;

	private boolean isrefresh = true;

	private ArrayList<Integer> prevoious = new ArrayList<Integer>();

	private LinearLayout chooseCityOk;
	
	private ImageView back;

	/**
	 * Order matters: initData needs the grid from initView, and setListener needs both the OK
	 * button and the adapter.
	 */
	public PreachChooseCityView(MainActivity context, ViewFlipper parent) {
		super(context);
		mContext = context;
		mParent = parent;
		initView();
		initData();
		setListener();
	}

	private void initView() {
		view = LayoutInflater.from(mContext).inflate(
				R.layout.layout_preach_meeting_choose_city, null);
		gridView = (GridView) view.findViewById(R.id.city_gridview);
		
		empty_textView = (TextView) view.findViewById(R.id.preach_city__school_list_empty_view);
        
        // The grid hides itself and shows this text whenever the adapter reports no items.
        gridView.setEmptyView(empty_textView);
        
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		this.addView(view, params);
		
		chooseCityOk = (LinearLayout) view.findViewById(R.id.chooseCityOk);
		back = (ImageView) view.findViewById(R.id.back);
	}

	private void initData() {
		joblib = JobLib.getInstance(mContext);
		
		adapter = new CityGridAdapter(mContext);
		
		gridView.setAdapter(adapter);
	}

	private void setListener() {
		chooseCityOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Joins the picks in click-list order, so positions [2, 0] with ids 5 and 1 give
				// "5,1," and cutting the last character leaves "5,1".
				ArrayList<CityBean> list = adapter.getAllData();
				
				String id = "";
				
				String name = "";
				
				if(list != null && !list.isEmpty()){
					ArrayList<Integer> clickposition = adapter.getClickList();
					if(clickposition != null && !clickposition.isEmpty()){
					ListIterator<Integer> iterator = 
						                 clickposition.listIterator();
					while(iterator.hasNext()){
						
					int pos = iterator.next();
					
					id += list.get(pos).CityID  +",";
					
					name += list.get(pos).CityName + ",";
						}
						
						id = id.trim().substring(0,id.length()-1);
						
						name = name.trim().substring(0,name.length()-1);
						
						System.out.println("chooseCityOk  id=" + id);
						System.out.println("chooseCityOk name= " + name);
					}
				}
				
				// Both strings stay empty when there is no data or nothing is picked, so the user
				// gets a reminder and the view stays open.
				if(TextUtils.isEmpty(id) || TextUtils.isEmpty(name)){
					Toast.makeText(mContext, mContext.getString(R.string.search_city_reminder), Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The stack's top is the child now shown; checking it keeps a stale click from
				// popping another screen.
				int intlength = MainActivity.viewListLeftAndRight.get(MainActivity.viewListLeftAndRight.size() - 1);
				
				// 10 is this city chooser's index in the flipper
				if(intlength == 10){
					
					// Marks the picks as confirmed, so backToPrevious takes the restore branch
					// instead of clearing them.
					isrefresh = false;
					
					AnimUtils.setShowLeftToRightAnim(mParent);
					
					// Pops this view's index and shows the index now on top, which needs at least
					// one entry below it.
					MainActivity.viewListLeftAndRight.remove(MainActivity.viewListLeftAndRight.size() - 1);
					
					mParent.setDisplayedChild
					(MainActivity.viewListLeftAndRight.get(
							MainActivity.viewListLeftAndRight.size()-1));
					
					// child 8 of the flipper is the meeting list
					((PreachMeetingListView)mParent.getChildAt(
							8)).loadCityText(id, name);
					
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
	 * Clears the picks when isrefresh is set; otherwise empties the click list and refills it from
	 * prevoious, undoing edits made since loadData took the copy.
	 */
	public void backToPrevious(){
		int intlength = MainActivity.viewListLeftAndRight.get(MainActivity.viewListLeftAndRight.size() - 1);
		
		if(intlength == 10){
			
			if(isrefresh){
				if(adapter.getClickList().size() > 0){
					adapter.clearClickList();
					adapter.notifyDataSetChanged();
				}
			}else{
				adapter.getClickList().addAll(prevoious);
				System.out.println("back---------back----------------");
				System.out.println("previous= size=" + prevoious.size());
				adapter.clearClickList();
				if(prevoious.size() > 0){
					adapter.getClickList().addAll(prevoious);
				}
				System.out.println("click size=  " + adapter.getClickList().size());
			}
			
			AnimUtils.setShowLeftToRightAnim(mParent);
			
			// Reading size() - 2 needs at least two entries on the stack.
			Log.i(TAG, " back viewList size=" + MainActivity.viewListLeftAndRight.size() + "  last="+
			           MainActivity.viewListLeftAndRight.get(MainActivity.viewListLeftAndRight.size() - 1) +
			           " last next=" + MainActivity.viewListLeftAndRight.get(MainActivity.viewListLeftAndRight.size() - 2));
			
			MainActivity.viewListLeftAndRight.remove(MainActivity.viewListLeftAndRight.size() - 1);
			
			mParent.setDisplayedChild
			(MainActivity.viewListLeftAndRight.get(
					MainActivity.viewListLeftAndRight.size()-1));
			
		}
	}
	
	/**
	 * An empty adapter is filled from joblib's parsed cities, and the empty text is toggled to
	 * match. A filled adapter loses its picks when isReresh is true. When it is false, the adapter
	 * keeps its picks and copies them into prevoious for backToPrevious to restore.
	 */
	public void loadData(boolean isReresh){
		if(adapter.getCount() == 0){
			
			isrefresh = true;
			
			CareerTalkCitysBean ctCitysBean = joblib.parseCareerTalkCitysBean();
			
			if(ctCitysBean.list != null && ctCitysBean.list.size() > 0){
				
				if(empty_textView.getVisibility() == View.VISIBLE){
					empty_textView.setVisibility(View.GONE);
				}
				
				Log.i(TAG, "loadData     ChooseCity=-----------------------");
				
				adapter.addItem(ctCitysBean.list);
			}else{
				if(empty_textView.getVisibility() == View.GONE){
					empty_textView.setVisibility(View.VISIBLE);
				}
			}
			
		}else if(isReresh){
			adapter.clearClickList();
			adapter.notifyDataSetChanged();
			isrefresh = true;
		}else{
			isrefresh = false;
			
			if(!prevoious.isEmpty()){
				prevoious.clear();
			}
			
			System.out.println("   hangyeeeeeeeeeeeeee ="
					+ adapter.getClickList().size());
			
			prevoious.addAll(adapter.getClickList());
			
			adapter.notifyDataSetChanged();
			
		}
	}
	
	/**
	 * True when the adapter holds no cities, whatever the picks.
	 */
	public boolean isListEmpty(){
		if(adapter.getAllData().size() > 0){
			return false;
		}else{
			return true;
		}
	}

}
