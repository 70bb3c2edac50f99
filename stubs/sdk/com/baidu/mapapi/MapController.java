/*
 * Stand-in for the map SDK's MapController: it keeps the centre and zoom it is given and asks
 * its MapView to lay out again. There is no animation.
 */
package com.baidu.mapapi;

public class MapController {

	private final MapView mapView;
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = 12;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		if (point != null) {
			center = point;
			mapView.requestLayout();
			mapView.invalidate();
		}
	}

	public int setZoom(int zoomLevel) {
		zoom = zoomLevel;
		mapView.requestLayout();
		mapView.invalidate();
		return zoom;
	}

	public GeoPoint getCenter() {
		return center;
	}

	public int getZoom() {
		return zoom;
	}
}
