/*
 * Drawer with one handle and one content child that slides in from a chosen edge. The direction
 * attribute sets the axis (mVertical) and whether the open end is at the far edge (mInvert).
 * mOpenFraction, from 0 for closed to 1 for open, is the single position state. onLayout turns it
 * into child positions, and the animation runnable changes it every frame and calls requestLayout.
 * Handle taps, animateOpen and animateTo share this state; the listeners hear when scrolling
 * starts and ends and when the drawer has opened.
 */
package com.midavik.campus.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.midavik.campus.android.R;

/**
 * 可从四个方向拉出的抽屉：一个把手（handle）和一个内容（content）子视图。
 * direction 为 rightToLeft、bottomToTop 时把手在内容之前，leftToRight、topToBottom 时在内容之后。
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {

	/**
	 * Direction values read from the direction attribute; only BTT and TTB are vertical, and only
	 * LTR and TTB are inverted.
	 */
	public static final int ORIENTATION_RTL = 0;
	public static final int ORIENTATION_BTT = 1;
	public static final int ORIENTATION_LTR = 2;
	public static final int ORIENTATION_TTB = 3;

	/**
	 * A 300 ms animation with a frame about every 16 ms gives roughly 19 layout passes.
	 */
	private static final int ANIMATION_DURATION = 300;
	private static final int ANIMATION_FRAME_DURATION = 16;

	public interface OnDrawerOpenListener {
		void onDrawerOpened();
	}

	public interface OnDrawerScrollListener {
		void onScrollStarted();

		void onScrollEnded();
	}

	private final int mHandleId;
	private final int mContentId;
	private final boolean mVertical;
	private final boolean mInvert;
	/**
	 * Space kept between the open handle and the edge it opens toward; it is also taken from the
	 * content size.
	 */
	private final int mTopOffset;
	/**
	 * How far past the closed edge the handle sits when closed; a negative value leaves part of
	 * the content showing.
	 */
	private final int mBottomOffset;
	private final boolean mAllowSingleTap;
	private final boolean mAnimateOnClick;

	private View mHandle;
	private View mContent;

	private boolean mLocked = false;
	private boolean mAnimating = false;
	// 0 为关闭，1 为打开
	private float mOpenFraction = 0f;
	private float mAnimFrom;
	private float mAnimTo;
	private long mAnimStart;
	/**
	 * Bound to the main looper, so animation frames always run on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private OnDrawerOpenListener mOnDrawerOpenListener;
	private OnDrawerScrollListener mOnDrawerScrollListener;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiDirectionSlidingDrawer);
		// The drawer opens from bottom to top when no direction is given.
		int direction = a.getInt(R.styleable.MultiDirectionSlidingDrawer_direction, ORIENTATION_BTT);
		mVertical = direction == ORIENTATION_BTT || direction == ORIENTATION_TTB;
		mInvert = direction == ORIENTATION_LTR || direction == ORIENTATION_TTB;
		mTopOffset = (int) a.getDimension(R.styleable.MultiDirectionSlidingDrawer_topOffset, 0);
		mBottomOffset = (int) a.getDimension(R.styleable.MultiDirectionSlidingDrawer_bottomOffset, 0);
		mAllowSingleTap = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_allowSingleTap, true);
		mAnimateOnClick = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_animateOnClick, true);
		mHandleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_handle, 0);
		mContentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_content, 0);
		a.recycle();
		// Both ids are required because onMeasure and onLayout use both children without null
		// checks.
		if (mHandleId == 0 || mContentId == 0) {
			throw new IllegalArgumentException("MultiDirectionSlidingDrawer needs the handle and content attributes");
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHandle = findViewById(mHandleId);
		mContent = findViewById(mContentId);
		if (mHandle == null || mContent == null) {
			throw new IllegalArgumentException("The handle or content of MultiDirectionSlidingDrawer is missing");
		}
		mHandle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored while locked, disabled, with single tap turned off, or during
				// an animation.
				if (mLocked || !isEnabled() || !mAllowSingleTap || mAnimating) {
					return;
				}
				// Above half open the tap closes the drawer, otherwise it opens it; a drawer at
				// exactly 0.5 opens.
				float target = mOpenFraction > 0.5f ? 0f : 1f;
				if (mAnimateOnClick) {
					animateTo(target);
				} else {
					// Jumps straight to the target; no scroll callbacks are made, but opening
					// still notifies the open listener.
					mOpenFraction = target;
					requestLayout();
					if (target == 1f && mOnDrawerOpenListener != null) {
						mOnDrawerOpenListener.onDrawerOpened();
					}
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		measureChild(mHandle, widthMeasureSpec, heightMeasureSpec);
		if (mVertical) {
			// The content gets the space left after the handle and top offset: height 800, handle
			// 60 and offset 20 give 720.
			int contentHeight = Math.max(0, height - mHandle.getMeasuredHeight() - mTopOffset);
			mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
		} else {
			// The horizontal case uses the same rule with widths, and mTopOffset is the offset
			// here too.
			int contentWidth = Math.max(0, width - mHandle.getMeasuredWidth() - mTopOffset);
			mContent.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int size = mVertical ? b - t : r - l;
		int handleSize = mVertical ? mHandle.getMeasuredHeight() : mHandle.getMeasuredWidth();
		int contentSize = mVertical ? mContent.getMeasuredHeight() : mContent.getMeasuredWidth();
		// Not inverted, the drawer opens toward the start edge (mTopOffset); inverted, it opens
		// toward the far edge.
		int openPos = mInvert ? size - handleSize - mTopOffset : mTopOffset;
		// With size 800, handle 60, top 20 and bottom 0, bottom-to-top gives open 20 and closed
		// 740, while top-to-bottom gives open 720 and closed 0.
		int closedPos = mInvert ? -mBottomOffset : size - handleSize + mBottomOffset;
		// Straight-line interpolation: at fraction 0.5, bottom-to-top places the handle at 740 +
		// (20 - 740) * 0.5 = 380.
		int handlePos = (int) (closedPos + (openPos - closedPos) * mOpenFraction);
		// The content sits after the handle when not inverted and before it when inverted; in the
		// top-to-bottom closed case that is 0 - 720 = -720, fully off screen.
		int contentPos = mInvert ? handlePos - contentSize : handlePos + handleSize;
		if (mVertical) {
			// The handle is centred across the axis the drawer does not slide along.
			int handleLeft = (r - l - mHandle.getMeasuredWidth()) / 2;
			mHandle.layout(handleLeft, handlePos, handleLeft + mHandle.getMeasuredWidth(), handlePos + handleSize);
			mContent.layout(0, contentPos, mContent.getMeasuredWidth(), contentPos + contentSize);
		} else {
			int handleTop = (b - t - mHandle.getMeasuredHeight()) / 2;
			mHandle.layout(handlePos, handleTop, handlePos + handleSize, handleTop + mHandle.getMeasuredHeight());
			mContent.layout(contentPos, 0, contentPos + contentSize, mContent.getMeasuredHeight());
		}
	}

	/**
	 * 锁定后把手不再响应点击，代码仍可打开抽屉
	 */
	public void lock() {
		mLocked = true;
	}

	/**
	 * 以动画打开抽屉：先通知 onScrollStarted，打开后通知 onScrollEnded 与 onDrawerOpened
	 */
	public void animateOpen() {
		animateTo(1f);
	}

	/**
	 * Starts from the current fraction, not from fully closed or open, so a new call partway
	 * through continues smoothly.
	 */
	private void animateTo(float target) {
		mAnimFrom = mOpenFraction;
		mAnimTo = target;
		mAnimStart = SystemClock.uptimeMillis();
		mAnimating = true;
		if (mOnDrawerScrollListener != null) {
			mOnDrawerScrollListener.onScrollStarted();
		}
		// 动画进行中再次调用时从当前位置重新开始，结束时只通知一次
		mHandler.removeCallbacks(mAnimationFrame);
		mHandler.postDelayed(mAnimationFrame, ANIMATION_FRAME_DURATION);
	}

	private final Runnable mAnimationFrame = new Runnable() {
		@Override
		public void run() {
			// Elapsed time over 300 ms, capped at 1; after 150 ms the progress is 0.5 and the
			// fraction is halfway between start and target.
			float progress = Math.min(1f, (SystemClock.uptimeMillis() - mAnimStart) / (float) ANIMATION_DURATION);
			mOpenFraction = mAnimFrom + (mAnimTo - mAnimFrom) * progress;
			// Positions are recomputed in onLayout from the new fraction.
			requestLayout();
			if (progress < 1f) {
				mHandler.postDelayed(this, ANIMATION_FRAME_DURATION);
				return;
			}
			// Cleared before the listeners run, so they may start a new animation or accept taps
			// again.
			mAnimating = false;
			if (mOnDrawerScrollListener != null) {
				mOnDrawerScrollListener.onScrollEnded();
			}
			// Only an animation toward 1 counts as opening; closing reports onScrollEnded alone.
			if (mAnimTo == 1f && mOnDrawerOpenListener != null) {
				mOnDrawerOpenListener.onDrawerOpened();
			}
		}
	};

	public void setOnDrawerOpenListener(OnDrawerOpenListener onDrawerOpenListener) {
		mOnDrawerOpenListener = onDrawerOpenListener;
	}

	public void setOnDrawerScrollListener(OnDrawerScrollListener onDrawerScrollListener) {
		mOnDrawerScrollListener = onDrawerScrollListener;
	}
}
