/*
 * Shows industries as a grid of three names per row with tap-to-toggle selection, in the same way
 * as the city chooser. Unlike that adapter, addItem appends to the existing list instead of
 * replacing it, and recomputes the row count from the total. Selected industries are kept as flat
 * indices in clickList. The notifyDataSetChanged override clears them on every refresh, including
 * the one addItem triggers, so callers should read getClickList and getAllData before adding data
 * or calling cleanItem.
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
import android.widget.ImageView;

import com.midavik.campus.android.R;
import com.midavik.campus.android.entity.IndustriesBean;
import com.midavik.campus.android.view.pullrefreshview.MarqueeTextView;

import java.util.ArrayList;

public class PreachChooseHangyeAdatper extends BaseAdapter {
	private static final String TAG = "PreachChooseHangyeAdatper";
	private Context mContext;
	/**
	 * Every industry added so far, in order; flat index i appears in row i/3, column i%3.
	 */
	private ArrayList<IndustriesBean> jobList;  
	/**
	 * Row count, equal to the list size divided by three and rounded up; it is zero after
	 * cleanItem.
	 */
	private int length = 0;
	int clickposition = -1;
	/**
	 * Flat indices of the tapped industries, each held at most once.
	 */
	private ArrayList<Integer> clickList;  
	private Resources res;
	
	public PreachChooseHangyeAdatper(Context context) {
		mContext = context;
		jobList = new ArrayList<IndustriesBean>();
		clickList = new ArrayList<Integer>();
		res = mContext.getResources();
	}

	/**
	 * Appends rather than replaces: two calls with 2 items each give 4 items and 2 rows. A null
	 * list changes nothing except clickposition.
	 */
	public void addItem(ArrayList<IndustriesBean> list) {
		clickposition = -1;
		if(null != list){
			jobList.addAll(list);
			int indexLength = jobList.size();
			if (jobList.size() == 0) {
				length = 0;
			} else if (jobList.size() <= 3) {
				length = 1;
			} else if (jobList.size() > 3) {
				length = 1;
				while (indexLength - 3 > 0) {
					indexLength = indexLength - 3;
					length++;
				}
			}
			notifyDataSetChanged();	
		}
	}
	
	/**
	 * Every refresh drops the selection, so no selection outlives a data change.
	 */
	public void notifyDataSetChanged(){
		clickposition = -1;
		if(!clickList.isEmpty())
			clickList.clear();
		super.notifyDataSetChanged();
	}
	
	public ArrayList<IndustriesBean> getAllData(){
		return jobList;
	}
	
	public ArrayList<Integer> getClickList(){
		return clickList;
	}
	
	/**
	 * Resets everything, so getCount returns 0 and the grid becomes empty.
	 */
	public void cleanItem() {
		jobList.clear();
		clickList.clear();
		length = 0;
		clickposition = -1;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return length;
	}

	/**
	 * Returns the row index; the beans are available from getAllData.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each row binds three consecutive items starting at position*3; cells past the end of the
	 * list are hidden by the catches below.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_preach_meeting_choose_hangye_grid, parent, false);
			holder = new Holder();
			holder.name1 = (MarqueeTextView) convertView.findViewById(R.id.name1);
			holder.name2 = (MarqueeTextView) convertView.findViewById(R.id.name2);
			holder.name3 = (MarqueeTextView) convertView.findViewById(R.id.name3);
			holder.image1 = (ImageView) convertView.findViewById(R.id.hangye_image1);
			holder.image2 = (ImageView) convertView.findViewById(R.id.hangye_image2);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// A short last row throws for the absent indices, and the catches hide the unused cells
		// and images; a recycled row shows them all again first.
		holder.name2.setVisibility(View.VISIBLE);
		holder.name3.setVisibility(View.VISIBLE);
		holder.image1.setVisibility(View.VISIBLE);
		holder.image2.setVisibility(View.VISIBLE);
		try{
			holder.name1.setText(jobList.get(position*3).IndustryName);
		}catch(IndexOutOfBoundsException e){
			holder.image1.setVisibility(View.INVISIBLE);
			holder.image2.setVisibility(View.INVISIBLE);
		}
		try{
			holder.name2.setText(jobList.get(position*3+1).IndustryName);
		}catch(IndexOutOfBoundsException e){
			holder.image1.setVisibility(View.INVISIBLE);
			holder.image2.setVisibility(View.INVISIBLE);
			holder.name2.setVisibility(View.INVISIBLE);
		}
		try{
			holder.name3.setText(jobList.get(position*3+2).IndustryName);
		}catch(IndexOutOfBoundsException e){
			holder.image2.setVisibility(View.INVISIBLE);
			holder.name3.setVisibility(View.INVISIBLE);
		}
		// Colors are taken from clickList, so a recycled row shows the state of its new items
		// rather than its old ones.
		holder.name1.setTextColor(clickList.contains(position * 3) ? Color.BLACK : res.getColor(R.color.color_gray));
		holder.name2.setTextColor(clickList.contains(position * 3 + 1) ? Color.BLACK : res.getColor(R.color.color_gray));
		holder.name3.setTextColor(clickList.contains(position * 3 + 2) ? Color.BLACK : res.getColor(R.color.color_gray));
		// Listeners are set again on every bind, so they carry the current position and holder.
		holder.name1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickposition = position * 3;
				// A boxed Integer selects remove(Object), which removes the value rather than the
				// element at that index.
				if(clickList.contains(new Integer(clickposition) )){
					holder.name1.setTextColor(res.getColor(R.color.color_gray));
					clickList.remove(new Integer(clickposition) );
				}else{
					// Updates the cell in place, because calling notifyDataSetChanged here would
					// wipe clickList.
					holder.name1.setTextColor(Color.BLACK);
					clickList.add(new Integer(clickposition) );
				}
				
			}
		});
		
		holder.name2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickposition = position * 3 + 1;
				if(clickList.contains(new Integer(clickposition) )){
					holder.name2.setTextColor(res.getColor(R.color.color_gray));
					clickList.remove(new Integer(clickposition) );
				}else{
					holder.name2.setTextColor(Color.BLACK);
					clickList.add(new Integer(clickposition) );
				}
			}
		});
		
		holder.name3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickposition = position * 3 + 2;
				if(clickList.contains(new Integer(clickposition) )){
					holder.name3.setTextColor(res.getColor(R.color.color_gray));
					clickList.remove(new Integer(clickposition) );
				}else{
					holder.name3.setTextColor(Color.BLACK);
					clickList.add(new Integer(clickposition) );
				}
			}
		});
		
		return convertView;
	}

	public class Holder {
		public MarqueeTextView name1,name2,name3;
		public ImageView image1,image2;
	}
}
