/*
 * Stand-in for the map SDK's ItemizedOverlay: a list of marked items. Tapping an item focuses
 * it: the focus listener hears it. Nothing is rendered.
 */
package com.baidu.mapapi;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	public interface OnFocusChangeListener {
		void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus);
	}

	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();
	private OnFocusChangeListener focusListener;

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	protected void addItem(Item item) {
		items.add(item);
	}

	public Item getItem(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}

	/** Half the size of the marker, the distance within which a tap hits an item. */
	int hitRadius() {
		return defaultMarker == null ? 20
				: Math.max(defaultMarker.getIntrinsicWidth(), defaultMarker.getIntrinsicHeight()) / 2;
	}

	Drawable getMarker() {
		return defaultMarker;
	}

	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		focusListener = listener;
	}

	/** Height of the box holding every item, in micro-degrees. */
	public int getLatSpanE6() {
		int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
		for (Item item : items) {
			min = Math.min(min, item.getPoint().getLatitudeE6());
			max = Math.max(max, item.getPoint().getLatitudeE6());
		}
		return items.isEmpty() ? 0 : max - min;
	}

	/** Width of the box holding every item, in micro-degrees. */
	public int getLonSpanE6() {
		int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
		for (Item item : items) {
			min = Math.min(min, item.getPoint().getLongitudeE6());
			max = Math.max(max, item.getPoint().getLongitudeE6());
		}
		return items.isEmpty() ? 0 : max - min;
	}

	/** A tap on item index: it takes the focus, and the focus listener hears it. */
	public boolean onTap(int index) {
		if (focusListener != null) {
			focusListener.onFocusChanged(this, items.get(index));
		}
		return true;
	}
}
