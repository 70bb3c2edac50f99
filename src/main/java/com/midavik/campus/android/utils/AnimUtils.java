/*
 * Builds the view animations used across the app. Factory methods return translate, alpha and
 * scale animations; some come with duration, interpolator and fill already set, and some are bare
 * for the caller to set up. The apply and setShow helpers configure those factories and attach the
 * result to a View or a ViewFlipper. Offsets and pivots are fractions of the view's own size, so
 * one animation fits any view, and every call builds a new Animation object.
 */
package com.midavik.campus.android.utils;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

/**
 * Animation工具类
 * 
 */
public class AnimUtils {
    /**
     * R_SELF values below are fractions of the view's own width or height.
     */
    private static final int R_ABSOLUTE = Animation.ABSOLUTE;
    /**
     * With a 200 px tall view, the -0.51f used below comes to about -102 px.
     */
    private static final int R_SELF = Animation.RELATIVE_TO_SELF;
    private static final int R_PARENT = Animation.RELATIVE_TO_PARENT;

    /**
     * 设置view由下往上的动画 退出动画
     * 
     * @return
     */
    public static Animation getBottomToTopGoneAnim() {
        Animation animation_t = null;
        // Moves the view up by just over half its own height from where it was laid out. No
        // duration is set here, so callers such as applyBottomToTopGoneAnim supply one.
        animation_t = new TranslateAnimation(R_SELF, 0, R_SELF, 0, R_SELF,
                0, R_SELF, -0.51f);
        return animation_t;
    }

    /**
     * 左-->右 退出
     * 
     * @return
     */
    public static Animation getLeftToRightGoneAnim() {
        // X runs from 0 to one full width, so the view slides out past its right edge while Y
        // stays fixed.
        Animation animation_t = new TranslateAnimation(R_SELF, 0, R_SELF, 1,
                R_SELF, 0, R_SELF, 0f);
        return animation_t;
    }

    /**
     * 右-->左 退出
     * 
     * @return
     */
    public static Animation getRightToLeftGoneAnim() {
        // Mirror of the left-to-right exit: X ends at minus one width, off the left side.
        Animation animation_t = new TranslateAnimation(R_SELF, 0, R_SELF, -1,
                R_SELF, 0, R_SELF, 0f);
        return animation_t;
    }

    /**
     * 右-->左
     * 
     * @return
     */
    public static Animation getRightToLeftPositionAim() {
        TranslateAnimation animation_t = new TranslateAnimation(R_SELF, 1,
                R_SELF, 0, R_SELF, 0f, R_SELF, 0f);
        return animation_t;
    }

    /**
     * 右-->左 进入 动画
     * 
     * @return
     */
    public static Animation getRightToLeftInAim() {
        Animation animation_t = new TranslateAnimation(R_SELF, 1, R_SELF, 0,
                R_SELF, 0, R_SELF, 0);
        return animation_t;
    }

    /**
     * 左->右 进入动画
     * 
     * @return
     */
    public static Animation getLeftToRightInAnim() {
        // Enters from one width to the left and stops in place.
        Animation animation_t = new TranslateAnimation(R_SELF, -1, R_SELF, 0,
                R_SELF, 0, R_SELF, 0);
        return animation_t;
    }

    /**
     * 设置view由上往下的动画 进入动画
     * 
     * @return
     */
    public static Animation getTopToBottomAnim() {
        // Reverse of getBottomToTopGoneAnim: starts 0.51 of the height above its place and drops
        // into it.
        Animation animation_t = new TranslateAnimation(R_SELF, 0, R_SELF, 0,
                R_SELF, -0.51f, R_SELF, 0);
        return animation_t;
    }

    /**
     * 设置view透明度动画 进入动画
     * 
     * @return
     */
    public static Animation getAlphaShowAnim() {
        Animation animation_a = new AlphaAnimation(0.0f, 1.0f);
        return animation_a;
    }

    /**
     * 设置view透明度动画 退出动画
     * 
     * @return
     */
    public static Animation getAlphaGoneAnim() {
        // Starts at half opacity rather than full, so the view first shows at 0.5 alpha and then
        // fades out.
        Animation animation_a = new AlphaAnimation(0.5f, 0.0f);
        return animation_a;
    }

    /**
     * 应用从下往上消失的动画
     * 
     * @param view
     */
    public static void applyBottomToTopGoneAnim(View view) {
        // Returns for a null view or one not on screen; isShown is also false when any ancestor is
        // hidden.
        if (view == null || !view.isShown()) return;
        Animation animation = getBottomToTopGoneAnim();
        animation.setDuration(300);
        animation.setInterpolator(new LinearInterpolator());
        // Dropping any running animation first keeps two movements from stacking. Visibility is
        // left unchanged.
        view.clearAnimation();
        view.startAnimation(animation);
    }

    /**
     * 设置进入动画和退出动画
     * 
     * @param layout_screen_content
     */
    public static void setShowRightToLeftAnim(ViewFlipper layout_screen_content) {
        // The new child slides in from the right while the old one leaves to the left. Equal 400
        // ms durations keep both moving together on the flipper's next child change.
        Animation animation_in = AnimUtils.getRightToLeftInAim();
        animation_in.setDuration(400);
        Animation animation_out = AnimUtils.getRightToLeftGoneAnim();
        animation_out.setDuration(400);
        layout_screen_content.setInAnimation(animation_in);
        layout_screen_content.setOutAnimation(animation_out);
    }

