/*
 * Lists the jobs for a search in a pull-to-refresh list inside a shared ViewFlipper, and opens a
 * tapped job in the JobDetailView held as child 4. loadData resolves the city to search ids,
 * clears the adapter and runs GetJobsTask for page 1, which fills the adapter and sets count to
 * the total record count; each pull-up then runs GetJobsTask1 for the next page while count stays
 * above zero. Navigation goes through MainActivity's static lists of child indices: the tag
 * chooses viewListMiddle (0) or viewListLeftAndRight (1), a tap pushes 4, and the back button pops
 * an entry 3.
 */
package com.midavik.campus.android.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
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
import com.midavik.campus.android.adapter.JobAdapter;
import com.midavik.campus.android.entity.CityListBean;
import com.midavik.campus.android.entity.JobsListBean;
import com.midavik.campus.android.network.JobLib;
import com.midavik.campus.android.utils.AnimUtils;
import com.midavik.campus.android.view.pullrefreshview.PullToRefreshBase;
import com.midavik.campus.android.view.pullrefreshview.PullToRefreshListView;

import java.io.IOException;

import org.apache.http.HttpException;
import org.json.JSONException;

public class JobListView extends LinearLayout
{
    private Context mContext;
    private ViewFlipper mParent;
    /**
     * Debug
     */
    private static final String TAG = "JobListView";
    
    private PullToRefreshListView pullToRefreshListView;
    /**
     * City list parsed on the first search that has a city, and reused by later ones.
     */
    private CityListBean bean;
    public JobLib lib;
    /**
     * Task for the next page; null until the first pull-up and reset by loadData. Only one runs at
     * a time, since a pull-up is ignored while it is unfinished.
     */
    private GetJobsTask1 task1;
    private JobAdapter adapter;
    private TextView emptyView;
    private View view;
    private ImageView back;
    /**
     * Records not yet covered by loaded pages: set to the total by GetJobsTask and lowered by 10
     * on each pull-up, taking 10 per page.
     */
    private int count = 0;
    private int pageIndex = 1;
    /**
     * Search inputs kept from the last loadData; key and id are resent with every further page.
     */
    private String city = "";
    private String key = "";
    private String id = "";
    private int tag = 0;
    
    /**
     * Both are reset to -1 by loadData; an item tap sets clickposition to the tapped position.
     */
    int preposition = -1;
    int clickposition = -1;
    /**
     * Also forwards the tag to the adapter, which exists from construction on.
     */
    public void setTag(int i)
    {
        this.tag = i;
        adapter.setTag(tag);
    }

    public JobListView(Context context,ViewFlipper parent)
    {
        super(context);
        this.mContext = context;
        this.mParent = parent;
        initView();
        initData();
        setListener();
    }

    private void initView()
    {
        lib = JobLib.getInstance(mContext);
        view = LayoutInflater.from(mContext).inflate(
                R.layout.layout_main_job_list,
                null);
        pullToRefreshListView = (PullToRefreshListView)view.findViewById(R.id.job_list_listView);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        back = (ImageView)view.findViewById(R.id.back);
    }

    private void initData()
    {
        ListView mlistView = pullToRefreshListView.getRefreshableView();
        emptyView = (TextView)view.findViewById(R.id.job_list_empty_view);
        // The list shows the empty view when the adapter has no rows, and GetJobsTask also
        // switches it.
        mlistView.setEmptyView(emptyView);
        mlistView.setSelection(0);
        adapter = new JobAdapter(mContext, mParent);
        mlistView.setAdapter(adapter);
    }

    private void setListener()
    {
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2()
        {
            @Override
            public void onPullDownToRefresh()
            {
            }

            // Starts a further page only when no page task exists or the last one has finished;
            // while one is running, the pull-up is left for that task to complete. Example:
            // recordcount 25 gives count 15 on the first pull-up (page 2), 5 on the second (page
            // 3), and -5 on the third, which only ends the refresh.
            @Override
            public void onPullUpToRefresh()
            {
                if (task1 == null)
                {
                    count -= 10;
                    if (count > 0)
                    {
                        pageIndex += 1;
                        task1 = new GetJobsTask1();
                        task1.execute(new String[] { key, id, pageIndex + "" });
                    }
                    else
                    {
                        pullToRefreshListView.onRefreshComplete();
                    }
                }
                else if (task1.getStatus() == AsyncTask.Status.FINISHED)
                {
                    count -= 10;
                    if (count > 0)
                    {
                        pageIndex += 1;
                        task1 = new GetJobsTask1();
                        task1.execute(new String[] { key, id, pageIndex + "" });
                    }
                    else
                    {
                        pullToRefreshListView.onRefreshComplete();
                    }
                }
            }
        });

        pullToRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {

                // After these checks clickposition always equals the tapped position; the adapter
                // uses it to mark the row, and the same index picks the job.
                preposition = position;
                if (clickposition != preposition)
                {
                    clickposition = position;
                }
                else if (clickposition == -1)
                {
                    clickposition = position;
                }
                
                adapter.setClickPosition(clickposition);
                
                AnimUtils.setShowRightToLeftAnim(mParent);

                // Child 4 must be the JobDetailView; the matching list gets 4 pushed and the
                // detail view gets the same tag, so its back button pops the same list.
                JobDetailView jobDetail = (JobDetailView) mParent.getChildAt(4);
                
                if (tag == 0)
                {
                    MainActivity.viewListMiddle.add(4);
                    jobDetail.setTag(tag);
                }
                else if (tag == 1)
                {
                    MainActivity.viewListLeftAndRight.add(4);
                    jobDetail.setTag(tag);
                }
                jobDetail.loadData(adapter.getAllData().get(clickposition));
                
                // The detail page is filled before it is shown.
                mParent.setDisplayedChild(4);
            }
        });
        back.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                backToPrevious();
            }
        });
    }
    /**
     * Acts only when the chosen list's top entry is 3: it removes that entry and shows the child
     * now on top, sliding left to right; otherwise only the log line runs.
     */
    public void backToPrevious()
    {
        if (tag == 0)
        {
            if (MainActivity.viewListMiddle.get(MainActivity.viewListMiddle.size() - 1) == 3)
            {
                AnimUtils.setShowLeftToRightAnim(mParent);
                MainActivity.viewListMiddle.remove(MainActivity.viewListMiddle.size() - 1);
                mParent.setDisplayedChild(MainActivity.viewListMiddle.get(MainActivity.viewListMiddle.size()-1));
            }
        }
        else if(tag == 1)
        {
            if (MainActivity.viewListLeftAndRight.get(MainActivity.viewListLeftAndRight.size() - 1) == 3)
            {
                AnimUtils.setShowLeftToRightAnim(mParent);
                MainActivity.viewListLeftAndRight.remove(MainActivity.viewListLeftAndRight.size()-1);
                mParent.setDisplayedChild(MainActivity.viewListLeftAndRight.get(MainActivity.viewListLeftAndRight.size()-1));
            }
        }
        Log.i("JobListView", "-------setOnClickListener---------------");
    }
    /**
     * Starts a fresh search: the list is emptied, any further-page task is cancelled before page 1
     * is requested, and click positions go back to -1. A non-empty city is turned into a
     * comma-joined list of search ids from the cached city list; an empty one clears the stored
     * city.
     */
    public void loadData(String key, String city)
    {
        adapter.cleanItem();
        // A further page of the previous search still loading is dropped, not appended here.
        if (task1 != null)
        {
            task1.cancel(true);
            task1 = null;
        }
        clickposition = -1;
        preposition = -1;
        this.city = city;
        this.key = key;
        this.id = "";
        if (!TextUtils.isEmpty(city))
        {
            if (bean == null)
            {
                bean = lib.parseCityListBean();
            }

            if (bean.list != null)
            {
                int size = bean.list.size();
                if (size > 0)
                {
                    for (int i = 0; i < size; i++)
                    {
                        // Matching is substring in both directions, so city "A" matches CityName
                        // "AB" and city "AB" matches "A". An empty CityName matches any city.
                        // The SeachIDS of the matches are joined with commas.
                        if (bean.list.get(i).CityName.contains(city)
                                || city.contains(bean.list.get(i).CityName))
                        {
                            // Example: a city matching two entries whose SeachIDS are 5 and 9
                            // gives id "5,9"; with no match id stays empty.
                            this.id += (this.id.equals("") ? "" : ",") + bean.list.get(i).SeachIDS;
                        }
                    }
                }
            }
            else
            {
                System.out.println("--------- bena list is empty----------------");
            }
        }
        else
        {
            this.city = "";
        }
        if (TextUtils.isEmpty(key))
        {
            this.key = "";
        }
        // There are three request shapes. With no key and no matched id, the city name goes in the
        // key slot, and is kept as the key for later pages. With no key and a matched id, only the
        // id is sent. Otherwise key and id are sent, and either may be empty.
        if (TextUtils.isEmpty(key) && !TextUtils.isEmpty(city))
        {
            // id here is the field built above, while key and city are the parameters, so a null
            // key counts as empty too.
            if (id.equals(""))
            {
                System.out.println("city-----------");
                this.key = city;
                new GetJobsTask().execute(new String[] {city, "", "1" });
            }
            else
            {
                System.out.println("id---------=--" + id);
                new GetJobsTask().execute(new String[] { "", id, "1" });
            }
        }
        else
        {
            System.out.println("key, id--------=---" + id);
            new GetJobsTask().execute(new String[] { key, id, "1" });
        }

    }

    /**
     * Loads page 1 for a new search. The progress dialog shows from onPreExecute to onPostExecute,
     * and results are appended to the adapter that loadData cleared.
     */
    private class GetJobsTask extends AsyncTask<String, String, JobsListBean>
    {
        ProgressDialog dialog;

        private Exception exception = null;
        private JobsListBean jobsListBean;

        @Override
        protected void onPreExecute()
        {
            // Each task instance is new, so the dialog field is null here and a fresh dialog is
            // made.
            if (dialog == null)
            {
                dialog = new ProgressDialog(mContext);
            }
            // The empty view is hidden while loading and shown again in onPostExecute if nothing
            // usable arrives.
            if (emptyView.getVisibility() == View.VISIBLE)
            {
                emptyView.setVisibility(View.GONE);
            }
            if (!dialog.isShowing())
            {
                dialog.setMessage("加载数据信息...");
                dialog.show();
            }
            super.onPreExecute();
        }

        @Override
        protected JobsListBean doInBackground(String... params)
        {
            try
            {
                // Any exception is recorded for onPostExecute and the task returns jobsListBean,
                // which is then still null because the assignment did not complete.
                jobsListBean = lib.getJobs(params[0], params[1], params[2]);
            }
            catch (HttpException e)
            {
                exception = e;
                e.printStackTrace();
                return jobsListBean;
            }
            catch (IOException e)
            {
                exception = e;
                e.printStackTrace();
                return jobsListBean;
            }
            catch (JSONException e)
            {
                exception = e;
                e.printStackTrace();
                return jobsListBean;
            }
            catch (Exception e)
            {
                exception = e;
                e.printStackTrace();
                return jobsListBean;
            }
            return jobsListBean;
        }

        @Override
        protected void onPostExecute(JobsListBean result)
        {
            if (dialog != null && dialog.isShowing())
            {
                dialog.dismiss();
            }
            // The failure toast and the empty view can both appear, since a failed request also
            // leaves result null.
            if (exception != null)
            {
                Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_SHORT).show();
            }

            if (result != null)
            {
                if (result.list != null)
                {
                    // The refresh is ended only when rows arrive; a null result or list shows the
                    // empty view instead.
                    pullToRefreshListView.onRefreshComplete();
                    adapter.addItem(result.list);
                    // pageIndex and count restart here, so pull-up paging counts from this page 1
                    // and its recordcount.
                    pageIndex = 1;
                    count = result.recordcount;
                }
                else
                {
                    if (emptyView.getVisibility() == View.GONE)
                    {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
            else
            {
                if (emptyView.getVisibility() == View.GONE)
                {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Loads one further page. It appends and ends the pull-up; a failed request takes count and
     * pageIndex back, so the next pull-up asks for the same page. The empty view is left alone.
     */
    private class GetJobsTask1 extends AsyncTask<String, String, JobsListBean>
    {
        ProgressDialog dialog;

        Exception exception = null;
        private JobsListBean jobsListBean;

        @Override
        protected void onPreExecute()
        {
            if (dialog == null)
            {
                dialog = new ProgressDialog(mContext);
            }

            if (!dialog.isShowing())
            {
                dialog.setMessage("加载数据信息...");
                dialog.show();
            }
            super.onPreExecute();
        }

        @Override
        protected JobsListBean doInBackground(String... params)
        {
            try
            {
                jobsListBean = null;
                jobsListBean = lib.getJobs(params[0], params[1], params[2]);
            }
            catch (HttpException e)
            {
                exception = e;
                e.printStackTrace();
                return jobsListBean;
            }
            catch (IOException e)
            {
                exception = e;
                e.printStackTrace();
                return jobsListBean;
            }
            catch (JSONException e)
            {
                exception = e;
                e.printStackTrace();
                return jobsListBean;
            }
            catch (Exception e)
            {
                exception = e;
                e.printStackTrace();
                return jobsListBean;
            }
            return jobsListBean;
        }

        @Override
        protected void onPostExecute(JobsListBean result)
        {
            if (dialog != null && dialog.isShowing())
            {
                dialog.dismiss();
            }
            pullToRefreshListView.onRefreshComplete();
            if (exception != null)
            {
                Toast.makeText(mContext, "网络请求失败", Toast.LENGTH_LONG).show();
                // Example: a failed request for page 3 with count 5 sets pageIndex back to 2 and
                // count to 15, so the next pull-up computes count 5 and asks for page 3 again.
                pageIndex -= 1;
                count += 10;
            }

            if (result != null)
            {
                if (result.list != null)
                {
                    // New rows are appended after the earlier pages; a successful page leaves
                    // count unchanged.
                    adapter.addItem(result.list);
                }
            }

            super.onPostExecute(result);
        }
    }
}
