/*
 * Keeps one line of text scrolling in a marquee that repeats without end; reporting focus at all
 * times is what keeps the scroll running even when the view does not hold focus.
 */
package com.midavik.campus.android.view.pullrefreshview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文字过长时滚动显示的 TextView：总是报告自己有焦点，跑马灯才会一直滚动
 */
public class MarqueeTextView extends TextView {

	/**
	 * The three settings depend on each other: the marquee ellipsize works only on a single line,
	 * and a repeat limit of -1 makes it repeat indefinitely.
	 */
	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
