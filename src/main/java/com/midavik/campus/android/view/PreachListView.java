/*
 * Lists career talks from a paged search by keyword and city, ten records per request, inside a
 * shared ViewFlipper. loadData empties the list, turns the city text into matching city IDs and
 * starts GetPreachTask for page 1. That task stores the total record count, and each pull-up then
 * runs GetPreachTask1 for the next page until the count is used up. Tapping a row highlights it,
 * pushes 6 onto the MainActivity navigation list chosen by tag, and shows the talk in the
 * PreachDetailView at flipper child 6. backToPrevious pops that list when its top is 5.
 */
package com.midavik.campus.android.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.midavik.campus.android.R;
import com.midavik.campus.android.activity.MainActivity;
import com.midavik.campus.android.adapter.PreachAdapter;
import com.midavik.campus.android.entity.CareerTalkCitysBean;
import com.midavik.campus.android.entity.CareerTalksListBean;
import com.midavik.campus.android.network.JobLib;
import com.midavik.campus.android.utils.AnimUtils;
import com.midavik.campus.android.view.pullrefreshview.PullToRefreshBase;
import com.midavik.campus.android.view.pullrefreshview.PullToRefreshListView;

import java.io.IOException;

import org.apache.http.HttpException;
import org.json.JSONException;

/**
 * 宣讲会列表视图
 * 
 * 
 */
public class PreachListView extends LinearLayout {

    private static final String TAG = "PreachListView";

    // 私有变量
    private Context mContext;
    private ViewFlipper mParent;
    private View view;
    private ImageView back;
    private PullToRefreshListView pullToRefreshListView;
    private PreachAdapter adapter;
    private TextView emptyView;
    /**
     * Shared JobLib instance that serves both the city table and the talk requests.
     */
    public JobLib lib;
    private CareerTalkCitysBean bean;
    /**
     * Records not yet covered by the pages loaded so far. The first page sets it from recordcount,
     * and each pull-up lowers it by 10.
     */
    private int count = 0;
    /**
     * Last page requested. The first-page task resets it to 1, and a failed next-page request
     * steps it back.
     */
    private int pageIndex = 1;
    private String city = "";
    /**
     * key and id hold the last query so that pull-up pages repeat it. id is a comma-joined CityID
     * list, or empty.
     */
    private String key = "";
    private String id = "";
    /**
     * The next-page task, or null when none has started since the last search. While it is still
     * running, further pull-ups do nothing.
     */
    private GetPreachTask1 task1 = null;
    /**
     * Written by both task types on their background threads and returned as the task result.
     */
    private CareerTalksListBean careerTalksListBean;
    /**
     * preposition is the last tapped row and clickposition the row handed to the adapter as
     * highlighted. loadData resets both to -1.
     */
    int preposition = -1;
    int clickposition = -1;

    /**
     * 构造函数
     */
    public PreachListView(Context context, ViewFlipper mParent) {
        super(context);
        this.mContext = context;
        this.mParent = mParent;

        // Order matters. initData looks up the empty view inside the layout that initView
        // inflates, and setListener needs the adapter and back button that those two set up.
        initView();
        initData();
        setListener();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        lib = JobLib.getInstance(mContext);
        view =
            LayoutInflater.from(mContext).inflate(
                R.layout.layout_main_preach_list, null);

        pullToRefreshListView =
            (PullToRefreshListView) view.findViewById(R.id.job_list_listView);

        addView(view, new LayoutParams(LayoutParams.FILL_PARENT,
            LayoutParams.FILL_PARENT));

        back = (ImageView) view.findViewById(R.id.back);

    }

    /**
     * 初始化数据源
     */
    private void initData() {
        adapter = new PreachAdapter(mContext, mParent);
        ListView mListView = pullToRefreshListView.getRefreshableView();
        emptyView = (TextView) view.findViewById(R.id.preach_list_empty_view);
        mListView.setEmptyView(emptyView);
        mListView.setAdapter(adapter);
    }
    
    /**
     * 0 selects MainActivity.viewListMiddle and 1 selects viewListLeftAndRight, both when opening
     * details and when going back. setTag(int) overloads View.setTag(Object), so an int argument
     * sets only this field and leaves the View tag unchanged.
     */
    private int tag=0;
    public void setTag(int tag){
        this.tag = tag;
    }
    
