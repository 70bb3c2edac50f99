/*
 * Holds one career talk record as fourteen public string fields, each starting empty, and fills
 * them from a JSON object in parseJSON. CareerTalkListBean creates one of these for each object in
 * its list array and collects the returned instance.
 */
package com.midavik.campus.android.entity;

import android.content.Context;

import org.json.JSONObject;

/**
 * 宣讲会列表
 */
public class CareerTalkBean extends BaseBean{

	//开始日期
	public  String BeginDate = "";
	//备注
	public  String Comment = "";
	//宣讲会公司名称
	public  String CompanyName = "";
	//创建日期
	public  String CreateDate = "";
	//宣讲会地点
	public  String CtAddress = "";
	//宣讲会id
	public  String CtId = "";
	//宣讲会标题
	public  String CtTitle = "";
	//结束时间
	public  String EndDate = "";
	//行业
	public  String IndustryId = "";
	//行业名字
	public  String IndustryName = "";
	//纬度
	public  String Lat = "";
	//经度
	public  String Lng = "";
	//大学id
	public  String SchoolId = "";
	//大学名称
	public  String SchoolName = "";

	@Override
	public CareerTalkBean parseJSON(JSONObject inputJsonObj, Context context) {

		// Each field reads the JSON key of the same name through optString, so a missing key
		// leaves the field as an empty string rather than null; latitude and longitude stay text
		// and are not parsed as numbers.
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

}
