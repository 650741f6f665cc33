/*
 * Wraps a TextLayoutView in an AbsoluteLayout with child clipping turned off, so text the child
 * draws beyond its own bounds still shows within this layout's area. setText passes the path on
 * and makes both views redraw.
 */
package com.nordavex.mixobserver.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.AbsoluteLayout;

/**
 * Holder of a text resource's TextLayoutView. The parent is given the scaled rect of the resource,
 * while the TextLayoutView keeps the design size and draws its text scaled by the screen rates, so
 * the parent does not clip its child to the design size.
 */
@SuppressLint("ViewConstructor")
@SuppressWarnings("deprecation")
public class TextLayoutParentView extends AbsoluteLayout {

	private TextLayoutView mTextView;

	public TextLayoutParentView(Context context, String width, String height) {
		super(context);
		// Throws NumberFormatException if width or height is not an integer string.
		mTextView = new TextLayoutView(context, width, height);
		addView(mTextView);
		// Turning clipping off here affects only this layout's children; a parent further up may
		// still clip.
		setClipChildren(false);
	}

	public void setText(String rtcPath) {
		mTextView.setText(rtcPath);
		// TextLayoutView.setText does not redraw; the whole scaled area is invalidated.
		mTextView.invalidate();
		invalidate();
	}
}
