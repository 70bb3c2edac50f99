/*
 * Parses a city list response into recordcount, timestamp, type and a list of CityBean, one for
 * each JSON object in the list array, in order.
 */
package com.midavik.campus.android.entity;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityListBean extends BaseBean {

	public  ArrayList<CityBean> list = null;
	public  int recordcount = 0;
	public  String timestamp = "";
	public  int type = 0;

	@Override
	public CityListBean parseJSON(JSONObject inputJsonObj,Context context) {
		this.recordcount = inputJsonObj.optInt("recordcount");
		this.timestamp = inputJsonObj.optString("timestamp");
		this.type = inputJsonObj.optInt("type");
		JSONArray jsonarr = inputJsonObj.optJSONArray("list");
		if(jsonarr!=null){
			this.list = new ArrayList<CityBean>();
			int len = jsonarr.length();
			// Each item is a fresh CityBean whose parseJSON returns itself, so the added element
			// is the newly filled object; entries that are not objects are skipped.
			for(int i=0;i<len;i++){
				JSONObject itemjson = jsonarr.optJSONObject(i);
				if(itemjson !=null){
					CityBean cib = new CityBean();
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
