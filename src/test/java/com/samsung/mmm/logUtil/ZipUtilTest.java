/*
 * Zips a logs folder with zipUtil.zipFiles and appends an entry named ../escaped.txt. It then
 * unzips into a new target folder and expects the same tree and bytes there, with nothing written
 * beside target.
 */
package com.samsung.mmm.logUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilTest {

	@Test
	public void zipsAFolderAndUnzipsItBackSkippingEntriesThatLeaveTheTarget() throws Exception {
		File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "zipped");
		File logs = new File(root, "logs");
		new File(logs, "old").mkdirs();
		Files.write(new File(logs, "crashInfo.txt").toPath(), "line 1\n".getBytes("UTF-8"));
		// A nested folder and a binary file check that subfolders and non-text bytes come back
		// intact.
		Files.write(new File(logs, "old/crashInfo.txt.1").toPath(), new byte[3000]);
		File zip = new File(root, "logs.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// Even with an empty prefix, the entries start with logs/, as the paths checked below
		// show.
		zipUtil.zipFiles(out, "", logs);
		out.putNextEntry(new ZipEntry("../escaped.txt"));
		out.write(1);
		out.close();

		File target = new File(root, "target");
		zipUtil.unzipFiles(zip, target.getPath());

		assertArrayEquals(new String[] {"logs"}, target.list());
		assertEquals("line 1\n", new String(Files.readAllBytes(new File(target, "logs/crashInfo.txt").toPath()), "UTF-8"));
		assertArrayEquals(new byte[3000], Files.readAllBytes(new File(target, "logs/old/crashInfo.txt.1").toPath()));
		// ../escaped.txt, resolved against target, would land at root/escaped.txt.
		assertFalse(new File(root, "escaped.txt").exists());
	}
}
