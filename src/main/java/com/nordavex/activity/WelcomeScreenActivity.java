/*
 * Prepares a bundled book on external storage, then opens it. A background thread checks for the
 * unpack folder and zip; if the stored zip's length equals the available() size of an asset whose
 * name contains ".zip", it goes straight to scanning. Otherwise it deletes the zip and folder,
 * copies the asset zip out and unzips it. Both paths post FIND_BOOK_FROM_SDCARD to the handler,
 * which scans for books and opens the first in MagazineContentPageActivity, or shows a toast and
 * finishes when none is found. The path fields are set by readLocal's thread and read later by
 * initialAssetsRes and copyZipAssets, so readLocal must run first.
 */
package com.nordavex.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.nordavex.mixobserver.Constant;
import com.nordavex.mixobserver.MixPlayerApplication;
import com.nordavex.mixobserver.activity.MagazineContentPageActivity;
import com.nordavex.mixobserver.entity.BookCover;
import com.nordavex.mixobserver.entity.PublicationEntity;
import com.nordavex.mixobserver.util.MyLogger;
import com.nordavex.mixobserver.util.UnZip;
import com.nordavex.mixobserver.util.Util;
import com.nordavex.mixplayer.util.ScanFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipException;

public class WelcomeScreenActivity extends Activity {

	private static final MyLogger logger = MyLogger.getLogger("WelcomeScreenActivity");

	/**
	 * Handler message code that makes the handler show a toast and close the screen.
	 */
	protected static final int NO_BOOK = 0;

	/**
	 * Handler message code that makes the handler run scanBooks.
	 */
	protected static final int FIND_BOOK_FROM_SDCARD = 1;

	private String sdCardPath;

	private String bookPath;

	private String zipFile;

	private File zipFileInSdCard;

