/*
 * Full-page zoom of one bitmap. A ValueAnimator runs mProgress between 0 and 1, and onDraw
 * interpolates the drawn rect from the frame's rect to the centred full-size image while darkening
 * the background by the same value. A GestureDetector turns drags into a clamped pan offset and a
 * tap into the closing animation, whose end hides the view. restart resets pan and progress and
 * opens again, so one instance serves every opening.
 */
package com.nordavex.mixobserver.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Larger view of an image pan. It covers the page; the image grows out of the frame's rect to its
 * full size, a drag looks around it and a tap shrinks it back and hides it. restart shows it again.
 */
@SuppressLint("ViewConstructor")
public class PanImageLayout extends View {
	/**
	 * Length in ms of both the opening and the closing animation.
	 */
	private static final long DURATION = 300;

	private Bitmap mBitmap;
	private Rect mFromRect;
	// 0 shows the image at the frame's rect, 1 at full size
	private float mProgress;
	// Pan of the full-size image away from the centre
	private float mOffsetX, mOffsetY;
	private ValueAnimator mAnimator;
	private GestureDetector mGestureDetector;
	private Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private RectF mDrawRect = new RectF();

	public PanImageLayout(Context context, Rect fromRect, Bitmap bitmap) {
		super(context);
		mBitmap = bitmap;
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down lets the detector report the scroll and tap that follow.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The full-size image may move only while an edge is off the view.
				float maxX = Math.max(0, (mBitmap.getWidth() - getWidth()) / 2f);
				float maxY = Math.max(0, (mBitmap.getHeight() - getHeight()) / 2f);
				// distanceX is the old position minus the new one, so subtracting it follows the
				// finger.
				mOffsetX = Math.max(-maxX, Math.min(maxX, mOffsetX - distanceX));
				mOffsetY = Math.max(-maxY, Math.min(maxY, mOffsetY - distanceY));
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				animateTo(0);
				return true;
			}
		});
		restart(fromRect);
	}

	/**
	 * Shows the view again, growing the image out of fromRect.
	 */
	public void restart(Rect fromRect) {
		mFromRect = fromRect;
		mOffsetX = 0;
		mOffsetY = 0;
		mProgress = 0;
		setVisibility(View.VISIBLE);
		animateTo(1);
	}

	private void animateTo(final float target) {
		if (mAnimator != null) {
			// The running animation is cancelled so the new one starts from the current mProgress;
			// a tap during opening shrinks from wherever the image had reached.
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(mProgress, target);
		mAnimator.setDuration(DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mProgress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			// Set by the cancel callback, which comes before onAnimationEnd, so a close cut short
			// by restart does not hide the view.
			private boolean mCanceled;

			@Override
			public void onAnimationCancel(Animator animation) {
				mCanceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Closing hides the view; it stays on the page for restart.
				if (!mCanceled && target == 0) {
					setVisibility(View.GONE);
				}
			}
		});
		mAnimator.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The page and its pagers must not take the drag while the image is looked around.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Background alpha follows progress, e.g. 0.5 gives alpha 127.
		canvas.drawColor(Color.argb((int) (mProgress * 255), 0, 0, 0));
		// The full-size image is centred, then moved by the pan.
		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();
		float left = (getWidth() - width) / 2f + mOffsetX;
		float top = (getHeight() - height) / 2f + mOffsetY;
		// Each edge moves linearly from the frame's rect to the full-size rect: at progress 0.5, a
		// left of 100 heading for -500 is drawn at -200.
		mDrawRect.set(mFromRect.left + (left - mFromRect.left) * mProgress,
				mFromRect.top + (top - mFromRect.top) * mProgress,
				mFromRect.right + (left + width - mFromRect.right) * mProgress,
				mFromRect.bottom + (top + height - mFromRect.bottom) * mProgress);
		canvas.drawBitmap(mBitmap, null, mDrawRect, mPaint);
	}
}
