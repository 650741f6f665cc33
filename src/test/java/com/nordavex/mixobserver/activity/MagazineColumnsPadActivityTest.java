/*
 * Tests the contents screen that a tap on the reader's page opens: its grid of chapter covers, the
 * current chapter marked, and its save and share buttons. Robolectric does not start activities
 * that are requested for a result, so contents builds the screen from the reader's recorded
 * request, and returnResult hands the outcome back to the reader. One AppStart and one reader
 * serve each test, and the After hook closes them.
 */
package com.nordavex.mixobserver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.nordavex.activity.AppStart;
import com.nordavex.mixobserver.Constant;
import com.nordavex.mixobserver.util.Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-mdpi")
public class MagazineColumnsPadActivityTest {

	private AppStart app;
	private Activity reader;
	/**
	 * The request is kept so that returnResult can answer it and later screens can be rebuilt from
	 * it.
	 */
	private Intent request;

	@After
	public void close() {
		app.close();
	}

	private View view(Activity activity, String id) {
		return activity.findViewById(Util.getResourceValueByName(activity, id, "id"));
	}

	/** Opens the book and taps its page; returns the contents screen the reader starts. */
	private MagazineColumnsPadActivity contents(String book, int chapter) throws Exception {
		// Only the first call opens a book; later calls reuse the same reader, ignoring book and
		// chapter.
		if (app == null) {
			app = new AppStart().openBook(book, chapter);
			reader = app.last();
		}
		Gestures.tap(view(reader, "magazine_content_gallery"));
		// The tap makes the reader ask for the contents screen for a result, which is recorded
		// rather than started.
		ShadowActivity.IntentForResult started = shadowOf(reader).getNextStartedActivityForResult();
		assertNotNull(started);
		request = started.intent;
		ActivityController<MagazineColumnsPadActivity> screen = Robolectric.buildActivity(MagazineColumnsPadActivity.class, request).setup();
		app.screens.add(screen);
		return screen.get();
	}

