/*
 * Static fields that screens read and write at runtime: the login token, the page to return to
 * from a favourite's detail, the last map fix, and the talk shown on the single-talk map.
 */
package com.midavik.campus.android;

import com.baidu.mapapi.GeoPoint;
import com.midavik.campus.android.entity.CareerTalksBean;

/**
 * 全局常量与运行时共享的状态
 */
public class AppConstans {

	// 登录后服务器发放的令牌，未登录时为空
	public static String ClaimToken = "";

	// 打开收藏详情之前显示的页面（ViewFlipper 子项序号）
	public static int previousPageIndex = 0;

	// 最近一次地图定位结果
	public static GeoPoint mGeoPoint = null;

	// 单个宣讲会地图要显示的宣讲会
	public static CareerTalksBean map_careerTalksBean = null;

	public static CareerTalksBean cache_cTalksBean = null;
}
