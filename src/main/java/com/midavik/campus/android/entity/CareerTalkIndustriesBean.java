/*
 * Parses an industry list response into header values and a list of IndustriesBean, one per JSON
 * object in the list array, and returns this instance.
 */
package com.midavik.campus.android.entity;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 宣讲会行业列表
 */
public class CareerTalkIndustriesBean extends BaseBean {

	public  ArrayList<IndustriesBean> list = null;
	public  int recordcount = 0;
	public  String timestamp = "";
	public  int type = 0;

	@Override
	public CareerTalkIndustriesBean parseJSON(JSONObject inputJsonObj,Context context) {
		this.recordcount = inputJsonObj.optInt("recordcount");
		this.timestamp = inputJsonObj.optString("timestamp");
		this.type = inputJsonObj.optInt("type");
		JSONArray jsonarr = inputJsonObj.optJSONArray("list");
		if(jsonarr!=null){
			this.list = new ArrayList<IndustriesBean>();
			int len = jsonarr.length();
			for(int i=0;i<len;i++){
				JSONObject itemjson = jsonarr.optJSONObject(i);
				// Array entries that are not JSON objects give null from optJSONObject and are
				// skipped, so list can hold fewer items than recordcount or the array length.
				if(itemjson !=null){
					IndustriesBean cib = new IndustriesBean();
					this.list.add(cib.parseJSON(itemjson, context));
				}
			}
		}
		return this;
	}

	@Override
	public String toJSON() {
		return null;
	}

}
