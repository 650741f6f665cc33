/*
 * Follows a video from the inline player in a book into the full-screen VideoPlayerActivity and
 * through that screen's life cycle. ShadowMediaPlayer gets a 5000 ms duration for the book's file,
 * and a create listener records every MediaPlayer so the newest one can be checked. Time moves
 * only through idle, which advances the paused main looper. The test takes the intent the reader
 * starts and builds the activity from it by hand, because Robolectric records started activities
 * without launching them.
 */
package com.nordavex.mixobserver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.nordavex.activity.AppStart;
import com.nordavex.mixobserver.Constant;
import com.nordavex.mixobserver.object.VideoObject;
import com.nordavex.mixobserver.ui.CustomMediaController;
import com.nordavex.mixobserver.ui.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

	@Test
	public void fullScreenControlPlaysOnFromThePositionUntilTheEndOrBack() throws Exception {
		String path = Constant.BASE_PATH + "VideoFullBook/media/v.mp4";
		// MediaInfo(5000, 0) gives a 5000 ms duration with no preparation delay, so playback
		// starts on the next looper pass.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		View reader = new AppStart().openBook("VideoFullBook", 0).last().getWindow().getDecorView();
		VideoObject object = find(reader, VideoObject.class);
		object.performClick();
		// After 1500 ms of inline play, the position passed to the full-screen screen is expected
		// to be exactly 1500.
		idle(1500);

		// The inline controller's last control goes full screen: the inline video pauses.
		ViewGroup inline = find(object, CustomMediaController.class);
		// The controller's last child is the full-screen control.
		inline.getChildAt(inline.getChildCount() - 1).performClick();
		assertFalse(find(object, VideoView.class).isPlaying());
		// getNextStartedActivity removes the intent from the queue, so each started activity can
		// be read once.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(path, intent.getStringExtra("play_url"));
		assertEquals(1500, intent.getIntExtra("position", -1));
		assertEquals("landscape", intent.getStringExtra("orientation"));

		// It plays from that position, scaled to the screen, and in landscape.
		ActivityController<VideoPlayerActivity> screen = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
		idle(0);
		VideoView video = find(screen.get().getWindow().getDecorView(), VideoView.class);
		MediaPlayer player = players.get(players.size() - 1);
		assertTrue(video.isPlaying());
		// A 100 ms tolerance allows for the seek landing close to, rather than exactly on, 1500.
		assertEquals(1500, player.getCurrentPosition(), 100);
		assertEquals(Constant.SCREEN_W, video.getLayoutParams().width);
		assertEquals(Constant.SCREEN_H, video.getLayoutParams().height);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, screen.get().getRequestedOrientation());

		// Covered it pauses; back on top it resumes.
		screen.pause().windowFocusChanged(false);
		assertFalse(video.isPlaying());
		screen.resume().windowFocusChanged(true);
		assertTrue(video.isPlaying());

		// At the end of the video the player closes.
		idle(4000);
		assertTrue(screen.get().isFinishing());

		// Opened again, back closes it and stops the video.
		screen = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
		idle(0);
		video = find(screen.get().getWindow().getDecorView(), VideoView.class);
		assertTrue(video.isPlaying());
		screen.get().onBackPressed();
		assertTrue(screen.get().isFinishing());
		// Only after destroy is the player expected released, in the END state.
		screen.pause().stop().destroy();
		assertFalse(video.isPlaying());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 1)).getState());
	}

	/**
	 * idleFor moves the main looper's clock forward and runs every task that falls due within that
	 * span.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Same depth-first search as in the reader tests: the root first, then each child in order,
	 * null if absent.
	 */
	private static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
