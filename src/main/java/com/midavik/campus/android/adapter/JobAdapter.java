/*
 * Backs the home-page job list, binding each job's title, company and post time into a view-holder
 * row layout. At most one row is highlighted. clickposition holds its position: setClickPosition
 * sets it, and loading a batch or clearing resets it to -1. getView draws that row with the
 * selected background and every other row transparent.
 */
package com.midavik.campus.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.midavik.campus.android.R;
import com.midavik.campus.android.entity.Jobs;
import com.midavik.campus.android.utils.PublicUtils;

import java.util.ArrayList;

/**
 * 首页 职位
 */
public class JobAdapter extends BaseAdapter {
	private static final String TAG = "JobAdapter";
	private Context mContext;
	private ArrayList<Jobs> jobList = new ArrayList<Jobs>();
	private ViewFlipper mParent;
	private int tag = 0;
	private int headViewCount = 0;
	int preposition = -1;
	/**
	 * -1 means no row is highlighted, since it matches no position.
	 */
	int clickposition = -1;

	public JobAdapter(Context context, ViewFlipper parent) {
		mContext = context;
		mParent = parent;
	}

	public void addItem(Jobs job) {
		jobList.add(job);
		notifyDataSetChanged();
	}

	public void addItem(ArrayList<Jobs> list) {
		// A new batch drops the highlight; adding a single job keeps it.
		preposition = -1;
		clickposition = -1;
		jobList.addAll(list);
		notifyDataSetChanged();
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public void cleanItem() {
		// Reset together with the data, so the highlight cannot land on whatever job later fills
		// that position.
		clickposition = -1;
		if (!jobList.isEmpty()) {
			jobList.clear();
		}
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
	 * Callers pass adapter positions; the refresh repaints both the old and the new highlighted
	 * rows.
	 */
	public void setClickPosition(int position) {
		this.clickposition = position;
		notifyDataSetChanged();
	}

	public ArrayList<Jobs> getAllData() {
		return jobList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Read before inflating, so an out-of-range position fails here before any view work.
		Jobs jobs = jobList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_main_job_list_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.job_textView_name);

			holder.company = (TextView) convertView
					.findViewById(R.id.job_textView_company);

			holder.time = (TextView) convertView
					.findViewById(R.id.job_textView_time);

			holder.relativeLayout_root = (RelativeLayout) convertView
					.findViewById(R.id.job_list_layout_root);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(jobs.JobTitle);
		holder.company.setText(jobs.CompanyName);
		// 处理时间
		if (!TextUtils.isEmpty(jobs.PostDate)) {
			// Without a PostDate the time is cleared, so a recycled row shows no other job's time.
			holder.time.setText(PublicUtils.getDateFormatMinutes(jobs.PostDate));
		} else {
			holder.time.setText("");
		}

		// 设置列表样式
		if (clickposition == position) {
			// Both branches set a background, so a recycled row never keeps the highlight of its
			// previous position.
			holder.relativeLayout_root
					.setBackgroundResource(R.drawable.position_cell_selected);
		} else {
			holder.relativeLayout_root
					.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
		}
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView company;
		TextView time;
		RelativeLayout relativeLayout_root;
	}
}
