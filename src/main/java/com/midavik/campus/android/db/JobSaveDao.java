/*
 * Stores career-talk records in CareerTalksTable, the table created by MovieSaveDbHelper, and
 * reads, updates, deletes and looks them up by CtId. Each method opens a handle into the shared
 * database field, runs one query or a loop of statements, then closes the handle and sets the
 * field back to null in its finally block, so no connection stays open between calls. The fourteen
 * bean fields map one to one onto the table columns of the same names. Exceptions thrown inside
 * the try blocks are caught and reported as false or as a partial result.
 */
package com.midavik.campus.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.midavik.campus.android.entity.CareerTalksBean;

import java.util.ArrayList;

public class JobSaveDao {
	private MovieSaveDbHelper movieSaveDbHelper;
	/**
	 * Holds a handle only while one method runs; each method reassigns it on entry and closes and
	 * nulls it in finally.
	 */
	private SQLiteDatabase database;

	public JobSaveDao(Context context) {
		super();
		// Only the helper is created here; no database is opened until a method asks for one.
		this.movieSaveDbHelper = new MovieSaveDbHelper(context);
	}

    /**
     * 保存宣讲会职位
     */
	public boolean saveJob(CareerTalksBean careerTalksBean) {
            // This handle is opened before the try block, so a failure to open it reaches the
            // caller instead of returning false.
            database = movieSaveDbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
		try {
			cv.put("CtId", careerTalksBean.CtId);
			cv.put("CtTitle", careerTalksBean.CtTitle);
			cv.put("CtAddress", careerTalksBean.CtAddress);
			cv.put("CompanyName", careerTalksBean.CompanyName);
			cv.put("SchoolId", careerTalksBean.SchoolId);
			cv.put("SchoolName", careerTalksBean.SchoolName);
			cv.put("IndustryId", careerTalksBean.IndustryId);
			cv.put("IndustryName", careerTalksBean.IndustryName);
			cv.put("CreateDate", careerTalksBean.CreateDate);
			cv.put("BeginDate", careerTalksBean.BeginDate);
			cv.put("EndDate", careerTalksBean.EndDate);
			cv.put("Lng", careerTalksBean.Lng);
			cv.put("Lat", careerTalksBean.Lat);
			cv.put("Comment", careerTalksBean.Comment);

			// The insert result is not checked, so true means no exception was thrown, not that a
			// row was added; the id column is not set here.
			database.insert(MovieSaveDbHelper.CAREER_TALKS_TABLE, null, cv);
            return true;
        } catch (Exception e) {
        	return false;
        }finally{
        	if(database != null) {
            	database.close();
            	database = null;
            }
        }
	}

