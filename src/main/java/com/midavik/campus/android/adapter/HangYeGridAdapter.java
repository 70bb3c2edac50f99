/*
 * Backs a grid of industry names whose cells toggle on and off when their text is tapped. The
 * adapter owns the industry list and a list of selected positions. setDataList replaces the
 * industries and clears the selection. getView colours and labels each cell from both lists, and
 * the click listener edits the selection in place. getClickList gives positions into getAllData,
 * so the two belong together until the next setDataList.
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
import com.midavik.campus.android.entity.IndustriesBean;

import java.util.ArrayList;

public class HangYeGridAdapter extends BaseAdapter {
	private static final String TAG = "GridAdapter";
	private Context mContext;
	private ArrayList<IndustriesBean> jobList;
	/**
	 * Selected positions; toggling keeps each position in it at most once.
	 */
	private ArrayList<Integer> clickList;
	private int length = 0;
	private Resources res;

	public HangYeGridAdapter(Context ctx) {
		mContext = ctx;
		jobList = new ArrayList<IndustriesBean>();
		clickList = new ArrayList<Integer>();
		res = mContext.getResources();
	}

	// 设置数据
	public void setDataList(ArrayList<IndustriesBean> jobList) {
		// Clears before copying, so the call replaces rather than appends; null or empty input
		// leaves the grid empty.
		cleanItem();
		if (null != jobList && jobList.size() > 0) {
			this.jobList.addAll(jobList);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public void notifyDataSetChanged() {

		super.notifyDataSetChanged();
	}

	// 获取数据
	public ArrayList<IndustriesBean> getAllData() {

		return jobList;

	}

	// 获取选中的item
	public ArrayList<Integer> getClickList() {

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

		// Only the list is emptied; cells already drawn keep their colour until the grid next
		// rebinds them.
		clickList.clear();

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

		return null;

	}

	/**
	 * byPosition 通过位置获取ItemId
	 */
	public long getItemId(int position) {

		return 0;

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
		holder.text.setText(jobList.get(position).IndustryName);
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
					hodler.text.setTextColor(res.getColor(R.color.color_gray));
					// The Integer argument picks remove(Object), so the value is removed, not the
					// entry at that index.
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
