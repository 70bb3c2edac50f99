/*
 * Holds two public strings, name and time, both starting empty, as a BaseBean subclass.
 */
package com.midavik.campus.android.entity;

import android.content.Context;

import org.json.JSONObject;

/**
 * 招聘会实体数据类
 */
public class Preach extends BaseBean {
    public String name="";
    public String time="";
    
    @Override
    public Object parseJSON(JSONObject inputJsonObj, Context context) {
        return null;
    }

    @Override
    public String toJSON() {
        return null;
    }

}
