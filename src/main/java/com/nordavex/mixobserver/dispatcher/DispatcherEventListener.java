package com.nordavex.mixobserver.dispatcher;

import android.os.Message;

/**
 * the listener in the mainUI thread in order to handle event
 * 
 * 
 */
public interface DispatcherEventListener {
    /**
     * finally to handle the message
     * 
     * @param msg
     *            the message from dispatcher which handle the message from the
     *            service from the mainUI thread
     */
    public void handleMessage(Message msg);
}