    /**
     * 设置进入动画和退出动画
     * 
     * @param layout_screen_content
     */
    public static void setShowLeftToRightAnim(ViewFlipper layout_screen_content) {
        Animation animation_in = AnimUtils.getLeftToRightInAnim();
        animation_in.setDuration(400);
        Animation animation_out = AnimUtils.getLeftToRightGoneAnim();
        animation_out.setDuration(400);
        layout_screen_content.setInAnimation(animation_in);
        layout_screen_content.setOutAnimation(animation_out);
    }

    /**
     * 欢迎界面渐变动画
     * 
     * @return
     */
    public static Animation setWelcomePageAnim() {
        // The true argument makes each child in the set use the set's interpolator.
        AnimationSet set = new AnimationSet(true);
        Animation traAnima = null;
        traAnima = new TranslateAnimation(R_SELF, 0, R_SELF, 0, R_SELF, 0,
                R_SELF, -0.67f);
        // AlphaAnimation(float fromAlpha, float toAlpha)
        AlphaAnimation alpha_t = new AlphaAnimation(1f, 0f);

        // ScaleAnimation(fromX, toX, fromY, toY, pivotXType,
        // pivotXValue,pivotYType, pivotYValue)
        ScaleAnimation scale_t = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 1.0f);

        // The set fades the view from opaque to clear while it grows to 1.5 times its size about
        // its bottom-centre point (0.5 of the width, 1.0 of the height).
        set.addAnimation(alpha_t);
        set.addAnimation(scale_t);
        // 动画结束后保持动画的最终状态。
        set.setFillAfter(true);
        // A duration set on the set applies to its children, so both run for 2000 ms.
        set.setDuration(2000);
        return set;
    }

    /**
     * 应用透明度随着显示的动画
     * 
     * @param view
     */
    public static void applyAlphaShowAnim(View view) {
        // Unlike applyBottomToTopGoneAnim, this returns when the view is already shown, so only a
        // hidden view is faded in.
        if (view == null || view.isShown()) return;
        Animation animation = getAlphaShowAnim();
        animation.setDuration(500);
        view.clearAnimation();
        view.startAnimation(animation);
        // The view becomes visible right after the fade starts, so it appears through the 0 to 1
        // alpha ramp over 500 ms.
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 显示历史的缩放动画
     * 
     * @return
     */
    public static Animation getShowHistoryAnim() {
        // Grows from nothing to full size, pivoting on the bottom-left corner (x 0, y 1.0). The
        // accelerate interpolator starts slow and ends fast.
        ScaleAnimation animation_s = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                R_SELF, 0.0f, R_SELF, 1.0f);
        animation_s.setDuration(500);
        animation_s.setInterpolator(new AccelerateInterpolator());
        return animation_s;
    }

    /**
     * 隐藏历史的缩放动画
     * 
     * @return
     */
    public static Animation getHideHistoryAnim() {
        ScaleAnimation animation_s = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                R_SELF, 0.0f, R_SELF, 1.0f);
        animation_s.setDuration(500);
        animation_s.setInterpolator(new AccelerateInterpolator());
        return animation_s;
    }

    /**
     * 隐藏宣讲的缩放动画
     * 
     * @return
     */
    public static Animation getHidePreachAnim() {
        // Like the history hide, but it pivots on the bottom-right corner (x 1.0, y 1.0).
        ScaleAnimation animation_s = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                R_SELF, 1.0f, R_SELF, 1.0f);
        animation_s.setDuration(500);
        animation_s.setInterpolator(new AccelerateInterpolator());
        return animation_s;
    }

    /**
     * 显示宣讲的缩放动画
     * 
     * @return
     */
    public static Animation getShowPreachAnim() {
        ScaleAnimation animation_s = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                R_SELF, 1.0f, R_SELF, 1.0f);
        animation_s.setInterpolator(new AccelerateInterpolator());
        animation_s.setDuration(500);
        return animation_s;
    }

    /**
     * 收藏 左->右
     * 
     * @return
     */
    public static Animation getFavLeftToRightAnim() {
        // Nudges the view right by a tenth of its width, which is 30 px for a 300 px wide view.
        // Fill-after keeps it there once the 500 ms are over.
        TranslateAnimation animation_t = new TranslateAnimation(R_SELF, 0,
                R_SELF, 0.1f, R_SELF, 0, R_SELF, 0f);
        animation_t.setDuration(500);
        animation_t.setInterpolator(new LinearInterpolator());
        animation_t.setFillAfter(true);
        return animation_t;
    }

    /**
     * 收藏 右->左
     * 
     * @return
     */
    public static Animation getFavRightToLeftAnim() {
        // Starts at the 0.1 width offset left by getFavLeftToRightAnim and returns the view to its
        // place, holding the end state.
        TranslateAnimation animation_t = new TranslateAnimation(R_SELF, 0.1f,
                R_SELF, 0, R_SELF, 0f, R_SELF, 0f);
        animation_t.setDuration(500);
        animation_t.setFillAfter(true);
        animation_t.setInterpolator(new LinearInterpolator());
        return animation_t;
    }

}
