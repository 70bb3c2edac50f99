/*
 * Stand-in for the map SDK's MapView. It draws no map tiles (the SDK's renderer is not rebuilt):
 * it keeps a controller and an overlay list, draws the markers of its ItemizedOverlays where a
 * plain linear projection puts them, lays out child views at their GeoPoint, and turns a tap on a
 * marker into that overlay's onTap.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	/** Layout parameters of a view placed on the map at a point, shifted by x and y pixels. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public GeoPoint point;
		public int x;
		public int y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}

	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public MapView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return controller.getCenter();
	}

	public void displayZoomControls(boolean takeFocus) {
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public void preLoad() {
	}

	private double pixelsPerDegree() {
		return 256 * Math.pow(2, controller.getZoom()) / 360.0;
	}

	int toScreenX(GeoPoint point) {
		double dLng = (point.getLongitudeE6() - getMapCenter().getLongitudeE6()) / 1E6;
		return (int) Math.round(getWidth() / 2.0 + dLng * pixelsPerDegree());
	}

	int toScreenY(GeoPoint point) {
		double dLat = (point.getLatitudeE6() - getMapCenter().getLatitudeE6()) / 1E6;
		return (int) Math.round(getHeight() / 2.0 - dLat * pixelsPerDegree());
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, 0);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height, null, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			GeoPoint point = lp.point == null ? getMapCenter() : lp.point;
			int left = toScreenX(point) + lp.x;
			int top = toScreenY(point) + lp.y;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : overlays) {
			if (overlay instanceof ItemizedOverlay) {
				ItemizedOverlay<?> items = (ItemizedOverlay<?>) overlay;
				Drawable marker = items.getMarker();
				for (int i = 0; marker != null && i < items.size(); i++) {
					int x = toScreenX(items.getItem(i).getPoint());
					int y = toScreenY(items.getItem(i).getPoint());
					int w = marker.getIntrinsicWidth() / 2;
					marker.setBounds(x - w, y - marker.getIntrinsicHeight(), x + w, y);
					marker.draw(canvas);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return true;
		}
		for (Overlay overlay : overlays) {
			if (overlay instanceof ItemizedOverlay) {
				ItemizedOverlay<?> items = (ItemizedOverlay<?>) overlay;
				int radius = items.hitRadius();
				for (int i = 0; i < items.size(); i++) {
					int x = toScreenX(items.getItem(i).getPoint());
					int y = toScreenY(items.getItem(i).getPoint()) - radius;
					if (Math.abs(event.getX() - x) <= radius && Math.abs(event.getY() - y) <= radius) {
						return items.onTap(i);
					}
				}
			}
		}
		return true;
	}
}
