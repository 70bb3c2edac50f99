/*
 * Static helpers: dip-to-pixel rounding, trimming seconds from a date-time string, and UTF-8 round
 * trips of a string through an app-private file.
 */
package com.midavik.campus.android.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 公共工具方法
 */
public class PublicUtils {

	/**
	 * dip 转为像素
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest integer for positive values: 3 dip at
		// density 1.5 gives 4.5 + 0.5 = 5. Negative results are truncated toward zero instead.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" 转为 "yyyy-MM-dd HH:mm"，不能解析时原样返回
	 */
	public static String getDateFormatMinutes(String date) {
		try {
			SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
			// Parses with seconds and formats without them; a string that has no seconds part
			// fails to parse and is returned unchanged. Only ParseException is caught.
			return out.format(in.parse(date));
		} catch (ParseException e) {
			return date;
		}
	}

	/**
	 * 把数据保存到应用私有文件
	 */
	public static void saveToLocalFile(Context context, String data, String name) {
		try {
			// MODE_PRIVATE replaces any existing file with that name rather than appending to it.
			FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
			out.write(data.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取应用私有文件，没有时返回 ""
	 */
	public static String readFromLocalFile(Context context, String name) {
		try {
			FileInputStream in = context.openFileInput(name);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			// Decodes as UTF-8 to match saveToLocalFile's encoding.
			return bytes.toString("UTF-8");
		} catch (IOException e) {
			// A missing file throws FileNotFoundException, an IOException, so it also returns "".
			return "";
		}
	}
}
