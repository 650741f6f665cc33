/*
 * Overlay page built by PageModule with its extra flag set to true. It is identified by its
 * layout's id and positioned only through view translation. Translation moves both drawing and hit
 * area without a new layout pass, so the reader can follow every scroll step by calling syncHMove
 * and syncVMove.
 */
package com.nordavex.mixobserver.ui;

import android.annotation.SuppressLint;
import android.content.Context;

import com.nordavex.mixobserver.entity.GotoPageListener;

/**
 * An overlay page: one of a content's overlay layouts, drawn on a transparent background over the
 * pages in overlay_container. The reader lays it out at (0,0) and moves it with syncHMove and
 * syncVMove while pages are turned or scrolled.
 */
@SuppressLint("ViewConstructor")
public class Overlay extends PageModule {

	/**
	 * @param contentIndex index in the book's contents (not a pager position)
	 * @param overlayIndex index in that content's overlays
	 */
	public Overlay(Context context, int contentIndex, int overlayIndex,
			GotoPageListener listener) {
		// The overlay index takes the place of the page position that ordinary pages pass.
		super(context, contentIndex, overlayIndex, listener, true);
		// Touches outside the overlay's objects fall through to the page and the pagers below.
		setLongClickable(false);
	}

	/**
	 * The overlay layout's id, as named by the overlay attribute of ordinary layouts.
	 */
	public String getOverlayId() {
		return getLayout().id;
	}

	/**
	 * Places the left edge at x in overlay_container: 0 is over the page, -CONTENT_W is one page
	 * to the left.
	 */
	public void syncHMove(int x) {
		// Each call replaces the previous offset rather than adding to it; the layout stays at
		// (0,0).
		setTranslationX(x);
	}

	/**
	 * Places the top edge at y in overlay_container: 0 is over the page, CONTENT_H is one page
	 * below.
	 */
	public void syncVMove(int y) {
		setTranslationY(y);
	}
}
