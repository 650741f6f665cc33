/*
 * Checks the app's launch path through AppStart: the welcome screen copies the bundled zip to the
 * SD card, unpacks the book only when the zip is new or changed, and opens the reader at chapter
 * 0, with back keys unwinding to a killed process.
 */
package com.nordavex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.nordavex.mixobserver.Constant;
import com.nordavex.mixobserver.activity.MagazineContentPageActivity;
import com.nordavex.mixobserver.ui.PageModule;
import com.nordavex.mixobserver.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class WelcomeScreenActivityTest {

	/**
	 * This is the folder that the bundled zip unpacks into, which ROOT_PATH must point at after
	 * startup.
	 */
	private static final String BOOK = "Sample";

	@Test
	public void startUnpacksTheBundledBookAndOpensItsFirstChapter() throws Exception {
		AppStart app = new AppStart().start();

		// There are exactly two screens: the welcome screen, which finished after handing on, and
		// the reader it started.
		assertEquals(2, app.screens.size());
		assertTrue(app.screens.get(0).get().isFinishing());
		Activity reader = app.last();
		assertTrue(reader instanceof MagazineContentPageActivity);
		assertEquals(0, reader.getIntent().getIntExtra("current_chapter", -1));
		assertTrue(new File(Util.getSDCardPath() + "/mixplayer/MixReader.zip").exists());
		assertEquals(Constant.BASE_PATH + BOOK + "/", Constant.ROOT_PATH);

		// the first layout: its background image over the whole page, then its image resource
		PageModule page = firstPage(reader.getWindow().getDecorView());
		assertNotNull(page);
		// The page's first child is its full-page background and the second is an image resource,
		// both placed in page coordinates and scaled to the screen.
		assertPlaced(page.getChildAt(0), 0, 0, 768, 1024);
		assertPlaced(page.getChildAt(1), 84, 120, 600, 400);
	}

	@Test
	public void secondStartUnpacksOnlyWhenTheBundledZipDiffers() throws Exception {
		new AppStart().start().close();
		File photo = new File(Constant.ROOT_PATH + "images/photo1.png");
		// The photo is removed after the first start, so its return shows whether the book was
		// unpacked again.
		assertTrue(photo.delete());

		AppStart again = new AppStart().start();
		assertTrue(again.last() instanceof MagazineContentPageActivity);
		// The second start finds the same zip on the card, so it skips unpacking and the photo
		// stays missing.
		assertFalse(photo.exists());
		again.close();

		// Appending one byte makes the card's zip differ from the bundled one, which triggers a
		// fresh unpack on the third start.
		FileOutputStream zip = new FileOutputStream(Util.getSDCardPath() + "/mixplayer/MixReader.zip", true);
		zip.write(0);
		zip.close();
		new AppStart().start();
		assertTrue(photo.exists());
	}

	@Test
	public void backClosesTheReaderAndEndsTheAppOnTheWelcomeScreen() throws Exception {
		AppStart app = new AppStart().start();
		Activity reader = app.last();
		// Both the down and the up event are dispatched, because the back action takes a full key
		// press.
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(reader.isFinishing());

		Activity welcome = app.screens.get(0).get();
		// Back on the welcome screen ends the app by killing its own process, which the shadow
		// records.
		welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/**
	 * Searches depth first in child order and returns the first PageModule found, or null if there
	 * is none.
	 */
	private static PageModule firstPage(View view) {
		if (view instanceof PageModule) {
			return (PageModule) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				PageModule page = firstPage(((ViewGroup) view).getChildAt(i));
				if (page != null) {
					return page;
				}
			}
		}
		return null;
	}

	private static void assertPlaced(View view, int x, int y, int w, int h) {
		assertTrue(view instanceof ImageView);
		assertNotNull(((ImageView) view).getDrawable());
		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
		// The expected values go through the same Util scaling as the app, so the check holds at
		// any screen size.
		assertEquals(Util.scaleX(x), params.x);
		assertEquals(Util.scaleY(y), params.y);
		assertEquals(Util.scaleW(w), params.width);
		assertEquals(Util.scaleH(h), params.height);
	}
}
