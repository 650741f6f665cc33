/*
 * Supplies timestamps for statistics records. getActionTime formats the current moment in the
 * device's default time zone and builds a new SimpleDateFormat on each call, so no formatter is
 * shared between threads. Locale.US keeps the digits and separators in plain ASCII whatever the
 * device language.
 */
package com.nordavex.mixobserver.analytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Gives the action times that the MCI statistics records carry.
 */
public class MCIAnalyticsDataInterface {
	private static MCIAnalyticsDataInterface instance;

	private MCIAnalyticsDataInterface() {
	}

	public static MCIAnalyticsDataInterface getInstance() {
		if (instance == null)
			instance = new MCIAnalyticsDataInterface();

		return instance;
	}

	/**
	 * The current time as "yyyy-MM-dd HH:mm:ss", the format of the log lines.
	 */
	public String getActionTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}
