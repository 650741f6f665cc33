/*
 * Downloads one URL into a local file with several threads, each fetching its own byte range
 * through an HTTP Range request and writing it at that offset. The constructor either sizes the
 * file and splits it into ranges saved through DownloadInfoHelper, or loads the ranges saved for
 * the URL on an earlier run. download() reloads those ranges and starts one DownloadThread per
 * range. Each thread saves its completed size after every chunk, so a later download() resumes
 * where it stopped. pause() sets the shared state that every thread checks after each chunk.
 */
package com.nordavex.mixobserver.download;

import android.content.Context;

import com.nordavex.mixobserver.entity.DownloadInfoEntity;
import com.nordavex.mixobserver.provider.DownloadInfoHelper;
import com.nordavex.mixobserver.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载器
 * 
 */
public class Downloader {

	private static final int STATE_INIT = 1;
	private static final int STATE_DOWNLOADING = 2;
	private static final int STATE_PAUSE = 3;
	/**
	 * Volatile because pause() runs on the caller's thread while the download threads read it.
	 */
	private volatile int mState = STATE_INIT;// 初始化

	private String mUrl;// 下载器的id
	private String mLocalFilePath;// 本地文件的路径
	private int mThreadCount;// 线程数量
	private int mDownloadFileSize;
	private List<DownloadInfoEntity> mInfos;// 存放下载信息类的集合

	private DownloadInfoHelper mHelper;

	public Downloader(String url, String localFile, int threadCount,
			Context context) {
		mUrl = url;
		mLocalFilePath = localFile;
		mThreadCount = threadCount;
		mHelper = DownloadInfoHelper.getInstance(context);
		// 得到数据库中所有的downloader信息
		initDownloaderInfors();
	}
	
	public boolean isdownloading(){
		return mState == STATE_DOWNLOADING;
	}

	/**
	 * 初始化线程信息对象集合
	 */
	private void initDownloaderInfors() {
		if (isFirst(mUrl)) {
			init();
			// Sizing failed: no ranges are saved, mInfos stays null and download() starts nothing.
			if (mDownloadFileSize <= 0) {
				return;
			}
			// The last range takes the remainder: with 10 bytes and 3 threads, range is 3, giving
			// 0-2, 3-5 and 6-9.
			int range = mDownloadFileSize / mThreadCount;// 每个线程下载的长度
			mInfos = new ArrayList<DownloadInfoEntity>();
			for (int i = 0; i < mThreadCount - 1; i++) {
				// End positions are inclusive, matching the HTTP Range header built in
				// DownloadThread.
				DownloadInfoEntity info = new DownloadInfoEntity(i, i * range,
						(i + 1) * range - 1, 0, mUrl);
				mInfos.add(info);
			}
			DownloadInfoEntity info = new DownloadInfoEntity(mThreadCount - 1,
					(mThreadCount - 1) * range, mDownloadFileSize -1, 0, mUrl);
			mInfos.add(info);
			mHelper.saveInfos(mInfos);

		} else {
			// 数据库中得到非第一次下载的线程信息
			mInfos = mHelper.getInfos(mUrl);
		}
	}

