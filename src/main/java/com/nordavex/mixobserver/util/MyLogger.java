/*
 * Wraps android.util.Log so that callers keep one logger per tag and log by level without passing
 * the tag each time.
 */
package com.nordavex.mixobserver.util;

import android.util.Log;

/**
 * A logger that writes to logcat under a fixed tag. Messages may be null.
 */
public class MyLogger {
	private final String mTag;

	private MyLogger(String tag) {
		mTag = tag;
	}

	public static MyLogger getLogger(String tag) {
		return new MyLogger(tag);
	}

	public void v(String msg) {
		Log.v(mTag, String.valueOf(msg));
	}

	public void i(String msg) {
		Log.i(mTag, String.valueOf(msg));
	}

	public void e(String msg) {
		Log.e(mTag, String.valueOf(msg));
	}

	/**
	 * Unlike the one-argument forms, this joins subTag and msg by string concatenation, which also
	 * turns a null into the text null.
	 */
	public void e(String subTag, String msg) {
		Log.e(mTag, subTag + ": " + msg);
	}
}