    /**
     * 设置全部监听器
     */
    private void setListener() {
        pullToRefreshListView
            .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
                @Override
                public void onPullDownToRefresh() {
                }

                @Override
                public void onPullUpToRefresh() {
                    // A pull-up while a page is still loading changes nothing and leaves ending
                    // the refresh to that task. Worked case: recordcount 25 makes count 25. The
                    // first pull lowers it to 15 and loads page 2, the second to 5 and loads page
                    // 3, and the third reaches -5, so it only ends the refresh.
                    if (task1 == null) {
                        count = count - 10;
                        if (count > 0) {
                            pageIndex++;
                            task1 = new GetPreachTask1();
                            // Params are key, id, two empty strings and the page number, the same
                            // order loadData passes to GetPreachTask.
                            task1.execute(key, id, "", "", pageIndex + "");
                        } else {
                            pullToRefreshListView.onRefreshComplete();
                        }
                    } else if (task1.getStatus() == AsyncTask.Status.FINISHED) {
                        count = count - 10;
                        if (count > 0) {
                            pageIndex++;
                            task1 = new GetPreachTask1();
                            task1.execute(key, id, "", "", pageIndex + "");
                        } else {
                            pullToRefreshListView.onRefreshComplete();
                        }
                    }
                }
            });
        
        pullToRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Either branch leaves clickposition equal to position, so the tapped row is both
				// highlighted and loaded.
				preposition = position;
                if(clickposition !=preposition){
                    //前后位置不一样的时候，将后一次的位置赋值给点击位置
                    clickposition=position;
                }else if(clickposition ==-1){
                    clickposition=position;
                }
                adapter.setClickPosition(clickposition);
	            
			
                // The detail view gets this view's tag, and 6 is pushed onto the list that tag
                // selects, before the flipper switches to child 6.
                AnimUtils.setShowRightToLeftAnim(mParent);
                PreachDetailView preachDetailView = (PreachDetailView) mParent.getChildAt(6);
                if(tag==0){
                    MainActivity.viewListMiddle.add(6);
                    preachDetailView.setTag(0);
                }else if(tag==1){
                    preachDetailView.setTag(1);
                    System.out.println("PreachListItemView  11111111111111111111111111");
                    MainActivity.viewListLeftAndRight.add(6);
                }
                // The bean is read from the adapter's full data at the tapped position, so that
                // position must index the adapter's list directly.
                preachDetailView.loadData(adapter.getAllData().get(clickposition));
	            mParent.setDisplayedChild(6 );
			}
        });

        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                backToPrevious();
            }
        });

    }
    
   /**
    * Goes back only when the selected list's top entry is 5: it pops that entry and shows the
    * entry now on top with a left-to-right slide, otherwise the flipper stays put. Both
    * MainActivity flags are cleared on every call, whatever the list held.
    */
   public void backToPrevious(){
       if(tag==0){
           if(MainActivity.viewListMiddle.get(MainActivity.viewListMiddle.size() - 1)==5){
               AnimUtils.setShowLeftToRightAnim(mParent);
               MainActivity.viewListMiddle.remove(MainActivity.viewListMiddle.size() - 1);
               mParent.setDisplayedChild(MainActivity.viewListMiddle.get(MainActivity.viewListMiddle.size() - 1));
           }
       }else if(tag==1){
           if(MainActivity.viewListLeftAndRight.get(MainActivity.viewListLeftAndRight.size() - 1)==5){
               AnimUtils.setShowLeftToRightAnim(mParent);
               MainActivity.viewListLeftAndRight.remove(MainActivity.viewListLeftAndRight.size() - 1);
               mParent.setDisplayedChild(MainActivity.viewListLeftAndRight.get(MainActivity.viewListLeftAndRight.size() - 1));
           }
       }
       MainActivity.isPreachMeetings = false;
       MainActivity.isSearchHistory = false;

   }

    public void loadData(String key, String city) {

        // Old rows are dropped before any request, so page 1 of the new search fills an empty
        // list.
        adapter.cleanItem();
        // A further page of the previous search still loading is dropped, not appended here.
        if (task1 != null) {
            task1.cancel(true);
            task1 = null;
        }
        preposition = -1;
        clickposition = -1;

        this.city = city;
        this.key = key;
        this.id="";
        if (!TextUtils.isEmpty(city)) {
            // The city table is parsed on the first city search only; later searches reuse the
            // cached bean.
            if (bean == null) {
                bean = lib.parseCareerTalkCitysBean();
            }
            if (bean.list != null) {
                // This local count shadows the paging field and leaves it untouched.
                int count = bean.list.size();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        // Every city whose name contains the input, or is contained in it, adds
                        // its CityID; several matches are joined with commas.
                        if (bean.list.get(i).CityName.contains(city)|| city.contains(bean.list.get(i).CityName)) {
                        	 this.id += (this.id.equals("") ? "" : ",") + bean.list.get(i).CityID;
                        }
                    }
                }
            } else {
                System.out.println(" bean list is emtpy------------------------   ");
            }
        } else {
            // An empty or null city is stored as an empty string; key gets the same treatment just
            // below.
            this.city = "";
        }
        
        
        if (TextUtils.isEmpty(key)) {
            this.key = "";
        }

        // With only a city, the matched IDs are sent; if none matched, the raw city text goes in
        // the key slot instead, and stays the key for later pages. Every other case sends key and
        // id. A new search always starts at page 1.
        if (TextUtils.isEmpty(key) && !TextUtils.isEmpty(city)) {
	    	if(this.id.equals("")){
	            System.out.println("city-----------");
	            this.key = city;
	            new GetPreachTask().execute(city, "", "", "", "1");
	    	}else{
	    		System.out.println("id-----------");
	            new GetPreachTask().execute("", this.id, "", "", "1");
	    	}
	        
        } else {
            System.out.println("key, id----------id-"+id);
            new GetPreachTask().execute(key, this.id, "", "", "1");
        }

    }
    
    /**
     * Runs the first-page request. A non-null result with a list appends its rows and resets
     * paging, with pageIndex set to 1 and count to recordcount. A null result, or one without a
     * list, shows the empty view. A request exception also toasts a failure, and because the bean
     * was cleared first, it shows the empty view too.
     */
    private class GetPreachTask extends
        AsyncTask<String, String, CareerTalksListBean> {
        private Exception exception = null;
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            if (dialog == null) {
                dialog = new ProgressDialog(mContext);
            }
            // Hidden while loading; onPostExecute shows it again only when no list arrives.
            if (emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
            }
            if (!dialog.isShowing()) {
                dialog.setMessage("加载数据信息...");
                dialog.show();
            }
            super.onPreExecute();
        }

        @Override
        protected CareerTalksListBean doInBackground(String... params) {
            try {
                careerTalksListBean =null;
                // The final "10" is the page size, which is the step the pull-up handler subtracts
                // from count.
                careerTalksListBean =
                    lib.getCareerTalks(params[0], params[1], params[2], params[3], params[4], "10");
            } catch (HttpException e) {
                e.printStackTrace();
                exception = e;
            } catch (IOException e) {
                e.printStackTrace();
                exception = e;
            } catch (JSONException e) {
                e.printStackTrace();
                exception = e;
            } catch (Exception e) {
                e.printStackTrace();
                exception = e;
            }
            return careerTalksListBean;
        }

        @Override
        protected void onPostExecute(CareerTalksListBean result) {

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (exception != null) {
                Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
            if (result != null) {

                if (result.list != null) {
                    pullToRefreshListView.onRefreshComplete();
                    adapter.addItem(result.list);
                    pageIndex = 1;
                    // recordcount is the total across all pages, not the size of this page.
                    count = result.recordcount;
                } else {
                    if (emptyView.getVisibility() == GONE) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (emptyView.getVisibility() == GONE) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Appends a further page and ends the pull-up. Unlike GetPreachTask, it leaves the empty view
     * untouched, and pageIndex and count unless the request fails: then both go back, so the next
     * pull-up asks for the same page.
     */
    private class GetPreachTask1 extends
    AsyncTask<String, String, CareerTalksListBean> {
    /**
     * Set by any failure in doInBackground; onPostExecute checks it to roll pageIndex and count
     * back.
     */
    Exception e;

    ProgressDialog dialog;

    @Override
    protected void onPreExecute() {
        if (dialog == null) {
            dialog = new ProgressDialog(mContext);
        }

        if (!dialog.isShowing()) {
            dialog.setMessage("加载数据信息...");
            dialog.show();
        }
        super.onPreExecute();
    }

    @Override
    protected CareerTalksListBean doInBackground(String... params) {

        try {
            // Cleared first so a failed request appends nothing instead of the previous page.
            careerTalksListBean = null;
            careerTalksListBean =
                lib.getCareerTalks(params[0], params[1], params[2], params[3], params[4], "10");
        } catch (HttpException e) {
            e.printStackTrace();
            this.e = e;
        } catch (IOException e) {
            e.printStackTrace();
            this.e = e;
        } catch (JSONException e) {
            e.printStackTrace();
            this.e = e;
        } catch (Exception e) {
            this.e = e;
            e.printStackTrace();
        }
        return careerTalksListBean;
    }

    @Override
    protected void onPostExecute(CareerTalksListBean result) {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        pullToRefreshListView.onRefreshComplete();
        if (e != null) {
            Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
            pageIndex--;
            count = count + 10;
        }

        if (result != null) {
            if (result.list != null) {
                adapter.addItem(result.list);
            }
        }

        super.onPostExecute(result);
    }

}

}
