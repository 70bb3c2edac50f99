/*
 * Keeps the latest location passed to it and gives its latitude and longitude as strings, or ""
 * before any fix has arrived.
 */
package com.midavik.campus.android.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * 保存最近一次定位结果，供搜索界面的定位按钮使用
 */
public class CapusLocaionListener implements LocationListener {

	private Location mLocation = null;

	@Override
	public void onLocationChanged(Location location) {
		// Only the newest fix is kept, and each call replaces the last one.
		mLocation = location;
	}

	/**
	 * 纬度，尚未定位时为 ""
	 */
	public String getGeoLat() {
		// String.valueOf of the double, such as "39.9"; callers must treat "" as no fix.
		return mLocation == null ? "" : String.valueOf(mLocation.getLatitude());
	}

	/**
	 * 经度，尚未定位时为 ""
	 */
	public String getGeoLng() {
		return mLocation == null ? "" : String.valueOf(mLocation.getLongitude());
	}

	/**
	 * Provider changes are ignored, so a fix received earlier stays available even after the
	 * provider is turned off.
	 */
	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
