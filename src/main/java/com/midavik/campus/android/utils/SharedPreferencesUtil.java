/*
 * Wraps one private preferences file that stores the dictionary save time, the login name and
 * password, the online, auto-login and Weibo-bound flags, and any string or long under a caller's
 * key. Every setter commits at once, so a value is on disk before the call returns.
 */
package com.midavik.campus.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置，保存在一个 SharedPreferences 文件里
 */
public class SharedPreferencesUtil {

	private static final String NAME = "campus_settings";
	private static final String SAVE_TIME = "save_time";
	private static final String USER_NAME = "user_name";
	private static final String PASSWORD = "password";
	private static final String IS_ONLINE = "is_online";
	private static final String AUTO_LOGIN = "auto_login";
	private static final String WEIBO_QQ_BINDED = "weibo_qq_binded";

	private SharedPreferences sp;

	private SharedPreferencesUtil(Context context) {
		// The application context is used, so the wrapper never keeps an Activity alive.
		sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static SharedPreferencesUtil getInstance(Context context) {
		// Each call makes a new wrapper, but every wrapper opens the same named file, so they all
		// see the same data.
		return new SharedPreferencesUtil(context);
	}

	// 上次获取字典数据的日期
	public String getTime() {
		// Returns "" when no time has been saved yet.
		return sp.getString(SAVE_TIME, "");
	}

	public void setSaveTime(String time) {
		putString(SAVE_TIME, time);
	}

	public String getUserName() {
		return sp.getString(USER_NAME, "");
	}

	public String getPassword() {
		return sp.getString(PASSWORD, "");
	}

	public void savePassword(String userName, String password) {
		// Both keys are written in one commit, so the name and password always change together.
		sp.edit().putString(USER_NAME, userName).putString(PASSWORD, password).commit();
	}

	public boolean getIs_Online() {
		return sp.getBoolean(IS_ONLINE, false);
	}

	public void setIsOnLine(boolean isOnline) {
		sp.edit().putBoolean(IS_ONLINE, isOnline).commit();
	}

	public boolean isAutoLogin() {
		return sp.getBoolean(AUTO_LOGIN, false);
	}

	public void setAutoLogin(boolean autoLogin) {
		sp.edit().putBoolean(AUTO_LOGIN, autoLogin).commit();
	}

	public boolean getWeiboQQBinded() {
		return sp.getBoolean(WEIBO_QQ_BINDED, false);
	}

	public void setWeiboQQBinded(boolean binded) {
		sp.edit().putBoolean(WEIBO_QQ_BINDED, binded).commit();
	}

	/**
	 * setSaveTime writes through here; callers may also write other keys into the same file.
	 */
	public void putString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void putLong(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}
}