	/**
	 * 初始化下载文件的大小和建立下载的本地文件
	 */
	private void init() {
		try {
			URL url = new URL(mUrl);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setConnectTimeout(5000);
			connection.setRequestMethod("GET");
			// 信息只需要Content-Length字段的值，即所下载文件的大小
			mDownloadFileSize = connection.getContentLength();

			File file = new File(mLocalFilePath);
			if(!file.exists()){
				file.createNewFile();			
			}
			// The local file is pre-sized to the full length so each thread can seek to its own
			// offset and write independently. getContentLength returns -1 when the length is
			// unknown, and an exception thrown before it is read leaves the size at 0;
			// initDownloaderInfors stops in either case.
			RandomAccessFile accessFile = new RandomAccessFile(file, "rwd");
			accessFile.setLength(mDownloadFileSize);
			accessFile.close();
			connection.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断是否第一次下载
	 * 
	 * @param url
	 *            文件的主机路径
	 * @return
	 */
	private boolean isFirst(String url) {
		return !mHelper.hasInfors(url);
	}

	public void download() {
		if (mInfos != null) {
			// A second call while downloading starts no extra threads; after pause() the state is
			// STATE_PAUSE, so a new call starts them again.
			if (mState == STATE_DOWNLOADING)
				return;
			mState = STATE_DOWNLOADING;
			// The threads save their progress, so each starts again from its saved size.
			mInfos = mHelper.getInfos(mUrl);
			for (DownloadInfoEntity info : mInfos) {
				new DownloadThread(info.mThreadId, info.mStart, info.mEnd,
						info.mComplete, info.mUrl).start();
			}
		}
	}

	/**
	 * 删除在数据库得到的信息
	 * 
	 * @param url
	 */
	public void delete(String url) {
		mHelper.delete(url);
	}

	/**
	 * 设置暂停
	 */
	public void pause() {
		mState = STATE_PAUSE;
	}
	
	/**
	 * 重置下载状态
	 */
	public void reset() {
		mState = STATE_INIT;
	}

	/**
	 * 下载线程
	 */
	private class DownloadThread extends Thread {

		private int mThreadId;
		private int mStart;
		private int mEnd;
		private int mCompleteSize;
		private String mDownloadUrl;

		public DownloadThread(int threadId, int startPos,int endPos, int compeleteSize, String urlstr) {
			this.mThreadId = threadId;
			this.mStart = startPos;
			this.mEnd = endPos;
			this.mCompleteSize = compeleteSize;
			this.mDownloadUrl = urlstr;
		}

		@Override
		public void run() {
			HttpURLConnection connection = null;
			RandomAccessFile randomAccessFile = null;
			InputStream is = null;
			try {							
				URL url = new URL(mDownloadUrl);
				connection = (HttpURLConnection) url.openConnection();
				// The request resumes at mStart + mCompleteSize: with mStart 300, 120 bytes
				// already saved and mEnd 599, it asks for bytes=420-599.
				connection.setConnectTimeout(5000);
				// 设置这次请求的范围围，位于开始点+完成的大小位置处，即还剩下的大小
				connection.setRequestProperty("Range", "bytes=" + (mStart + mCompleteSize)
						+ "-" + mEnd);

				// 建立一个随机的文件读写文件流                        //得到本地文件的对象 
				randomAccessFile = new RandomAccessFile(mLocalFilePath, "rwd");
				// 从开始位置开始写入文件
				randomAccessFile.seek(mStart + mCompleteSize);
				is = connection.getInputStream();// 得到文件流
				byte[] buffer = new byte[4096];
				int length;
				// Each read of up to 4096 bytes is written, added to mCompleteSize and saved
				// before the pause check, so a paused thread loses no written bytes.
				while ((length = is.read(buffer)) != -1) {// 读取流到buffer
					randomAccessFile.write(buffer, 0, length);// 写入本地文件										
					mCompleteSize += length;// 已完成的大小增加					
					// 同时更新到数据库中
					mHelper.updataInfos(mThreadId, mCompleteSize, mDownloadUrl);//线程id,已完成大小,主机路径					
					// 暂停时停止下载
					if(mState == STATE_PAUSE)
						break;
				}
			} catch (Exception e) {
			   Util.printExceptionInfo(e);
			} finally {
				// Stream and file are closed before the connection is released; a failure in the
				// loop still reaches this cleanup, and the saved size stays at the last completed
				// chunk.
				try {
					if (is != null) {
						is.close();
					}
					if (randomAccessFile != null) {
						randomAccessFile.close();
					}
				} catch (IOException e) {
					Util.printExceptionInfo(e);
				}
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
	}
}
