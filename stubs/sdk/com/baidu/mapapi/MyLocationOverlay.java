/*
 * Stand-in for the map SDK's MyLocationOverlay. It takes the device's fixes from the
 * LocationManager (network and GPS providers) instead of the SDK's own location service.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay extends Overlay implements LocationListener {

	private static final String[] PROVIDERS = { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER };

	private final LocationManager locationManager;
	private final List<Runnable> firstFixRunnables = new ArrayList<Runnable>();
	private Location lastFix;

	public MyLocationOverlay(Context context, MapView mapView) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** Listens to the providers; the newest fix the device already has counts as the first. */
	public boolean enableMyLocation() {
		boolean enabled = false;
		for (String provider : PROVIDERS) {
			try {
				Location known = locationManager.getLastKnownLocation(provider);
				if (known != null && (lastFix == null || known.getTime() > lastFix.getTime())) {
					lastFix = known;
				}
				locationManager.requestLocationUpdates(provider, 1000, 0, this);
				enabled = true;
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		return enabled;
	}

	public void disableMyLocation() {
		locationManager.removeUpdates(this);
	}

	/** The latest fix, or null before the first. */
	public GeoPoint getMyLocation() {
		if (lastFix == null) {
			return null;
		}
		return new GeoPoint((int) (lastFix.getLatitude() * 1E6), (int) (lastFix.getLongitude() * 1E6));
	}

	/** Runs the runnable at the first fix, at once when there is one already. */
	public boolean runOnFirstFix(Runnable runnable) {
		if (lastFix != null) {
			runnable.run();
			return true;
		}
		firstFixRunnables.add(runnable);
		return false;
	}

	@Override
	public void onLocationChanged(Location location) {
		lastFix = location;
		List<Runnable> pending = new ArrayList<Runnable>(firstFixRunnables);
		firstFixRunnables.clear();
		for (Runnable runnable : pending) {
			runnable.run();
		}
	}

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
