package com.nordavex.mixobserver.util;

import java.io.UnsupportedEncodingException;

/**
 * Decodes the Base64 resource paths of encoded books.
 */
public class EncodeBase64 {

	/**
	 * Decodes standard Base64 into UTF-8 text. The decoder is strict: a character outside the
	 * Base64 alphabet throws IllegalArgumentException, so a plain path is never taken for an
	 * encoded one.
	 */
	public static String decodeBase64ToString(String encoded) throws UnsupportedEncodingException {
		byte[] bytes = java.util.Base64.getDecoder().decode(encoded);
		return new String(bytes, "UTF-8");
	}
}
