/*
 * Holds one city with its id, name, level and a search id string, each read from the JSON object
 * by parseJSON.
 */
package com.midavik.campus.android.entity;

import android.content.Context;

import org.json.JSONObject;

/**
 * 城市实体类
 * 
 * CityID: 城市ID, CityName: 城市名称, Level: 级别
 */
public class CityBean extends BaseBean{

	public  String CityID = "";
	public  String CityName = "";
	public  int Level = 0;
	public  String SeachIDS = "";
	
	@Override
	public CityBean parseJSON(JSONObject inputJsonObj, Context context) {
		this.CityID = inputJsonObj.optString("CityID");
		this.CityName = inputJsonObj.optString("CityName");
		this.Level = inputJsonObj.optInt("Level");
		// The field SeachIDS is filled from the key "SearchIDs"; a missing key gives an empty
		// string.
		this.SeachIDS = inputJsonObj.optString("SearchIDs");
		return this;
	}

	@Override
	public String toJSON() {
		
		return null;
	}

}
