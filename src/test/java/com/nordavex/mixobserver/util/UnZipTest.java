/*
 * Zips four entries in the app cache folder under Robolectric and unpacks them with
 * UnZip.readByApacheZipFile, expecting an existing file to be overwritten, nested folders to be
 * made and entries that climb out of the destination to be dropped; the second test expects
 * FileNotFoundException for a missing zip.
 */
package com.nordavex.mixobserver.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UnZipTest {

	@Test
	public void unpacksIntoTheFolderOverwritingAndSkippingEntriesThatLeaveIt() throws Exception {
		File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "unzipped");
		File dest = new File(root, "epson");
		new File(dest, "MixReader/B").mkdirs();
		// A file already sits at an entry's path with other content, so the exact-match check
		// below catches both a skipped entry and new bytes appended to the old ones.
		Files.write(new File(dest, "MixReader/B/mix.xml").toPath(), "old and longer".getBytes("UTF-8"));
		File zip = new File(root, "MixReader.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		// Each entry's body is its own name; the last two resolve outside dest, to
		// root/escaped.txt and root/x.txt.
		for (String name : new String[] {"MixReader/B/mix.xml", "MixReader/B/images/p.png", "../escaped.txt", "/abs/../../x.txt"}) {
			out.putNextEntry(new ZipEntry(name));
			out.write(name.getBytes("UTF-8"));
		}
		out.close();

		UnZip.readByApacheZipFile(zip.getPath(), dest.getPath() + "/");

		assertEquals("MixReader/B/mix.xml", new String(Files.readAllBytes(new File(dest, "MixReader/B/mix.xml").toPath()), "UTF-8"));
		// 24 is the byte length of the entry name "MixReader/B/images/p.png".
		assertEquals(24, new File(dest, "MixReader/B/images/p.png").length());
		// Only MixReader is left inside dest, so the last entry left no abs folder behind.
		assertArrayEquals(new String[] {"MixReader"}, dest.list());
		assertFalse(new File(root, "escaped.txt").exists() || new File(root, "x.txt").exists());
	}

	@Test(expected = FileNotFoundException.class)
	public void aMissingZipThrowsFileNotFound() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		UnZip.readByApacheZipFile(new File(dir, "none.zip").getPath(), dir.getPath() + "/");
	}
}
