/*
 * Holds one history entry with a company name, a post date string and an integer status, each read
 * from the matching JSON key.
 */
package com.midavik.campus.android.entity;

import android.content.Context;

import org.json.JSONObject;

/**
 * 历史记录中每条数据的实体
 */
public class HistoryBean extends BaseBean {

    public String CompanyName = "";
    public String PostDate = "";
    public int Status = 0;

    @Override
    public HistoryBean parseJSON(JSONObject inputJsonObj, Context context) {
        this.CompanyName = inputJsonObj.optString("CompanyName");
        this.PostDate = inputJsonObj.optString("PostDate");
        // Status becomes 0 when the key is missing or not numeric.
        this.Status = inputJsonObj.optInt("Status");
        return this;
    }

    @Override
    public String toJSON() {

        return null;
    }

}
