/*
 * Process-wide holder, created on the first getInstance call, for the app id and referrer that
 * statistics are tagged with. Both stay null until their setters are called, and a later call
 * overwrites the earlier value.
 */
package com.nordavex.mixobserver.analytics;

/**
 * Holds the app id and the referrer that the view and download statistics are tagged with.
 */
public class AnalyticsDataInterface {
	private static AnalyticsDataInterface instance;

	private String mAppId;
	private String mRefer;

	private AnalyticsDataInterface() {
	}

	public static AnalyticsDataInterface getInstance() {
		if (instance == null)
			instance = new AnalyticsDataInterface();

		return instance;
	}

	public void setAppId(String appId) {
		mAppId = appId;
	}

	public void setRefer(String refer) {
		mRefer = refer;
	}
}
