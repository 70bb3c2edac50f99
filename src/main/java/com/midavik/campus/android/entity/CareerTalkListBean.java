/*
 * Parses a career talk list response: header values go into recordcount, timestamp and type, then
 * each object in the list array becomes a CareerTalkBean appended in array order.
 */
package com.midavik.campus.android.entity;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CareerTalkListBean extends BaseBean {

	public  ArrayList<CareerTalkBean> list = null;
	public  int recordcount = 0;
	public  String timestamp = "";
	public  int type = 0;

	@Override
	public CareerTalkListBean parseJSON(JSONObject inputJsonObj,Context context) {
		// optInt gives 0 for a missing or non-numeric recordcount or type, so 0 cannot tell an
		// absent count from an empty result.
		this.recordcount = inputJsonObj.optInt("recordcount");
		this.timestamp = inputJsonObj.optString("timestamp");
		this.type = inputJsonObj.optInt("type");
		JSONArray jsonarr = inputJsonObj.optJSONArray("list");
		if(jsonarr!=null){
			this.list = new ArrayList<CareerTalkBean>();
			int len = jsonarr.length();
			for(int i=0;i<len;i++){
				JSONObject itemjson = jsonarr.optJSONObject(i);
				if(itemjson !=null){
					CareerTalkBean itemBean = new CareerTalkBean();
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
