/*
 * Places talk markers on a map and keeps, in a separate list, the CareerTalksBean for each marker.
 */
package com.movie.map;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.OverlayItem;
import com.midavik.campus.android.entity.CareerTalksBean;

import java.util.ArrayList;

/**
 * 地图上的宣讲会标注，每个标注旁保存它对应的宣讲会
 */
public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	private Context mContext;
	private ArrayList<CareerTalksBean> overlayData = new ArrayList<CareerTalksBean>();

	public MyItemizedOverlay(Drawable marker, Context context) {
		super(marker);
		mContext = context;
	}

	/**
	 * Markers go through addItem, which belongs to the map library's ItemizedOverlay.
	 */
	public void addOverlay(OverlayItem item) {
		addItem(item);
	}

	/**
	 * Beans are appended in call order, so they pair with the markers only if each is added right
	 * after its item.
	 */
	public void addCurrentOverlayData(CareerTalksBean bean) {
		overlayData.add(bean);
	}
}
