/*
 * Parses a career talk list response into header values and CareerTalksBean items (the variant
 * that carries a meters field), and returns this instance after filling it.
 */
package com.midavik.campus.android.entity;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CareerTalksListBean extends BaseBean {

	public  ArrayList<CareerTalksBean> list = null;
	public  int recordcount = 0;
	public  String timestamp = "";
	public  int type = 0;


	@Override
	public CareerTalksListBean parseJSON(JSONObject inputJsonObj,Context context) {
		this.recordcount = inputJsonObj.optInt("recordcount");
		this.timestamp = inputJsonObj.optString("timestamp");
		this.type = inputJsonObj.optInt("type");
		JSONArray jsonarr = inputJsonObj.optJSONArray("list");
		// Only an array value under list creates a new list; if the key is absent, list is not
		// touched and may remain null, so callers must check it before iterating.
		if(jsonarr!=null){
			this.list = new ArrayList<CareerTalksBean>();
			int len = jsonarr.length();
			for(int i=0;i<len;i++){
				JSONObject itemjson = jsonarr.optJSONObject(i);
				if(itemjson !=null){
					CareerTalksBean itemBean = new CareerTalksBean();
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
