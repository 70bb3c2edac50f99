/*
 * Lists schools one per row and lets the user toggle each school by tapping its row. The chosen
 * rows are stored as list positions in clickList and are read through getClickList together with
 * getAllData. Unlike the grid choosers, a refresh keeps the selection; only cleanItem or
 * clearClickList remove it.
 */
package com.midavik.campus.android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midavik.campus.android.R;
import com.midavik.campus.android.entity.CareerTalkSchoolsBean;

import java.util.ArrayList;

public class PreachChooseSchoolAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<CareerTalkSchoolsBean> jobList;  
	/**
	 * List positions of the selected schools, each present at most once.
	 */
	private ArrayList<Integer> clickList;
	private Resources res;
	
	public PreachChooseSchoolAdapter(Context context) {
		mContext = context;
		jobList = new ArrayList<CareerTalkSchoolsBean>();
		clickList = new ArrayList<Integer>();
		res =  mContext.getResources();
	}

	/**
	 * Always empties the old list first and refreshes. With a null list nothing is added.
	 * clickList is not touched here, so positions selected earlier stay selected against the new
	 * list.
	 */
	public void addItem(ArrayList<CareerTalkSchoolsBean> list) {
		if(!jobList.isEmpty())
			jobList.clear();
		if(null != list){
			jobList.addAll(list);
		}
		notifyDataSetChanged();	
	}

	/**
	 * Empties both the schools and the selection, then redraws an empty list.
	 */
	public void cleanItem() {
		clearData();
		clearClickList();
		notifyDataSetChanged();
	}
	
	public ArrayList<CareerTalkSchoolsBean> getAllData(){
		return jobList;
	}
	
	public ArrayList<Integer> getClickList(){
		return clickList;
	}
	
	public void clearData(){
		if(!jobList.isEmpty())
			jobList.clear();
	}
	
	public void clearClickList(){
		if(!clickList.isEmpty())
			clickList.clear();
	}

	@Override
	public int getCount() {
		return jobList.size();
	}

	/**
	 * Returns the position itself; the bean is available from getAllData.
	 */
	@Override
	public Object getItem(int position) {
		return position;  
	}

	@Override
	public long getItemId(int position) {
		return position;  
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_preach_meeting_choose_school_list, parent, false);
			holder = new Holder();
			holder.linear = (LinearLayout) convertView.findViewById(R.id.school__item_linearlayout);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		holder.name.setText(jobList.get(position).SchoolName);
		
		// A recycled row takes its color from clickList rather than from the school it showed
		// before.
		if(clickList.contains(new Integer(position) )){
			holder.name.setTextColor(Color.BLACK);
		}else{
			holder.name.setTextColor(res.getColor(R.color.color_gray));
		}

		// The whole row is the tap target, and the listener captures the position of this bind.
		holder.linear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A boxed Integer makes remove delete the value rather than the element at that
				// index.
				if(clickList.contains(new Integer(position) )){
					holder.name.setTextColor(res.getColor(R.color.color_gray));
					clickList.remove(new Integer(position) );
				}else{
					// Recolors the row in place; the selection stays until cleanItem or
					// clearClickList is called.
					holder.name.setTextColor(Color.BLACK);
					clickList.add(new Integer(position) );
				}
			}
		});
		return convertView;
	}

	public class Holder {
		public LinearLayout linear;
		public TextView name;
		
	}
}
