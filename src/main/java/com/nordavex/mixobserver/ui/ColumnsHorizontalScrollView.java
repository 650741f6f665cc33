/*
 * A horizontal scroll view that forwards each scroll change to an optional listener. On its first
 * layout only, it jumps to an offset of index times width. The index comes from the constructor or
 * setScrollPosition, and the width comes from setScrollWidth. Both must be set before that first
 * layout, because later changes do not move the view.
 */
package com.nordavex.mixobserver.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ColumnsHorizontalScrollView extends HorizontalScrollView {

	private int mIndexPosition;
	private int mScrollWidth;
	private boolean isInitScrollPositionFinished;
	/**
	 * Starts true, and touch down or move set it true again; only setScrollState sets it false.
	 */
	private boolean mSelfScroll = true;
	private ScrollViewListener mScrollListener;

	public interface ScrollViewListener {

		void onScrollChanged(ColumnsHorizontalScrollView scrollView, int x, int y, int oldx, int oldy);

	}

	public ColumnsHorizontalScrollView(Context context, int indexPosition) {
		super(context);
		mIndexPosition = indexPosition;
	}

	public void setScrollListener(ScrollViewListener listener) {
		this.mScrollListener = listener;
	}
	
	public void setScrollPosition(int indexPosition) {
		this.mIndexPosition = indexPosition;
	}
	
	public void setScrollWidth(int width) {
		this.mScrollWidth = width;
	}
	
	public void setScrollState(boolean state){
		this.mSelfScroll = state;
	}
	
	public boolean getScrollState(){
		return this.mSelfScroll;
	}

	public ColumnsHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (mScrollListener != null) {
			mScrollListener.onScrollChanged(this, l, t, oldl, oldt);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs once. For example, index 3 with width 200 scrolls to x = 600, and a width left at 0
		// stays at x = 0.
		if (!isInitScrollPositionFinished) {
			isInitScrollPositionFinished = true;
			scrollTo(mIndexPosition * mScrollWidth, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			setScrollState(true);
			break;
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			break;
		}

		boolean result = false;
		// Exceptions from the base touch handling are swallowed and reported as not handled.
		try {
			result = super.onTouchEvent(ev);
		} catch (Exception e) {
		}
		return result;
	}
	
}
