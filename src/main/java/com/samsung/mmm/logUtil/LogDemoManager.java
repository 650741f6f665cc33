/*
 * A started service that uploads the zip archives found next to a given log file to a server URL.
 * onStartCommand stores the file and URL, then either posts EVENT_SEND at once or, without a
 * network, registers mIntentReceiver to send on the next usable connectivity change. The handler
 * waits one second, checks the log file's folder for names ending in "zip" and starts an
 * HttpPostRequest thread. That thread posts each file through getReultForHttpPost and deletes
 * those the server answers "OK". The service stops itself when nothing is found or every post
 * succeeded.
 */
package com.samsung.mmm.logUtil;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

public final class LogDemoManager extends Service {
	public static final String TAG = "Log4jDemo_LogDemoManager";
	private final Logger log = Logger.getLogger(LogDemoManager.class);
	private LogSender mSender = null;
	private File mLogFile = null;
	private String mLogFileName = null;
	private String mLogServerUrl = null;	
	/**
	 * True only while mIntentReceiver is registered; onDestroy reads it so the receiver is not
	 * unregistered twice, which Android rejects with IllegalArgumentException.
	 */
	private boolean mIsIntentReceiverSuccessful = false;	

	/**
	 * The only message code LogSender acts on; any other value just logs a warning.
	 */
	static final int EVENT_SEND = 1; // Event Number

	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "begin of OnCreate.");
		// Handler that processes EVENT_SEND messages.
		mSender = new LogSender();
		Log.d(TAG, "End of OnCreate.");
		
	}

	public int onStartCommand(Intent intent, int flags, int startId){
		Log.d(TAG, "begin of OnCreate.");
		Bundle bundle = intent.getExtras();
		// Every start command overwrites these fields, so a later start replaces the file and URL
		// used by an upload still pending.
		mLogFileName = bundle.getString(Setting.KEY_LOG_FILE_NAME);
		mLogServerUrl = bundle.getString(Setting.KEY_LOG_SERVER_URL);
		
		Log.d(TAG, "Receive Log File Name =" + mLogFileName + ", Log Server Url =" + mLogServerUrl);		
		
		log.info("LM");
		try {
			// new File(null) throws NullPointerException, which is caught and leaves mLogFile as
			// it was, null on the first start.
			mLogFile = new File(mLogFileName);
		} catch (Exception e) {
			Log.e(TAG,"Fatal error. There is no Log File. Exit now!");
			e.printStackTrace();
		} 

		Log.d(TAG, "Push Log in Log Manager, Now, let's check Data Status!");		
		
		// With either value null nothing is sent or registered, and stopSelf is not called on this
		// path.
		if(mLogFile != null && mLogServerUrl != null){
			if (hasNetwork()) {
				Log.d(TAG, "onCreate, zip file and send directly because data network is ok.");
				send();
			} else {
				Log.d(TAG, "onCreate, register Receiver because data network is error.");
				IntentFilter filter = new IntentFilter();

				filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);	// Add Filter Network Change Event
				registerReceiver(mIntentReceiver, filter);
				mIsIntentReceiverSuccessful = true;
			}			
		}else{
			Log.e(TAG,"Fatal error. There is no Log File.");		
		}
		
		// If the process is killed, the service is not recreated until a new start command
		// arrives, so a pending wait for network is dropped.
		return START_NOT_STICKY;		
	}	
	
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "begin of OnDestroy.");
		
		if(mIsIntentReceiverSuccessful){
			Log.d(TAG, "unregister Receiver.");
			unregisterReceiver(mIntentReceiver);
		}
	}

	public IBinder onBind(Intent intent) {
		return null;
	}
	
	// This handler(mSender) process messages of event_sending.
	class LogSender extends Handler {

		public LogSender() {
			Log.d(TAG, "Log Manager Handler created successfully.");
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EVENT_SEND:
				Log.d(TAG,"Log Manager Handler handles EVENT_SEND now. Now, wait for 1sec for Rolling Processing.");
				
				try {
					// Gives log rolling one second, as the log text above says, to produce its zip
					// before the folder is scanned.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}				
				
				boolean isSend = haveZipLogFile();
				if (isSend) {
					Runnable mLogManagerPostThread = new HttpPostRequest();
					// The upload runs on its own thread because network calls on the main thread
					// throw NetworkOnMainThreadException.
					new Thread(mLogManagerPostThread).start();
				} else {
					Log.d(TAG,"No Log Zip File, exit Service.");					
					stopSelf();
				}
				break;
			default:
				Log.w(TAG,"Unknown Event in Log Manager Handler's HandleMessage().");
				break;
			}
		}
	}

	private void send() {
		// Both the start path and the connectivity receiver send through the handler queue, so
		// they share one upload path.
		Message msg = mSender.obtainMessage(EVENT_SEND, null);
		msg.sendToTarget();
	}

	private boolean haveZipLogFile() {
		boolean ret = false;
		File logDir = null;
		String name = null;
		try {
			// A null mLogFile throws here and is caught, and a bare name with no folder gives a
			// null parent; either way ret stays false.
			logDir = mLogFile.getParentFile();
			name = mLogFile.getName();
		} catch (Exception e) {
			Log.d(TAG,"Log Manager, isLogFileValid checking met exception=" + e);
			e.printStackTrace();
		}
		if (logDir != null && name != null) {
			File[] zips = logDir.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					// Matches any name ending in "zip", case-sensitive and with no dot: "a.zip"
					// and "azip" match, "a.ZIP" does not; the log file's own name only gates the
					// check.
					return filename.endsWith("zip");
				}
			});

			if (zips.length > 0) {
				ret = true;
			}
		}
		Log.d(TAG,"Log Manager, haveZipLogFile =" + ret);
		return ret;
	}

	//Post log file in Thread
	class HttpPostRequest implements Runnable {

		
		public HttpPostRequest() {
			Log.d(TAG, "Log Manager. HttpRequest Thread created successfully.");
		}
		
		public void run() {
		File logDir = null;
		
			try {
				logDir = mLogFile.getParentFile();
			} catch (Exception e) {
				Log.d(TAG, "Log Manager, get logDir error.");
			}
			
			// The folder is listed again rather than reusing haveZipLogFile's result, so files
			// added or removed in between are taken into account.
			File[] zips = logDir.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					return filename.endsWith("zip");
				}
			});

			Log.d(TAG, "Log Manager, Now, let's post zip file to Server!");
			
			boolean isPostAllPass = true;
			for(int i=0; i<zips.length; i++){
				String ret = getReultForHttpPost(zips[i].getPath());
				// Only a 200 response whose body is exactly "OK" deletes the file; any other
				// status leaves result empty and the zip stays on disk.
				if (ret.equals("OK")) {
					zips[i].delete();
					Log.d(TAG, "Log Manager, Posted File successfully, String ret = "
									+ ret + ", zip file =" + zips[i] + "is deleted.");					
				} else {
					isPostAllPass = false;
					Log.d(TAG, "Log Manager, Posted File failedly, String ret = " + ret + ", zip file =" + zips[i]);					
				}			
			}
			
			// After any failure the service keeps running and the failed zips remain; nothing here
			// retries them.
			if(isPostAllPass){
				Log.d(TAG,"StopSelf, zip file number = "+zips.length);
				stopSelf();
			}
		}
	}	
	
	/**
	 * Sends the file as multipart part "uploadFile" to mLogServerUrl and returns the body of a 200
	 * response decoded as UTF-8, an empty string for other status codes, or a fixed error text
	 * when the request throws.
	 */
	public String getReultForHttpPost(String fileName) {
		String result = "";
		HttpPost httpPost = new HttpPost(mLogServerUrl);
		
		File file = new File(fileName);
		MultipartEntity reqEntity = new MultipartEntity();
		ContentBody cbFile = new FileBody(file);
		reqEntity.addPart("uploadFile", cbFile);
		httpPost.setEntity(reqEntity);
		HttpResponse response = null;
		try {
			response = new DefaultHttpClient().execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			result = "Log Manager, ClientProtocolException";
			Log.d(TAG,"Push Click,Execute Post, String ret = " + result);
		} catch (IOException e) {
			e.printStackTrace();
			result = "Log Manager, IOException";
			Log.d(TAG,"Push Click,Execute Post, String ret = " + result);
		}
		
		return result;
	}
	

	/**
	 * Fires on every connectivity change; on the first one with a usable network it unregisters
	 * itself and clears the flag so onDestroy skips unregistering, then sends once.
	 */
	BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (hasNetwork()) {
				unregisterReceiver(this);
				mIsIntentReceiverSuccessful = false;
				send();
			}
		}
	};

	private boolean hasNetwork() {
		ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();

		// No active network counts as unavailable.
		return (networkInfo != null) ? networkInfo.isAvailable() : false;
	}
}
