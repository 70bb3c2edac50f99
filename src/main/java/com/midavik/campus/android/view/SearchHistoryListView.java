/*
 * Lists saved searches from SearchHistorySaveDao. loadData clears the adapter and then runs
 * GetDataTask, which reads every entry in the background and hands the result to the adapter.
 * While the network is up, tapping an entry reopens the job list (child 3) or the preach list
 * (child 5) with the stored keyword and city, pushes that index onto
 * MainActivity.viewListLeftAndRight and tags the view with 1. The back button undoes this through
 * the static stacks in MainActivity: it acts only when the top of viewListLeftAndRight is 7,
 * resets the tags of the views behind the last viewListMiddle index, and shows that index again.
 */
package com.midavik.campus.android.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.midavik.campus.android.R;
import com.midavik.campus.android.activity.MainActivity;
import com.midavik.campus.android.adapter.SearchHistoryAdapter;
import com.midavik.campus.android.db.SearchHistorySaveDao;
import com.midavik.campus.android.entity.SearchHistorySaveBean;
import com.midavik.campus.android.network.NetworkManager;
import com.midavik.campus.android.utils.AnimUtils;
import com.midavik.campus.android.utils.PublicUtils;

import java.util.ArrayList;

public class SearchHistoryListView extends LinearLayout{

