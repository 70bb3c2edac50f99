/*
 * Holds a map point and an integer type for one point of interest.
 */
package com.movie.map;

import com.baidu.mapapi.GeoPoint;

/**
 * 地图上的一个兴趣点
 */
public class MapPoi {

	private GeoPoint mGeoPoint;
	private int type;

	public void setmGeoPoint(GeoPoint mGeoPoint) {
		this.mGeoPoint = mGeoPoint;
	}

	public void setType(int type) {
		this.type = type;
	}
}
