/*
 * Exercises Downloader's ranged downloads against a LoopbackServer serving a 300001-byte random
 * file split into three ranges. Progress is read from the rows DownloadInfoHelper saves per range.
 * Worker threads write those rows, so the helpers poll with real sleeps and a 10 s limit. The
 * steps go in order: pause partway, change the served bytes at each range start, resume, finish
 * with a new Downloader, then delete and try a file that can't be sized.
 */
package com.nordavex.mixobserver.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.nordavex.mixobserver.entity.DownloadInfoEntity;
import com.nordavex.mixobserver.provider.DownloadInfoHelper;
import com.nordavex.stub.LoopbackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

	@Test
	public void downloadsInRangesAndGoesOnFromTheSavedProgressAfterAPause() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File served = new File(context.getCacheDir(), "served");
		served.mkdirs();
		// 300001 bytes in 3 ranges gives 100000 bytes to each, with the odd byte going to the
		// last: 0-99999, 100000-199999, 200000-300000.
		byte[] data = new byte[300001];
		// A fixed seed makes the contents the same on every run.
		new Random(8).nextBytes(data);
		Files.write(new File(served, "data.bin").toPath(), data);
		LoopbackServer server = new LoopbackServer(served, served);
		try {
			String url = server.getFileUrl("data.bin");
			String local = new File(context.getFilesDir(), "data.bin").getPath();
			DownloadInfoHelper helper = DownloadInfoHelper.getInstance(context);

			Downloader first = new Downloader(url, local, 3, context);
			// The constructor already creates the local file at the full length before any
			// download starts.
			assertEquals(data.length, new File(local).length());
			first.download();
			first.pause();
			int paused = steadyProgress(helper, url);
			assertTrue("paused at " + paused, paused > 0 && paused < data.length);

			// the same downloader goes on from the saved sizes: the first byte of each range, which
			// it has, is not fetched again
			byte[] other = data.clone();
			// Flipping one bit at each range's first byte makes any refetch of those bytes
			// visible, because the final file must still equal data.
			other[0] ^= 1;
			other[100000] ^= 1;
			other[200000] ^= 1;
			Files.write(new File(served, "data.bin").toPath(), other);
			first.download();
			first.pause();
			assertTrue(steadyProgress(helper, url) > paused);

			// A fresh Downloader for the same url and path picks up the saved rows and completes
			// the remaining bytes.
			new Downloader(url, local, 3, context).download();
			long end = System.currentTimeMillis() + 10000;
			while (progress(helper, url) < data.length && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			// Once finished, every range's saved progress equals its inclusive size, so no " has"
			// appears.
			assertEquals("[0-99999 100000-199999 200000-300000]", ranges(helper, url));
			assertArrayEquals(data, Files.readAllBytes(new File(local).toPath()));

			first.delete(url);
			assertFalse(helper.hasInfors(url));

			// a file that can't be sized gets no ranges
			new Downloader(server.getFileUrl("none.bin"), local, 3, context).download();
			assertFalse(helper.hasInfors(server.getFileUrl("none.bin")));
		} finally {
			server.stop();
		}
	}

	/** The saved bytes of all ranges, once each range has some and they stop changing. */
	private static int steadyProgress(DownloadInfoHelper helper, String url) throws Exception {
		int last = -1;
		int now = progress(helper, url);
		long end = System.currentTimeMillis() + 10000;
		// The \b keeps "has 0" from matching a count such as "has 05000".
		while ((now != last || ranges(helper, url).matches(".*has 0\\b.*")) && System.currentTimeMillis() < end) {
			Thread.sleep(300);
			last = now;
			now = progress(helper, url);
		}
		return now;
	}

	private static int progress(DownloadInfoHelper helper, String url) {
		int sum = 0;
		for (DownloadInfoEntity info : helper.getInfos(url)) {
			sum += info.mComplete;
		}
		return sum;
	}

	/** The ranges whose saved progress covers them exactly, as "[start-end ...]". */
	private static String ranges(DownloadInfoHelper helper, String url) {
		StringBuilder out = new StringBuilder();
		for (DownloadInfoEntity info : helper.getInfos(url)) {
			out.append(out.length() == 0 ? "[" : " ").append(info.mStart).append('-').append(info.mEnd);
			// Ranges are inclusive, so a range is complete when mComplete equals mEnd − mStart +
			// 1; otherwise the count is appended.
			if (info.mComplete != info.mEnd - info.mStart + 1) {
				out.append(" has ").append(info.mComplete);
			}
		}
		return out.append(']').toString();
	}
}
