/*
 * Stand-in for the map SDK's engine manager. The real engine checks the app's key against the
 * maker's licence server; this stand-in has no such server and refuses every key, as the SDK
 * does with an invalid one. The map classes still work as plain stand-ins.
 */
package com.baidu.mapapi;

import android.app.Application;

public class BMapManager {

	/** The error code given to the listener when the key is refused. */
	public static final int PERMISSION_DENIED = 300;

	public BMapManager(Application application) {
	}

	/** Checks the key: always refused here, and the listener hears a permission error. */
	public boolean init(String strKey, MKGeneralListener listener) {
		if (listener != null) {
			listener.onGetPermissionState(PERMISSION_DENIED);
		}
		return false;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}
}
