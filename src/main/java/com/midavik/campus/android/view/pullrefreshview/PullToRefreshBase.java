/*
 * Lays out a header view, the scrollable view that a subclass supplies, and a footer view in one
 * vertical column. It watches every touch in dispatchTouchEvent. If the subclass reports that its
 * view is at the top (or bottom) and the finger drags past a threshold, it shows the header (or
 * footer) with a progress bar and calls the listener. Touch handling stays off from that point
 * until onRefreshComplete resets the state and hides both views, so callers must call it when the
 * load ends.
 */
package com.midavik.campus.android.view.pullrefreshview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midavik.campus.android.R;
import com.midavik.campus.android.utils.PublicUtils;

/**
 * 可下拉刷新、上拉加载的容器：头部、可刷新的视图和尾部竖直排列。
 * 拉过列表的顶部（或底部）超过一段距离后松开，显示头部（或尾部）并通知监听器，
 * onRefreshComplete 把它收起。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	// 与 attrs.xml 中 ptrMode 的取值一致
	public static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;
	/**
	 * The modes are bit flags, so an attribute value of 0x3 enables both directions.
	 */
	public static final int MODE_PULL_UP_TO_REFRESH = 0x2;

	/**
	 * The pull state holds PULL_NONE or one of the two MODE_ flags. It tells the release which
	 * view to turn into a refresh.
	 */
	private static final int PULL_NONE = 0;
	/**
	 * This is the drag length in dip that turns the pull label into the release label and makes a
	 * release start a refresh.
	 */
	private static final float PULL_DISTANCE_DIP = 50f;

	public interface OnRefreshListener2 {
		void onPullDownToRefresh();

		void onPullUpToRefresh();
	}

	/**
	 * mMode is read once from the attributes and never changes. It defaults to pull-down only.
	 */
	private final int mMode;
	private final T mRefreshableView;
	private final View mHeader;
	private final View mFooter;
	/**
	 * The listener may stay null. A refresh then still shows the header or footer until
	 * onRefreshComplete is called.
	 */
	private OnRefreshListener2 mOnRefreshListener;

	/**
	 * This flag is true from the moment a release starts a refresh until onRefreshComplete. While
	 * it is set, every touch goes straight to the children.
	 */
	private boolean mRefreshing = false;
	private int mPullMode = PULL_NONE;
	/**
	 * mDownY is the y of the last ACTION_DOWN, and every later distance in the gesture is measured
	 * from it.
	 */
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The TypedArray must stay open until all attributes below are read, and it is recycled
		// only after the last one.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		mMode = a.getInt(R.styleable.PullToRefresh_ptrMode, MODE_PULL_DOWN_TO_REFRESH);

		LayoutInflater inflater = LayoutInflater.from(context);
		mHeader = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		mFooter = inflater.inflate(R.layout.pull_to_load_footer, this, false);
		// This is called from the superclass constructor, so a subclass must not rely on its own
		// fields being initialised when it creates the view.
		mRefreshableView = createRefreshableView(context, attrs);

		// A single ptrHeaderBackground attribute styles both the header and the footer.
		Drawable headerBackground = a.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground);
		if (headerBackground != null) {
			mHeader.setBackgroundDrawable(headerBackground);
			// The footer gets its own Drawable copied from the shared constant state. A Drawable
			// instance attached to two views would share its bounds and callback between them.
			mFooter.setBackgroundDrawable(headerBackground.getConstantState().newDrawable());
		}
		// hasValue is checked first, so without the attribute the label colour from the layout
		// stays as it is. Both labels get the same colour.
		if (a.hasValue(R.styleable.PullToRefresh_ptrHeaderTextColor)) {
			int color = a.getColor(R.styleable.PullToRefresh_ptrHeaderTextColor, 0);
			label(mHeader).setTextColor(color);
			label(mFooter).setTextColor(color);
		}
		Drawable viewBackground = a.getDrawable(R.styleable.PullToRefresh_ptrAdapterViewBackground);
		if (viewBackground != null) {
			mRefreshableView.setBackgroundDrawable(viewBackground);
		}
		a.recycle();

		// Both ends start hidden and appear only during a pull or a refresh.
		mHeader.setVisibility(View.GONE);
		mFooter.setVisibility(View.GONE);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// A height of 0 with weight 1 gives the refreshable view all the height the visible header
		// or footer leave free. Showing either one shrinks the list instead of pushing the footer
		// off screen.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Subclasses build the scrollable view here. The two methods below decide from its scroll
	 * position whether a pull may begin.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	// 已在顶部，可以下拉
	protected abstract boolean isReadyForPullDown();

	// 已在底部，可以上拉
	protected abstract boolean isReadyForPullUp();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2 listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * 刷新结束，收起头部和尾部
	 */
	public void onRefreshComplete() {
		// Resetting the pull state as well keeps a later ACTION_UP from reusing a direction left
		// over from the finished refresh.
		mRefreshing = false;
		mPullMode = PULL_NONE;
		mHeader.setVisibility(View.GONE);
		mFooter.setVisibility(View.GONE);
	}

	/**
	 * Touches are inspected at dispatch, before any child can consume them, and are always passed
	 * on to super. The list keeps scrolling while a pull is tracked.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!mRefreshing) {
			// On ACTION_DOWN this value is computed from the previous mDownY and is not used. For
			// the other actions it is the signed drag: positive downward, negative upward.
			float distance = ev.getY() - mDownY;
			// The threshold in pixels scales with density. At density 1.5 it is 75 px, so a 100 px
			// drag shows the release label and a 40 px drag shows the pull label.
			float threshold = PublicUtils.dip2px(getContext(), PULL_DISTANCE_DIP);
			// Actions other than DOWN, MOVE, UP and CANCEL fall through the switch untouched.
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Every new gesture forgets the previous direction, so only moves in this gesture
				// can arm a refresh.
				mDownY = ev.getY();
				mPullMode = PULL_NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				// A pull-down needs a downward drag, the pull-down flag in mMode and the view
				// scrolled to its top. Otherwise the move is left to the list.
				if (distance > 0 && (mMode & MODE_PULL_DOWN_TO_REFRESH) != 0 && isReadyForPullDown()) {
					mPullMode = MODE_PULL_DOWN_TO_REFRESH;
					// While dragging, the progress bar stays hidden and only the label switches at
					// the threshold.
					showState(mHeader, distance > threshold ? R.string.pull_to_refresh_release_label
							: R.string.pull_to_refresh_pull_label, false);
				} else if (distance < 0 && (mMode & MODE_PULL_UP_TO_REFRESH) != 0 && isReadyForPullUp()) {
					// The direction follows the last move that qualified. A drag that reverses
					// past the start can switch from header to footer, while the header shown
					// earlier stays visible.
					mPullMode = MODE_PULL_UP_TO_REFRESH;
					showState(mFooter, -distance > threshold ? R.string.pull_to_load_release_label
							: R.string.pull_to_load_pull_label, false);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A refresh starts only on a real ACTION_UP, with an armed direction and a final
				// drag beyond the threshold. Example: with a 50 px threshold, a release 300 px
				// above the start in pull-up mode loads more, while a release 30 px away
				// collapses.
				if (mPullMode != PULL_NONE && Math.abs(distance) > threshold
						&& ev.getAction() == MotionEvent.ACTION_UP) {
					setRefreshing(mPullMode);
				} else {
					// A cancel, a short drag or a drag that never armed hides both views and
					// clears the state.
					onRefreshComplete();
				}
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The header or footer is shown first and the listener is called after it. mRefreshing is
	 * already set, so touches during the callback cannot start a second refresh.
	 */
	private void setRefreshing(int pullMode) {
		mRefreshing = true;
		if (pullMode == MODE_PULL_DOWN_TO_REFRESH) {
			showState(mHeader, R.string.pull_to_refresh_refreshing_label, true);
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onPullDownToRefresh();
			}
		} else {
			showState(mFooter, R.string.pull_to_load_loading_label, true);
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onPullUpToRefresh();
			}
		}
	}

	/**
	 * Both the header and footer layouts must contain the pull_to_refresh_text and
	 * pull_to_refresh_progress ids. Otherwise findViewById returns null here.
	 */
	private void showState(View view, int label, boolean refreshing) {
		label(view).setText(label);
		// The progress bar is visible only once a refresh has started, not during the drag.
		view.findViewById(R.id.pull_to_refresh_progress).setVisibility(refreshing ? View.VISIBLE : View.GONE);
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * This looks up the label in the header or footer layout.
	 */
	private static TextView label(View view) {
		return (TextView) view.findViewById(R.id.pull_to_refresh_text);
	}
}
