package com.nordavex.mixobserver.dispatcher;

import android.os.Handler;
import android.os.Message;

import com.nordavex.mixobserver.util.MyLogger;

/**
 * this class dispatch event from each service, and notify the main UI thread to
 * handler the message, this class is definitely to be singleton
 * 
 * 
 */
public class Dispatcher extends Handler {
    private static final MyLogger logger = MyLogger.getLogger("Dispatcher");
    private static Dispatcher sInstance = null;
    private DispatcherEventListener mListener = null;

    //监听对象
    private Dispatcher(DispatcherEventListener listener) {
	mListener = listener;
    }

    /**
     * The listener counts only on the first call; later calls return the existing instance, so use
     * setListener to change it. The Handler binds to the Looper of the thread making that first
     * call, which is where handleMessage runs.
     */
    public static Dispatcher getInstance(DispatcherEventListener listener) {
	logger.v("getInstance()");
	if (sInstance == null)
	    sInstance = new Dispatcher(listener);

	return sInstance;
    }

    /**
     * notify the listener to handle the message
     */
    @Override
    public void handleMessage(Message msg) {
	// Messages arriving while no listener is set are dropped.
	if (mListener != null) {
	    mListener.handleMessage(msg);
	}
    }

    /**
     * after create the dispatcher next can directly reset the listener
     * 
     * @param listener
     *            the listener from the ui thread
     */
    public void setListener(DispatcherEventListener listener) {
	mListener = listener;
    }

}
