/*
 * Keeps a short list of recent searches in the SearchHistoryList table, each an isJob, work and
 * city triple. Saving skips a search identical to the row at the last cursor position. Reading
 * first trims the table to its 20 highest ids, then returns those rows newest first. A single row
 * can also be removed by its id. Each method opens its own handles from the helper and closes them
 * before returning.
 */
package com.midavik.campus.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.midavik.campus.android.entity.SearchHistorySaveBean;

import java.util.ArrayList;

public class SearchHistorySaveDao {
	private MovieSaveDbHelper movieSaveDbHelper;
	private static final String TAG = "SearchHistorySaveDao";
	public SearchHistorySaveDao(Context context) {
		super();
		this.movieSaveDbHelper = new MovieSaveDbHelper(context);
	}

	/**
	 * Returns true only when a row was inserted; a repeat of the last entry, a null cursor or an
	 * error all give false.
	 */
	public boolean saveJob(SearchHistorySaveBean searchHistorySaveBean) {
		boolean result = false;
		SQLiteDatabase readableDatabase = movieSaveDbHelper.getReadableDatabase();
		SQLiteDatabase database = movieSaveDbHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			// 根据isJob, work, city
			cursor = readableDatabase.query(MovieSaveDbHelper.HISTORY_LIST_TABLE,
					null, null, null, null, null, null);
			if (cursor != null){
				int size = cursor.getCount();
				if(size > 0){
					cursor.moveToPosition(size  - 1);
					// 历史
					String isJob = cursor.getString(cursor.getColumnIndex("isJob"));
					String work = cursor.getString(cursor.getColumnIndex("work"));
					String city = cursor.getString(cursor.getColumnIndex("city"));
					
					// 最新
					if (TextUtils.equals(isJob, searchHistorySaveBean.isJob) && TextUtils.equals(work, searchHistorySaveBean.work) && TextUtils.equals(city, searchHistorySaveBean.city)) {
						// same as the last saved entry: nothing to insert
					}else{
						Log.i(TAG, " -------saveJob(SearchHistorySaveBean searchHistorySaveBean)----");
						ContentValues cv = new ContentValues();
						try {
							cv.put("isJob", searchHistorySaveBean.isJob);
							cv.put("work", searchHistorySaveBean.work);
							cv.put("city", searchHistorySaveBean.city);
							
							database.insert(MovieSaveDbHelper.HISTORY_LIST_TABLE, null,
									cv);
							result = true;
						} catch (Exception e) {
							result = false;
						} finally {
							if (database != null) {
								database.close();
							}
						}
					}
				}else{
					// In an empty table the first search is always inserted.
					Log.i(TAG, " -------saveJob(SearchHistorySaveBean searchHistorySaveBean)----");
					ContentValues cv = new ContentValues();
					try {
						cv.put("isJob", searchHistorySaveBean.isJob);
						cv.put("work", searchHistorySaveBean.work);
						cv.put("city", searchHistorySaveBean.city);
						
						database.insert(MovieSaveDbHelper.HISTORY_LIST_TABLE, null,
								cv);
						result = true;
					} catch (Exception e) {
						result = false;
					} finally {
						if (database != null) {
							database.close();
						}
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// The readable handle is closed here only when the cursor is still open.
			if (cursor != null && !cursor.isClosed()) {
				try {
					cursor.close();
					readableDatabase.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * Trimming happens on each read rather than on each save, so the table can hold more than 20
	 * rows until the next call here.
	 */
	public ArrayList<SearchHistorySaveBean> getAllSearchHistory() {
		Log.i(TAG, "-------getAllSearchHistory-----");
		ArrayList<SearchHistorySaveBean> searchHistorySaveList = new ArrayList<SearchHistorySaveBean>();
		 Cursor cursor1 = null;
		SQLiteDatabase database_delete = movieSaveDbHelper
				.getWritableDatabase();
		try {
			if (database_delete != null) {
				cursor1 = database_delete.query(
						MovieSaveDbHelper.HISTORY_LIST_TABLE, null, null, null,
						null, null, null);
				if (cursor1 != null) {
					int sum = cursor1.getCount();
					// keep only the newest 20 entries
					if (sum > 20){
						// With 23 rows, deleteCount is 3 and the subquery picks the three smallest
						// ids, the oldest searches, which leaves 20.
						int deleteCount = sum - 20;
						String s = "delete from SearchHistoryList where id in ( select id from SearchHistoryList order by id asc limit 0,"
								+ deleteCount + ")";
						database_delete.execSQL(s);
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor1 !=null && !cursor1.isClosed()) {
					cursor1.close();
				}
				if (database_delete !=null && database_delete.isOpen()) {
					database_delete.close();
				}
				cursor1 = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		String sql = null;
		SQLiteDatabase database = null;
		Cursor cursor = null;
		
		try {
			// Descending id puts the most recent search first in the returned list.
			sql = "select isJob,work,city from " + MovieSaveDbHelper.HISTORY_LIST_TABLE + " order by id desc";
			
			// A new handle is opened because the one used for trimming was closed in the finally
			// block above.
			database = movieSaveDbHelper.getReadableDatabase();
			if (database != null) {
				cursor = database.rawQuery(sql, null);
				if (cursor != null) {
					Log.i(TAG, " -----database.rawQuery--------------- ");
					while (cursor.moveToNext()) {
						SearchHistorySaveBean searchHistorySaveBean = new SearchHistorySaveBean();
						searchHistorySaveBean.isJob = cursor.getString(0);
						searchHistorySaveBean.work = cursor.getString(1);
						searchHistorySaveBean.city = cursor.getString(2);
						searchHistorySaveList.add(searchHistorySaveBean);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		// Returns an empty list, never null, when the table is empty or reading fails.
		return searchHistorySaveList;
	}

	/**
	 * Id is the autoincrement row id, not a search field; returns true whenever no exception
	 * occurred, even if no row had that id.
	 */
	public boolean deleteJob(String Id) {
		SQLiteDatabase database = null;
		try {
			database = movieSaveDbHelper.getReadableDatabase();
			String whereSate = "id=?";
			String[] whereArgu = new String[] { Id };
			database.delete(MovieSaveDbHelper.HISTORY_LIST_TABLE, whereSate,
					whereArgu);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}
}
