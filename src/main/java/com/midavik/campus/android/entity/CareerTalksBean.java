/*
 * Holds one career talk with the same fourteen JSON-backed fields as CareerTalkBean plus a meters
 * string; CareerTalksListBean builds one of these per object in its list array. toString prints
 * all fifteen fields on one line.
 */
package com.midavik.campus.android.entity;

import android.content.Context;

import org.json.JSONObject;

/**
 * 宣讲会列表
 */
public class CareerTalksBean extends BaseBean {

	public String BeginDate = "";
	public String Comment = "";
	public String CompanyName = "";
	public String CreateDate = "";
	public String CtAddress = "";
	public String CtId = "";
	public String CtTitle = "";
	public String EndDate = "";
	public String IndustryId = "";
	public String IndustryName = "";
	public String Lat = "";
	public String Lng = "";
	public String SchoolId = "";
	public String SchoolName = "";
	/**
	 * parseJSON reads no JSON key for meters, so it keeps its empty default until other code
	 * assigns it, and parsing again leaves it unchanged.
	 */
	public String meters="";
	@Override
	public CareerTalksBean parseJSON(JSONObject inputJsonObj, Context context) {

		// optString returns an empty string for any missing key, so every parsed field is non-null
		// after this method, even when the object is empty.
		this.BeginDate = inputJsonObj.optString("BeginDate");
		this.Comment = inputJsonObj.optString("Comment");
		this.CompanyName = inputJsonObj.optString("CompanyName");
		this.CreateDate = inputJsonObj.optString("CreateDate");
		this.CtAddress = inputJsonObj.optString("CtAddress");
		this.CtId = inputJsonObj.optString("CtId");
		this.CtTitle = inputJsonObj.optString("CtTitle");
		this.EndDate = inputJsonObj.optString("EndDate");
		this.IndustryId = inputJsonObj.optString("IndustryId");
		this.IndustryName = inputJsonObj.optString("IndustryName");
		this.Lat = inputJsonObj.optString("Lat");
		this.Lng = inputJsonObj.optString("Lng");
		this.SchoolId = inputJsonObj.optString("SchoolId");
		this.SchoolName = inputJsonObj.optString("SchoolName");

		return this;
	}

	@Override
	public String toJSON() {

		return null;
	}

	@Override
	public String toString() {
		return "CareerTalksBean [BeginDate=" + BeginDate + ", Comment="
				+ Comment + ", CompanyName=" + CompanyName + ", CreateDate="
				+ CreateDate + ", CtAddress=" + CtAddress + ", CtId=" + CtId
				+ ", CtTitle=" + CtTitle + ", EndDate=" + EndDate
				+ ", IndustryId=" + IndustryId + ", IndustryName="
				+ IndustryName + ", Lat=" + Lat + ", Lng=" + Lng
				+ ", SchoolId=" + SchoolId + ", SchoolName=" + SchoolName
				+ ", meters=" + meters + "]";
	}

}
