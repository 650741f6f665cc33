/*
 * Runs log upload end to end under Robolectric: zips are written into
 * GlobalSettingParameter.MCI_LOG_DIR, an alarm broadcast carries the log file name and a
 * LoopbackServer URL to AlarmReceiver, and the test builds and runs the LogDemoManager service
 * that the receiver starts. The tests then poll, because posting finishes after startCommand
 * returns.
 */
package com.samsung.mmm.logUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.nordavex.mixobserver.GlobalSettingParameter;
import com.nordavex.stub.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The server both serves files from this folder and stores uploads in it, so a posted zip
	 * shows up here under its part's file name.
	 */
	private final File uploads = new File(app.getCacheDir(), "uploads");
	private LoopbackServer server;

	@Before
	public void startServer() throws Exception {
		server = new LoopbackServer(uploads, uploads);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void anAlarmPostsEachZipBesideTheLogAndDeletesThoseAnsweredOk() throws Exception {
		File a = zip("first.zip", "first"), b = zip("second.zip", "second");
		LogDemoManager service = alarm(server.getUploadUrl());

		waitUntil(service, true);
		assertFalse(a.exists() || b.exists());
		assertEquals("first", new String(Files.readAllBytes(new File(uploads, "first.zip").toPath()), "UTF-8"));
		assertEquals("second", new String(Files.readAllBytes(new File(uploads, "second.zip").toPath()), "UTF-8"));
	}

	@Test
	public void aZipWhosePostFailsStaysAndWithNoZipTheServiceStops() throws Exception {
		File c = zip("third.zip", "third");
		// This path falls to the server's catch-all handler, which records the request and answers
		// 200 with an empty body instead of OK.
		LogDemoManager service = alarm(server.getBaseUrl() + "no-upload");
		long end = System.currentTimeMillis() + 10000;
		while (server.getRequests().isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// Gives the service time to handle the answer before the test checks that the zip stays
		// and the service is still running.
		Thread.sleep(500);
		assertEquals("[POST /no-upload]", server.getRequests().toString());
		assertTrue(c.exists());
		assertFalse(shadowOf(service).isStoppedBySelf());

		assertTrue(c.delete());
		// With no zip left, the service stops itself before startCommand returns, so no polling is
		// needed.
		assertTrue(shadowOf(alarm(server.getUploadUrl())).isStoppedBySelf());
	}

	private File zip(String name, String text) throws Exception {
		File file = new File(GlobalSettingParameter.MCI_LOG_DIR, name);
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	/** Sends the alarm broadcast and starts the service it asks for, as the system would. */
	private LogDemoManager alarm(String url) {
		Intent alarm = new Intent(app, AlarmReceiver.class)
				.putExtra(Setting.KEY_LOG_FILE_NAME, GlobalSettingParameter.MCI_LOG_DIR + GlobalSettingParameter.MCI_LOG_NAME)
				.putExtra(Setting.KEY_LOG_SERVER_URL, url);
		app.sendBroadcast(alarm);
		// Idling the main looper delivers the broadcast; the shadow only records the service the
		// receiver starts, so alarm builds that service itself.
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(LogDemoManager.class.getName(), start.getComponent().getClassName());
		return Robolectric.buildService(LogDemoManager.class, start).create().startCommand(0, 1).get();
	}

	private static void waitUntil(LogDemoManager service, boolean stopped) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (shadowOf(service).isStoppedBySelf() != stopped && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals(stopped, shadowOf(service).isStoppedBySelf());
	}
}
