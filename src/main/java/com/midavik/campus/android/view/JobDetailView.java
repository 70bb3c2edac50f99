/*
 * Shows the details of one job (company, title, formatted post time, location) and opens its apply
 * link in whatever app handles a VIEW intent for that URI. loadData fills the page in place and
 * records the link; the list views call it each time they open this page. The back button returns
 * to the previous page through one of MainActivity's two static lists of ViewFlipper child
 * indices, picked by the tag that the opener sets through setTag before calling loadData.
 */
package com.midavik.campus.android.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.midavik.campus.android.R;
import com.midavik.campus.android.activity.MainActivity;
import com.midavik.campus.android.entity.Jobs;
import com.midavik.campus.android.network.JobLib;
import com.midavik.campus.android.utils.AnimUtils;
import com.midavik.campus.android.utils.PublicUtils;

public class JobDetailView extends LinearLayout
{
    private Context mContext;
    private View view;
    /**
     * The ViewFlipper that holds this page; backToPrevious switches its displayed child.
     */
    private ViewFlipper mParent;

    private static final String TAG = "JobDetailView";
    public JobLib lib;
    /**
     * Apply link of the loaded job; it starts empty and is replaced by each loadData call.
     */
    private String url = "";
    
    private Button job_detail_button_apply;
    private TextView job_detail_textView_name;
    private TextView job_detail_textView_company;
    private TextView job_detail_textView_job;
    private TextView job_detail_textView_time;
    private TextView job_detail_textView_address;

    private ImageView back;
    /**
     * Selects which list backToPrevious pops: 0 means MainActivity.viewListMiddle, 1 means
     * viewListLeftAndRight, and any other value makes the back button do nothing.
     */
    private int tag = 0;
    private OnClickListener l = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {

                default:
                    ;
            }
        }
    };
    /**
     * Takes an int, so it overloads View.setTag(Object) and leaves the view's tag object alone.
     */
    public void setTag(int i)
    {
        this.tag = i;
    }
    /**
     * Views are inflated and bound first, because setListener attaches listeners to the back image
     * and the apply button found there.
     */
    public JobDetailView(Context context, ViewFlipper parent)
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
                R.layout.layout_main_job_detail,
                null);
        addView(view, new LayoutParams(
                LayoutParams.MATCH_PARENT, 
                LayoutParams.MATCH_PARENT));
        back = (ImageView)view.findViewById(R.id.back);
        job_detail_textView_name = (TextView)view.findViewById(R.id.job_detail_textView_name);
        job_detail_textView_company = (TextView)view.findViewById(R.id.job_detail_textView_company);
        job_detail_textView_job = (TextView)view.findViewById(R.id.job_detail_textView_job);
        job_detail_textView_time = (TextView)view.findViewById(R.id.job_detail_textView_time);
        job_detail_textView_address = (TextView)view.findViewById(R.id.job_detail_textView_address);
        job_detail_button_apply = (Button)view.findViewById(R.id.job_detail_button_apply);
    }

    private void initData()
    {
    }

    private void setListener()
    {
        back.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                backToPrevious();
            }
        });
        job_detail_button_apply.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // url is empty until loadData runs, then holds the job's ApplyUrl as given; a job
                // without an apply link has nothing to open.
                if (TextUtils.isEmpty(url))
                {
                    return;
                }
                // Builds an implicit Intent with the VIEW action and the link as data, and starts
                // it from the stored context.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                mContext.startActivity(intent);
            }
        });
    }
    
    /**
     * Pops only when the chosen list's top entry is 4, the index pushed when this page was opened;
     * it removes that entry and shows the child whose index is now on top, sliding left to right.
     * For example a list [0, 3, 4] becomes [0, 3] and child 3 is displayed.
     */
    public void backToPrevious()
    {
        if (tag == 0)
        {
            if (MainActivity.viewListMiddle.get(MainActivity.viewListMiddle
                    .size() - 1) == 4)
            {
                AnimUtils.setShowLeftToRightAnim(mParent);
                MainActivity.viewListMiddle.remove(MainActivity.viewListMiddle
                        .size() - 1);
                mParent.setDisplayedChild(MainActivity.viewListMiddle
                        .get(MainActivity.viewListMiddle.size() - 1));
            }
        }
        else if (tag == 1)
        {
            if (MainActivity.viewListLeftAndRight
                    .get(MainActivity.viewListLeftAndRight.size() - 1) == 4)
            {
                AnimUtils.setShowLeftToRightAnim(mParent);
                MainActivity.viewListLeftAndRight.remove(MainActivity.viewListLeftAndRight.size() - 1);
                mParent.setDisplayedChild(MainActivity.viewListLeftAndRight
                        .get(MainActivity.viewListLeftAndRight.size() - 1));
            }
        }
    }
    /**
     * Job must not be null, since every field is read directly. The title is fixed text, an empty
     * location shows the none-yet text instead, and an empty PostDate leaves the previous job's
     * time in place.
     */
    public void loadData(final Jobs Job)
    {
        job_detail_textView_name.setText("职位详情");
        job_detail_textView_company.setText(Job.CompanyName);
        job_detail_textView_job.setText(Job.JobTitle);
        
        if (!TextUtils.isEmpty(Job.PostDate))
            job_detail_textView_time.setText(
                    PublicUtils.getDateFormatMinutes(Job.PostDate));
        
        if (TextUtils.isEmpty(Job.Location_cn))
        {
            job_detail_textView_address.setText("暂无");
        }
        else
        {
            job_detail_textView_address.setText(Job.Location_cn);
        }
        // Overwrites the previous job's link, so each loaded job opens only its own ApplyUrl.
        url = Job.ApplyUrl;
    }
}
