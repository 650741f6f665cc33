/*
 * Checks AudioObject playback in AudioBook through the Reader test helper: tapping, auto-play
 * after a delay, a single loop, one sound per channel and stopping on every exit. Before registers
 * the two sound durations with ShadowMediaPlayer, opens the book and finds aud1 and aud2; After
 * closes the reader. Time moves only through reader.frames and Reader.run, so every delay in the
 * book is reached by advancing frames.
 */
package com.nordavex.mixobserver.object;

import static com.nordavex.mixobserver.object.Reader.playing;
import static com.nordavex.mixobserver.object.Reader.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nordavex.mixobserver.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * AudioBook: chapter c1 has aud1 (10 s) on its first page and aud2 (1 s, auto-play after 2 s, one
 * loop) on its second, both on channel 0; chapter c2 has one empty page.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioObjectTest {
	private Reader reader;
	private AudioObject first, second;

	@Before
	public void open() throws Exception {
		// MediaInfo(duration, preparation delay): 10000 ms for aud1 and 1000 ms for aud2, both
		// ready at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Constant.BASE_PATH + "AudioBook/snd/long.mp3"), new MediaInfo(10000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Constant.BASE_PATH + "AudioBook/snd/a.mp3"), new MediaInfo(1000, 0));
		reader = new Reader("AudioBook");
		first = reader.find(AudioObject.class, "aud1");
		second = reader.find(AudioObject.class, "aud2");
	}

	@After
	public void close() {
		reader.close();
	}

	/** Taps the audio and waits until the tap is known to be no double tap. */
	private void tap(AudioObject audio) {
		reader.tap(audio);
		reader.frames(400);
	}

	@Test
	public void tapAutoPlayChannelAndEveryStop() throws Exception {
		assertTrue(!playing(first) && shows(first, "off"));
		tap(first);
		assertTrue(playing(first) && shows(first, "on"));
		tap(first);
		assertTrue(!playing(first) && shows(first, "off"));
		// The third tap starts aud1 again so the swipe can show it playing on into the next page.
		tap(first);
		// the next page of the chapter: aud1 plays on, aud2 waits for its delay
		reader.swipe(0, -1);
		assertEquals("c1p1", reader.page());
		assertTrue(playing(first) && !playing(second));
		// 2200 ms passes aud2's 2000 ms delay; since both share channel 0, starting aud2 stops
		// aud1.
		reader.frames(2200);
		assertTrue(playing(second) && shows(second, "on"));
		assertTrue(!playing(first) && shows(first, "off"));
		// one loop: it plays on past its 1 s, then stops after the second round
		reader.frames(1000);
		assertTrue(playing(second));
		reader.frames(1000);
		assertTrue(!playing(second) && shows(second, "off"));
		tap(second);
		assertTrue(playing(second));
		reader.swipe(-1, 0);
		assertEquals("c2p0", reader.page());
		assertTrue(!playing(second) && shows(second, "off"));
		// back in c1, aud2 plays again on focus; closing the book clears its page
		reader.swipe(1, 0);
		reader.frames(2200);
		assertTrue(playing(second));
		// Closing the book inside the test must stop aud2; After then calls close again.
		reader.close();
		assertFalse(playing(second));
	}

	@Test
	public void pendingAutoPlayIsDroppedWhenItsChapterIsLeftOrItsPageCleared() throws Exception {
		// c1p1 gains focus, and c2 is shown before aud2's 2 s delay has passed
		reader.swipe(0, -1);
		reader.swipe(-1, 0);
		reader.frames(2500);
		assertFalse(playing(second));
		reader.swipe(1, 0);
		assertEquals("c1p1", reader.page());
		// left and shown again within the delay: only the last wait counts
		reader.swipe(-1, 0);
		reader.swipe(1, 0);
		// Only 500 ms have passed since the last return to c1p1, short of the 2000 ms delay.
		reader.frames(500);
		assertFalse(playing(second));
		// the book is closed within the delay
		reader.close();
		// Reader.run is static, so time can still be advanced after the reader is closed.
		Reader.run(2500);
		assertFalse(playing(second));
	}
}
