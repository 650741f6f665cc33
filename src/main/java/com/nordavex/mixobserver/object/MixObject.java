/*
 * Base of every page object. The constructor reads the binding params, turns the entity's string
 * rect into screen pixels and uses them as the object's absolute layout params. Later moves go
 * through resetLayout, which keeps the size and updates the position that get_X/get_Y report,
 * while get_OriginalX/Y keep the first position. Subclasses read their settings through getParam
 * and override the empty lifecycle hooks (play, pause, resume, stop, clear, onEvent,
 * onFocusChanged) they need.
 */
package com.nordavex.mixobserver.object;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.nordavex.mixobserver.entity.ObjectEntity;
import com.nordavex.mixobserver.util.Util;

/**
 * Base of every page object. It is placed on the page at the object's rect, scaled to the screen,
 * and holds the object's entity and its binding to a parent object (boundTargetId/boundTargetRes).
 */
@SuppressLint("ViewConstructor")
@SuppressWarnings("deprecation")
public abstract class MixObject extends AbsoluteLayout {

	protected Context mContext;
	protected ObjectEntity object;
	protected String boundTargetId;
	protected String boundTargetRes;
	/**
	 * Null until setBindTargetObject stores one. Subclasses that announce to it check for null
	 * first.
	 */
	protected BindTargetObject binder;

	/**
	 * Scaled pixels. All stay 0 when the entity has no rect, which gives a zero-size view at the
	 * parent's origin.
	 */
	private int mOriginalX, mOriginalY, mWidth, mHeight;
	private int mX, mY;
	/** Kept here: getClipChildren is API 18. */
	private boolean mClipChildren;

	public MixObject(Context context, ObjectEntity object) {
		super(context);
		this.mContext = context;
		this.object = object;
		if (object.params != null) {
			boundTargetId = object.params.get("boundTargetId");
			boundTargetRes = object.params.get("boundTargetRes");
		}
		if (object.rect != null) {
			// Example: a rect x of "12.5" is parsed to 12.5f and then scaled; "abc" or null
			// becomes 0 before scaling.
			mOriginalX = Util.scaleX(parse(object.rect.x));
			mOriginalY = Util.scaleY(parse(object.rect.y));
			mWidth = Util.scaleW(parse(object.rect.w));
			mHeight = Util.scaleH(parse(object.rect.h));
		}
		mX = mOriginalX;
		mY = mOriginalY;
		setLayoutParams(new AbsoluteLayout.LayoutParams(mWidth, mHeight, mX, mY));
	}

	/**
	 * Float.parseFloat throws NullPointerException on null and NumberFormatException on bad text;
	 * both return 0 here.
	 */
	private static float parse(String value) {
		try {
			return Float.parseFloat(value);
		} catch (Exception e) {
			return 0;
		}
	}

	public ObjectEntity getObjectEntity() {
		return object;
	}

	public boolean hasBoundTargetId() {
		// An empty id counts as no binding, the same test subclasses make with TextUtils.isEmpty.
		return boundTargetId != null && boundTargetId.length() > 0;
	}

	public int get_X() {
		return mX;
	}

	public int get_Y() {
		return mY;
	}

	public int get_W() {
		return mWidth;
	}

	public int get_H() {
		return mHeight;
	}

	public int get_OriginalX() {
		return mOriginalX;
	}

	public int get_OriginalY() {
		return mOriginalY;
	}

	/**
	 * Places the object at x,y of its parent; get_X/get_Y return them from now on.
	 */
	public void resetLayout(int x, int y) {
		mX = x;
		mY = y;
		setLayoutParams(new AbsoluteLayout.LayoutParams(mWidth, mHeight, x, y));
	}

	/**
	 * With clipChildren on, the children are also kept inside this object's own rect, scrolled or
	 * not: the page around the object does not clip them.
	 */
	@Override
	public void setClipChildren(boolean clipChildren) {
		super.setClipChildren(clipChildren);
		mClipChildren = clipChildren;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (mClipChildren) {
			// Canvas coordinates here include the scroll offset, which is why the clip rect starts
			// at getScrollX and getScrollY instead of 0,0.
			canvas.clipRect(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
		}
		super.dispatchDraw(canvas);
	}

	protected String getParam(String name, String defaultValue) {
		if (object.params == null) {
			return defaultValue;
		}
		String value = object.params.get(name);
		// An empty value counts as missing. A param set to "" still yields defaultValue, and so
		// does an object with no params at all.
		return value == null || value.length() == 0 ? defaultValue : value;
	}

	/**
	 * Only keeps the binder: each object binds itself to its parent.
	 */
	public void setBindTargetObject(BindTargetObject binder) {
		this.binder = binder;
	}

	public void bindAction() {
		// VISIBLE on bind, GONE on unbind: a GONE object takes no layout space and draws nothing.
		setVisibility(View.VISIBLE);
	}

	public void unbindAction() {
		setVisibility(View.GONE);
	}

	public void onEvent(String action, String targetRes) {
	}

	public void onFocusChanged(boolean focus) {
	}

	public void clear() {
	}

	public void play() {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void stop() {
	}
}