    /**
     * 查询所有宣讲会职位
     * @return  宣讲会列表
     */
	public ArrayList<CareerTalksBean> getAllJob() {
		ArrayList<CareerTalksBean> careerTalksBeanLists = null;
		database = movieSaveDbHelper.getReadableDatabase();
		String sql = null;
		Cursor cursor = null;
		try {
			sql = "select CtId,CtTitle,CtAddress,CompanyName,SchoolId,SchoolName,IndustryId,IndustryName,CreateDate,BeginDate,EndDate,Lng,Lat,Comment from "
					+ MovieSaveDbHelper.CAREER_TALKS_TABLE + ";";
			cursor = database.rawQuery(sql, null);
			if (careerTalksBeanLists == null) {
				careerTalksBeanLists = new ArrayList<CareerTalksBean>();
			}
			// Column indexes 0 to 13 follow the order of the select list above; reordering that
			// list means changing every index below.
			while (cursor.moveToNext()) {
				CareerTalksBean careerTalksBean = new CareerTalksBean();
				careerTalksBean.CtId = cursor.getString(0);
				careerTalksBean.CtTitle = cursor.getString(1);
				careerTalksBean.CtAddress = cursor.getString(2);
				careerTalksBean.CompanyName = cursor.getString(3);
				careerTalksBean.SchoolId = cursor.getString(4);
				careerTalksBean.SchoolName = cursor.getString(5);
				careerTalksBean.IndustryId = cursor.getString(6);
				careerTalksBean.IndustryName = cursor.getString(7);
				careerTalksBean.CreateDate = cursor.getString(8);
				careerTalksBean.BeginDate = cursor.getString(9);

				careerTalksBean.EndDate = cursor.getString(10);
				careerTalksBean.Lng = cursor.getString(11);
				careerTalksBean.Lat = cursor.getString(12);
				careerTalksBean.Comment = cursor.getString(13);

				careerTalksBeanLists.add(careerTalksBean);
			}
		} catch (Exception e) {
			// If the query itself throws, the list is still null and null is returned; if the loop
			// throws, the rows read so far are returned.
			return careerTalksBeanLists;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
            	database.close();
            	database = null;
            }
		}
		return careerTalksBeanLists;
	}

    /**
     * Removes every row whose CtId matches, passing the value as a bound argument; returns true
     * even when no row matched, since the deleted count is ignored.
     */
    public boolean deleteJob(String CtId){
    	try {
            database = movieSaveDbHelper.getReadableDatabase();
            String  whereSate = "CtId=?";
            String[] whereArgu = new String[]{CtId};
            database.delete(MovieSaveDbHelper.CAREER_TALKS_TABLE, whereSate, whereArgu);
            return true;
        } catch (Exception e) {
        	return false;
        }finally{
        	if(database != null) {
            	database.close();
            	database = null;
            }
        }
    }

    /**
     * 是否存在
     */
    public boolean isSavePreach(String CtId){
        boolean isSave = false;
    	Cursor cursor = null;
    	try {
            database = movieSaveDbHelper.getReadableDatabase();
            String  whereSate = "CtId=?";
            String[] whereArgu = new String[]{CtId};
            cursor = database.query(MovieSaveDbHelper.CAREER_TALKS_TABLE,
            		new String[]{"CtId"}, whereSate, whereArgu, null, null, null);
            if(cursor != null && cursor.getCount() > 0) {
                isSave = true;
            }else{
            	isSave = false;
            }
        } catch (Exception e) {
        	return false;
        }finally{
        	if(cursor != null) {
            	cursor.close();
            }
        	if(database != null) {
            	database.close();
            	database = null;
            }
		}
    	return isSave;
    }

    /**
     * 更新
     */
    public boolean updateJob(ArrayList<CareerTalksBean> careerTalksBeanList){
        database = movieSaveDbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        boolean result = false;
        
		try {
			// One ContentValues is reused for every bean, which works because each iteration
			// overwrites all fourteen keys.
			for (CareerTalksBean careerTalksBean : careerTalksBeanList) {
				cv.put("CtId", careerTalksBean.CtId);
				cv.put("CtTitle", careerTalksBean.CtTitle);
				cv.put("CtAddress", careerTalksBean.CtAddress);
				cv.put("CompanyName", careerTalksBean.CompanyName);
				cv.put("SchoolId", careerTalksBean.SchoolId);
				cv.put("SchoolName", careerTalksBean.SchoolName);
				cv.put("IndustryId", careerTalksBean.IndustryId);
				cv.put("IndustryName", careerTalksBean.IndustryName);
				cv.put("CreateDate", careerTalksBean.CreateDate);
				cv.put("BeginDate", careerTalksBean.BeginDate);

				cv.put("EndDate", careerTalksBean.EndDate);
				cv.put("Lng", careerTalksBean.Lng);
				cv.put("Lat", careerTalksBean.Lat);
				cv.put("Comment", careerTalksBean.Comment);

				database.update(MovieSaveDbHelper.CAREER_TALKS_TABLE, cv,
						"CtId=?", new String[] { careerTalksBean.CtId });
				result = true;
			}
        } catch (Exception e) {
        	result = false;
        }finally{
        	if(database != null) {
            	database.close();
            	database = null;
            }
        }
        return result;
    }

    /**
     * 更新
     */
    public boolean updateJob(CareerTalksBean careerTalksBean){
        database = movieSaveDbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
		try {
			cv.put("CtId", careerTalksBean.CtId);
			cv.put("CtTitle", careerTalksBean.CtTitle);
			cv.put("CtAddress", careerTalksBean.CtAddress);
			cv.put("CompanyName", careerTalksBean.CompanyName);
			cv.put("SchoolId", careerTalksBean.SchoolId);
			cv.put("SchoolName", careerTalksBean.SchoolName);
			cv.put("IndustryId", careerTalksBean.IndustryId);
			cv.put("IndustryName", careerTalksBean.IndustryName);
			cv.put("CreateDate", careerTalksBean.CreateDate);
			cv.put("BeginDate", careerTalksBean.BeginDate);

			cv.put("EndDate", careerTalksBean.EndDate);
			cv.put("Lng", careerTalksBean.Lng);
			cv.put("Lat", careerTalksBean.Lat);
			cv.put("Comment", careerTalksBean.Comment);

			database.update(MovieSaveDbHelper.CAREER_TALKS_TABLE, cv,
					"CtId=?", new String[] { careerTalksBean.CtId });
            return true;
        } catch (Exception e) {
        	return false;
        }finally{
        	if(database != null) {
            	database.close();
            	database = null;
            }
        }
    }

	/**
	 * Answers the same question as isSavePreach, but reads every stored CtId and compares them in
	 * Java, stopping at the first match.
	 */
	public boolean isContains(String CtId) {
		boolean isContains = false;
		database = movieSaveDbHelper.getReadableDatabase();
		String sql = null;
		Cursor cursor = null;
		try {
			sql = "select CtId from " + MovieSaveDbHelper.CAREER_TALKS_TABLE
					+ ";";
			cursor = database.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				String ctId = cursor.getString(0);
				if (ctId.equals(CtId)) {
					isContains = true;
					// Returning here still runs the finally block, so the cursor and the handle
					// are closed.
					return isContains;
				}
			}

		} catch (Exception e) {
			return isContains;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
            	database.close();
            	database = null;
            }
		}
		return isContains;
	}
	
}
