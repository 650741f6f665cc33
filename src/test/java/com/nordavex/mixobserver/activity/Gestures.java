/*
 * Simulates touch input by sending MotionEvents to an activity's decor view with made-up
 * timestamps, then advances the paused main looper in 20 ms frames and draws the window on each
 * frame, so that scrollers and animations reach their end states.
 */
package com.nordavex.mixobserver.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

/** Finger gestures on an activity's window, and time passing with the window drawn. */
class Gestures {

	/** Drags a finger by (dx,dy) across the middle of view, in ten moves 20 ms apart, then lifts it. */
	static void drag(View view, float dx, float dy) {
		Activity activity = (Activity) view.getContext();
		View decor = activity.getWindow().getDecorView();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The start point is chosen so that the drag is centred on the view: for a 400-wide view
		// with dx = -200, x goes from 300 to 100.
		float x = at[0] + (view.getWidth() - dx) / 2;
		float y = at[1] + (view.getHeight() - dy) / 2;
		long t0 = SystemClock.uptimeMillis();
		send(decor, t0, t0, MotionEvent.ACTION_DOWN, x, y);
		// A tap sends no moves, only a down followed by an up at the same point.
		int moves = dx == 0 && dy == 0 ? 0 : 10;
		for (int k = 1; k <= moves; k++) {
			send(decor, t0, t0 + 20 * k, MotionEvent.ACTION_MOVE, x + dx * k / 10, y + dy * k / 10);
		}
		// lifted after a pause, so that it is no fling
		send(decor, t0, t0 + 400, MotionEvent.ACTION_UP, x + dx, y + dy);
		settle(activity);
	}

	static void tap(View view) {
		drag(view, 0, 0);
	}

	private static void send(View decor, long down, long time, int action, float x, float y) {
		// The event times are uptime values from the moment of the down, so the gesture looks
		// continuous to detectors; metaState is 0.
		MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
		decor.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Lets 1.6 s pass in 20 ms frames, drawing the window so that scrollers move. */
	static void settle(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		// One bitmap is reused for all 80 frames.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
				Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 80; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// Drawing calls computeScroll, which is what advances Scroller-based views from frame
			// to frame.
			decor.draw(new Canvas(bitmap));
		}
	}
}
