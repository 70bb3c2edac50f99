package com.midavik.campus.android.entity;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class BaseBean<T> implements Serializable {

	/**
	 * Keep this value fixed; changing it stops older serialized instances from deserializing.
	 */
	private static final long serialVersionUID = -1L;

	/**
	 * 解析JSONObjet 数据
	 * @param inputJsonObj
	 * @param context
	 * @return
	 */
	public abstract T parseJSON(JSONObject inputJsonObj, Context context);
	
	/**
	 * 转换为 JSONObject 字符串
	 * @return
	 */
	public abstract String toJSON();
	
}
