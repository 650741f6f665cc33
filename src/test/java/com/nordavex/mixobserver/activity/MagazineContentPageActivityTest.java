/*
 * Drives the magazine reader under Robolectric, opening test books through AppStart and checking
 * the chapter pager, the BigPageCache singleton, layout focus and overlays after simulated
 * gestures. Each test stores its AppStart in the app field, and close() runs after every test.
 * BigPageCache.getInstance() is shared by all tests, so each test relies on that close before the
 * next book opens. The helpers read the live view tree: chapters finds the horizontal pager by
 * resource name, find returns the first view of a class, focused reads a button's private focus
 * flag by reflection, and overlays renders the overlay container as a string to compare.
 */
package com.nordavex.mixobserver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nordavex.activity.AppStart;
import com.nordavex.mixobserver.Constant;
import com.nordavex.mixobserver.data.BigPageCache;
import com.nordavex.mixobserver.object.ButtonObject;
import com.nordavex.mixobserver.ui.CustomScrollView;
import com.nordavex.mixobserver.ui.DirectionalPagerAdapter;
import com.nordavex.mixobserver.ui.DirectionalViewPager;
import com.nordavex.mixobserver.ui.Overlay;
import com.nordavex.mixobserver.ui.PageModule;
import com.nordavex.mixobserver.util.Util;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-mdpi")
public class MagazineContentPageActivityTest {

	/**
	 * Assigned by every test; close() dereferences it without a check, so a test that never opens
	 * a book would fail there with a NullPointerException.
	 */
	private AppStart app;

	/** Closes the screens as leaving the book does, which empties the page cache. */
	@After
	public void close() {
		app.close();
	}

	/**
	 * Resolves the id by name on the topmost screen, app.last(), at each call, so it still works
	 * after other screens open; the cast fails if that view is not a ViewPager.
	 */
	private static ViewPager chapters(AppStart app) {
		return (ViewPager) app.last().findViewById(Util.getResourceValueByName(app.last(), "magazine_content_gallery", "id"));
	}

