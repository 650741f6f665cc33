/*
 * Taps buttons of each action type, each on its own test book, through the Reader helper. The
 * checks cover the page shown, the target's state, and any activity or dialog the action starts.
 * Each test assigns reader, which After closes. tap finds a button by id and taps it, returning
 * the button so its "c" or "n" state can be checked. reader.frames then gives the action time to
 * take effect.
 */
package com.nordavex.mixobserver.object;

import static com.nordavex.mixobserver.object.Reader.playing;
import static com.nordavex.mixobserver.object.Reader.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.nordavex.mixobserver.Constant;
import com.nordavex.mixobserver.ui.AppWebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Buttons tapped in the reader: each action type on a test book of its own. */
@RunWith(RobolectricTestRunner.class)
public class ButtonObjectTest {
	private Reader reader;

	@After
	public void close() {
		reader.close();
	}

	private ButtonObject tap(String id) {
		ButtonObject button = reader.find(ButtonObject.class, id);
		reader.tap(button);
		return button;
	}

	@Test
	public void gotoPageOpensEachTargetAndTheButtonResets() throws Exception {
		reader = new Reader("GotoPageButtonBook");
		assertEquals("c1p0", reader.page());
		ButtonObject button = reader.find(ButtonObject.class, "bChap");
		// performClick rather than tap: the button shows "c" at once and is expected back to "n"
		// once the page has changed.
		button.performClick();
		assertTrue(shows(button, "c"));
		reader.frames(200);
		assertEquals("c2p0", reader.page());
		assertTrue(shows(button, "n"));
		// previous and next cross the chapters' edge
		tap("bPrev");
		reader.frames(200);
		assertEquals("c1p1", reader.page());
		tap("bNext");
		reader.frames(200);
		assertEquals("c2p0", reader.page());
		tap("bPage"); // c1#1
		reader.frames(200);
		assertEquals("c1p1", reader.page());
	}

	@Test
	public void gotoStateMovesTheTargetAndSelectsOneButtonOfTheGroup() throws Exception {
		reader = new Reader("GotoStateButtonBook");
		SlideObject slide = reader.find(SlideObject.class, "s1");
		ButtonObject b = tap("gB");
		reader.frames(500);
		ButtonObject c = reader.find(ButtonObject.class, "gC");
		// Each goto-state button moves slide s1 to its state and shows "c" while the others in its
		// group show "n".
		assertEquals("b", slide.getCurrentStateId());
		assertTrue(shows(b, "c") && shows(c, "n"));
		tap("gC");
		reader.frames(500);
		assertEquals("c", slide.getCurrentStateId());
		assertTrue(shows(b, "n") && shows(c, "c"));
		// gC has release="yes": a second tap releases it and the slide goes back to its first state
		tap("gC");
		reader.frames(500);
		assertEquals("a", slide.getCurrentStateId());
		assertTrue(shows(b, "n") && shows(c, "n"));
	}

	/**
	 * getNextStartedActivity removes the intent it returns; null means nothing was started since
	 * the last call.
	 */
	private Intent started() {
		return shadowOf(reader.activity).getNextStartedActivity();
	}

	@Test
	public void gotoWebOpensTheUrlWhereOpenInSaysAfterConfirmation() throws Exception {
		reader = new Reader("GotoWebButtonBook");
		WebView window = Reader.find(reader.find(WebBrowserObject.class, "w1"), WebView.class, null);
		// The "window" target loads the url into the book's WebView and starts no activity.
		tap("wWin");
		assertEquals("http://example.com/win", shadowOf(window).getLastLoadedUrl());
		assertNull(started());
		tap("wBro");
		Intent intent = started();
		assertEquals(Intent.ACTION_VIEW + " http://example.com/bro", intent.getAction() + " " + intent.getDataString());
		tap("wMail");
		intent = started();
		assertEquals(Intent.ACTION_VIEW + " mailto:a@example.com", intent.getAction() + " " + intent.getDataString());
		tap("wApp");
		intent = started();
		assertEquals(AppWebViewActivity.class.getName(), intent.getComponent().getClassName());
		// Adding the built screen to reader.app.screens makes it the one reader.app.last()
		// returns.
		reader.app.screens.add(Robolectric.buildActivity(AppWebViewActivity.class, intent).setup());
		WebView app = Reader.find(reader.app.last().getWindow().getDecorView(), WebView.class, null);
		assertEquals("http://example.com/app", shadowOf(app).getLastLoadedUrl());
		// reqNavConfirm="yes": Cancel opens nothing, OK opens the url
		tap("wAsk");
		// With reqNavConfirm, the tap only shows a dialog; nothing is started until a choice is
		// made.
		assertNull(started());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The click's queued work runs before the dialog and intent are checked.
		Reader.run(0);
		assertFalse(dialog.isShowing());
		assertNull(started());
		tap("wAsk");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Reader.run(0);
		assertEquals("http://example.com/ask", started().getDataString());
	}

	@Test
	public void playStopAndHideActOnTheTarget() throws Exception {
		// A 5000 ms duration keeps the sound playing through the 200 ms waits.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Constant.BASE_PATH + "PlayStopHideButtonBook/snd/a.mp3"),
				new ShadowMediaPlayer.MediaInfo(5000, 0));
		reader = new Reader("PlayStopHideButtonBook");
		AudioObject audio = reader.find(AudioObject.class, "aud");
		ButtonObject play = tap("bPlay");
		reader.frames(200);
		assertTrue(playing(audio) && shows(audio, "on"));
		// The play button itself is expected to be back in its "n" state after acting.
		assertTrue(shows(play, "n"));
		tap("bStop");
		reader.frames(200);
		assertTrue(!playing(audio) && shows(audio, "off"));
		tap("bHide");
		reader.frames(200);
		// Hide is expected to make the target INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, audio.getVisibility());
	}
}
