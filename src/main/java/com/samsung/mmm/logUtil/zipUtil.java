/*
 * Writes trees into zip streams and extracts zip files, using java.util.zip with 1 KB copy
 * buffers. zipFiles writes into a caller-owned ZipOutputStream, which it neither finishes nor
 * closes. unzipFiles opens and closes its own stream and recreates the entries under a destination
 * folder.
 */
package com.samsung.mmm.logUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * ZipUtil General zip utility
 */
public class zipUtil {

	/**
	 * A directory entry is base plus its name plus "/", and that string becomes the children's
	 * base; base "" with folder "logs" holding "a.txt" gives "logs/" and "logs/a.txt". A file adds
	 * no slash, so file "a.txt" with base "x" becomes "xa.txt".
	 */
	public static void zipFiles(ZipOutputStream zipOutputStream, String base,
			File contentFile) throws FileNotFoundException, IOException {
		if (contentFile.isDirectory()) {
			String entryName = "";
			if (base.length() == 0) {
				entryName = base + contentFile.getName() + "/";
			} else {
				if (base.endsWith("/")) {
					entryName = base + contentFile.getName() + "/";
				} else {
					entryName = base + "/" + contentFile.getName() + "/";
				}
			}
			zipOutputStream.putNextEntry(new ZipEntry(entryName));// Directory entry

			File[] allFiles = contentFile.listFiles();
			// An unreadable folder, where listFiles returns null, is treated as empty.
			for (int i = 0; allFiles != null && i < allFiles.length; i++) {
				zipFiles(zipOutputStream, entryName, allFiles[i]);
			}
			return;
		} else {
			String entryName = base + contentFile.getName();

			FileInputStream fileInputStream = new FileInputStream(contentFile);
			try {
				zipOutputStream.putNextEntry(new ZipEntry(entryName));

				byte[] buffer = new byte[1024];
				while (true) {
					int hasRead = fileInputStream.read(buffer);
					// read returns -1 at end of file, which ends the copy loop.
					if (hasRead > 0) {
						zipOutputStream.write(buffer, 0, hasRead);
					} else {
						break;
					}
				}
			} finally {
				fileInputStream.close();
			}
		}

	}

	public static void unzipFiles(File srcZipFile, String destDir)
			throws FileNotFoundException, IOException {
		// The trailing slash makes destDir plus an entry name a path inside the folder.
		if (!destDir.endsWith("/")) {
			destDir += "/";
		}
		// The separator is appended so that a sibling such as "/out2" does not pass the prefix
		// test for "/out".
		String destRoot = new File(destDir).getCanonicalPath() + File.separator;
		ZipInputStream zipInput = new ZipInputStream(new FileInputStream(
				srcZipFile));
		try {
			ZipEntry currentZipEntry;
			while (true) {
				currentZipEntry = zipInput.getNextEntry();
				if (currentZipEntry == null) {
					break;
				}
				String fileName = currentZipEntry.getName();
				File tempFile = new File(destDir + fileName);
				// Skip entries that would be written outside the destination directory
				if (!tempFile.getCanonicalPath().startsWith(destRoot)) {
					continue;
				}
				// Parent folders are created first because an entry can arrive without its folder
				// entries.
				if (!tempFile.getParentFile().exists()) {
					tempFile.getParentFile().mkdirs();
				}
				if (currentZipEntry.isDirectory()) {
					if (!tempFile.exists()) {
						tempFile.mkdir();
					}
					continue;
				}
				if (!tempFile.exists()) {
					tempFile.createNewFile();
				}
				// FileOutputStream truncates any existing file; zipInput.read returns only the
				// current entry's bytes and gives -1 at its end.
				FileOutputStream tempOutputStream = new FileOutputStream(tempFile);
				try {
					byte[] buffer = new byte[1024];
					while (true) {
						int hasRead = zipInput.read(buffer);
						if (hasRead > 0) {
							tempOutputStream.write(buffer, 0, hasRead);
						} else {
							break;
						}
					}
					tempOutputStream.flush();
				} finally {
					tempOutputStream.close();
				}

			}
		} finally {
			// Closing the ZipInputStream also closes the FileInputStream it wraps.
			zipInput.close();
		}
	}
}
