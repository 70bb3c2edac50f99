/*
 * Parses a school list response into CareerTalkSchoolsBean items, keeping only schools whose
 * CityID matches the cityID filter when one is set. The three-argument parseJSON stores the filter
 * and then runs the two-argument one, so the order of calls matters: calling the two-argument form
 * directly reuses whatever cityID already holds, and on a fresh instance that is null, which keeps
 * every school.
 */
package com.midavik.campus.android.entity;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CareerTalkSchoolsListBean extends BaseBean{

	public  ArrayList<CareerTalkSchoolsBean> list = null;
	public  int recordcount = 0;
	public  String timestamp = "";
	public  int type = 0;
	public String cityID;
	public CareerTalkSchoolsListBean parseJSON(JSONObject inputJsonObj, Context context,String cityId) {
		this.cityID=cityId;
		return parseJSON(inputJsonObj,context);
	}

	@Override
	public String toJSON() {
		return null;
	}

	@Override
	public CareerTalkSchoolsListBean parseJSON(JSONObject inputJsonObj,Context context) {
		this.recordcount = inputJsonObj.optInt("recordcount");
		this.timestamp = inputJsonObj.optString("timestamp");
		Log.i("CareerTalkSchoolsListBean ", "---cityId="+cityID);
		this.type = inputJsonObj.optInt("type");
		JSONArray jsonarr = inputJsonObj.optJSONArray("list");
		if(jsonarr!=null){
			list = new ArrayList<CareerTalkSchoolsBean>();
			int len = jsonarr.length();
			for(int i=0;i<len;i++){
				JSONObject itemjson = jsonarr.optJSONObject(i);
				if(itemjson !=null){
					CareerTalkSchoolsBean itemBean = new CareerTalkSchoolsBean();
					itemBean.parseJSON(itemjson, context);
					// 指定了城市id(可用逗号分隔多个)时只保留这些城市的学校
					if (!TextUtils.isEmpty(cityID)) {
						// With cityID "1,3" and schools in cities 1, 2 and 3, only the schools in
						// 1 and 3 are kept; split does not trim spaces, so "1, 3" never matches
						// CityID "3", and an id listed twice adds its school twice.
						if(cityID.contains(",")){
							String[] arr=cityID.split(",");
							int arrLength=arr.length;
							for (int j=0;j<arrLength;j++) {
								if(arr[j].equals(itemBean.CityID)){
									list.add(itemBean);
								}
							}
						}else{
							if (cityID.equals(itemBean.CityID)) {
								list.add(itemBean);
							}
						}
					}else{
						list.add(itemBean);
					}
				}
			}
		}

		return this;
	}

}
