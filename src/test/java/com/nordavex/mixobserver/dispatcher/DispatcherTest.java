/*
 * Checks that a message posted to the application's Dispatcher from another thread is handled on
 * the main thread, and only when that thread's looper runs. join() makes sure the message was sent
 * before any check. Robolectric keeps the main looper paused, so the message stays queued until
 * idle() runs it. Handling is detected through the Controller tag's log line.
 */
package com.nordavex.mixobserver.dispatcher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nordavex.mixobserver.MixPlayerApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DispatcherTest {

	@Test
	public void aMessageFromAnotherThreadReachesTheControllerOnTheMainThread() throws Exception {
		final Dispatcher dispatcher = MixPlayerApplication.getInstance().getEventDispatcher();
		Thread service = new Thread(new Runnable() {
			public void run() {
				dispatcher.obtainMessage(8, "service event").sendToTarget();
			}
		});
		service.start();
		service.join();

		assertFalse(handled());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(handled());
	}

	/**
	 * Compares the whole message text, so a change in the Controller's log format makes this
	 * return false.
	 */
	private static boolean handled() {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Controller")) {
			if (item.msg.equals("handleMessage() what=8 obj=service event")) {
				return true;
			}
		}
		return false;
	}
}
