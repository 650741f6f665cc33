/*
 * A vertical scroll view that pages its content in steps of Constant.CONTENT_H. It records the
 * start position on touch down. On release it decides whether the drag was long enough to change
 * page and tells the listener through onScrollFinished. Unless it was built in flowing mode, it
 * then smooth-scrolls to the chosen page. While the application flags hasShowColumnActivity, it
 * neither intercepts nor handles touches.
 */
package com.nordavex.mixobserver.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.nordavex.mixobserver.Constant;
import com.nordavex.mixobserver.MixPlayerApplication;

@SuppressLint("ViewConstructor")
public class CustomScrollView extends ScrollView{

	private ScrollViewListener mScrollListener;

	private boolean mFlowing;

	/**
	 * Drags of 100 pixels or less on release keep the current page.
	 */
	private static final float MIN_DISTANCE = 100;
	private float startY = 0;
	private float endY = 0;
	private float distance = 0;
	private int startScrollY = 0;
	
	public CustomScrollView(Context context, boolean flow) {
		super(context);
		mFlowing = flow;
	}

	public interface ScrollViewListener {

		void onScrollChanged(CustomScrollView customScrollView, int x, int y, int oldx, int oldy);
		
		void onScrollFinished(boolean flag);

	}

	public void setScrollListener(ScrollViewListener listener) {
		this.mScrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (mScrollListener != null) {
			mScrollListener.onScrollChanged(this, l, t, oldl, oldt);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(MixPlayerApplication.getInstance().hasShowColumnActivity){
			return false;
		}
		if(ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Recorded here too, because when a child takes the down event, onTouchEvent may not
			// see it.
			startScrollY = getScrollY();
			startY = ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(MixPlayerApplication.getInstance().hasShowColumnActivity){
			return false;
		}
		switch(ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			startScrollY = getScrollY();
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			endY = ev.getY();
			distance = endY - startY;
			// The page comes from the scroll position at touch down. For example, if CONTENT_H
			// were 800 and startScrollY 1700, the index is 2, and an upward drag with distance
			// -150 makes it 3, which snaps to 2400.
			int index = computePageIndex(startScrollY);
			if(Math.abs(distance) > MIN_DISTANCE) {
				if(distance < 0) {
					index++;
				} else {
					index--;
				}
				if(mScrollListener!=null)
					mScrollListener.onScrollFinished(true);
		    } else {
		    	if(mScrollListener!=null)
					mScrollListener.onScrollFinished(false);
		    }
			if(mFlowing) {
				// In flowing mode the base scroll view handles the release freely and no snapping
				// happens.
				return super.onTouchEvent(ev);
			} else {
				// snap to the target page
				final int in = index;
				// Posted so the snap runs after the base handling of this same up event, further
				// down, has finished.
				post(new Runnable() {
					@Override
					public void run() {
						smoothScrollTo(0, in * Constant.CONTENT_H);
					}
				});
			}
			break;
		case MotionEvent.ACTION_OUTSIDE:
			break;
		default:
			break;
		}

		boolean result = false;
		try {
			result = super.onTouchEvent(ev);
		} catch (Exception e) {
		}
		return result;
	}
	
	private int computePageIndex(int y) {
		return y/Constant.CONTENT_H;
	}
	
}
