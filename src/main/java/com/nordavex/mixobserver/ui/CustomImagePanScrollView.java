/*
 * A vertical scroll view for panning a tall image. On touch down it claims the gesture from its
 * parent. It hands the gesture back when the drag is more horizontal than vertical, or when it
 * pushes past the top or bottom edge. A near-still tap starts the application's page long event.
 */
package com.nordavex.mixobserver.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.nordavex.mixobserver.MixPlayerApplication;

public class CustomImagePanScrollView extends ScrollView {

	private float mDownX;
	private float mDownY;
	private int mHeight;
	
	public CustomImagePanScrollView(Context context, int height) {
		super(context);
		mHeight = height;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		boolean result = false;
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Claiming on down keeps the parent from intercepting until one of the move checks
			// releases it.
			getParent().requestDisallowInterceptTouchEvent(true);
			mDownX = e.getX();
			mDownY = e.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (Math.abs(e.getX() - mDownX) < 10 && Math.abs(e.getY() - mDownY) < 10) {
				MixPlayerApplication.getInstance().startPageLongEvent();
				result = false;
				return result;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float distanceX = e.getX() - mDownX;
			float distanceY = e.getY() - mDownY;
			// Uses the total offset from the down point, so a drag of 30 across and 20 down counts
			// as horizontal.
			if(Math.abs(distanceX) > Math.abs(distanceY)){
				getParent().requestDisallowInterceptTouchEvent(false);
				result= false;
				return result;
			}
			if(distanceY > 0 && getScrollY() == 0){
				getParent().requestDisallowInterceptTouchEvent(false);
				result= false;
				return result;
			}
			// The bottom edge is child height minus mHeight; a further upward drag there passes to
			// the parent.
			if(distanceY < 0 && getScrollY() == getChildAt(0).getHeight() - mHeight){
				getParent().requestDisallowInterceptTouchEvent(false);
				result= false;
				return result;
			}
			break;
		default:
			break;
		}
		result = super.onTouchEvent(e);
		return result;
	}
}
