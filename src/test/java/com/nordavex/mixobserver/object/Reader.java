/*
 * Drives a test book by sending touches straight to the decor view, and keeps the AppStart so that
 * close can end it. Its drag lifts the finger itself and then draws frames for 700 ms, while tap
 * holds the finger down for 50 ms and runs nothing delayed after the up. page() finds the
 * on-screen layout by comparing the window positions of every shown non-Overlay PageModule with
 * the CustomViewPager's. It uses the fields onScreen and distance as scratch state for that
 * search. The static helpers draw the window into bitmaps and read private fields by reflection.
 */
package com.nordavex.mixobserver.object;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nordavex.activity.AppStart;
import com.nordavex.mixobserver.ui.CustomViewPager;
import com.nordavex.mixobserver.ui.Overlay;
import com.nordavex.mixobserver.ui.PageModule;
import com.nordavex.mixobserver.ui.StateViewHelper;

import java.lang.reflect.Field;
import java.time.Duration;

/** The reader opened on a test book, acted on through its window as a user would. */
class Reader {
	final AppStart app;
	final Activity activity;
	final View decor;

	Reader(String book) throws Exception {
		app = new AppStart().openBook(book, 0);
		activity = app.last();
		decor = activity.getWindow().getDecorView();
	}

	void close() {
		app.close();
	}

	/** The first view of the type (and page object id, when given) under root. */
	static <T extends View> T find(View root, Class<T> type, String id) {
		// With a non-null id, any view matching the type must be a MixObject, or the cast throws
		// ClassCastException.
		if (type.isInstance(root) && (id == null || id.equals(((MixObject) root).getObjectEntity().id))) {
			return type.cast(root);
		}
		// The instanceof test in the loop condition skips leaves; the search is depth first and
		// the first match wins.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type, id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	<T extends View> T find(Class<T> type, String id) {
		return find(decor, type, id);
	}

	private PageModule onScreen;
	private int distance;

	/** The id of the layout on screen: the page whose corner is nearest the reader's. */
	String page() {
		int[] corner = new int[2];
		// A CustomViewPager must be in the window, because find returning null makes this call
		// throw.
		find(CustomViewPager.class, null).getLocationInWindow(corner);
		onScreen = null;
		// Both fields are reset before each search so that a page from an earlier call cannot win.
		distance = Integer.MAX_VALUE;
		nearest(decor, corner);
		// If no shown PageModule was found, onScreen is still null and this line throws.
		return onScreen.getLayout().id;
	}

	private void nearest(View view, int[] corner) {
		if (view instanceof PageModule && !(view instanceof Overlay) && view.isShown()) {
			int[] at = new int[2];
			view.getLocationInWindow(at);
			// Uses the Manhattan distance between top-left corners: a page at 0,0 against a pager
			// at 384,0 scores 384, and because the comparison is strict, ties keep the first page
			// found.
			int d = Math.abs(at[0] - corner[0]) + Math.abs(at[1] - corner[1]);
			if (d < distance) {
				distance = d;
				onScreen = (PageModule) view;
			}
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			nearest(((ViewGroup) view).getChildAt(i), corner);
		}
	}

	/** Lets ms pass on the main looper. */
	static void run(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Lets ms pass, drawing the window every 16 ms as the screen would, so scrolls animate. */
	void frames(long ms) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		// The loop stops once the looper clock, advanced only by run, reaches the end, drawing
		// after every 16 ms step, so 700 ms takes 44 steps.
		for (long end = SystemClock.uptimeMillis() + ms; SystemClock.uptimeMillis() < end;) {
			run(16);
			decor.draw(canvas);
		}
	}

	/** Touches the window at x,y, moves the finger by dx,dy in the given number of steps, lifts it. */
	void drag(float x, float y, float dx, float dy, int steps) {
		long down = SystemClock.uptimeMillis();
		// All events of the gesture share this down time, while touch reads each event's own time
		// afresh.
		touch(down, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= steps; i++) {
			// Each move arrives one 16 ms frame after the last, so the gesture's speed is measured
			// against the looper clock.
			run(16);
			touch(down, MotionEvent.ACTION_MOVE, x + dx * i / steps, y + dy * i / steps);
		}
		touch(down, MotionEvent.ACTION_UP, x + dx, y + dy);
		// a pager settles within 600 ms
		frames(700);
	}

	/** Swipes the page: dx,dy are fractions of the window's size. */
	void swipe(float dx, float dy) {
		// The drag starts a quarter window before the middle and moves half a window: swipe(-1, 0)
		// on a 768 px wide window drags from x 576 to x 192.
		drag(decor.getWidth() / 2 - dx * decor.getWidth() / 4, decor.getHeight() / 2 - dy * decor.getHeight() / 4,
				dx * decor.getWidth() / 2, dy * decor.getHeight() / 2, 10);
	}

	/** Taps the middle of the view; a tap waiting for a second one is not confirmed yet. */
	void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
		// Holding 50 ms between down and up keeps it a tap, and run(0) then runs only tasks
		// already due, never delayed ones.
		run(50);
		touch(down, MotionEvent.ACTION_UP, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
		run(0);
	}

	private void touch(long down, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		// Events go to the decor view rather than through the activity, and nothing here advances
		// the looper.
		decor.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The colour that the window shows at x,y, drawn afresh. */
	static int pixel(Activity activity, int x, int y) {
		View decor = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		// Each call draws the whole window afresh, so every pixel read costs a full draw.
		decor.draw(new Canvas(shot));
		return shot.getPixel(x, y);
	}

	/** Whether the object shows exactly the view of that state of its StateViewHelper. */
	static boolean shows(MixObject object, String state) throws Exception {
		// Reads a field declared by the object's own runtime class, so a subclass that does not
		// declare stateViewHelper throws NoSuchFieldException.
		Field helper = object.getClass().getDeclaredField("stateViewHelper");
		helper.setAccessible(true);
		StateViewHelper.StateView view = ((StateViewHelper) helper.get(object)).getStateView(state);
		// Returns false when the state has no view, or when any other child sits beside it.
		return object.getChildCount() == 1 && view != null && object.getChildAt(0) == view;
	}

	static boolean playing(AudioObject audio) throws Exception {
		Field field = AudioObject.class.getDeclaredField("mMediaPlayer");
		field.setAccessible(true);
		MediaPlayer player = (MediaPlayer) field.get(audio);
		// Returns false before any player exists.
		return player != null && player.isPlaying();
	}
}
