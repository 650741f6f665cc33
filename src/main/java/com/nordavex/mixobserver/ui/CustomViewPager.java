/*
 * A ViewPager that reports a zero-offset onPageScrolled after each setCurrentItem call. It logs
 * and swallows exceptions from touch dispatch, interception and the two-argument setCurrentItem.
 * It can also turn off swipe interception. Child views that are SlideObject decide for themselves
 * whether they can scroll.
 */
package com.nordavex.mixobserver.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nordavex.mixobserver.object.SlideObject;
import com.nordavex.mixobserver.util.Util;

public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
		// This lets page-scroll handling run even when the item is set in code rather than by
		// swiping.
		onPageScrolled(item, 0, 0);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		try {
			super.setCurrentItem(item, smoothScroll);
			onPageScrolled(item, 0, 0);
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
	}
	
	private String mTurning;

    public void setBookTurning(String type) {
    	mTurning = type;
    }
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean result = false;
		try {
			result = super.dispatchTouchEvent(event);
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
		return result;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean result = false;
		try {
			// With turning set to "forbidden" the pager never intercepts, so children receive the
			// touches and page swiping is off. Any other value, or null, keeps the normal
			// behaviour.
			if(!"forbidden".equals(mTurning))
				result = super.onInterceptTouchEvent(event);
		} catch (Exception e) {
			Util.printExceptionInfo(e);
		}
		return result;
	}

	@Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v instanceof SlideObject) {
			// The SlideObject's answer is final, so the pager does not take a drag that the slide
			// says it can scroll.
			return ((SlideObject) v).canScroll();
		}
		return super.canScroll(v, checkV, dx, x, y);
    }

}
