/*
 * Holds the intent extra keys AlarmReceiver and LogDemoManager share, plus two static values that
 * start out null.
 */
package com.samsung.mmm.logUtil;

/**
 * 
 * Define key pairs
 */
public class Setting {
	//Key pair for Setting Alarm and Launching Log Manager
	public static final String KEY_LOG_FILE_NAME = "logFileName";
	public static final String KEY_LOG_SERVER_URL = "logServerUrl";
	
	public static String LOG_FILE_NAME = null;
	public static String LOG_SERVER_URL = null;
}
