/*
 * Parses a history list response: the header values recordcount, timestamp and type, then each
 * JSON object in the list array into a HistoryBean. The method writes into this instance and
 * returns it.
 */
package com.midavik.campus.android.entity;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 投简历历史中每个列表的实体,包含listbean中对有条数据的实体描述
 */
public class HistoryListBean extends BaseBean {

    /**
     * Stays null until parseJSON sees an array under list; an empty array gives an empty list that
     * is not null.
     */
    public ArrayList<HistoryBean> list = null;
    // 记录数
    public int recordcount = 0;
    // 时间戳
    public String timestamp = "";
    public int type = 0;

    @Override
    public HistoryListBean parseJSON(JSONObject inputJsonObj, Context context) {
        this.recordcount = inputJsonObj.optInt("recordcount");
        this.timestamp = inputJsonObj.optString("timestamp");
        this.type = inputJsonObj.optInt("type");
        // optJSONArray returns null for a missing key or for a value that is not an array, and
        // both cases skip the loop.
        JSONArray jsonarr = inputJsonObj.optJSONArray("list");
        if (jsonarr != null) {
            this.list = new ArrayList<HistoryBean>();
            int len = jsonarr.length();
            for (int i = 0; i < len; i++) {
                JSONObject itemjson = jsonarr.optJSONObject(i);
                if (itemjson != null) {
                    HistoryBean itemBean = new HistoryBean();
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