	private Context mContext;
	private ViewFlipper mParent;
	private View view;
	private ListView pullToRefreshListView;
	/**
	 * Filled by GetDataTask on a background thread and read by the item click handler on the UI
	 * thread, so a clicked position indexes the same entries that the adapter was given.
	 */
	ArrayList<SearchHistorySaveBean> list;
	private SearchHistoryAdapter adapter;
	private ImageView back;
	public SearchHistoryListView(Context context, ViewFlipper viewFlipper) {
		super(context);
		mParent=viewFlipper;
		mContext=context;
		initView();
		initData();
		setListener();
	}
	private void initView() {
		view=LayoutInflater.from(mContext).inflate(R.layout.layout_search_history_list, null);
		pullToRefreshListView=(ListView) view.findViewById(R.id.job_list_listView);
		addView(view,new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		back=(ImageView) view.findViewById(R.id.back);
		// The empty view is shown in place of the list whenever the adapter has no items.
		pullToRefreshListView.setEmptyView(view.findViewById(R.id.history_list_empty_view));
	}
	
	public void refreshViewFlipper(){
		mParent.setPadding(PublicUtils.dip2px(mContext, 10), PublicUtils.dip2px(mContext, 5), PublicUtils.dip2px(mContext, 10),PublicUtils.dip2px(mContext, 10));
		this.invalidate();
	}
	private void initData() {
		adapter=new SearchHistoryAdapter(mContext,mParent);
		pullToRefreshListView.setAdapter(adapter);
	}
	
	/**
	 * 加载数据
	 */
	public void loadData() {
		// The adapter is cleared before loading, so repeated calls to loadData replace the rows
		// instead of appending them again.
		adapter.cleanItem();
		GetDataTask getDataTask = new GetDataTask();
		getDataTask.execute();
	}
	
	private void setListener() {
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				backToPrevious();
				
			}
		});
		
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Tap toggling: with clickposition -1, tapping row 2 sets it to 2; tapping row 2
				// again makes both values equal and not -1, so it becomes -1.
				preposition = position;
				if(clickposition != preposition){
					clickposition = position;
				}else{
					if(clickposition == -1){
						clickposition = position;
					}else{
						clickposition = -1;
					}
				}
				// The adapter is given the raw tapped position, not the toggled clickposition.
				adapter.setClickPosition(position);
				if(NetworkManager.isNetConnected(mContext)){
					// isJob "0" opens the job list at child 3; any other value, such as the "1"
					// that PreachSearchView stores, opens the preach list at child 5.
					if(list.get(position).isJob.equals("0")){
						AnimUtils.setShowRightToLeftAnim(mParent);
						mParent.setDisplayedChild(3);
						JobListView jobListView=(JobListView) mParent.getChildAt(3);
						MainActivity.viewListLeftAndRight.add(3);
						// Tag 1 marks a list that was opened from history; backToPrevious sets it
						// back to 0.
						jobListView.setTag(1);
						jobListView.loadData(list.get(position).work,list.get(position).city);
						
					}else{
						AnimUtils.setShowRightToLeftAnim(mParent);
						mParent.setDisplayedChild(5);
						PreachListView preachView=(PreachListView) mParent.getChildAt(5);
						MainActivity.viewListLeftAndRight.add(5);
						preachView.setTag(1);
						preachView.loadData(list.get(position).work,list.get(position).city);
					}

				}else{
					Toast.makeText(mContext, R.string.no_network, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
	/**
	 * 获取搜索历史异步
	 ******************************************************************************************/
	private class GetDataTask extends AsyncTask<String, String, ArrayList<SearchHistorySaveBean>> {
		
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
		}

		@Override
		protected  ArrayList<SearchHistorySaveBean>  doInBackground(String... params) {
			// This empty list is replaced on the next line by the result from the DAO.
			list = new ArrayList<SearchHistorySaveBean>();
			SearchHistorySaveDao dao=new SearchHistorySaveDao(mContext);
			list=dao.getAllSearchHistory();
			System.out.println("list-----"+list.size());
		return list;
		}
		@Override
		protected void onPostExecute(ArrayList<SearchHistorySaveBean> result) {
			// Adds the loaded entries to the adapter, which loadData cleared just before starting
			// this task.
			adapter.addItem(result);
			super.onPostExecute(result);
		}

	}
	/**
	 * Toggle state for list taps; -1 means that no row is marked.
	 */
	int preposition = -1;
	int clickposition = -1;
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			default:
				break;
			}
		}
	};
	
	/**
	 * 回退
	 * 
	 */
	public void backToPrevious() {
		
		// Does nothing unless viewListLeftAndRight is non-empty and its top value equals 7.
		if (MainActivity.viewListLeftAndRight.size() > 0&&MainActivity.viewListLeftAndRight.get(MainActivity.viewListLeftAndRight.size() - 1) == 7){
			mParent.clearAnimation();
			// With no in-animation, the view being returned to appears at once while this view
			// leaves with the hide-history animation.
			mParent.setInAnimation(null);
			Animation animation=AnimUtils.getHideHistoryAnim();
			// While this animation instance runs, the view's background is white; at the end it
			// becomes transparent.
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					setBackgroundResource(android.R.color.white);
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					setBackgroundResource(android.R.color.transparent);

				}
			});
			mParent.setOutAnimation(AnimUtils.getHideHistoryAnim());
			// Pops the 7 that allowed this back step.
			MainActivity.viewListLeftAndRight.remove(MainActivity.viewListLeftAndRight.size()-1);
			// Reads the last viewListMiddle value without removing it. Index 6 resets the tags of
			// children 5 and 6, index 12 also resets child 12's tag, and index 4 resets children 3
			// and 4. Any other value resets no tags.
			int index=MainActivity.viewListMiddle.get(MainActivity.viewListMiddle.size() - 1);
			if (index==5) {
				PreachListView preachView = (PreachListView) mParent.getChildAt(5);
				preachView.setTag(0);
			}else if(index==6){
				PreachListView preachView = (PreachListView) mParent.getChildAt(5);
				preachView.setTag(0);
				PreachDetailView preachDetailView=(PreachDetailView) mParent.getChildAt(6);
				preachDetailView.setTag(0);
				
			}else if (index==12) {
				PreachListView preachView = (PreachListView) mParent.getChildAt(5);
				preachView.setTag(0);
				PreachDetailView preachDetailView=(PreachDetailView) mParent.getChildAt(6);
				preachDetailView.setTag(0);
				PreachMap preachMap=(PreachMap) mParent.getChildAt(12);
				preachMap.setTag(0);
			}else if(index==3){
				JobListView jobListView = (JobListView) mParent.getChildAt(3);
				jobListView.setTag(0);
			}else if(index==4){
				JobListView jobListView = (JobListView) mParent.getChildAt(3);
				jobListView.setTag(0);
				JobDetailView jobDetailView=(JobDetailView) mParent.getChildAt(4);
				jobDetailView.setTag(0);
			}
			
			// Shows the same child whose index was read from viewListMiddle above.
			mParent.setDisplayedChild(MainActivity.viewListMiddle.get(MainActivity.viewListMiddle.size() - 1));
			MainActivity.isSearchHistory=false;
		}
	}


}
