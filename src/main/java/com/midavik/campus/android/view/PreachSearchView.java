/*
 * A search form that sits inside a ViewFlipper. It has a keyword field, a city field, a location
 * control and a search button, and both actions first check the network. The location control
 * starts AsyncPreachLocation, which turns the listener's latitude and longitude into a city name
 * and writes it into the city field. The search button switches the flipper to child 5, loads that
 * PreachListView and stores the search as a history entry with isJob "1". setLocationListener must
 * be called before the location control is tapped, because the click handler reads coordinates
 * from that listener.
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
import com.midavik.campus.android.entity.SearchHistorySaveBean;
import com.midavik.campus.android.location.CapusLocaionListener;
import com.midavik.campus.android.location.GPSLocation;
import com.midavik.campus.android.network.NetworkManager;
import com.midavik.campus.android.utils.AnimUtils;
import com.midavik.campus.android.utils.PublicUtils;

/**
 * The flipper passed to the constructor must hold a PreachListView at child index 5, because the
 * search button casts that child.
 */
public class PreachSearchView extends LinearLayout{
	private View view_preach_location;
	private EditText editText_preach_key;
	private EditText  editText_preach_city;
	private Button button_preach_search;
	private CapusLocaionListener capusLocationListener;
	private View view;
	private Context mContext;
	private ViewFlipper mParent;
	/**
	 * Holds the most recently started lookup. A new one starts only when there is none yet or the
	 * previous one has FINISHED, so taps made while a lookup is pending or running are ignored.
	 */
	private AsyncPreachLocation locationTask;
	/**
	 * Progress reminder that is visible while a location lookup runs and is hidden when it ends or
	 * is cancelled.
	 */
	private LinearLayout preache_location_reminder;
	
	

