/*
 * Lists career talks with their title and the part of BeginDate before the first space, and
 * highlights the one row chosen by setPosition. clickposition holds that row. Adding a list and
 * calling cleanItem both reset it to -1, so no highlight survives a reload. Unlike the chooser
 * adapters, getItem returns the bean itself.
 */
package com.midavik.campus.android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.midavik.campus.android.R;
import com.midavik.campus.android.entity.CareerTalksBean;

import java.util.ArrayList;

public class PreachMeetingAdapter extends BaseAdapter {

	private Context mContext;
	private static final String TAG = "PreachMeetingAdapter";

	private ArrayList<CareerTalksBean> jobList = new ArrayList<CareerTalksBean>();  

	int preposition = -1;
	/**
	 * Index of the highlighted row, or -1 when no row is highlighted.
	 */
	int clickposition = -1;
	private Resources res;
	
	class ViewHolder{
		TextView title;
		TextView time;
		RelativeLayout preach_layout;
	}

	@SuppressWarnings("unused")
	private ViewFlipper mParent;
	public PreachMeetingAdapter(Context context, ViewFlipper parent) {
		mContext = context;
		mParent = parent;
		res = mContext.getResources();
	}

	/**
	 * Appends one talk and keeps the current highlight.
	 */
	public void addItem(CareerTalksBean job) {
		jobList.add(job);
		notifyDataSetChanged();
	}
	/**
	 * Appends to the earlier items but clears the highlight.
	 */
	public void addItem(ArrayList<CareerTalksBean> job) {
		preposition = -1;
		clickposition = -1;
		jobList.addAll(job);
		notifyDataSetChanged();
	}

	public void cleanItem() {
		if(!jobList.isEmpty())
			jobList.clear();
		preposition = -1;
		clickposition = -1;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return jobList.size();
	}

	@Override
	public Object getItem(int position) {
		return jobList.get(position);  
	}

	@Override
	public long getItemId(int position) {
		return position;  
	}

	/**
	 * Highlights only this row; the previously highlighted row is repainted transparent on the
	 * redraw.
	 */
	public void setPosition(int position){
		clickposition = position;
		notifyDataSetChanged();
	}

	public ArrayList<CareerTalksBean> getAllData(){
		return jobList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CareerTalksBean data = jobList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_main_preach_list_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.preach_layout = (RelativeLayout) convertView.findViewById(R.id.preach_list_layout_root);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(data.CtTitle);
		// Keeps only the text before the first space; an empty or null BeginDate clears the field,
		// so a recycled row does not keep its old text.
		if (!TextUtils.isEmpty(data.BeginDate))
			holder.time.setText(data.BeginDate.split(" ")[0]);
		else
			holder.time.setText("");
		
		// Both branches set the background, so a recycled row loses an old highlight.
		if(clickposition == position){
			Log.i(TAG, "clickposition="+clickposition);
			holder.preach_layout.setBackgroundResource(R.drawable.position_cell_selected);
		}else{
			holder.preach_layout.setBackgroundColor(res.getColor(android.R.color.transparent));
		}
		return convertView;
	}
}
