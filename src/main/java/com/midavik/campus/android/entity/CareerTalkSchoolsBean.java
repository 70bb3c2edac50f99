/*
 * Holds one school entry with its city id and name, copied from the matching JSON keys;
 * CareerTalkSchoolsListBean compares CityID against its filter.
 */
package com.midavik.campus.android.entity;

import android.content.Context;

import org.json.JSONObject;

// CityID: 城市id, CityName: 城市名称, SchoolID: 学校ID, SchoolName: 学校名称
public class CareerTalkSchoolsBean extends BaseBean{

	public String CityID="";
	public String  CityName="";
	public String SchoolID="";
	public String SchoolName="";
	@Override
	public CareerTalkSchoolsBean parseJSON(JSONObject inputJsonObj, Context context) {
		// These key names use the capital ID spelling, unlike SchoolId in the career talk beans.
		this.CityID =       inputJsonObj.optString("CityID");
		this.CityName =     inputJsonObj.optString("CityName");
		this.SchoolID =     inputJsonObj.optString("SchoolID");
		this.SchoolName =   inputJsonObj.optString("SchoolName");
		return this;
	}

	@Override
	public String toJSON() {
		return null;
	}

}
