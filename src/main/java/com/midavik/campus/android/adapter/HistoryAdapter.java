/*
 * Shows HistoryBean entries in a list, one HistoryListItemView per row, reusing recycled rows and
 * filling them through setData. Entries are only appended or cleared, and each change refreshes
 * the list.
 */
package com.midavik.campus.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.midavik.campus.android.entity.HistoryBean;
import com.midavik.campus.android.view.HistoryListItemView;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<HistoryBean> jobList = new ArrayList<HistoryBean>();

	public HistoryAdapter(Context context) {
		mContext = context;
	}

	public void addItem(HistoryBean job) {
		jobList.add(job);
		notifyDataSetChanged();
	}

	public void addItem(ArrayList<HistoryBean> job) {
		// Appends to the existing entries; call cleanItem first to replace them.
		jobList.addAll(job);
		notifyDataSetChanged();
	}

	public void cleanItem() {
		jobList.clear();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryListItemView jobListItemView = null;
		if (convertView == null) {
			jobListItemView = new HistoryListItemView(mContext);
		} else {
			// Recycled rows are always HistoryListItemView, since this adapter creates no other
			// row type.
			jobListItemView = (HistoryListItemView) convertView;
		}
		jobListItemView.setData(jobList.get(position));
		return jobListItemView;
	}
}
