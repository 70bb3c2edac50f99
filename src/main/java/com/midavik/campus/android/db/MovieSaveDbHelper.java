/*
 * Opens the app's SQLite file and defines its two tables: saved career talks and search history.
 */
package com.midavik.campus.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MovieSaveDbHelper extends SQLiteOpenHelper {
	public static final String CAREER_TALKS_TABLE = "CareerTalksTable";
	public static final String HISTORY_LIST_TABLE = "SearchHistoryList";
	private static final String DBNAME = "midavik_save.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on devices holding an older file,
	 * which wipes both tables.
	 */
	private static final int VERSION = 2;

	public MovieSaveDbHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// JobSaveDao writes and matches rows only by CtId and never sets this id column.
		String dbsql_careerTalks = "create table if not exists "
				+ CAREER_TALKS_TABLE
				+ "(id TEXT primary key," + "CtId TEXT," + "CtTitle TEXT," + "CtAddress TEXT," + "CompanyName TEXT," + "SchoolId TEXT," + "SchoolName TEXT," + "IndustryId TEXT," + "IndustryName TEXT," + "CreateDate TEXT," + "BeginDate TEXT,"
	            + "EndDate TEXT," + "Lng TEXT," + "Lat TEXT," + "Comment TEXT);";

		// The autoincrement id keeps insertion order, which SearchHistorySaveDao uses to find the
		// newest entry and to trim the oldest.
		String dbsql_searchHistoryList = "create table if not exists " + HISTORY_LIST_TABLE + "(id integer primary key autoincrement,isJob TEXT,work TEXT,city TEXT);";

		db.execSQL(dbsql_careerTalks);
		db.execSQL(dbsql_searchHistoryList);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change discards every saved career talk and the search history. The rebuild follows.
		db.execSQL("DROP TABLE IF EXISTS " + CAREER_TALKS_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + HISTORY_LIST_TABLE);
		onCreate(db);
	}

}
