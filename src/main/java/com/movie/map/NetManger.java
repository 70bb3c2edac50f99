/*
 * Answers whether a network connection exists by asking NetworkManager.isNetConnected.
 */
package com.movie.map;

import android.content.Context;

import com.midavik.campus.android.network.NetworkManager;

/**
 * 地图界面使用的网络判断
 */
public class NetManger {

	public static boolean netWorkIsAvailable(Context context) {
		return NetworkManager.isNetConnected(context);
	}
}
