/*
 * Holds work and city strings, plus isJob, which starts as "0".
 */
package com.midavik.campus.android.entity;

public class SearchHistorySaveBean {
	public String work="";
	public String city="";
	public String isJob="0";
}
