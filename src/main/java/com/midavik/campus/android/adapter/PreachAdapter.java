/*
 * Backs the recommended talks list, binding each talk's title and begin date into a row and
 * highlighting one chosen row. The talks and clickposition are owned here. setClickPosition marks
 * a row, adding a batch or clearing resets the mark to -1, and getView paints the marked row as
 * selected and all others transparent. getAllData hands out the live list itself, so changes made
 * to it reach the adapter at its next refresh.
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

/*
 * 推荐讲座列表
 */
public class PreachAdapter extends BaseAdapter {
	private static final String TAG = "PreachAdapter";
	private ArrayList<CareerTalksBean> preachList = new ArrayList<CareerTalksBean>();
	private Context mContext;
	private ViewFlipper mParent;
	/**
	 * -1 marks no selection, as no row has a negative position.
	 */
	int clickposition = -1;
	private int tag;
	private Resources res;
	public PreachAdapter(Context context, ViewFlipper parent) {
		mContext = context;
		mParent = parent;
		res = mContext.getResources();
	}

	// 添加一条记录
	public void addItem(CareerTalksBean job) {
		// Adding a single talk keeps the current highlight, unlike adding a list.
		preachList.add(job);
		notifyDataSetChanged();
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public void addItem(ArrayList<CareerTalksBean> list) {
		// Reset with each batch so the highlight does not stay on a position after a reload.
		clickposition=-1;
		preachList.addAll(list);
		notifyDataSetChanged();
	}

	// 清空数据
	public void cleanItem() {
		clickposition=-1;
		// The isEmpty guard only skips a clear that would do nothing; the refresh below always
		// runs.
		if (!preachList.isEmpty()) {
			preachList.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return preachList.size();
	}

	@Override
	public Object getItem(int position) {
		return preachList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 获取所有的数据项
	public ArrayList<CareerTalksBean> getAllData() {
		return preachList;
	}
	public void setClickPosition(int position){
		clickposition = position;
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Fetched first, so a position outside preachList fails before any view work.
		CareerTalksBean bean = preachList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_main_preach_list_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.preach_layout = (RelativeLayout) convertView
					.findViewById(R.id.preach_list_layout_root);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(bean.CtTitle);
		// 处理时间
		if (!TextUtils.isEmpty(bean.BeginDate)) {
			// Shows only the part before the first space, so a date with a time of day shows just
			// the date. A value without a space is shown whole. An empty BeginDate clears the
			// text.
			holder.time.setText(bean.BeginDate.split(" ")[0]);
		} else {
			holder.time.setText("");
		}
		
		// 设置列表样式
		if (clickposition == position) {
			Log.i(TAG, "clickposition=" + clickposition);
			holder.preach_layout
					.setBackgroundResource(R.drawable.position_cell_selected);
		} else {
			holder.preach_layout
					.setBackgroundColor(res.getColor(android.R.color.transparent));
		}
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView time;
		RelativeLayout preach_layout;
	}
}
