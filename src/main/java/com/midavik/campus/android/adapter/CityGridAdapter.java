/*
 * Backs a grid of city names whose cells the user toggles on and off by tapping their text. The
 * adapter owns the city list and a list of selected positions. addItem replaces the cities and
 * clears the selection. getView labels and colours each cell from both lists, and each cell's
 * click listener edits the selection in place. Callers read the choice through getClickList, whose
 * positions index into getAllData, so both should be read before the data is replaced.
 */
package com.midavik.campus.android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midavik.campus.android.R;
import com.midavik.campus.android.entity.CityBean;

import java.util.ArrayList;

public class CityGridAdapter extends BaseAdapter {
	private static final String TAG = "CityGridAdapter";
	private Context mContext;
	private ArrayList<CityBean> jobList;
	/**
	 * Positions of selected cells in click order; toggling keeps each position in it at most once.
	 */
	private ArrayList<Integer> clickList;
	private int length = 0;
	private Resources res;

	public CityGridAdapter(Context ctx) {
		mContext = ctx;
		res = mContext.getResources();
		jobList = new ArrayList<CityBean>();
		clickList = new ArrayList<Integer>();
	}

	// 设置数据
	public void addItem(ArrayList<CityBean> jobs) {
		// Clearing first makes this a replace rather than an append; a null or empty argument
		// leaves the grid empty.
		cleanItem();
		if (null != jobs && jobs.size() > 0) {
			jobList.addAll(jobs);
			this.notifyDataSetChanged();
		}
	}

	public ArrayList<CityBean> getAllData() {
		Log.i(TAG, "---joblist-----count=" + jobList.size());
		return jobList;
	}

	// 获取选中的item
	public ArrayList<Integer> getClickList() {
		Log.i(TAG, "---clickList-----count=" + clickList.size());
		return clickList;
	}

	// 清空所有数据
	public void cleanItem() {
		jobList.clear();
		clickList.clear();
		length = 0;
		this.notifyDataSetChanged();
	}

	// 清空选中项
	public void clearClickList() {

		// Visible rows are refreshed, so they lose the selected colour at once.
		clickList.clear();
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * 返回总数
	 */
	@Override
	public int getCount() {
		if (null == jobList) {
			length = 0;
		} else {
			length = jobList.size();
		}
		return length;
	}

	/**
	 * byPosition 通过位置获取Item
	 */
	public Object getItem(int position) {
		// Returns the position itself, not the CityBean; callers that need the city read it from
		// getAllData().
		return position;
	}

	/**
	 * byPosition 通过位置获取ItemId
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 设置显示界面
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.i(TAG, "getView--------------=" + position);
		Hodler holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.grid_item_layout, null, false);
			holder = new Hodler();
			holder.text = (TextView) convertView.findViewById(R.id.name);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (Hodler) convertView.getTag();
		}

		// 加载数据到相应的 item 上
		// 判断是否选中,分别给不同的item的字体赋值颜色
		if (clickList.contains(new Integer(position))) {
			holder.text.setTextColor(Color.BLACK);

		} else {
			holder.text.setTextColor(res.getColor(R.color.color_gray));
		}
		holder.text.setText(jobList.get(position).CityName);
		// 判断是否显示图片
		if ((position + 1) % 3 == 0) {
			holder.image.setVisibility(View.INVISIBLE);
		} else {
			holder.image.setVisibility(View.VISIBLE);
		}

		// 点击事件
		final Hodler hodler = holder;
		holder.text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickList.contains(new Integer(position))) {
					// The colour changes on this cell directly, without a refresh of the whole
					// grid.
					hodler.text.setTextColor(res.getColor(R.color.color_gray));
					// Passing an Integer selects remove(Object), which removes the value;
					// remove(5) with a plain int would drop the sixth entry instead.
					clickList.remove(new Integer(position));
				} else {
					hodler.text.setTextColor(Color.BLACK);
					clickList.add(new Integer(position));
				}

			}
		});
		return convertView;
	}

	// 设置一个holer类
	class Hodler {
		TextView text;
		ImageView image;
	}

}
