/*
 * Sends one stored statistics record per call as a URL-encoded value on a blocking GET request. It
 * returns whether the server answered 2xx; every failure, from a malformed URL to a timeout,
 * becomes false instead of being thrown.
 */
package com.nordavex.mixobserver.analytics;

import com.nordavex.mixobserver.GlobalSettingParameter;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends the statistics records that were stored while offline to the statistics server.
 */
public class SpssOffline {
	/**
	 * Milliseconds, used both for connecting and for waiting for the reply.
	 */
	private static final int TIMEOUT = 5000;

	private static SpssOffline instance;

	private SpssOffline() {
	}

	public static SpssOffline getInstance() {
		if (instance == null)
			instance = new SpssOffline();

		return instance;
	}

	/**
	 * Sends one record as the data parameter of a GET request.
	 *
	 * @return true only when the server answers 2xx; false on any other answer or error
	 */
	public boolean sendJsonDataTest(String data) {
		HttpURLConnection connection = null;
		try {
			// The encoded record is appended right after HOST_NAME and SPSS_OFFLINE. URLEncoder
			// turns spaces into + and other reserved characters into percent escapes.
			URL url = new URL(GlobalSettingParameter.HOST_NAME + GlobalSettingParameter.SPSS_OFFLINE
					+ URLEncoder.encode(data, "UTF-8"));
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod("GET");
			// getResponseCode sends the request and blocks until the status line arrives. On
			// Android's main thread the network call throws NetworkOnMainThreadException, which
			// the catch also turns into false.
			int code = connection.getResponseCode();
			return code >= 200 && code < 300;
		} catch (Exception e) {
			return false;
		} finally {
			if (connection != null) {
				// Runs on every path, so the connection is released whether the call succeeded,
				// failed or returned early.
				connection.disconnect();
			}
		}
	}
}