	public PreachSearchView(Context context,ViewFlipper parent) {
		super(context);
		mContext = context;
		mParent=parent;
		initView();
		setListener();
	}
	/**
	 * Pads the parent flipper by 10dp on the left, right and bottom and 5dp on top;
	 * PublicUtils.dip2px converts each value to pixels for this context.
	 */
	public void refreshViewFlipper(){
		mParent.setPadding(PublicUtils.dip2px(mContext, 10), PublicUtils.dip2px(mContext, 5), PublicUtils.dip2px(mContext, 10),PublicUtils.dip2px(mContext, 10));
		this.invalidate();
	}
	public void setLocationListener(CapusLocaionListener capusLocationListener) {
		this.capusLocationListener = capusLocationListener;
	}
	private void initView() {
		// The layout is inflated without a root and is then added to this view with fill-parent
		// parameters, so it fills the whole view.
		view=LayoutInflater.from(mContext).inflate(R.layout.layout_main_preach_search, null);
		view_preach_location=(View) view.findViewById(R.id.preach_search_view_location);
		editText_preach_key=(EditText) view.findViewById(R.id.preach_search_editText_key);
		editText_preach_city=(EditText) view.findViewById(R.id.preach_search_editText_city);
		button_preach_search=(Button) view.findViewById(R.id.preach_search_button_search);
		preache_location_reminder= (LinearLayout) view.findViewById(R.id.preach_location_search);
		addView(view, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}
	private void setListener() {
		view_preach_location.setOnClickListener(clickListener);
		button_preach_search.setOnClickListener(clickListener);
	}
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.preach_search_view_location:
				if(NetworkManager.isNetConnected(mContext)){
					if(locationTask==null){
						locationTask=new AsyncPreachLocation();
						// Latitude and longitude are turned into strings by concatenating them
						// with ""; doInBackground parses them back into doubles.
						locationTask.execute(capusLocationListener.getGeoLat()+"",capusLocationListener.getGeoLng()+"");
					}else {
						// A task that is still PENDING or RUNNING gets no replacement, so at most
						// one lookup from this view is in flight at a time.
						if(locationTask.getStatus()==AsyncTask.Status.FINISHED){
							locationTask=new AsyncPreachLocation();
							locationTask.execute(capusLocationListener.getGeoLat()+"",capusLocationListener.getGeoLng()+"");
						}
					}
				}else {
					Toast.makeText(mContext, mContext.getString(R.string.no_network), Toast.LENGTH_LONG).show();
				}
				
				break;
			case R.id.preach_search_button_search:
				if(NetworkManager.isNetConnected(mContext)){
					String posKey = editText_preach_key.getText().toString().trim();
					String city = editText_preach_city.getText().toString().trim();
					// The search runs when at least one field has text after trimming, for example
					// keyword "java" with an empty city; only when both are empty does it show a
					// toast.
					if (!TextUtils.isEmpty(posKey) || !TextUtils.isEmpty(city)){
						AnimUtils.setShowRightToLeftAnim(mParent);
						mParent.setDisplayedChild(5);
						PreachListView preachView=(PreachListView) mParent.getChildAt(5);
						// Records child 5 in MainActivity.viewListMiddle at position 2.
						MainActivity.viewListMiddle.add(2, 5);
						// Tag 0 marks a list opened from this form; SearchHistoryListView sets tag
						// 1 when it opens the same view, and its backToPrevious sets the tag back
						// to 0.
						preachView.setTag(0);
						preachView.loadData(posKey, city);
						
						SearchHistorySaveDao dao=new SearchHistorySaveDao(mContext);
						
						SearchHistorySaveBean searchHistorySaveBean=new SearchHistorySaveBean();
						
						// "1" marks a presentation search. SearchHistoryListView sends entries
						// whose isJob is "0" to the job list at child 3 and every other entry to
						// this preach list at child 5.
						searchHistorySaveBean.isJob="1";
						
						searchHistorySaveBean.work=posKey;
						
						searchHistorySaveBean.city=city;
						
						dao.saveJob(searchHistorySaveBean);
						
					} else {
						Toast.makeText(mContext, "搜索关键字和城市名不能为空", Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(mContext, mContext.getString(R.string.no_network), Toast.LENGTH_LONG).show();
				}
				
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * 获取当前位置异步
	 ******************************************************************************************/
	class AsyncPreachLocation extends AsyncTask<String, Integer, String> {
		
		private static final String TAG = "AsyncLocation";
		
		/**
		 * Set by onCancelled and checked in onPostExecute, so that a cancelled lookup does not
		 * write into the city field.
		 */
		private boolean isCancle=false;

		@Override
		protected void onPreExecute() {
			// Only an INVISIBLE reminder is made visible; a reminder set to GONE stays as it is.
			if(preache_location_reminder.getVisibility()==View.INVISIBLE){
				preache_location_reminder.setVisibility(View.VISIBLE);
			}
			
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			
			String city="";
			
			Log.i("AsyncPreachLocation", "params0="+params[0]+"params1"+params[1]);

			// If either coordinate string is empty, geocoding is skipped and "" is returned, which
			// onPostExecute reports as a failure.
			if (!TextUtils.isEmpty(params[0])&&!TextUtils.isEmpty(params[1])) {
					// Double.parseDouble throws NumberFormatException on text that is not numeric,
					// so both parameters must be numeric strings.
					double lat = Double.parseDouble(params[0]);
					double lng = Double.parseDouble(params[1]);
					city = GPSLocation.getStreetNameNew(mContext,
							lat, lng);
			}
			Log.e(TAG, "city:" + city);

			return city;
		}

		@Override
		protected void onPostExecute(String result) {
			// The reminder is hidden before the result is checked, so it disappears whether the
			// lookup succeeded or not.
			preache_location_reminder.setVisibility(View.INVISIBLE);
			
			if(!isCancle){
				// A null or empty result shows a toast that asks for manual entry; any other
				// result replaces the city field's current text.
				if (TextUtils.isEmpty(result)) {
					Toast.makeText(mContext, "获取城市失败,请您手动输入", Toast.LENGTH_SHORT).show();
				} else {
					editText_preach_city.setText(result);
				}
							
			}
			
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			isCancle=true;
			if(preache_location_reminder.getVisibility()==View.VISIBLE){
				preache_location_reminder.setVisibility(View.INVISIBLE);
			}
		}
		
		
	}

	

}
