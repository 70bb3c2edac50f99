/*
 * Shows one job as a row (title, company, formatted post time) and opens that job in the
 * JobDetailView that the shared ViewFlipper holds as child 4. Opening switches the flipper to
 * child 4, pushes 4 onto one of MainActivity's static lists of child indices chosen by the
 * indicator tag, passes the same tag to the detail view so its back button pops that list, and
 * loads the job there. setData stores the job for the listener from setListener, while onClick is
 * given its job directly.
 */
package com.midavik.campus.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.midavik.campus.android.R;
import com.midavik.campus.android.activity.MainActivity;
import com.midavik.campus.android.entity.Jobs;
import com.midavik.campus.android.utils.AnimUtils;
import com.midavik.campus.android.utils.PublicUtils;

/**
 * 招聘ListItemView
 */
public class JobListItemView extends LinearLayout
{
    private Context mContext;
    private ViewFlipper mParent;
    private View view;
    private TextView job_textView_name;
    private TextView job_textView_company;
    private TextView job_textView_time;

    private RelativeLayout relativeLayout_root;

    private Jobs jobs;
    /**
     * Which tab the row belongs to, set by setIndicator: 0 pushes onto
     * MainActivity.viewListMiddle, 1 onto viewListLeftAndRight, and anything else pushes nothing
     * yet still opens the detail page.
     */
    private int tag = 0;

    public JobListItemView(Context context, ViewFlipper parent)
    {
        super(context);
        this.mContext = context;
        this.mParent = parent;
        initView();
    }

    private void initView()
    {
        view = LayoutInflater.from(mContext).inflate(
                R.layout.layout_main_job_list_item,
                null);
        addView(view, new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        job_textView_name = (TextView)view.findViewById(R.id.job_textView_name);
        job_textView_company = (TextView)view.findViewById(R.id.job_textView_company);
        job_textView_time = (TextView)view.findViewById(R.id.job_textView_time);
        
        relativeLayout_root = (RelativeLayout)view.findViewById(R.id.job_list_layout_root);
    }

    /**
     * 判断来源于哪个tab
     * @param i
     */
    public void setIndicator(int i)
    {
        this.tag = i;
    }

    /**
     * Callback that receives the row's index, read from the view tag, when the row is tapped
     * through the listener from setListener.
     */
    public interface OnListRefreshListener
    {
        public void onPageRefresh(int index);
    }
    
    /**
     * The listener reads this row's View tag as an Integer for the refresh callback, sets the
     * flipper animations that block clicks while the outgoing page slides away, then opens the
     * detail page with the job stored by setData.
     */
    private void setListener()
    {
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                intAnimationListenter();
                if (onListRefreshListener != null)
                {
                    onListRefreshListener.onPageRefresh((Integer)getTag());
                }
                // Child 4 of the flipper must be a JobDetailView, because the cast below relies on
                // it.
                mParent.setDisplayedChild(4);
                JobDetailView jobDetail = (JobDetailView)mParent.getChildAt(4);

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
                jobDetail.loadData(jobs);
            }
        });
    }

    private OnListRefreshListener onListRefreshListener = null;
    public void setOnListRefreshListenr(OnListRefreshListener paperlistener)
    {
        this.onListRefreshListener = paperlistener;
    }

    /**
     * Works like the row listener but with the given job, the plain right-to-left animation and no
     * refresh callback.
     */
    public void onClick(Jobs job)
    {
        // 这里是加动画效果
        AnimUtils.setShowRightToLeftAnim(mParent);
        mParent.setDisplayedChild(4);
        JobDetailView jobDetail = (JobDetailView)mParent.getChildAt(4);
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
        jobDetail.loadData(job);
    }
    
    /**
     * A null job changes nothing and keeps the previously stored job; an empty PostDate keeps the
     * previous time text.
     */
    public void setData(Jobs job)
    {
        if (job != null)
        {
            job_textView_name.setText(job.JobTitle);
            job_textView_company.setText(job.CompanyName);
            
            if (!TextUtils.isEmpty(job.PostDate))
                job_textView_time.setText(
                        PublicUtils.getDateFormatMinutes(job.PostDate));
            
            this.jobs = job;
        }
    }
    
    /**
     * true draws the selected-cell background, false clears it to transparent.
     */
    public void setBackGround(boolean flag)
    {
        if (flag)
        {
            relativeLayout_root.setBackgroundResource(R.drawable.position_cell_selected);
        }
        else
        {
            relativeLayout_root.setBackgroundResource(android.R.color.transparent);
        }
    }
    
    /**
     * Both flipper animations run 400 ms; the row is made unclickable when the outgoing animation
     * starts and clickable again when it ends, so taps on the row are ignored during the switch.
     */
    public void intAnimationListenter()
    {
        Animation animation_in = AnimUtils.getRightToLeftInAim();
        animation_in.setDuration(400);
        Animation animation_out = AnimUtils.getRightToLeftGoneAnim();
        animation_out.setDuration(400);
        mParent.setInAnimation(animation_in);
        mParent.setOutAnimation(animation_out);
        animation_out.setAnimationListener(new Animation.AnimationListener(){

            @Override
            public void onAnimationEnd(Animation animation)
            {
                setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) 
            {
            }

            @Override
            public void onAnimationStart(Animation animation)
            {
                setClickable(false);
            }
        });
    }
}
