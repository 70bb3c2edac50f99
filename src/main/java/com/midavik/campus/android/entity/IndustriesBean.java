/*
 * Holds one industry id and name, copied from the IndustryID and IndustryName keys by parseJSON;
 * CareerTalkIndustriesBean builds one of these per list entry.
 */
package com.midavik.campus.android.entity;

import android.content.Context;

import org.json.JSONObject;

public class IndustriesBean  extends BaseBean{
	//id
	public String IndustryID= "";
	//名字
	public String IndustryName = "";
	@Override
	public IndustriesBean parseJSON(JSONObject inputJsonObj, Context context) {
		this.IndustryID = inputJsonObj.optString("IndustryID");
		this.IndustryName = inputJsonObj.optString("IndustryName");
		return this;
	}

	@Override
	public String toJSON() {
		return null;
	}

}
