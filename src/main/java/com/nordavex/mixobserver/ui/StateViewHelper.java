/*
 * Groups an object's resources into StateViews by id. Each add call looks up or creates the view
 * for the resource's id and adds an ImageView with a bitmap decoded at the scaled size. It then
 * sets the view's layout params to the union of its images. The helper keeps every view it
 * created, including ones replaced when an id is added again in the other position mode, so clear
 * reaches all their bitmaps. The helper never adds a view to a parent; getStateView hands the
 * views out.
 */
package com.nordavex.mixobserver.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.nordavex.mixobserver.Constant;
import com.nordavex.mixobserver.entity.ResourceEntity;
import com.nordavex.mixobserver.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds one view per state of an object. A state is every resource sharing one id; its images are
 * drawn together in one StateView, each at its scaled place relative to the object.
 */
@SuppressWarnings("deprecation")
public class StateViewHelper {

	private Context mContext;
	// The view of each state id, and every view built, for clear()
	private HashMap<String, StateView> mStateViews = new HashMap<String, StateView>();
	/**
	 * Also holds replaced views that the map no longer reaches, so clear can recycle their
	 * bitmaps.
	 */
	private ArrayList<StateView> mAllViews = new ArrayList<StateView>();

	public StateViewHelper(Context context) {
		mContext = context;
	}

	/**
	 * Adds the resource's image to the view of its state, which sits at 0,0 of the object.
	 */
	public void addStateView(ResourceEntity res) {
		addStateView(res, 0, 0);
	}

	/**
	 * Adds the resource's image to the view of its state and places that view at x,y px of the
	 * object.
	 */
	public void addStateView(ResourceEntity res, int x, int y) {
		// Positions are always scaled here; an id first built with scalePosition false gets a new
		// scaled view.
		StateView view = getOrCreate(res.id, true);
		view.addResource(res);
		// setPosition runs after every add so the layout params pick up the grown width and
		// height.
		view.setPosition(x, y);
	}

	/**
	 * Adds the resource's image with its size scaled; with scalePosition false its x and y are
	 * taken as pixels. A state built in the other mode is not touched: the id gets a new view,
	 * which getStateView returns from then on.
	 */
	public void addStateView(ResourceEntity res, boolean scalePosition) {
		StateView view = getOrCreate(res.id, scalePosition);
		view.addResource(res);
		view.setPosition(0, 0);
	}

	private StateView getOrCreate(String id, boolean scalePosition) {
		StateView view = mStateViews.get(id);
		// A mode mismatch replaces the map entry; the old view stays in mAllViews with its images.
		if (view == null || view.mScalePosition != scalePosition) {
			view = new StateView(mContext, scalePosition);
			mStateViews.put(id, view);
			mAllViews.add(view);
		}
		return view;
	}

	/**
	 * The view of the state with this id, or null when no resource has that id.
	 */
	public StateView getStateView(String id) {
		return mStateViews.get(id);
	}

	/**
	 * Recycles every bitmap and drops the views.
	 */
	public void clear() {
		for (StateView view : mAllViews) {
			view.clear();
		}
		mAllViews.clear();
		// After clear, getStateView returns null for every id, and the helper can be filled again.
		mStateViews.clear();
	}

	/**
	 * The images of one state. setTranslate shifts the drawn images, not the view itself, so touch
	 * coordinates stay those of the view.
	 */
	public static class StateView extends AbsoluteLayout {

		private boolean mScalePosition;
		private ArrayList<ResourceEntity> mResources = new ArrayList<ResourceEntity>();
		private ArrayList<Bitmap> mBitmaps = new ArrayList<Bitmap>();
		private int mWidth, mHeight;
		private float mTranslateX, mTranslateY;

		StateView(Context context, boolean scalePosition) {
			super(context);
			mScalePosition = scalePosition;
		}

		private void addResource(ResourceEntity res) {
			// The same entity is added only once, however often the object adds it again.
			if (mResources.contains(res)) {
				return;
			}
			mResources.add(res);
			// Position is scaled only in scaled-position mode; width and height are scaled in both
			// modes.
			int x = mScalePosition ? Util.scaleX(Util.getInt(res.x)) : Util.getInt(res.x);
			int y = mScalePosition ? Util.scaleY(Util.getInt(res.y)) : Util.getInt(res.y);
			int w = Util.scaleW(Util.getInt(res.width));
			int h = Util.scaleH(Util.getInt(res.height));
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			// When decoding gives null, the empty ImageView is still added and still counts toward
			// the view's size.
			Bitmap bitmap = Util.decodeScaledBitmap(Constant.ROOT_PATH + res.src, w, h);
			if (bitmap != null) {
				image.setImageBitmap(bitmap);
				mBitmaps.add(bitmap);
			}
			addView(image, new AbsoluteLayout.LayoutParams(w, h, x, y));
			// The view is as large as the union of its images.
			mWidth = Math.max(mWidth, x + w);
			mHeight = Math.max(mHeight, y + h);
		}

		private void setPosition(int x, int y) {
			setLayoutParams(new AbsoluteLayout.LayoutParams(mWidth, mHeight, x, y));
		}

		/**
		 * Shifts the drawn images by dx,dy on top of the shifts made before.
		 */
		public void setTranslate(float dx, float dy) {
			mTranslateX += dx;
			mTranslateY += dy;
			// scrollTo moves content the opposite way, hence the negated, rounded totals: totals
			// of 10.6 and -3.2 scroll to -11,3, drawing the images 11 px right and 3 px up.
			scrollTo(-Math.round(mTranslateX), -Math.round(mTranslateY));
		}

		/**
		 * The summed shift, {x, y}.
		 */
		public float[] getTranslate() {
			return new float[] { mTranslateX, mTranslateY };
		}

		private void clear() {
			// The image views let go of their bitmaps before those bitmaps are recycled, so no
			// view draws a recycled bitmap.
			for (int i = 0; i < getChildCount(); i++) {
				((ImageView) getChildAt(i)).setImageBitmap(null);
			}
			removeAllViews();
			for (Bitmap bitmap : mBitmaps) {
				Util.recycleBitmap(bitmap);
			}
			mBitmaps.clear();
			// mResources is emptied too, so the same entities pass the contains check if added
			// again.
			mResources.clear();
		}
	}
}
