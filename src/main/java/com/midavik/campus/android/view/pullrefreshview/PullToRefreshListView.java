/*
 * Supplies a ListView as the refreshable view and tells the base class when the list is scrolled
 * fully to its top or bottom, so a drag there can start a pull.
 */
package com.midavik.campus.android.view.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的 ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		// Giving the list the id android.R.id.list lets callers find it by that standard id.
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView list = getRefreshableView();
		View first = list.getChildAt(0);
		// The list counts as at the top when position 0 is visible and its row is not scrolled up
		// under the top padding. With no child laid out (an empty list), the null check makes a
		// pull-down allowed.
		return list.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= list.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView list = getRefreshableView();
		// An empty adapter always allows a pull-up. The list has no bottom to reach.
		int count = list.getCount();
		// With no children, the index is -1 and getChildAt returns null, which the check below
		// turns into "not ready".
		View last = list.getChildAt(list.getChildCount() - 1);
		// Example: with 25 items, position 24 must be visible, and its row's bottom must sit
		// within the list height minus the bottom padding.
		return count == 0 || (list.getLastVisiblePosition() >= count - 1
				&& last != null && last.getBottom() <= list.getHeight() - list.getPaddingBottom());
	}
}
