/*
 * Stand-in for the map SDK's general listener: the map engine reports network and key
 * (permission) errors through it.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
