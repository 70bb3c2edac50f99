/*
 * Wraps an inflated search-history item layout; a tap anywhere on it switches the parent flipper
 * to child 3, the slot that SearchHistoryListView casts to JobListView.
 */
package com.midavik.campus.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.midavik.campus.android.R;

public class SearchHistoryItemListView extends LinearLayout{

	private Context mContext;
	private ViewFlipper mParent;
	private View view;
	public SearchHistoryItemListView(Context context, ViewFlipper viewFlipper) {
		super(context);
		mParent=viewFlipper;
		mContext=context;
		initView();
		setListener();
	}
	private void initView() {
		view=LayoutInflater.from(mContext).inflate(R.layout.layout_search_history_item_list, null);
		// The inflated layout is added to this view with fill-parent parameters, so the click
		// listener set on it covers the whole item.
		addView(view,new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		
	}
	private void setListener() {
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mParent.setDisplayedChild(3);
				
			}
		});
		
	}
	
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			default:
				break;
			}
		}
	};


}
