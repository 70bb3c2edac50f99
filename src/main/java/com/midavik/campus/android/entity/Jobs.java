/*
 * Holds one job from a job list response, with the same seven fields as JobListBean; JobsListBean
 * creates one of these for each object in its list array.
 */
package com.midavik.campus.android.entity;

import android.content.Context;

import org.json.JSONObject;

/**
 * 职位列表中的一条职位
 */
public class Jobs extends BaseBean {

    public String ApplyUrl = "";
    public String CompanyName = "";
    public int HeadCount = 0;
    public String JobId = "";
    public String JobTitle = "";
    public String Location_cn = "";
    public String PostDate = "";

    @Override
    public Jobs parseJSON(JSONObject inputJsonObj, Context context) {
        this.ApplyUrl = inputJsonObj.optString("ApplyUrl");
        this.CompanyName = inputJsonObj.optString("CompanyName");
        this.HeadCount = inputJsonObj.optInt("HeadCount");
        this.JobId = inputJsonObj.optString("JobId");
        this.JobTitle = inputJsonObj.optString("JobTitle");
        this.Location_cn = inputJsonObj.optString("Location_cn");
        this.PostDate = inputJsonObj.optString("PostDate");
        return this;
    }

    @Override
    public String toJSON() {

        return null;
    }

}
