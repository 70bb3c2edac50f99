/*
 * Lists saved career talks for GuideFavActivity, which must be the Context passed in because the
 * constructor casts it. Each row is a FavItemPage drawn in the current mode. When a row reports a
 * delete, a background task removes the talk from the JobSaveDao store and, only on success,
 * removes it from this list by CtId. Every data change goes through notifyDataSetChanged, which
 * also switches the activity to its empty message once the list has no items.
 */
package com.midavik.campus.android.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midavik.campus.android.activity.GuideFavActivity;
import com.midavik.campus.android.db.JobSaveDao;
import com.midavik.campus.android.entity.CareerTalksBean;
import com.midavik.campus.android.view.FavItemPage;

import java.util.ArrayList;

public class FavAdapter extends BaseAdapter {
	private static final String TAG = "FavAdapter";
	private GuideFavActivity mContext;
	private ArrayList<CareerTalksBean> jobList = new ArrayList<CareerTalksBean>();
	/**
	 * Passed to every row through setData; setMode redraws all rows in the new mode.
	 */
	private int mode = 1;

	public FavAdapter(Context context) {
		mContext = (GuideFavActivity)context;
	}

	@Override
	public void notifyDataSetChanged() {
		// Reached through every add, delete and mode change, so removing the last talk shows
		// noSaveMessage and hides favEdit.
		if(jobList.size() == 0) {
			mContext.favEdit.setVisibility(View.INVISIBLE);
			mContext.noSaveMessage.setVisibility(View.VISIBLE);
		}
		super.notifyDataSetChanged();
	}

	// 获得CtId的index
	private int getPaperIndex(String member_id) {
		// Linear search for the first talk whose CtId equals member_id; gives -1 when none match,
		// e.g. when the row was already removed.
		int index = -1;

		for (int i = 0; i < jobList.size(); i++) {
			if (jobList.get(i).CtId.equals(member_id)) {
				index = i;
				break;
			}
		}

		return index;
	}

	public void delPaper(String member_id) {
		int i_count = getPaperIndex(member_id);
		if (i_count >= 0) {
			jobList.remove(i_count);
			notifyDataSetChanged();
		}
	}

	public void addItem(CareerTalksBean job) {
		jobList.add(job);
		notifyDataSetChanged();
	}

	public void addItem(ArrayList<CareerTalksBean> job) {
		// Keeps the caller's list itself rather than copying it, so later changes to that list
		// show here after the next refresh.
		jobList = job;
		notifyDataSetChanged();
	}

	public void setMode(int mode) {
		this.mode = mode;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (jobList == null) {
			return 0;
		}
		Log.i(TAG, "count =" + jobList.size());
		return jobList.size();
	}

	@Override
	public CareerTalksBean getItem(int position) {
		return jobList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FavItemPage view = null;
		if (convertView == null) {
			// A new row is built with its talk, and setData below still runs for both new and
			// recycled rows.
			view = new FavItemPage(mContext, jobList.get(position));
		} else {
			view = (FavItemPage) convertView;
		}
		view.setData(jobList.get(position), mode);

		// A fresh listener is set on every bind, so a recycled row deletes the talk it now shows.
		view.setOnPaperDelListener(new FavItemPage.OnPaperDelListener() {

			@Override
			public void onPaperDel(CareerTalksBean paper) {
				Log.i(TAG, "-------onPaperDel--------------");
				String member = paper.CtId;
				new DelPaperListTask(mContext).execute(member);
			}
		});
		return view;
	}

	private class DelPaperListTask extends
			AsyncTask<String, Long, Boolean> {
		private Context context;
		private JobSaveDao jobSaveDao;
		private String cID;

		public DelPaperListTask(Context context) {
			this.context = context;
			jobSaveDao = new JobSaveDao(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean isResult = jobSaveDao.deleteJob(params[0]);
			// Kept for onPostExecute, which runs on the main thread, where the list is changed.
			cID = params[0];
			return isResult;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The row is removed only when the store reports success; otherwise it stays and a
			// failure toast is shown.
			if (result) {
				delPaper(cID);
				Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	class Holder {
		private TextView fav_textView_name;
		private TextView fav_textView_time;
		private TextView fav_textView_company;
		private ImageView arrow;
		private ImageView reminder;
		private Button deleteButton;
		private RelativeLayout left;
	}
}
