/*
 * Opens a test book with AppStart and drives the activity that last() returns. It dispatches
 * MotionEvents to that activity and idles the main looper while drawing the decor view. touch
 * keeps the time of the latest ACTION_DOWN in down, so a gesture must start with ACTION_DOWN
 * before any move or up, and drag, swipe and tap keep that order. find searches the window's view
 * tree depth first for a MixObject by its entity id.
 */
package com.nordavex.mixobserver.object;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nordavex.activity.AppStart;

import java.time.Duration;

/** Opens a test book in the reader and acts on it as a finger would. */
class OpenedBook {
	final Activity activity;

	OpenedBook(String book) throws Exception {
		activity = new AppStart().openBook(book, 0).last();
	}

	/** Lets ms pass as on a device: the looper runs and the window is drawn every frame. */
	void idle(int ms) {
		View decor = activity.getWindow().getDecorView();
		// The decor must already be laid out, because a zero width or height makes createBitmap
		// throw.
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		// Time advances in 16 ms frames, rounded up: idle(1000) runs 63 frames, or 1008 ms, and
		// idle(0) runs none.
		for (int t = 0; t < ms; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			decor.draw(canvas);
		}
	}

	/** The page object with this id that the window shows, or null. */
	<T extends View> T find(String id) {
		return find(activity.getWindow().getDecorView(), id);
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T find(View view, String id) {
		// Only MixObjects match, and the first one found in pre-order wins, so with a duplicated
		// id the earlier view in the tree is returned.
		if (view instanceof MixObject && id.equals(((MixObject) view).getObjectEntity().id)) {
			return (T) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Window coordinates of the middle of a view. */
	static int[] middle(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Halving uses integer division: a 101 px wide view at x 10 gives x 60.
		return new int[] { at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2 };
	}

	private long down;

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			down = now;
		}
		// Every event of a gesture carries the down time stored by its ACTION_DOWN, while its
		// event time is read afresh, with meta state 0.
		MotionEvent ev = MotionEvent.obtain(down, now, action, x, y, 0);
		activity.dispatchTouchEvent(ev);
		ev.recycle();
		// One frame after each event lets work posted by the event run and the window redraw.
		idle(16);
	}

	/** Puts a finger down at x,y and moves it by dx,dy in ten steps, leaving it down. */
	void drag(float x, float y, float dx, float dy) {
		drag(x, y, dx, dy, 10);
	}

	void drag(float x, float y, float dx, float dy, int steps) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= steps; i++) {
			// Step i lands i/steps of the way along: drag(700, 800, -300, 0) moves to 670, 640 and
			// so on down to 400, the last step at the full offset.
			touch(MotionEvent.ACTION_MOVE, x + dx * i / steps, y + dy * i / steps);
		}
	}

	/** A whole swipe, then time for what it set going. */
	void swipe(float x, float y, float dx, float dy) {
		drag(x, y, dx, dy);
		touch(MotionEvent.ACTION_UP, x + dx, y + dy);
		idle(1000);
	}

	void tap(View view) {
		int[] m = middle(view);
		touch(MotionEvent.ACTION_DOWN, m[0], m[1]);
		touch(MotionEvent.ACTION_UP, m[0], m[1]);
		idle(1000);
	}
}
