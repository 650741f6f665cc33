/*
 * Robolectric tests of slide objects in four test books, driven through OpenedBook. They read each
 * slide's current and scrolling state ids, the count of its visible child layers, bound objects
 * found by id, and ButtonObject status. Drags keep the finger down so that states in the middle of
 * a gesture can be checked, and a separate ACTION_UP and idle then settle the slide. The chapter
 * pager is reached through MagazineContentPageActivity.getGestureDetector to see whether a gesture
 * turned the chapter instead of moving the slide.
 */
package com.nordavex.mixobserver.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.nordavex.mixobserver.activity.MagazineContentPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w384dp-h640dp-xhdpi")
public class SlideObjectTest {

	/**
	 * Counts the children whose visibility is VISIBLE: two during a scroll and one at rest.
	 */
	private static int shownLayers(SlideObject slide) {
		int shown = 0;
		for (int i = 0; i < slide.getChildCount(); i++) {
			if (slide.getChildAt(i).getVisibility() == View.VISIBLE) {
				shown++;
			}
		}
		return shown;
	}

	/**
	 * Swipes move a scroll slide show; bound objects and buttons follow; the end turns the
	 * chapter, and back there the button still shows the slide's state.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void swipeShowsNextStateAndTurnsChapterAtEnd() throws Exception {
		OpenedBook reader = new OpenedBook("SlideSwipeBook");
		SlideObject slide = reader.find("sl");
		ButtonObject button = reader.find("b3");
		assertEquals("s1", slide.getCurrentStateId());
		// The bound picture pc is not in the view tree while s1 shows.
		assertNull(reader.find("pc"));
		int[] m = OpenedBook.middle(slide);

		// The drag starts 200 px right of the middle and moves 400 px left with the finger kept
		// down, so s1 and s2 are both scrolled in.
		reader.drag(m[0] + 200, m[1], -400, 0);
		assertEquals(Arrays.asList("s1", "s2"), slide.getScrollStateId());
		assertEquals(2, shownLayers(slide));
		// both states show inside the slide only: the page left and right of it stays white
		int[] at = new int[2];
		slide.getLocationInWindow(at);
		// The NATIVE graphics mode on this test makes drawn pixels real, and the points 4 px
		// outside each side of the slide must be opaque white.
		assertEquals(0xFFFFFFFF, Reader.pixel(reader.activity, at[0] - 4, m[1]));
		assertEquals(0xFFFFFFFF, Reader.pixel(reader.activity, at[0] + slide.getWidth() + 4, m[1]));
		reader.touch(MotionEvent.ACTION_UP, m[0] - 200, m[1]);
		reader.idle(1000);
		assertEquals("s2", slide.getCurrentStateId());
		assertEquals(1, shownLayers(slide));
		View picture = reader.find("pc");
		assertTrue(picture.isShown());
		// The picture sits two levels below the slide, inside one of its state layers.
		assertSame(slide, picture.getParent().getParent());
		// The status of b3 follows the slide: it is false at s2 and true once the slide reaches
		// s3.
		assertFalse(button.getStatus());

		reader.swipe(m[0] + 200, m[1], -400, 0);
		assertEquals("s3", slide.getCurrentStateId());
		assertNull(reader.find("pc"));
		assertTrue(button.getStatus());

		ViewPager pager = ((MagazineContentPageActivity) reader.activity).getGestureDetector();
		// At the last state a further swipe leaves the slide alone and turns the pager to item 1.
		reader.swipe(m[0] + 200, m[1], -400, 0);
		assertEquals("s3", slide.getCurrentStateId());
		assertEquals(1, pager.getCurrentItem());
		reader.swipe(m[0] - 200, m[1], 400, 0);
		assertEquals(0, pager.getCurrentItem());
		assertTrue(button.getStatus());
	}

	/** gotoState buttons with a state id, "previous" and "next" move the slide show. */
	@Test
	public void gotoStateButtonsMoveSlide() throws Exception {
		OpenedBook reader = new OpenedBook("SlideGotoBook");
		SlideObject slide = reader.find("sl");
		ButtonObject toS3 = reader.find("b3");
		reader.tap(toS3);
		assertEquals("s3", slide.getCurrentStateId());
		assertTrue(toS3.getStatus());
		// bp steps back one state, from s3 to s2, and b3's status drops with it.
		reader.tap(reader.find("bp"));
		assertEquals("s2", slide.getCurrentStateId());
		assertFalse(toS3.getStatus());
		reader.tap(reader.find("bn"));
		assertEquals("s3", slide.getCurrentStateId());
		assertTrue(toS3.getStatus());
		// A next at the last state leaves the slide at s3 and does not wrap.
		reader.tap(reader.find("bn"));
		assertEquals("s3", slide.getCurrentStateId());
	}

	/** Two slide shows whose sync targets name each other move together, both ways. */
	@Test
	public void syncedSlidesStayInStep() throws Exception {
		OpenedBook reader = new OpenedBook("SyncSlidesBook");
		SlideObject a = reader.find("a");
		SlideObject b = reader.find("b");
		int[] ma = OpenedBook.middle(a);
		reader.drag(ma[0] + 200, ma[1], -300, 0);
		// The drag is on a, yet b shows two layers while the finger is still down, so the sync
		// follows the drag itself and not only its end.
		assertEquals(2, shownLayers(b));
		reader.touch(MotionEvent.ACTION_UP, ma[0] - 100, ma[1]);
		reader.idle(1000);
		assertEquals("s2", a.getCurrentStateId());
		assertEquals("s2", b.getCurrentStateId());
		assertEquals(1, shownLayers(b));

		int[] mb = OpenedBook.middle(b);
		// Dragging b to the right takes both slides back to s1.
		reader.swipe(mb[0] - 200, mb[1], 400, 0);
		assertEquals("s1", b.getCurrentStateId());
		assertEquals("s1", a.getCurrentStateId());
	}

	/** An image pan dragged at its edge hands the drag to its slide show, not to the chapter pager. */
	@Test
	public void imagePanAtEdgeHandsDragToSlide() throws Exception {
		OpenedBook reader = new OpenedBook("SlidePanBook");
		SlideObject slide = reader.find("sl");
		int[] m = OpenedBook.middle(reader.find("pan"));
		// Forty steps of 7.5 px, instead of ten of 30 px, make the move slow and fine-grained.
		reader.drag(m[0] + 150, m[1], -300, 0, 40);
		reader.touch(MotionEvent.ACTION_UP, m[0] - 150, m[1]);
		reader.idle(1000);
		assertEquals("s2", slide.getCurrentStateId());
		// The pager is still on item 0, so the drag did not turn the chapter.
		assertEquals(0, ((MagazineContentPageActivity) reader.activity).getGestureDetector().getCurrentItem());
	}
}
