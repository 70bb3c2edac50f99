/*
 * Holds one job entry: apply URL, company, head count, id, title, location and post date, each
 * read from the JSON key of the same name. Its fields and parsing match those of Jobs.
 */
package com.midavik.campus.android.entity;

import android.content.Context;

import org.json.JSONObject;

/**
 * 岗位列表中每条岗位解析的实体bean
 */
public class JobListBean extends BaseBean {

    public String ApplyUrl = "";
    public String CompanyName = "";
    public int HeadCount = 0;
    public String JobId = "";
    public String JobTitle = "";
    public String Location_cn = "";
    public String PostDate = "";

    @Override
    public JobListBean parseJSON(JSONObject inputJsonObj, Context context) {
        this.ApplyUrl = inputJsonObj.optString("ApplyUrl");
        this.CompanyName = inputJsonObj.optString("CompanyName");
        // HeadCount is read with optInt, so a missing or non-numeric value gives 0, and a numeric
        // string such as "5" is converted to 5.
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
