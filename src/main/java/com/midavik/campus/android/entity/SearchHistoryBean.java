/*
 * Plain holder for a search's work and city strings, both starting empty.
 */
package com.midavik.campus.android.entity;

public class SearchHistoryBean {
public String work="";
public String city="";
}
