/*
 * Streams a zip archive entry by entry into a destination folder, rebuilding its folder tree and
 * copying each file's bytes through one shared buffer.
 */
package com.nordavex.mixobserver.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip file into a folder, keeping the relative paths of its entries.
 */
public class UnZip {

	/**
	 * Extracts every entry of the zip under destDir, creating the folders it needs and
	 * overwriting files that exist. Entries whose path leaves destDir are skipped. A missing zip
	 * throws FileNotFoundException.
	 */
	public static void readByApacheZipFile(String zipFilePath, String destDir) throws IOException {
		// The trailing separator makes the prefix test below exact: with destDir /data/books, a
		// sibling such as /data/books2/x would match /data/books but not /data/books/.
		String destRoot = new File(destDir).getCanonicalPath() + File.separator;
		ZipInputStream zipInput = new ZipInputStream(new BufferedInputStream(
				new FileInputStream(zipFilePath)));
		try {
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zipInput.getNextEntry()) != null) {
				// Each entry is resolved against destDir, and the result is canonicalised before
				// the prefix test, so segments such as .. are resolved first.
				File file = new File(destDir, entry.getName());
				if (!file.getCanonicalPath().startsWith(destRoot)) {
					continue;
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Archives may list a file without a directory entry for its folder, so the parent
				// folders are created here as well.
				file.getParentFile().mkdirs();
				OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
				try {
					int count;
					// This read returns -1 at the end of the current entry, not of the whole
					// archive, so the loop copies exactly one file.
					while ((count = zipInput.read(buffer)) != -1) {
						out.write(buffer, 0, count);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			zipInput.close();
		}
	}
}