	private String bookName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Util
				.getResourceValueByName(this, "act_welcome", "layout"));
		initMemory();
		// Runs after the layout is set; the storage work happens on its own thread, so onCreate
		// returns at once.
		readLocal();
	}

	@SuppressWarnings("deprecation")
	private void initMemory() {
		// Picks a branch by SDK level, but both branches are empty, so this has no effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			initMemory11();
		} else {
			initMemory8();
		}
	}
	
	@TargetApi(Build.VERSION_CODES.FROYO)
	private void initMemory8() {
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initMemory11() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back exits the whole application through the application object and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MixPlayerApplication.getInstance().exitApplication();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void readLocal() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// These fields are assigned on this worker thread; the other methods read them
					// afterwards.
					sdCardPath = Environment.getExternalStorageDirectory()
							.getPath();
					bookPath = Environment.getExternalStorageDirectory()
							.getPath()
							+ "/"
							+ Constant.UNZIP_MIX_FOLDER
							+ "/";
					File file = new File(bookPath);
					zipFile = Environment.getExternalStorageDirectory()
							.getPath()
							+ "/"
							+ Constant.UNZIP_MIX_FOLDER
							+ "/"
							+ Constant.ZIP_FILE_NAME;
					zipFileInSdCard = new File(zipFile);
					// Unpacks when the folder or the zip is missing; a zip whose size matches an
					// asset goes straight to scanning.
					if (file.exists()) {
						if(zipFileInSdCard.exists()){
							long zipLength = zipFileInSdCard.length();
							// Only the byte count is compared, not the contents.
							if(checkZipAssets(zipLength)){
								handler.sendEmptyMessageDelayed(
										FIND_BOOK_FROM_SDCARD, 0);	
							}else{
								if(zipFileInSdCard.exists()){
									delZipAssets(zipFileInSdCard);
								}
								// Repeats deletion once a second for as long as checkFolder
								// returns true.
								while (Util.checkFolder(bookPath)) {
									Util.delFolder(bookPath);
									try {
										Thread.sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								// The zip was deleted above, so initialAssetsRes will copy it out
								// again.
								initialAssetsRes();								
							}							
						}else{
							initialAssetsRes();
						}
					} else {
						initialAssetsRes();
					}
				}
			}).start();
	}

	private void initialAssetsRes() {
		File fileDirFile = new File(bookPath);
		// The folder must exist before copyZipAssets writes the zip into it.
		if (!fileDirFile.exists()) {
			fileDirFile.mkdirs();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Copies only when the zip is absent; a matching zip already on storage is reused.
				if(!zipFileInSdCard.exists()){
					copyZipAssets();
				}
				try {
					UnZip.readByApacheZipFile(zipFile, bookPath);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (ZipException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// In finally, so a scan is posted even when unzipping throws, letting the
					// handler reach NO_BOOK if nothing usable was unpacked.
					handler.sendEmptyMessage(FIND_BOOK_FROM_SDCARD);
				}
			}
		}).start();
	}

	/**
	 * Returns true at the first asset with ".zip" in its name whose available() size equals
	 * zipLength, or false when none matches.
	 */
	private boolean checkZipAssets(long zipLength) {
		boolean result = false;
		AssetManager assetManager = getAssets();
		String[] files = null;
		try {
			files = assetManager.list("");
		} catch (IOException e) {
			logger.e("checkZipAssets: " + e.getMessage());
		}
		// contains matches ".zip" anywhere in the name, not only as a suffix.
		for (String filename : files) {
			if (filename.contains(".zip")) {
				InputStream data = null;
				try {
					data = getAssets().open(filename);
					long newZipLength = data.available();
					if(zipLength == newZipLength){
						return true;
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (data != null) {
							data.close();
						}
					} catch (IOException e) {
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Copies every asset whose name contains ".zip" into the unpack folder under the asset's own
	 * name, not under Constant.ZIP_FILE_NAME.
	 */
	private void copyZipAssets() {
		AssetManager assetManager = getAssets();
		String[] files = null;
		try {
			files = assetManager.list("");
		} catch (IOException e) {
			logger.e("copyZipAssets: " + e.getMessage());
		}
		for (String filename : files) {
			if (filename.contains(".zip")) {
				InputStream in = null;
				OutputStream out = null;
				try {
					in = assetManager.open(filename);
					out = new FileOutputStream(sdCardPath + "/"
							+ Constant.UNZIP_MIX_FOLDER + "/" + filename);
					copyFile(in, out);
					in.close();
					out.flush();
					out.close();
				} catch (Exception e) {
					logger.e(e.getMessage());
				} finally {
					// The finally block closes the streams on the exception path; close errors are
					// ignored.
					try {
						if (in != null) {
							in.close();
						}
					} catch (IOException e) {
					}
					try {
						if (out != null) {
							out.close();
						}
					} catch (IOException e) {
					}
				}
			}
		}
	}
	
	private void delZipAssets(File zipFileInSdCard) {
		zipFileInSdCard.delete();
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; the caller owns and closes both streams.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	private void openBook() {
		// Only the first cover is used. Constant.ROOT_PATH is global state and is set before
		// getBookEntity loads the book.
		bookName = mBookCovers.get(0).name;
		Constant.ROOT_PATH = Constant.BASE_PATH + bookName + "/";
		book = Util.getBookEntity(bookName, true);
		Intent intent = new Intent(WelcomeScreenActivity.this,
				MagazineContentPageActivity.class);
		intent.putExtra("current_chapter", 0);
		intent.putExtra("current_book_orientation", book.orientation);
		intent.putExtra("current_book_width", book.width);
		intent.putExtra("current_book_height", book.height);
		intent.putExtra("current_book_id", book.book_id);
		intent.putExtra("current_distance", 0);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		logger.v("++" + mBookCovers.get(0).name);
		if (MixPlayerApplication.READ_LOCAL) {
			intent.putExtra("current_book_name", mBookCovers.get(0).name);
		} else {
			// When not reading locally, this overwrites the earlier current_book_id with the
			// cover's bookId.
			intent.putExtra("current_book_id", mBookCovers.get(0).bookId);
			intent.putExtra("current_book_version", mBookCovers.get(0).version);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		Util.addNoMediaFile();
		// Finishing keeps Back from returning to this screen.
		finish();
	}

	private ArrayList<BookCover> mBookCovers;

	/**
	 * Runs on the handler's thread and builds a single cover from the first scanned path; any
	 * other paths are ignored.
	 */
	private void scanBooks() {
		ScanFile scan = new ScanFile();
		ArrayList<String> bookPaths = scan.ScanBooks();
		if (bookPaths.size() > 0) {
			int size = bookPaths.size();
			if (size > 0) {
				mBookCovers = new ArrayList<BookCover>();
				BookCover book = new BookCover();
				book.name = getBookName(bookPaths.get(0));
				mBookCovers.add(book);
				openBook();
			} else {
				handler.sendEmptyMessage(NO_BOOK);
			}
		} else {
			handler.sendEmptyMessage(NO_BOOK);
		}
	}

	/**
	 * Takes the segment after the folder name up to the last slash. If the folder name were
	 * "books", then "/sd/books/Alpha/index.xml" gives start + 5 + 1 to the last "/", which is
	 * "Alpha".
	 */
	private String getBookName(String path) {
		int start = path.indexOf(Constant.ASSETS_ZIP_FOLDER_NAME);
		int end = path.lastIndexOf("/");
		String name = path.substring(Constant.ASSETS_ZIP_FOLDER_NAME.length()
				+ start + 1, end);
		return name;
	}

	private PublicationEntity book;
	/**
	 * Created with the no-argument constructor while the activity is built, so it binds to that
	 * thread's looper; messages from the worker threads run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case NO_BOOK:
				Util.toastMessage("未找到任何书籍!");
				WelcomeScreenActivity.this.finish();
				break;
			case FIND_BOOK_FROM_SDCARD:
				scanBooks();
				break;
			default:
				break;
			}
		};
	};
}
