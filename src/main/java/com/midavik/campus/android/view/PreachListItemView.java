/*
 * Shows one career-talk row as a title plus the date part of its start time, and opens that talk
 * in the PreachDetailView at child index 6 of the shared ViewFlipper. setData fills the row and
 * keeps the bean that a later click loads. setIndicator picks which MainActivity navigation list
 * records the jump to index 6. onClick(CareerTalksBean) and the listener built in setListener
 * follow that same route. The listener also installs 400 ms slide animations that keep the row
 * unclickable while the old page leaves.
 */
package com.midavik.campus.android.view;

import android.content.Context;
import android.content.res.Resources;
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
import com.midavik.campus.android.entity.CareerTalksBean;
import com.midavik.campus.android.utils.AnimUtils;

/**
 * 宣讲会列表每一个item的视图
 * 
 */
public class PreachListItemView extends LinearLayout {

    private static final String TAG = "PreachListItemView";

    // 私有变量
    private Context mContext;
    /**
     * Flipper whose child 6 both click paths cast to PreachDetailView before loading a talk into
     * it.
     */
    private ViewFlipper mParent;

    private View view;

    private TextView name;

    private Resources res;

    private RelativeLayout preach_layout;

    private CareerTalksBean careerTalksBean;
    
    private TextView time;

    /**
     * 0 pushes 6 onto MainActivity.viewListMiddle and 1 pushes it onto viewListLeftAndRight. Any
     * other value pushes nothing and leaves the detail view's tag as it was.
     */
    private int tag = 0;

    public PreachListItemView(Context context, ViewFlipper mParent) {
        super(context);
        this.mContext = context;
        this.mParent = mParent;
        initView();

    }

    private void initView() {
        // Inflated without a root, so the XML root's own layout params are dropped and the
        // fill-parent params given to addView apply instead.
        view = LayoutInflater.from(mContext)
            .inflate(R.layout.layout_main_preach_list_item, null);
        addView(view, new LayoutParams(LayoutParams.FILL_PARENT,
            LayoutParams.FILL_PARENT));
        name = (TextView) view.findViewById(R.id.name);
        time = (TextView) view.findViewById(R.id.time);

        preach_layout =
            (RelativeLayout) view.findViewById(R.id.preach_list_layout_root);
        res = mContext.getResources();
    }

    /**
     * Only the text before the first space of BeginDate is shown, so a date-and-time value shows
     * just its date part, and a value with no space shows in full. When BeginDate is empty or
     * null, the time view keeps whatever text it had before.
     */
    public void setData(CareerTalksBean item) {
        name.setText(item.CtTitle);

        if (!TextUtils.isEmpty(item.BeginDate)) {
            time.setText(item.BeginDate.split(" ")[0]);
        }
        // Kept for the click listener, which loads this stored bean rather than taking one as an
        // argument.
        this.careerTalksBean = item;
    }
    
    public void setIndicator(int tag){
        this.tag = tag;
    }

    /**
     * true paints the selected-cell drawable; false clears the row background to transparent.
     */
    public void setBackGround(boolean isDisplay) {
        if (isDisplay) {
            preach_layout.setBackgroundResource(R.drawable.position_cell_selected);
        } else {
            preach_layout.setBackgroundColor(res
                .getColor(android.R.color.transparent));
        }
    }

    @SuppressWarnings("unused")
    private void setListener() {
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                intAnimationListenter();
                if (onListRefreshListener != null) {
                    // Requires this view's tag to hold an Integer list position before the refresh
                    // listener is told about it.
                    int position = (Integer) getTag();
                    onListRefreshListener.onPageRefresh(position);
                }

                PreachDetailView preachDetailView = (PreachDetailView)mParent.getChildAt(6);

                if(tag==0){
                    System.out.println("PreachListItemView  00000000000000000000000000");
                    MainActivity.viewListMiddle.add(6);
                    preachDetailView.setTag(0);
                }else if(tag==1){
                    preachDetailView.setTag(1);
                    System.out.println("PreachListItemView  11111111111111111111111111");
                    MainActivity.viewListLeftAndRight.add(6);
                }
                // Earlier detail content is cleared before the new bean loads;
                // onClick(CareerTalksBean) below loads without clearing.
                preachDetailView.cleanPreachDetailData();
                preachDetailView.loadData(careerTalksBean);
                mParent.setDisplayedChild(6);
            }
        });
    }

    /**
     * 定义一个刷新接口
     * 
     */
    public interface OnListRefreshListener {
        public void onPageRefresh(int postion);
    }

    private OnListRefreshListener onListRefreshListener;

    public void setOnListRefreshListenr(OnListRefreshListener listener) {
        this.onListRefreshListener = listener;
    }

    /**
     * Each call builds fresh 400 ms animations and sets them on the flipper, so it must run before
     * setDisplayedChild for that switch to slide. The row stays unclickable from the start of the
     * out-animation until its end, so a second tap cannot start another switch mid-slide.
     */
    public void intAnimationListenter() {
        Animation animin = AnimUtils.getRightToLeftInAim();
        animin.setDuration(400);
        Animation animout = AnimUtils.getRightToLeftGoneAnim();
        animout.setDuration(400);
        mParent.setInAnimation(animin);
        mParent.setOutAnimation(animout);
        animout.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setClickable(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setClickable(true);
            }
        });
    }
    
    /**
     * Same route as the click listener, but it uses the shared right-to-left animation from
     * AnimUtils, loads the bean passed in rather than the stored one, and does not clear the
     * detail view first.
     */
    public void onClick(CareerTalksBean careerTalksBean){
    	AnimUtils.setShowRightToLeftAnim(mParent);
    	PreachDetailView preachDetailView = (PreachDetailView) mParent.getChildAt(6);
    	if(tag==0){
            System.out.println("PreachListItemView  00000000000000000000000000");
            MainActivity.viewListMiddle.add(6);
            preachDetailView.setTag(0);
        }else if(tag==1){
        	preachDetailView.setTag(1);
            System.out.println("PreachListItemView  11111111111111111111111111");
            MainActivity.viewListLeftAndRight.add(6);
        }
        preachDetailView.loadData(careerTalksBean);
        mParent.setDisplayedChild(6);
    }

}
