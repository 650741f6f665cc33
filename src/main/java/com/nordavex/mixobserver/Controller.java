/*
 * Single controller, created on the first getInstance call and kept for the life of the process.
 * initController sets up the log file, and handleMessage only writes each Dispatcher message's
 * what and obj to the verbose log.
 */
package com.nordavex.mixobserver;

import android.os.Message;

import com.nordavex.mixobserver.dispatcher.DispatcherEventListener;
import com.nordavex.mixobserver.util.MyLogger;

/**
 * The app's central controller: set up as the app starts, it is the Dispatcher's listener and
 * takes the messages that services post to the main thread.
 */
public class Controller implements DispatcherEventListener {
	private static final MyLogger logger = MyLogger.getLogger("Controller");
	private static Controller sInstance = null;

	private Controller() {
	}

	/**
	 * The first call creates the instance, and every later call returns that same instance.
	 */
	public static Controller getInstance(MixPlayerApplication app) {
		if (sInstance == null) {
			sInstance = new Controller();
		}

		return sInstance;
	}

	/**
	 * Configures the log file, so that the exception and statistics lines are written from the
	 * app's start on.
	 */
	public void initController() {
		Mci3MLogUtil.configure();
	}

	/**
	 * Runs on the main thread for every message posted to the Dispatcher.
	 */
	@Override
	public void handleMessage(Message msg) {
		// String concatenation turns a null obj into the text null, so messages without an object
		// are logged too.
		logger.v("handleMessage() what=" + msg.what + " obj=" + msg.obj);
	}
}
