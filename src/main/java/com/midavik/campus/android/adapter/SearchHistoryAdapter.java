/*
 * Lists saved searches, each showing its work and city text and an icon chosen by its isJob flag,
 * and highlights one row chosen through setClickPosition. addItem appends entries, and cleanItem
 * removes them all at once. getItem returns the saved bean at the given position.
 */
package com.midavik.campus.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.midavik.campus.android.R;
import com.midavik.campus.android.entity.SearchHistorySaveBean;

import java.util.ArrayList;

/**
 * 搜索说找历史搜索记录的界面
 */
public class SearchHistoryAdapter extends BaseAdapter {

	private Context mContext;
	private static final String TAG = "SearchHistoryAdapter";

	private ArrayList<SearchHistorySaveBean> jobList = new ArrayList<SearchHistorySaveBean>();  

	/**
	 * Position of the highlighted row, or -1 when none is highlighted; cleanItem does not reset
	 * it.
	 */
	private int clickposition = -1;

	@SuppressWarnings("unused")
	private ViewFlipper mParent;
	public SearchHistoryAdapter(Context context, ViewFlipper parent) {
		mContext = context;
		mParent = parent;
	}

	public void addItem(SearchHistorySaveBean job) {
		jobList.add(job);
		notifyDataSetChanged();
	}
	/**
	 * Appends to the existing entries and keeps any duplicates.
	 */
	public void addItem(ArrayList<SearchHistorySaveBean> job) {
		jobList.addAll(job);
		notifyDataSetChanged();
	}

	/**
	 * Clears the entries, but clickposition keeps its value, so a later list may highlight the
	 * same index.
	 */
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

	/**
	 * 设置当前选中的item的位置
	 * @param position
	 */
	public void setClickPosition(int position){
		clickposition = position;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_search_history_item_list, null);
			holder = new Holder();
			holder.linear = (RelativeLayout) convertView.findViewById(R.id.history_list_item_linear);
			holder.context = (TextView) convertView.findViewById(R.id.context);
			holder.image_head = (ImageView) convertView.findViewById(R.id.image_head);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Shows "work,city" when both are set, otherwise whichever one is non-empty. When both are
		// empty, the text is cleared.
		String work = jobList.get(position).work;
		// Examples: work "a" with city "b" shows "a,b"; an empty work with city "b" shows "b".
		String city = jobList.get(position).city;
		if (!TextUtils.isEmpty(work) && !TextUtils.isEmpty(city)) {
			holder.context.setText(work + "," + city);
		} else {
			if (!TextUtils.isEmpty(work)) {
				holder.context.setText(work);
			} else if (!TextUtils.isEmpty(city)) {
				holder.context.setText(city);
			} else {
				holder.context.setText("");
			}
		}

		// The value "0" selects the position icon, and any other value selects the career-talk
		// icon.
		if (jobList.get(position).isJob.equals("0")) {
			holder.image_head.setImageResource(R.drawable.position_ico);
		} else {
			holder.image_head.setImageResource(R.drawable.career_talk_ico);
		}
		
		// Both branches set the background, so a recycled row loses an earlier highlight.
		if(clickposition == position){
			Log.i(TAG, "-------------again----------");
			holder.linear.setBackgroundResource(R.drawable.position_cell_selected);
		}else{
			holder.linear.setBackgroundResource(mContext.getResources().getColor(android.R.color.transparent));
		}

		return convertView;
	}

	class Holder{
		private RelativeLayout linear;
		private TextView context;
		private ImageView image_head;
	}
}
