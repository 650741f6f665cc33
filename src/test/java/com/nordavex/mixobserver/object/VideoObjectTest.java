/*
 * Checks inline video playback in the VideoInlineBook test book through Robolectric's
 * ShadowMediaPlayer. Before the book opens, each media file is registered with the shadow, and a
 * create listener records the shadow of every MediaPlayer made, so state() can report the latest
 * player for a file. Views are found by type and object id with a depth-first search, clicks go
 * through performClick, and the pager is moved by fake drags.
 */
package com.nordavex.mixobserver.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.nordavex.activity.AppStart;
import com.nordavex.mixobserver.Constant;
import com.nordavex.mixobserver.ui.CustomMediaController;
import com.nordavex.mixobserver.ui.CustomViewPager;
import com.nordavex.mixobserver.ui.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoObjectTest {

	/**
	 * The create listener fills this list in order of creation, so later players for a file come
	 * after earlier ones.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();
	/**
	 * Holds the folder of the book's media, and must be set before state() is used.
	 */
	private String media;

	@Test
	public void tapPlaysInlineStopsItsChannelAndLeavingTheChapterStopsIt() throws Exception {
		media = Constant.BASE_PATH + "VideoInlineBook/media/";
		for (String file : new String[] { "v1.mp4", "v2.mp4", "a1.mp3", "a2.mp3" }) {
			// Registers each file with the shadow player, with a duration of 60000 ms and a
			// preparation delay of 0.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media + file), new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
		// The listener is set before the book opens, so players created while it opens, such as
		// a1's, are recorded too.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		View reader = new AppStart().openBook("VideoInlineBook", 0).last().getWindow().getDecorView();
		VideoObject v1 = find(reader, VideoObject.class, "v1");
		VideoObject v2 = find(reader, VideoObject.class, "v2");
		// a1.mp3 is already playing once the chapter has opened.
		assertEquals(State.STARTED, state("a1.mp3"));

		// A tap plays v1 inline with its controller and stops the audio on its channel only.
		v1.performClick();
		VideoView video = find(v1, VideoView.class, null);
		assertTrue(video.isPlaying());
		assertEquals(View.VISIBLE, find(video, CustomMediaController.class, null).getVisibility());
		// END is the shadow state after release, so a1's player was released, not just paused.
		assertEquals(State.END, state("a1.mp3"));
		assertEquals(State.STARTED, state("a2.mp3"));

		// v2 on the same channel stops v1, which shows its poster again.
		v2.performClick();
		assertEquals(State.END, state("v1.mp4"));
		// v1 no longer holds a VideoView.
		assertNull(find(v1, VideoView.class, null));
		video = find(v2, VideoView.class, null);
		CustomMediaController controller = find(video, CustomMediaController.class, null);
		assertEquals(View.VISIBLE, controller.getVisibility());

		// A page scroll hides the controller; the video plays on.
		CustomViewPager pager = find(reader, CustomViewPager.class, null);
		pager.beginFakeDrag();
		// A 40 px fake drag hides the controller without turning the page.
		pager.fakeDragBy(-40);
		assertEquals(View.GONE, controller.getVisibility());
		assertTrue(video.isPlaying());

		// Swiping on to the next chapter stops it.
		pager.fakeDragBy(-400);
		pager.endFakeDrag();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, pager.getCurrentItem());
		assertEquals(State.END, state("v2.mp4"));
	}

	/** The state of the last player made for the file. */
	private State state(String file) {
		// Returns null when no player was made for the file; with several players the loop keeps
		// overwriting, so the last one recorded wins.
		State state = null;
		for (ShadowMediaPlayer player : players) {
			if (DataSource.toDataSource(media + file).equals(player.getDataSource())) {
				state = player.getState();
			}
		}
		return state;
	}

	/** The first view of the type under root (with the object id, if given), or null. */
	static <T extends View> T find(View root, Class<T> type, String id) {
		// With an id given, any view matching the type must be a MixObject, or the cast throws.
		if (type.isInstance(root) && (id == null || id.equals(((MixObject) root).getObjectEntity().id))) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type, id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
