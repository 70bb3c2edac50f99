/*
 * Shows one history record as a row: the constructor inflates the row layout, finds its three text
 * views and sets a click listener on the inflated root, and setData then fills company, posting
 * time and status from a HistoryBean.
 */
package com.midavik.campus.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midavik.campus.android.R;
import com.midavik.campus.android.entity.HistoryBean;
import com.midavik.campus.android.utils.PublicUtils;

/**
 * 历史记录ListItemView
 */
public class HistoryListItemView extends LinearLayout
{
    private Context mContext;
    private View view;

    private TextView history_textView_company;
    private TextView history_textView_time;
    private TextView history_textView_state;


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

    public HistoryListItemView(Context context)
    {
        super(context);
        this.mContext = context;
        initView();
        setListener();
    }

    private void initView()
    {
        // The layout is inflated without a parent and then added with MATCH_PARENT in both
        // directions, so this LinearLayout holds exactly that one child.
        view = LayoutInflater.from(mContext).inflate(
                R.layout.layout_guide_history_list_item, null);
        addView(view, new LayoutParams(
                LayoutParams.MATCH_PARENT, 
                LayoutParams.MATCH_PARENT));
        
        history_textView_company = (TextView)view.findViewById(R.id.history_textView_company);
        history_textView_time = (TextView)view.findViewById(R.id.history_textView_time);
        history_textView_state = (TextView)view.findViewById(R.id.history_textView_state);
        
        
    }

    /**
     * Fills the row from historyBean. status starts at 0, so a null bean shows the not-submitted
     * text and leaves company and time untouched; Status 1 gives submitted and 2 not processed,
     * and any other value leaves the state text as it was.
     */
    public void setData(HistoryBean historyBean)
    {
        int status = 0;
        if (historyBean != null)
        {
            history_textView_company.setText(historyBean.CompanyName);
 
            // An empty or null PostDate skips the time view, so a reused row keeps the time it
            // showed before.
            if (!TextUtils.isEmpty(historyBean.PostDate))
                history_textView_time.setText(
                        PublicUtils.getDateFormatMinutes(historyBean.PostDate));
 
            status = historyBean.Status;
        }
        
        switch (status)
        {
            case 0:
                history_textView_state.setText("未提交");
                break;
            case 1:
                history_textView_state.setText("已提交");
                break;
            case 2:
                history_textView_state.setText("未处理");
                break;
        }
    }

    private void setListener()
    {
        view.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });
    }
}
