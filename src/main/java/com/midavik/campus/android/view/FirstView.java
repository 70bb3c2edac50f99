/*
 * First guide page, with an arrow that blinks. setData starts a Timer that posts a message to a
 * Handler every 1000 ms. The Handler toggles the arrow between visible and invisible on its own
 * thread. The timer is cancelled when the view is detached.
 */
package com.midavik.campus.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.midavik.campus.android.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 第一引导视图，箭头每秒闪烁一次
 * 
 */
public class FirstView extends LinearLayout {

    private Context mContext;
    private View view;
    private ViewFlipper mParent;
    /**
     * Tracks the arrow's state. Starting at true makes the first tick, sent at once, hide the
     * arrow, so it is hidden for one second and shown for the next, a two-second cycle.
     */
    private boolean isFirstViewVisible = true;
    private ImageView arrowImage;
    private Timer timer;

    private static final int FIRST_VIEW_DISPLAY = 100;

    public FirstView(Context context, ViewFlipper parent) {
        super(context);
        mContext = context;
        mParent = parent;
        initView();
        setListener();
    }

    /**
     * Each call replaces the running Timer with a new one, firing at once and then every 1000 ms on
     * the timer's thread. It is cancelled when this view leaves the window.
     */
    public void setData() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(FIRST_VIEW_DISPLAY);
            }
        }, 0, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
        }
    }

    private void initView() {

        view = LayoutInflater.from(mContext).inflate(R.layout.first_view, null);

        arrowImage = (ImageView) view.findViewById(R.id.arrorw_image);

        addView(view, new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));

    }

    private void setListener() {

    }

    /**
     * Built without a Looper argument, so it runs messages on the thread that created this view.
     * The Timer thread only sends messages and never touches the ImageView.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == FIRST_VIEW_DISPLAY) {
                if (isFirstViewVisible) {
                    arrowImage.setVisibility(View.INVISIBLE);
                } else {
                    arrowImage.setVisibility(View.VISIBLE);
                }
                // Flips the flag after each change so the next tick does the opposite.
                isFirstViewVisible = !isFirstViewVisible ? true : false;
            }
        };
    };

}