	/** A sideways swipe shows the next or previous chapter, with its neighbours built. */
	@Test
	public void swipeTurnsChapters() throws Exception {
		// Opening at position 1 is expected to build chapters 0 and 2 beside the current one, but
		// not 3, so the cache holds one neighbour on each side.
		app = new AppStart().openBook("ChapterTurnBook", 1);
		ViewPager pager = chapters(app);
		assertEquals(1, pager.getCurrentItem());
		assertNotNull(BigPageCache.getInstance().get(0));
		assertNotNull(BigPageCache.getInstance().get(2));
		assertNull(BigPageCache.getInstance().get(3));

		// a chapter with a page already dropped still leaves the cache when the pager drops it
		BigPageCache.getInstance().removePage(Util.getChapterId(0), 0);
		// A drag of 0.8 of the content width is enough to turn one chapter: negative moves to the
		// next item, positive back to the previous one.
		int w = Constant.CONTENT_W;
		Gestures.drag(pager, -0.8f * w, 0);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(2, Util.getCurrentBookChapterId());
		assertNotNull(BigPageCache.getInstance().get(3));
		// After the turn to 2, chapter 3 is built and chapter 0 is gone, even though one of
		// chapter 0's pages had already been removed.
		assertNull(BigPageCache.getInstance().get(0));

		Gestures.drag(pager, 0.8f * w, 0);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, Util.getCurrentBookChapterId());
	}

	/** A stacked chapter snaps to the next layout after a drag over 100 px; a flowing one does not snap. */
	@Test
	public void stackedChapterSnapsFlowingScrollsFreely() throws Exception {
		app = new AppStart().openBook("StackedFlowingBook", 0);
		int h = Constant.CONTENT_H;
		// The scroll view is two parents above a chapter's first PageModule; the second layout's
		// top at h shows layouts stacked one content height apart.
		CustomScrollView stacked = (CustomScrollView) BigPageCache.getInstance().get(0)[0].getParent().getParent();
		assertEquals(h, BigPageCache.getInstance().get(0)[1].getTop());
		// 60 px is under the 100 px threshold, so the view returns to 0; 150 px passes it and
		// lands exactly on h, the second layout.
		Gestures.drag(stacked, 0, -60);
		assertEquals(0, stacked.getScrollY());
		Gestures.drag(stacked, 0, -150);
		assertEquals(h, stacked.getScrollY());

		CustomScrollView flowing = (CustomScrollView) BigPageCache.getInstance().get(1)[0].getParent().getParent();
		assertEquals(3 * h, BigPageCache.getInstance().get(1)[2].getTop());
		Gestures.drag(chapters(app), -0.8f * Constant.CONTENT_W, 0);
		Gestures.drag(flowing, 0, -150);
		// With no snapping, a 150 px drag leaves the scroll above 100 but not on a multiple of h.
		assertTrue(flowing.getScrollY() > 100);
		assertNotEquals(0, flowing.getScrollY() % h);
		// from the end of the tall chapter, back to the first
		flowing.scrollTo(0, 3 * h);
		Gestures.drag(chapters(app), 0.8f * Constant.CONTENT_W, 0);
		assertEquals(0, chapters(app).getCurrentItem());

		// the cache is kept by chapter id, which an overlay chapter sets apart from the position;
		// a page dropped on its own leaves a gap that the rest of its chapter's clean-up passes over
		BigPageCache cache = BigPageCache.getInstance();
		// Back on chapter 0, the cache is expected to hold chapters 0 and 1 and no longer 2.
		assertTrue(cache.isExistPage(0) && !cache.isExistPage(2));
		PageModule second = cache.get(0)[1];
		// Focus is given to the second layout by hand, so the later stop can be seen clearing it
		// even with the first layout removed.
		second.onFocusChanged(true);
		cache.removePage(Util.getChapterId(0), 0);
		cache.stopMusicOrVedio();
		assertFalse(focused(second));
		cache.removePage(0);
		// The chapter-wide removePage(0) still empties the second layout despite the gap left by
		// the single-page removal.
		assertEquals(0, second.getChildCount());
	}

	/**
	 * Checks only direct children and stops at the first ButtonObject; a page whose button is
	 * nested deeper, or that has none, throws AssertionError.
	 */
	private static boolean focused(PageModule page) throws Exception {
		for (int i = 0; i < page.getChildCount(); i++) {
			if (page.getChildAt(i) instanceof ButtonObject) {
				Field focus = ButtonObject.class.getDeclaredField("mFocus");
				focus.setAccessible(true);
				return focus.getBoolean(page.getChildAt(i));
			}
		}
		throw new AssertionError("no button");
	}

	/**
	 * Depth-first, pre-order search that tests the view itself first; returns null when nothing in
	 * the subtree matches.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * A chapter of three layouts turns one layout per vertical swipe, moving focus; a goto lands on #2.
	 * The layout on screen has focus from the start and loses it when a turn or a jump leaves the chapter.
	 */
	@Test
	public void verticalPagerChapter() throws Exception {
		app = new AppStart().openBook("VerticalPagerBook", 0);
		MagazineContentPageActivity reader = (MagazineContentPageActivity) app.last();
		// The vertical pager sits inside the reader's chapter; its DirectionalPagerAdapter hands
		// out the PageModule of each layout by index.
		DirectionalViewPager pager = find(reader.getWindow().getDecorView(), DirectionalViewPager.class);
		DirectionalPagerAdapter pages = (DirectionalPagerAdapter) pager.getAdapter();
		assertTrue(focused(pages.getPage(0)));
		// Dragging 0.6 of the content height up turns exactly one layout; the scroll then equals
		// item times CONTENT_H, here 1 × CONTENT_H.
		Gestures.drag(pager, 0, -0.6f * Constant.CONTENT_H);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(Constant.CONTENT_H, pager.getScrollY());
		assertTrue(focused(pages.getPage(1)));
		assertFalse(focused(pages.getPage(0)));

		reader.onGotoPage("p#2");
		// Gestures.settle lets the goto finish its movement before the position and scroll are
		// read.
		Gestures.settle(reader);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(2 * Constant.CONTENT_H, pager.getScrollY());
		assertTrue(focused(pages.getPage(2)));
		assertFalse(focused(pages.getPage(1)));

		// Leaving the chapter takes focus from layout 2, and coming back restores it on layout 2,
		// not on layout 0.
		Gestures.drag(chapters(app), -0.8f * Constant.CONTENT_W, 0);
		assertEquals(1, chapters(app).getCurrentItem());
		assertFalse(focused(pages.getPage(2)));
		Gestures.drag(chapters(app), 0.8f * Constant.CONTENT_W, 0);
		assertTrue(focused(pages.getPage(2)));
		// The target "q" is expected to sit at chapter position 1; the following "p#2" must both
		// return to chapter 0 and select layout 2.
		reader.onGotoPage("q");
		Gestures.settle(reader);
		assertEquals(1, chapters(app).getCurrentItem());
		assertFalse(focused(pages.getPage(2)));
		reader.onGotoPage("p#2");
		Gestures.settle(reader);
		assertEquals(0, chapters(app).getCurrentItem());
		assertTrue(focused(pages.getPage(2)));
	}

	/** The overlays shown, as "id@translationX,translationY", or "" with the container gone. */
	private String overlays() {
		ViewGroup box = (ViewGroup) app.last().findViewById(Util.getResourceValueByName(app.last(), "overlay_container", "id"));
		String out = "";
		// Visibility is checked in the loop condition, so a hidden container yields "" without
		// reading its children. Translations are truncated to int.
		for (int i = 0; box.getVisibility() == View.VISIBLE && i < box.getChildCount(); i++) {
			Overlay o = (Overlay) box.getChildAt(i);
			out += (i > 0 ? " " : "") + o.getOverlayId() + "@" + (int) o.getTranslationX() + "," + (int) o.getTranslationY();
		}
		return out;
	}

	/** Overlays named by layouts follow scrolls and turns, stay while shared and leave with back. */
	@Test
	public void overlaysFollowPages() throws Exception {
		app = new AppStart().openBook("OverlayBook", 0);
		int h = Constant.CONTENT_H;
		assertEquals("ovA@0,0", overlays());
		CustomScrollView stacked = (CustomScrollView) BigPageCache.getInstance().get(0)[0].getParent().getParent();
		// A 300 px scroll moves ovA up by 300 and brings in ovB, whose layout starts at h, h − 300
		// from the top.
		stacked.scrollTo(0, 300);
		assertEquals("ovA@0,-300 ovB@0," + (h - 300), overlays());
		Gestures.drag(stacked, 0, -150);
		assertEquals(h, stacked.getScrollY());
		assertEquals("ovB@0,0", overlays());
		stacked.scrollTo(0, h - 200);
		stacked.scrollTo(0, h - 300);
		// After scrolling back, ovB is listed first and ovA sits h − 300 above; the child order of
		// the container changes.
		assertEquals("ovB@0,300 ovA@0,-" + (h - 300), overlays());
		stacked.scrollTo(0, h);
		assertEquals("ovB@0,0", overlays());

		ViewPager pager = chapters(app);
		pager.beginFakeDrag();
		// The expected string shows ovB holding still during a partial drag from chapter 0, while
		// from chapter 1 the same −100 drag moves it to −100.
		pager.fakeDragBy(-100);
		assertEquals("ovB@0,0", overlays());
		pager.endFakeDrag();
		// Settling after the fake drag returns the pager to its item before the real drag begins.
		Gestures.settle(app.last());
		Gestures.drag(pager, -0.8f * Constant.CONTENT_W, 0);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("ovB@0,0", overlays());
		pager.beginFakeDrag();
		pager.fakeDragBy(-100);
		assertEquals("ovB@-100,0", overlays());
		pager.endFakeDrag();
		Gestures.settle(app.last());
		Gestures.drag(pager, -0.8f * Constant.CONTENT_W, 0);
		assertEquals(2, pager.getCurrentItem());
		// Chapter 2 names no overlay, so the container is expected hidden and overlays() returns
		// "".
		assertEquals("", overlays());

		Gestures.drag(pager, -0.8f * Constant.CONTENT_W, 0);
		assertEquals("ovA@0,0", overlays());
		DirectionalViewPager vertical = find(app.last().getWindow().getDecorView(), DirectionalViewPager.class);
		// The vertical layout 1 of this chapter names no overlay; turning back to layout 0 brings
		// ovA back.
		Gestures.drag(vertical, 0, -0.6f * h);
		assertEquals(1, vertical.getCurrentItem());
		assertEquals("", overlays());
		Gestures.drag(vertical, 0, 0.6f * h);
		assertEquals("ovA@0,0", overlays());

		// The back key goes to the topmost screen, and closing it must remove every overlay.
		app.last().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("", overlays());
	}

	/** A book with turning="forbidden" does not page on a swipe. */
	@Test
	public void forbiddenTurningKeepsChapter() throws Exception {
		app = new AppStart().openBook("ForbiddenTurningBook", 0);
		ViewPager pager = chapters(app);
		Gestures.drag(pager, -0.8f * Constant.CONTENT_W, 0);
		assertEquals(0, pager.getCurrentItem());
		// Not only the item but the scroll offset stays 0, so the pager does not even follow the
		// finger.
		assertEquals(0, pager.getScrollX());
	}
}
