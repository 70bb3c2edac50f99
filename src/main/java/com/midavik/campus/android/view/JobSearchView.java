/*
 * A job search form shown as one page of a ViewFlipper: tapping the location area looks up the
 * current city in the background and fills the city field, and the search button opens the result
 * list page. Coordinates come from the listener passed to setLocationListener, which onClick reads
 * directly, so it must be set before the location area is tapped. A search switches the flipper to
 * child 3, pushes 3 onto MainActivity.viewListMiddle so back navigation can return here, starts
 * that page's load and writes the key and city to search history.
 */
package com.midavik.campus.android.view;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.midavik.campus.android.R;
import com.midavik.campus.android.activity.MainActivity;
import com.midavik.campus.android.db.SearchHistorySaveDao;
import com.midavik.campus.android.entity.CityListBean;
import com.midavik.campus.android.entity.JobsListBean;
import com.midavik.campus.android.entity.SearchHistorySaveBean;
import com.midavik.campus.android.location.CapusLocaionListener;
import com.midavik.campus.android.location.GPSLocation;
import com.midavik.campus.android.network.NetworkManager;
import com.midavik.campus.android.utils.AnimUtils;
import com.midavik.campus.android.utils.PublicUtils;

public class JobSearchView extends LinearLayout {
	private View view;
	private Context mContext;
	private ViewFlipper mParent;
	private View view_job_location;
	private EditText editText_job_key;
	private EditText editText_job_city;
	private Button button_job_search;
	private CityListBean cityListBean;
	private JobsListBean jobListBean;
	private LinearLayout location_reminder;
	/**
	 * Holds the most recent lookup; a new one starts only when none exists yet or the previous one
	 * has FINISHED, so taps while a lookup is pending or running are ignored.
	 */
	private AsyncJobLocation locationTask;
	private CapusLocaionListener capusLocationListener;

	
	/**
	 * initView must run before setListener, because the listeners are attached to views that
	 * initView looks up.
	 */
	public JobSearchView(Context context ,ViewFlipper mParent) {
		super(context);
		mContext=context;
		this.mParent=mParent;
		initView();
		setListener();
	}
	
	private void initView(){
		view=LayoutInflater.from(mContext).inflate(R.layout.layout_main_job_search, null);
		view_job_location=view.findViewById(R.id.job_search_view_location);
		editText_job_key=(EditText)view.findViewById(R.id.job_search_editText_key);
		editText_job_city=(EditText)view.findViewById(R.id.job_search_editText_city);
		button_job_search=(Button)view.findViewById(R.id.job_search_button_search);
		location_reminder=(LinearLayout)view.findViewById(R.id.location_search);
		
		// The layout was inflated with a null parent, so these fill-parent params decide its size
		// inside this LinearLayout.
		addView(view, new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	private void setListener(){
		view_job_location.setOnClickListener(l);
		button_job_search.setOnClickListener(l);
	}
	
	private OnClickListener l=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.job_search_view_location:
				if(NetworkManager.isNetConnected(mContext)){
					if(locationTask == null){
						locationTask = new AsyncJobLocation();
						// The coordinates are turned into strings with +"" because the task takes
						// String parameters; doInBackground parses them back into doubles.
						locationTask.execute(capusLocationListener.getGeoLat()+"",capusLocationListener.getGeoLng()+"");
					}else if(locationTask.getStatus() == AsyncTask.Status.FINISHED){
						locationTask = new AsyncJobLocation();
						locationTask.execute(capusLocationListener.getGeoLat()+"",capusLocationListener.getGeoLng()+"");
					}
				}else{
					Toast.makeText(mContext, mContext.getString(R.string.no_network),Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.job_search_button_search:
					if(NetworkManager.isNetConnected(mContext)){
						String key=editText_job_key.getText().toString();
						String city=editText_job_city.getText().toString();
						
						// The search goes ahead when at least one field has text, e.g. an empty
						// key with the city filled in still searches by city alone.
						if(TextUtils.isEmpty(key)&&TextUtils.isEmpty(city)){
							Toast.makeText(mContext, "搜索关键字和城市名不能为空", Toast.LENGTH_SHORT).show();
						}else{
							AnimUtils.setShowRightToLeftAnim(mParent);
							mParent.setDisplayedChild(3);
							MainActivity.viewListMiddle.add(3);
							// The cast requires the flipper's child at index 3 to be a
							// JobListView; it is the same index that was just displayed and
							// pushed.
							JobListView jobListView=(JobListView)mParent.getChildAt(3);
							jobListView.setTag(0);
							jobListView.loadData(key, city);
							// 第一步 获得  SearchHistorySaveDao 对象
							SearchHistorySaveDao dao = new SearchHistorySaveDao(
									mContext);
							// History stores the key and city exactly as typed, including an empty
							// one, and is saved only after the list load has been started.
							SearchHistorySaveBean searchHistorySaveBean = new SearchHistorySaveBean();
							searchHistorySaveBean.isJob = "0";
							searchHistorySaveBean.work = key;
							searchHistorySaveBean.city = city;
							dao.saveJob(searchHistorySaveBean);

					}
					}else{
						Toast.makeText(mContext, mContext.getString(R.string.no_network),Toast.LENGTH_LONG).show();
					}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 刷新页面
	 */
	public void refreshViewFlipper(){
		// Pads the parent flipper, not this view: 10dp left and right, 5dp top and no bottom
		// padding, each converted to pixels for the device.
		mParent.setPadding(PublicUtils.dip2px(mContext, 10), PublicUtils.dip2px(mContext, 5), PublicUtils.dip2px(mContext, 10), PublicUtils.dip2px(mContext, 0));
		invalidate();
	}
	public void setLocationListener(CapusLocaionListener capusLocationListener){
		this.capusLocationListener = capusLocationListener;
	}
	
	
	/**获取地址城市*/
	class AsyncJobLocation extends AsyncTask<String, Integer, String> {
		private static final String TAG = "AsyncLocation";
		/**
		 * Set in onCancelled so that a cancelled lookup never writes into the city field or shows
		 * the failure toast.
		 */
		private boolean isCancle = false;
		@Override
		protected void onPreExecute() {
			// The reminder stays visible for the whole lookup and is hidden again in onPostExecute
			// or onCancelled.
			if(location_reminder.getVisibility() == View.INVISIBLE)
				location_reminder.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String city = "";
			Log.i("AsyncPreachLocation", "params0="+params[0]+"params1"+params[1]);
			// Both coordinates must be non-empty; otherwise city stays "" and onPostExecute shows
			// the ask-to-type-it toast instead of filling the field.
			if(!TextUtils.isEmpty(params[0])&&!TextUtils.isEmpty(params[1])){
				double lat = Double.parseDouble(params[0]);
				double lng = Double.parseDouble(params[1]);
				city = GPSLocation.getStreetNameNew(mContext, lat, lng);
			}
			Log.e(TAG, "city:"+city);
			return city;
		}
		@Override
		protected void onPostExecute(String result) {
			// The reminder is hidden before the cancel check, so it disappears whether or not the
			// result is used.
			location_reminder.setVisibility(View.INVISIBLE);
			if(!isCancle){
				if(TextUtils.isEmpty(result)){
					Toast.makeText(mContext, "获取城市失败,请您手动输入", Toast.LENGTH_SHORT).show();
				}else{
					editText_job_city.setText(result);
				}
			}
			super.onPostExecute(result);
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			isCancle = true;
			if(location_reminder.getVisibility() == View.VISIBLE)
				location_reminder.setVisibility(View.INVISIBLE);
		}
	}
}