	/** Hands the contents screen's result back to the reader, as the system does when it finishes. */
	private void returnResult(MagazineColumnsPadActivity columns) {
		assertTrue(columns.isFinishing());
		// The reader receives the result code and the intent that the contents screen set before
		// finishing.
		shadowOf(reader).receiveResult(request, shadowOf(columns).getResultCode(), shadowOf(columns).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Drawable cover(View cell) throws Exception {
		ImageView image = (ImageView) cell.findViewById(Util.getResourceValueByName(cell.getContext(), "content_image", "id"));
		// Covers load in the background, so this waits up to 200 × 20 ms = 4 s for one to appear.
		for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return image.getDrawable();
	}

	private static String text(View cell, String id) {
		return ((TextView) cell.findViewById(Util.getResourceValueByName(cell.getContext(), id, "id"))).getText().toString();
	}

	/** A tap opens the contents: covers, counters, titles, the current one marked; a cover opens its chapter. */
	@Test
	public void contentsScreenShowsChaptersAndOpensOne() throws Exception {
		MagazineColumnsPadActivity columns = contents("ContentsCoversBook", 1);
		GridView grid = (GridView) view(columns, "columns_gridview");
		assertEquals(4, grid.getChildCount());
		Drawable none = columns.getResources().getDrawable(Util.getResourceValueByName(columns, "columns_default", "drawable"));
		// The first three chapters have covers of the listed sizes; the fourth has none and shows
		// the default drawable.
		int[][] sizes = { { 12, 16 }, { 14, 18 }, { 16, 20 }, { none.getIntrinsicWidth(), none.getIntrinsicHeight() } };
		for (int i = 0; i < 4; i++) {
			View cell = grid.getChildAt(i);
			Drawable image = cover(cell);
			assertEquals("cover " + i, sizes[i][0] + "x" + sizes[i][1], image.getIntrinsicWidth() + "x" + image.getIntrinsicHeight());
			assertEquals((i + 1) + "/4", text(cell, "content_page"));
			assertEquals("C" + (char) ('a' + i), text(cell, "content_title"));
			// Only the current chapter's cell, index 1 for chapter 1, has a colour background.
			assertEquals(i == 1, cell.getBackground() instanceof ColorDrawable);
		}
		// Picking the fourth cover finishes the screen, and the reader then moves its pager to
		// item 3 and records chapter 3.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		returnResult(columns);
		Gestures.settle(reader);
		assertEquals(3, ((ViewPager) view(reader, "magazine_content_gallery")).getCurrentItem());
		assertEquals(3, Util.getCurrentBookChapterId());

		// The reader is reused here, so it stays on chapter 3 from the step before.
		columns = contents("ContentsCoversBook", 3);
		view(columns, "return_area").performClick();
		// The return area first plays a closing animation; the screen finishes only after the
		// frames have run.
		assertFalse(columns.isFinishing());
		Gestures.settle(columns);
		assertTrue(view(columns, "catalog_bottom").getAnimation().getFillAfter());
		assertTrue(view(columns, "topbar").getAnimation().getFillAfter());
		assertTrue(columns.isFinishing());

		// with no book id, so no book, the screen still has its views and its way home
		request.removeExtra("current_book_id");
		ActivityController<MagazineColumnsPadActivity> unknown = Robolectric.buildActivity(MagazineColumnsPadActivity.class, request).setup();
		app.screens.add(unknown);
		view(unknown.get(), "to_home").performClick();
		assertTrue(unknown.get().isFinishing());
	}

	/** The save button saves the reader window under screenshots, named after the chapter. */
	@Test
	public void savePage() throws Exception {
		// An app targeting API 22 may write _data, which Robolectric's media provider refuses:
		// inserts go to the plain resolver instead.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
		MagazineColumnsPadActivity columns = contents("SavePageBook", 0);
		view(columns, "btn_save").performClick();
		returnResult(columns);
		// Robolectric's Activity shadow builds managed dialogs with onCreateDialog(int) only, not
		// with the reader's onCreateDialog(int, Bundle): the progress dialog is seen by its id, 0.
		assertEquals(Integer.valueOf(0), shadowOf(reader).getLastShownDialogId());
		Gestures.settle(reader);
		// Only files named SavedPage_ count, so any other files in screenshots do not change the
		// count.
		File[] saved = new File(Constant.BASE_PATH, "screenshots").listFiles((dir, name) -> name.startsWith("SavedPage_"));
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("SavedPage_\\d+\\.jpg") && saved[0].length() > 0);
		ShadowContentResolver.InsertStatement insert = shadowOf(reader.getContentResolver()).getInsertStatements().get(0);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
		assertEquals(saved[0].getAbsolutePath(), insert.getContentValues().getAsString(MediaStore.Images.Media.DATA));
		// The toast shows its message followed by the saved path, with the SD card prefix removed.
		assertEquals("截图已保存到 " + saved[0].getAbsolutePath().replace(Util.getSDCardPath(), ""), ShadowToast.getTextOfLatestToast());
	}

	/** Share, then "more": the page saved in the book folder and the chooser opened with it. */
	@Test
	public void sharePage() throws Exception {
		MagazineColumnsPadActivity columns = contents("SharePageBook", 0);
		view(columns, "btn_share").performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// Choosing more from the share menu finishes the screen with a request to share through
		// the system chooser.
		assertTrue(menu.getMenu().performIdentifierAction(Util.getResourceId(columns, "more"), 0));
		returnResult(columns);
		Gestures.settle(reader);
		Intent chooser = shadowOf(reader).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		File shared = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// The shared page is saved in the book's own folder, ROOT_PATH, and not in screenshots.
		assertEquals(Constant.ROOT_PATH, shared.getParent() + "/");
		assertTrue(shared.getName().matches("\\d+\\.jpg") && shared.length() > 0);
	}
}
