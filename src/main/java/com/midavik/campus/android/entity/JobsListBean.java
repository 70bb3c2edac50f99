/*
 * Parses a job list response into recordcount, timestamp, type and a list of Jobs, one per JSON
 * object in the list array, kept in array order. parseJSON fills this instance and returns it.
 */
package com.midavik.campus.android.entity;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 职位列表
 */
public class JobsListBean extends BaseBean {
    public ArrayList<Jobs> list = null;
    public int recordcount = 0;
    public String timestamp = "";
    public int type = 0;

    @Override
    public JobsListBean parseJSON(JSONObject inputJsonObj, Context context) {
        this.recordcount = inputJsonObj.optInt("recordcount");
        this.timestamp = inputJsonObj.optString("timestamp");
        this.type = inputJsonObj.optInt("type");
        // With a list array of three entries where the second is not an object, len is 3 and list
        // ends up with two Jobs.
        JSONArray jsonarr = inputJsonObj.optJSONArray("list");
        if (jsonarr != null) {
            this.list = new ArrayList<Jobs>();
            int len = jsonarr.length();
            for (int i = 0; i < len; i++) {
                JSONObject itemjson = jsonarr.optJSONObject(i);
                if (itemjson != null) {
                    Jobs itemBean = new Jobs();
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
