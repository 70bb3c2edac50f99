/*
 * Parses a city list response: first the recordcount, timestamp and type header values, then each
 * object in the list array as a CityBean. parseJSON fills this instance and returns it, so callers
 * can chain it after construction.
 */
package com.midavik.campus.android.entity;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** 
 * 宣讲会城市
 */
public class CareerTalkCitysBean extends BaseBean{

	public  ArrayList<CityBean> list = null;
	public  int recordcount = 0;
	public  String timestamp = "";
	public  int type = 0;

	@Override
	public CareerTalkCitysBean parseJSON(JSONObject inputJsonObj, Context context) {
		this.recordcount = inputJsonObj.optInt("recordcount");
		this.timestamp = inputJsonObj.optString("timestamp");
		this.type = inputJsonObj.optInt("type");
		JSONArray jsonarr = inputJsonObj.optJSONArray("list");
		// list is built only when the key holds an array; otherwise it keeps its earlier value,
		// which is null on a fresh instance.
		if(jsonarr!=null){
			this.list = new ArrayList<CityBean>();
			int len = jsonarr.length();
	      for(int i=0;i<len;i++){
	    	  JSONObject itemjson = jsonarr.optJSONObject(i);
	    	  if(itemjson !=null){
	    	   CityBean itemBean = new CityBean();
	    	   this.list.add(itemBean.parseJSON(itemjson, context));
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
