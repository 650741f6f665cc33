/*
 * Decodes a standard Base64 string with android.util.Base64 and reads the resulting bytes as UTF-8
 * text, with nothing kept between calls.
 */
package com.nordavex.mixobserver.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Decodes the Base64 resource paths of encoded books.
 */
public class EncodeBase64 {

	/**
	 * Decodes standard Base64 into UTF-8 text. Characters outside the Base64 alphabet are passed
	 * over; bad padding throws IllegalArgumentException.
	 */
	public static String decodeBase64ToString(String encoded) throws UnsupportedEncodingException {
		byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
		// Byte sequences that are not valid UTF-8 become replacement characters instead of
		// throwing an exception.
		return new String(bytes, "UTF-8");
	}
}
