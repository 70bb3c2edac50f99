/*
 * Plain holder for an image URL, a title and a summary, all starting null.
 */
package com.midavik.campus.android.entity;

public class SettingsRecomandBean {
public String image_url;
public String title;
public String summary;
}
