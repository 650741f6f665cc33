/*
 * Finds the book description files and chapter images inside the unpacked content folder and
 * returns their absolute paths as lists. ScanBooks looks only one folder level below a fixed root,
 * while ScanChapters walks exactly three levels below a given book path. The methods share only
 * the fixed root paths and need no call order.
 */
package com.nordavex.mixplayer.util;

import com.nordavex.mixobserver.Constant;
import com.nordavex.mixobserver.util.MyLogger;
import com.nordavex.mixobserver.util.Util;

import java.io.File;
import java.util.ArrayList;

/**
 * Scans the unpacked book folders for book and chapter files.
 */
public class ScanFile {
	
	/**
	 * Tried first by ScanBooks; when nothing exists at this path, the scan falls back to PATH on
	 * external storage.
	 */
	private static final String ASSET_PATH = "file:///android_asset/" + Constant.ASSETS_ZIP_FOLDER_NAME;

	private static final String PATH = Util.getSDCardPath() + "/"
    + Constant.UNZIP_MIX_FOLDER + "/" + Constant.ASSETS_ZIP_FOLDER_NAME;
	
	private static final MyLogger logger = MyLogger.getLogger("ScanFile");
	/**
	 * Collects the paths of the MIX.XML files of all book folders.
	 * 
	 * @return absolute paths of the found MIX.XML files
	 */
	public ArrayList<String> ScanBooks() {
		ArrayList<String> mixpath = new ArrayList<String>();
		File f = new File(ASSET_PATH);
		if (!f.exists()) {
			f = new File(PATH);
		}
		if (f.exists()) {
			File[] books = f.listFiles();
			for (File f1 : books) {
				if (f1.isDirectory()) {
					File[] files = f1.listFiles();
					for (File f2 : files) {
						// The name is upper-cased before comparing, so "mix.xml" and "Mix.Xml"
						// match too; only files directly inside each book folder are checked,
						// never deeper ones.
						if ("MIX.XML".equals(f2.getName().toUpperCase())) {
							mixpath.add(f2.getAbsolutePath());
						}
					}
				}
			}
		}
		return mixpath;
	}

	/**
	 * Collects the chapter PNG images two directory levels below a book directory.
	 * 
	 * @param bookPath
	 * @return absolute paths of the found images
	 */
	public ArrayList<String> ScanChapters(String bookPath) {
		ArrayList<String> chapters = new ArrayList<String>();
		logger.v("bookPath------"+bookPath);
		{
			File f = new File(bookPath);
			File[] Content_Resource = f.listFiles();
			// Only files at depth three are collected: bookPath/a/b/1.png is added, while
			// bookPath/a/1.png and bookPath/1.png are ignored.
			for (File file : Content_Resource) {
				if (file.isDirectory()) {
					File[] pics = file.listFiles();
					for (File pic : pics) {
						if (pic.isDirectory()) {
							File[] chatpter = pic.listFiles();
							for (File chatperPic : chatpter) {
								// Skip macOS resource fork files ("._name")
								if (chatperPic.isFile()
										&& chatperPic.getName().endsWith("png")&&!chatperPic.getName().startsWith("._")) {
									logger.v("chatperPic--" +chatperPic.getAbsolutePath());
									chapters.add(chatperPic.getAbsolutePath());

								}
							}
						}
					}
				}
			}
		}
		return chapters;

	}
}
