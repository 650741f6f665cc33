/*
 * Relays an alarm broadcast to the log upload service: it reads the log file name and server URL
 * from the incoming extras and starts LogDemoManager with the same two values under the same
 * Setting keys.
 */
package com.samsung.mmm.logUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver {

	public static final String TAG = "Log4jDemo_AlarmReceiver";

	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "Receive Alarm Message!Start Log Service!");
		
		String logFileName;
		String logServerUrl;
		Bundle bundle = intent.getExtras();
		// A key missing from the extras gives null here, and that null is passed on to the service
		// unchanged.
		logFileName = bundle.getString(Setting.KEY_LOG_FILE_NAME);
		logServerUrl = bundle.getString(Setting.KEY_LOG_SERVER_URL);
		
		Log.d(TAG, "Receive Log File Name =" + logFileName );
		
		Intent intentLM = new Intent(context,LogDemoManager.class);
		intentLM.putExtra(Setting.KEY_LOG_FILE_NAME,logFileName);
		intentLM.putExtra(Setting.KEY_LOG_SERVER_URL,logServerUrl);
		
		context.startService(intentLM);
		Log.d(TAG, "Receive Alarm Message!Log Service is Started!");
	}
}
