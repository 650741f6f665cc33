/*
 * Robolectric tests that open animator test books through OpenedBook, find page objects by their
 * entity ids, and check which of an animator's first three children is visible, taken as its
 * frame. They check the frame after the page opens, after a tap, and part-way through and after a
 * chapter drag. Both tests run on the 384x640 dp xhdpi screen set by the class's Config
 * qualifiers.
 */
package com.nordavex.mixobserver.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.nordavex.mixobserver.ui.PageModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w384dp-h640dp-xhdpi")
public class NewAnimatorObjectTest {

	/** The index of the frame shown; the frames are the animator's first three children. */
	private static int shownFrame(NewAnimatorObject animator) {
		for (int i = 0; i < 3; i++) {
			if (animator.getChildAt(i).getVisibility() == View.VISIBLE) {
				return i;
			}
		}
		// -1 means none of the three children is visible, which fails any assertEquals against a
		// frame index.
		return -1;
	}

	/** An animator plays when shown, holds its bound children, runs its action on a tap and follows a synced slide. */
	@Test
	public void playsHoldsChildrenRunsTapActionAndFollowsSlide() throws Exception {
		OpenedBook reader = new OpenedBook("AnimatorBook");
		NewAnimatorObject animator = reader.find("an");
		NewAnimatorObject follower = reader.find("as");
		SlideObject slide = reader.find("sl");
		// On open, the animator has already played to its last frame while the follower still
		// shows its first.
		assertEquals(2, shownFrame(animator));
		assertEquals(0, shownFrame(follower));
		View child = reader.find("ap");
		assertSame(animator, child.getParent());
		assertTrue(child.isShown());

		// The tap ends with a one-second idle, which lets the slide reach s2 and the synced
		// follower move to frame 1.
		reader.tap(animator);
		assertEquals("s2", slide.getCurrentStateId());
		assertEquals(1, shownFrame(follower));

		// the end of a change to another state, reported for the animator, takes its child off
		((PageModule) animator.getParent()).onStateChangedEnd("an", "f2");
		assertNull(child.getParent());
	}

	/** An animator that follows page turns shows its frames as its chapter is dragged in. */
	@Test
	public void followsPageTurn() throws Exception {
		OpenedBook reader = new OpenedBook("PageTurnAnimatorBook");
		NewAnimatorObject animator = reader.find("turn");
		// The drag leaves the finger down, so frame 1 is checked mid-turn; the later release and
		// idle finish the turn to frame 2.
		reader.drag(700, 800, -300, 0);
		assertEquals(1, shownFrame(animator));
		reader.touch(MotionEvent.ACTION_UP, 400, 800);
		reader.idle(1000);
		assertEquals(2, shownFrame(animator));
	}
}
