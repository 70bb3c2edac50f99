/*
 * Shows a flat list of cities as a grid of rows, with three city names per row, and lets the user
 * toggle each city on or off. addItem replaces the list and works out the row count. getView fills
 * a row's three cells from flat indices position*3 to position*3+2, and the click listeners record
 * the chosen flat indices in clickList, which callers read through getClickList together with
 * getAllData. Every call to notifyDataSetChanged empties clickList, including the one at the end
 * of addItem, so the selection must be read before the data is refreshed.
 */
package com.midavik.campus.android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.midavik.campus.android.R;
import com.midavik.campus.android.entity.CityBean;
import com.midavik.campus.android.view.pullrefreshview.MarqueeTextView;

import java.util.ArrayList;

public class PreachChooseCityAdapter extends BaseAdapter {

	private static final String TAG = "PreachChooseCityAdapter";
	private Context mContext;
	/**
	 * Cities in display order; a city's flat index in this list is the value that clickList
	 * stores.
	 */
	private ArrayList<CityBean> jobList;  
	/**
	 * Row count returned by getCount; only addItem sets it.
	 */
	private int length = 0;
	/**
	 * Flat index of the most recently tapped cell, or -1 after any refresh.
	 */
	int clickposition = -1;
	/**
	 * Flat indices of the selected cities in the order they were tapped; an index appears at most
	 * once, because each tap either removes it or adds it.
	 */
	private ArrayList<Integer> clickList;  
	
	private Resources res;
	/**
	 * After addItem this holds the list size, which the row loop then reduces to the number of
	 * cities in the last row when the list is not empty.
	 */
	private int indexLength = 0;
	private int yushu = 0;
	
	public PreachChooseCityAdapter(Context context) {
		mContext = context;
		res = mContext.getResources();
		jobList = new ArrayList<CityBean>();
		clickList = new ArrayList<Integer>();
		
	}

	/**
	 * The list is replaced only when the argument is non-null; a null argument leaves the data,
	 * row count and selection unchanged and resets only clickposition.
	 */
	public void addItem(ArrayList<CityBean> list) {
		clickposition = -1;
		if(null != list){
			jobList.clear();
			jobList.addAll(list);
			indexLength = jobList.size();
			yushu = indexLength%3;
			System.out.println("indexLength="+indexLength);
			// Rows = ceiling(size / 3). For 7 cities, the loop takes indexLength from 7 to 4
			// (length 2) and then to 1 (length 3), then stops, giving three rows with one city in
			// the last. For 6 cities it gives 2 rows, because 3 - 3 is not above zero.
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
			// This goes through the override below, so it also clears clickList.
			notifyDataSetChanged();	
		}
	}
	
	public ArrayList<CityBean> getAllData(){
		Log.i(TAG, "---joblist-----count="+jobList.size());
		return jobList;
	}
	
	public ArrayList<Integer> getClickList(){
		Log.i(TAG, "---clickList-----count="+clickList.size());
		return clickList;
	}
	
	/**
	 * Keeps the cities and the row count and drops only the selection.
	 */
	public void cleanItem() {
		clickList.clear();
		clickposition = -1;
		notifyDataSetChanged();
	}
	
	/**
	 * Overridden so that every refresh drops the selection; any code that calls this to redraw
	 * also loses the chosen cities.
	 */
	public void notifyDataSetChanged() {
		clickposition = -1;
		if(!clickList.isEmpty())
			clickList.clear();
		super.notifyDataSetChanged();
	}

	@Override  
	public int getCount() {
		return length;
	}

	/**
	 * Returns the row number, not a CityBean; callers map it to beans through getAllData.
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
	 * Row p shows cities 3p, 3p+1 and 3p+2; for example, row 2 shows indices 6, 7 and 8.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.i(TAG, "getView -----------------position=" + position);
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
		
		// The last row can hold fewer than three cities. An absent index throws, and the catch
		// hides the unused cells and images; a recycled row shows them all again first.
		holder.name2.setVisibility(View.VISIBLE);
		holder.name3.setVisibility(View.VISIBLE);
		holder.image1.setVisibility(View.VISIBLE);
		holder.image2.setVisibility(View.VISIBLE);
		try{
			holder.name1.setText(jobList.get(position*3).CityName);
		}catch(IndexOutOfBoundsException e){
			e.printStackTrace();
			holder.image1.setVisibility(View.INVISIBLE);
			holder.image2.setVisibility(View.INVISIBLE);
		}
		try{
			holder.name2.setText(jobList.get(position*3+1).CityName);
		}catch(IndexOutOfBoundsException e){
			e.printStackTrace();
			holder.image1.setVisibility(View.INVISIBLE);
			holder.image2.setVisibility(View.INVISIBLE);
			holder.name2.setVisibility(View.INVISIBLE);
		}
		try{
			holder.name3.setText(jobList.get(position*3+2).CityName);
		}catch(IndexOutOfBoundsException e){
			e.printStackTrace();
			holder.image2.setVisibility(View.INVISIBLE);
			holder.name3.setVisibility(View.INVISIBLE);
		}
		
		// Every bind paints the cells in clickList black and the others gray.
		holder.name1.setTextColor(clickList.contains(position * 3) ? Color.BLACK : res.getColor(R.color.color_gray));
		holder.name2.setTextColor(clickList.contains(position * 3 + 1) ? Color.BLACK : res.getColor(R.color.color_gray));
		holder.name3.setTextColor(clickList.contains(position * 3 + 2) ? Color.BLACK : res.getColor(R.color.color_gray));
		
		
		// Each listener captures this row's position and holder, so its flat index is fixed at
		// bind time and is replaced when a recycled view is bound again.
		holder.name1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickposition = position * 3;
				Log.i("PreachChooseCityAdaptergetView  1", "clickposition=" + clickposition);
				// Passing a boxed Integer makes remove use the Object overload, which removes the
				// value; remove(int) would remove the element at that list index instead.
				if(clickList.contains(new Integer(clickposition) )){
					holder.name1.setTextColor(res.getColor(R.color.color_gray));
					clickList.remove(new Integer(clickposition) );
				}else{
					// Recolors the cell in place rather than refreshing, because a refresh would
					// clear clickList.
					holder.name1.setTextColor(Color.BLACK);
					clickList.add(new Integer(clickposition) );
				}
			}
		});
		
		holder.name2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickposition = position * 3 + 1;
				Log.i("PreachChooseCityAdaptergetView 2 ", "clickposition=" + clickposition);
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
				Log.i("PreachChooseCityAdaptergetView 3 ", "clickposition=" + clickposition);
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
		MarqueeTextView name1,name2,name3;
		ImageView image1,image2;
	}
}
