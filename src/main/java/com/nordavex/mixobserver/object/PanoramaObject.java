/*
 * Draws one bitmap tiled sideways at a wrapping scroll offset. pan keeps mOffset between 0 and the
 * image width, and onDraw starts a tile at -mOffset and repeats it until the view's width is
 * covered. Touch handling decides for each gesture between panning, handing a vertical drag to the
 * parent, and treating the gesture as a tap.
 */
package com.nordavex.mixobserver.object;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.nordavex.mixobserver.Constant;
import com.nordavex.mixobserver.MixPlayerApplication;
import com.nordavex.mixobserver.entity.ObjectEntity;
import com.nordavex.mixobserver.entity.ResourceEntity;
import com.nordavex.mixobserver.util.Util;

/**
 * Panorama: an image wider than its rect, dragged sideways to look around. Its two ends meet, so
 * the drag never stops. The image is the first resource, drawn at its scaled size; its x (usually
 * 0 or negative) sets the part shown first and its y the top. It reads no params besides
 * boundTargetId and boundTargetRes. An up-and-down drag is left to the page, a tap opens the page
 * menu.
 */
@SuppressLint({ "ViewConstructor", "ClickableViewAccessibility" })
public class PanoramaObject extends MixObject {
	private Bitmap mBitmap;
	// FILTER_BITMAP_FLAG smooths the bitmap when it is scaled into mDst.
	private Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	// Reused for every tile, so onDraw allocates nothing.
	private RectF mDst = new RectF();
	private int mImageW, mImageH, mImageY;
	// How far the image is scrolled to the left, 0..mImageW
	private float mOffset;

	private int mTouchSlop;
	private float mDownX, mDownY, mLastX;
	private boolean mPanning;

	public PanoramaObject(Context context, ObjectEntity object) {
		super(context, object);
		try {
			mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
			// A layout draws nothing of its own unless told to.
			setWillNotDraw(false);
			if (!object.resources.isEmpty()) {
				ResourceEntity res = object.resources.get(0);
				mImageW = Util.scaleW(Util.getInt(res.width));
				mImageH = Util.scaleH(Util.getInt(res.height));
				mImageY = Util.scaleY(Util.getInt(res.y));
				mBitmap = Util.decodeScaledBitmap(Constant.ROOT_PATH + res.src, mImageW, mImageH);
				// The negated x becomes the start offset: an image x of -100 gives
				// pan(Util.scaleX(100)), so the view starts that far into the image.
				pan(Util.scaleX(-Util.getInt(res.x)));
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	/**
	 * Scrolls the image by dx px to the left (negative: to the right), wrapping at its ends.
	 */
	private void pan(float dx) {
		if (mImageW <= 0) {
			return;
		}
		// Java's % keeps the sign of the left side, hence the adjustment below. Example: width
		// 1000, offset 100 and dx -300 give -200 % 1000 = -200, which becomes 800.
		mOffset = (mOffset + dx) % mImageW;
		if (mOffset < 0) {
			mOffset += mImageW;
		}
		// Requests a redraw, so onDraw runs with the new offset.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawing a recycled bitmap throws, so after clear() the view draws nothing.
		if (mBitmap == null || mBitmap.isRecycled() || mImageW <= 0) {
			return;
		}
		// The image is drawn again after its end for as long as the rect is not filled.
		for (float x = -mOffset; x < get_W(); x += mImageW) {
			// Each pass draws one full tile. Example: view width 600, image width 1000 and offset
			// 800 give tiles at -800 and 200, and the second tile covers the rest of the view.
			mDst.set(x, mImageY, x + mImageW, mImageY + mImageH);
			// A null source rect draws the whole bitmap, scaled into mDst.
			canvas.drawBitmap(mBitmap, null, mDst, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// mLastX starts at the touch-down point, so the first pan also moves by the
				// distance travelled inside the slop.
				mDownX = mLastX = ev.getX();
				mDownY = ev.getY();
				mPanning = false;
				// Kept from the chapter pager: the panorama has no end to hand the drag over at.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mPanning) {
					float dx = Math.abs(ev.getX() - mDownX);
					float dy = Math.abs(ev.getY() - mDownY);
					// Sideways wins ties: a move with dx equal to dy pans.
					if (dx > mTouchSlop && dx >= dy) {
						mPanning = true;
					} else if (dy > mTouchSlop) {
						// Releasing the claim lets the page take an up-and-down drag; this gesture
						// will not pan after that.
						getParent().requestDisallowInterceptTouchEvent(false);
					}
				}
				if (mPanning) {
					// A finger moving left makes dx positive, which scrolls the image left, so the
					// picture follows the finger.
					pan(mLastX - ev.getX());
					mLastX = ev.getX();
				}
				break;
			case MotionEvent.ACTION_UP:
				// Only an UP within the slop on both axes, with no panning, counts as a tap.
				if (!mPanning && Math.abs(ev.getX() - mDownX) < mTouchSlop
						&& Math.abs(ev.getY() - mDownY) < mTouchSlop) {
					MixPlayerApplication.getInstance().startPageLongEvent();
				}
				break;
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
		// Always true, so the view keeps receiving the whole gesture from DOWN on.
		return true;
	}

	@Override
	public void onEvent(String action, String targetRes) {
		if ("hide".equals(action)) {
			setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void clear() {
		try {
			Util.recycleBitmap(mBitmap);
			// Nulled so onDraw skips drawing from now on.
			mBitmap = null;
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}

	@Override
	public void setBindTargetObject(BindTargetObject b) {
		try {
			super.setBindTargetObject(b);
			// Only a bound panorama registers with its parent and starts hidden.
			if (!TextUtils.isEmpty(boundTargetId)) {
				// A bound panorama stays hidden until bindAction makes it visible.
				setVisibility(View.GONE);
				binder.bind(object.id, boundTargetId, boundTargetRes);
			}
		} catch (Exception e) {
			Util.printExceptionInfo(object, e);
		}
	}
}
