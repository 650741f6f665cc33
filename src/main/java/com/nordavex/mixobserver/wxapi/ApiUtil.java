/*
 * Holds static helpers for building WeChat share requests: one turns a bitmap into JPEG bytes for
 * a thumbnail, and one makes a transaction id that is distinct per call time.
 */
package com.nordavex.mixobserver.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Helpers for building WeChat share requests.
 */
public final class ApiUtil {

	private ApiUtil() {
	}

	/**
	 * Compresses the bitmap to JPEG bytes, e.g. for a message thumbnail (WeChat accepts at most
	 * 32 KB, which a 90x90 thumbnail stays well under). The bitmap is recycled when needRecycle is
	 * set.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Quality 100 asks for the least JPEG compression.
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
		if (needRecycle) {
			// Recycling is done only after compress has written every byte into output, so the
			// returned array does not depend on the bitmap.
			bmp.recycle();
		}
		return output.toByteArray();
	}

	/**
	 * A transaction id unique to this request: the type followed by the current time in ms.
	 */
	public static String buildTransaction(String type) {
		return type + System.currentTimeMillis();
	}
}
