/*
 * Checks where the log file is written and what it holds: on a mounted card it goes under
 * IPSViewer on external storage, otherwise under the app's own files folder, with page entries,
 * exception traces with their book context, and org.apache loggers only from ERROR up.
 */
package com.nordavex.mixobserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.nordavex.activity.AppStart;
import com.nordavex.mixobserver.util.Util;

import org.apache.log4j.Logger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LogFileTest {

	/** The app on a device whose SD card is mounted (Robolectric's default is "removed"). */
	public static class MountedApp extends MixPlayerApplication {
		@Override
		public void onCreate() {
			// The state is set before super.onCreate so that the application sees a mounted card
			// when it picks the log folder.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			super.onCreate();
		}
	}

	@Test
	@Config(application = MountedApp.class)
	public void exceptionsAndEnteredPagesAreAppendedToTheLogOnTheCard() throws Exception {
		// Opening chapter 1 writes an enterPage line before the exception is logged.
		new AppStart().openBook("LogBook", 1);
		Util.printExceptionInfo(new IllegalStateException("logged failure"));

		String log = read(new File(Environment.getExternalStorageDirectory(), "IPSViewer/crashInfo.txt"));
		// The log starts with a timestamped enterPage record.
		assertTrue(log, log.matches("(?s)\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d enterPage   normal  0 0 1\n.*"));
		// Each exception record carries the current book, chapter and page, then the stack trace.
		assertTrue(log, log.matches("(?s).* BookName:LogBook  Chapter:1  Page:0\njava.lang.IllegalStateException: logged failure\n\tat .*"));
	}

	@Test
	public void withoutACardTheLogGoesToTheAppsOwnFilesAndOrgApacheOnlyFromError() throws Exception {
		// An info line and an error line on an org.apache logger show that only the error passes.
		Logger.getLogger("org.apache.http.wire").info("http wire");
		Logger.getLogger("org.apache.http.wire").error("http wire error");
		Util.printExceptionInfo(new IllegalStateException("no card"));

		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "IPSViewer/crashInfo.txt");
		// MCI_LOG_DIR is the folder of the log file with a trailing slash.
		assertEquals(file.getParent() + "/", GlobalSettingParameter.MCI_LOG_DIR);
		String log = read(file);
		assertTrue(log, log.contains("IllegalStateException: no card") && log.contains("http wire error"));
		// The newline in the check keeps the error line, which also begins with http wire, from
		// matching.
		assertFalse(log, log.contains("http wire\n"));
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}
}
