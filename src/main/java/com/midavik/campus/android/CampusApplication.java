/*
 * Application object holding the map manager, its key and the screen size as shared fields. It
 * also offers a map listener that only logs network and permission errors, and a helper that shows
 * a no-network dialog.
 */
package com.midavik.campus.android;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

/**
 * 应用程序类，持有地图管理器与屏幕尺寸
 */
public class CampusApplication extends Application {

	private static final String TAG = "CampusApplication";

	/**
	 * Screen width and height in pixels; they stay 0 until other code assigns them.
	 */
	public static int SCREEN_W = 0;
	public static int SCREEN_H = 0;

	// 地图管理器，由第一个地图界面创建
	public BMapManager mBMapMan = null;

	// 地图授权 Key：这里只是占位文字，不是有效的 Key
	public String mStrKey = "MAP_KEY_PLACEHOLDER";

	/**
	 * 地图引擎的网络与授权错误只记录日志
	 */
	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			Log.e(TAG, "地图网络错误：" + iError);
		}

		@Override
		public void onGetPermissionState(int iError) {
			Log.e(TAG, "地图授权失败：" + iError);
		}
	}

	/**
	 * 提示没有网络
	 */
	public static void NoNetworkConnect(Context context) {
		// The positive button has a null listener, so tapping it only dismisses the dialog; the
		// context must be an Activity for the dialog window to show.
		new AlertDialog.Builder(context)
				.setTitle(R.string.no_network_title)
				.setMessage(R.string.no_network_message)
				.setPositiveButton(R.string.no_netwrok_ok, null)
				.show();
	}
}
