/*
 * Drives a Robolectric run of the app from a first activity, following each activity it starts by
 * polling the main looper with short sleeps so that worker threads can run. Every controller is
 * kept in screens, in start order, and close destroys them in reverse. When the Robolectric
 * application changes, start resets the static screen sizes and the page cache. The class also has
 * helpers that copy a test book into the app's folder and open it, print a view tree and save the
 * window as a PNG.
 */
package com.nordavex.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordavex.mixobserver.Constant;
import com.nordavex.mixobserver.MixPlayerApplication;
import com.nordavex.mixobserver.activity.MagazineContentPageActivity;
import com.nordavex.mixobserver.data.BigPageCache;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as the launcher would: the welcome screen, then each activity that a screen
 * starts, letting the worker threads and the main looper run in between.
 */
public class AppStart {

	/** The activities started so far, the launcher's first. */
	public final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

	/**
	 * This records which Robolectric application the statics were last reset for.
	 */
	private static Application sApplication;

	public AppStart start() {
		return start(WelcomeScreenActivity.class, null);
	}

	public AppStart start(Class<? extends Activity> first, Intent intent) {
		// Robolectric keeps static fields from test to test; a test's first start is a new process,
		// which reads its screen's size and whose page cache begins empty.
		if (RuntimeEnvironment.getApplication() != sApplication) {
			sApplication = RuntimeEnvironment.getApplication();
			// The screen and content sizes are set to the device size, presumably for the layout
			// code that reads Constant.
			Constant.SCREEN_W = Constant.CONTENT_W = MixPlayerApplication.getInstance().getScreenWidth();
			Constant.SCREEN_H = Constant.CONTENT_H = MixPlayerApplication.getInstance().getScreenHeight();
			BigPageCache.getInstance().clearCache();
		}
		// setup runs the activity through create, start and resume, and is followed by a visible
		// window.
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(first, intent).setup();
		screens.add(screen);
		// Each followed screen becomes the one watched next; the chain stops when follow returns
		// null.
		while (screen != null) {
			screen = follow(screen.get());
		}
		return this;
	}

	/**
	 * Runs the main looper until the activity starts another, which is then set up. The welcome
	 * screen always hands on or finishes; any other screen is given two seconds.
	 */
	private ActivityController<? extends Activity> follow(Activity activity) {
		// The welcome screen gets 30 s because it unpacks the bundled book before handing on;
		// other screens get 2 s.
		long end = System.currentTimeMillis() + (activity instanceof WelcomeScreenActivity ? 30000 : 2000);
		while (System.currentTimeMillis() < end) {
			// Idling runs every posted main-thread task, including results that worker threads
			// have posted back.
			shadowOf(Looper.getMainLooper()).idle();
			// getNextStartedActivity removes the intent it returns, so each start is followed only
			// once.
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				try {
					// The started class is looked up by the name in the intent's component, so
					// next must name its component.
					@SuppressWarnings("unchecked")
					Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
					ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, next).setup();
					screens.add(screen);
					return screen;
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
			// A finishing welcome screen with nothing started ends the chain early instead of
			// waiting out the 30 s.
			if (activity instanceof WelcomeScreenActivity && activity.isFinishing()) {
				return null;
			}
			try {
				// The short real-time sleep gives background threads time to post their work to
				// the looper.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Copies the test book src/test/resources/books/NAME under Constant.BASE_PATH, as the welcome
	 * screen unpacks one, and opens the reader on it at the given chapter.
	 */
	public AppStart openBook(String name, int chapter) throws Exception {
		// The book is copied from the test resources on the classpath into BASE_PATH under its own
		// name.
		copy(new File(AppStart.class.getResource("/books/" + name).toURI()), new File(Constant.BASE_PATH + name));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MagazineContentPageActivity.class);
		// The book name doubles as its id and its displayed name.
		intent.putExtra("current_chapter", chapter);
		intent.putExtra("current_book_id", name);
		intent.putExtra("current_book_name", name);
		return start(MagazineContentPageActivity.class, intent);
	}

	private static void copy(File from, File to) throws Exception {
		if (from.isDirectory()) {
			to.mkdirs();
			// The copy is recursive: folders are recreated and files inside are replaced if they
			// already exist.
			for (File child : from.listFiles()) {
				copy(child, new File(to, child.getName()));
			}
		} else {
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** Leaves the app: destroys every screen not destroyed yet, the last first. */
	public void close() {
		// Going from the last screen back to the first mirrors how the system unwinds a back
		// stack; screens that are already destroyed are skipped.
		for (int i = screens.size() - 1; i >= 0; i--) {
			if (!screens.get(i).get().isDestroyed()) {
				screens.get(i).pause().stop().destroy();
			}
		}
	}

	/**
	 * The last screen in start order is the one followed most recently.
	 */
	public Activity last() {
		return screens.get(screens.size() - 1).get();
	}

	/** One line per shown view: its class, id, place and what it shows. */
	public static String describe(View view) {
		StringBuilder out = new StringBuilder();
		describe(view, "", out);
		return out.toString();
	}

	/**
	 * Invisible views and their subtrees are left out, and each level of children is indented by
	 * two more spaces.
	 */
	private static void describe(View view, String indent, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		int[] at = new int[2];
		view.getLocationInWindow(at);
		out.append(indent).append(view.getClass().getSimpleName());
		// Resource ids carry a nonzero package byte in their top eight bits, while generated view
		// ids do not, so only resource ids are looked up by name.
		if (view.getId() > 0 && (view.getId() >>> 24) != 0) {
			out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
		}
		out.append(" [").append(at[0]).append(',').append(at[1]).append(' ')
				.append(view.getWidth()).append('x').append(view.getHeight()).append(']');
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" \"").append(((TextView) view).getText()).append('"');
		}
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			out.append(" image ").append(((ImageView) view).getDrawable().getIntrinsicWidth()).append('x')
					.append(((ImageView) view).getDrawable().getIntrinsicHeight());
		}
		if (view.getBackground() instanceof ColorDrawable) {
			// The colour is printed as eight hex digits, alpha first.
			out.append(String.format(" background #%08X", ((ColorDrawable) view.getBackground()).getColor()));
		}
		out.append('\n');
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				describe(group.getChildAt(i), indent + "  ", out);
			}
		}
	}

	/** Draws the activity's window into a PNG file. */
	public static void savePicture(Activity activity, File file) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// createBitmap rejects a zero width or height, which an unlaid-out window has, so each
		// side is at least 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The parent folder is created so that a fresh path such as target/start.png can be
		// written.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
