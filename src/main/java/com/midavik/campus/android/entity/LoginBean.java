/*
 * Holds the ClaimToken string that parseJSON reads from a login response; a missing key leaves it
 * as an empty string.
 */
package com.midavik.campus.android.entity;

import android.content.Context;

import org.json.JSONObject;

/**
 * 登录后获得的“ClaimToken”实体类
 */
public class LoginBean extends BaseBean {

    public String ClaimToken = "";

    @Override
    public LoginBean parseJSON(JSONObject inputJsonObj, Context context) {
        this.ClaimToken = inputJsonObj.optString("ClaimToken");
        return this;
    }

    @Override
    public String toJSON() {
        return null;
    }

}
