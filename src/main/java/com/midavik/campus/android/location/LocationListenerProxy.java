package com.midavik.campus.android.location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Proxy的设计模式,LBS模块,提供一个LocationProxy目的是提供一个代理。
 * 
 * 
 */
public class LocationListenerProxy implements LocationListener {
	private LocationListener mListener = null;
	private LocationManager mLocationManager;

	/**
	 * Forwards every callback to a single listener while listening. After stopListening, callbacks
	 * are dropped.
	 */
	public LocationListenerProxy(LocationManager pLocationManager) {
		mLocationManager = pLocationManager;
	}

	/**
	 * 通过"network" provider接收定位信息
	 * @param pListener
	 *            以什麽方式接收定位信息
	 * @param pUpdateTime
	 *            多长时间调用一次
	 * @param pUpdateDistance
	 *            距离上一个定位点多远,会调用一次
	 * @return
	 */
	public boolean startListening(LocationListener pListener,
			long pUpdateTime, float pUpdateDistance) {
		mListener = pListener;
		// A failed registration is logged and gives false.
		boolean result = true;

		try {
			mLocationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, pUpdateTime,
					pUpdateDistance, this);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;

	}

	/**
	 * 停止位置信息的获取
	 */
	public void stopListening() {
		// The listener is cleared before removal, so a callback arriving meanwhile is dropped.
		mListener = null;
		try {
			mLocationManager.removeUpdates(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Once the manager is cleared, a later startListening registers nothing, logs the failure
		// and gives false.
		mLocationManager = null;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (mListener != null) {
			mListener.onLocationChanged(location);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		if (mListener != null) {
			mListener.onProviderDisabled(provider);
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
		if (mListener != null) {
			mListener.onProviderEnabled(provider);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		if (mListener != null) {
			mListener.onStatusChanged(provider, status, extras);
		}
	}
}
