/*
 * A horizontal scroll view for panning a wide image. A near-still tap starts the application's
 * page long event, and dragging past either edge gives the gesture back to the parent. mWidth is
 * the visible width and is used to find the right edge.
 */
package com.nordavex.mixobserver.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.nordavex.mixobserver.MixPlayerApplication;

public class CustomImagePanHorizontalScrollView extends HorizontalScrollView {
	
	private float mDownX;
	private float mDownY;
	private int mWidth;
	
	public CustomImagePanHorizontalScrollView(Context context, int width) {
		super(context);
		mWidth = width;
	}


	@Override
	public boolean onTouchEvent(MotionEvent e) {
		boolean result = false;
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = e.getX();
			mDownY = e.getY();
			break;
		case MotionEvent.ACTION_UP:
			// a tap without movement starts the page long event
			if (Math.abs(e.getX() - mDownX) < 10 && Math.abs(e.getY() - mDownY) < 10) {
				MixPlayerApplication.getInstance().startPageLongEvent();
				result = false;
				return result;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float distanceX = e.getX() - mDownX;
			// at either edge, let the parent take over the gesture
			if(distanceX > 0 && getScrollX() == 0){
				getParent().requestDisallowInterceptTouchEvent(false);
				result= false;
				return result;
			}
			else if(distanceX < 0 && getScrollX() == getChildAt(0).getWidth() - mWidth){
				getParent().requestDisallowInterceptTouchEvent(false);
				result= false;
				return result;
			} else {
				return super.onTouchEvent(e);
			}
		default:
			break;
		}

		result = super.onTouchEvent(e);
		return result;
	}
}
