/*
 * Logs each uncaught exception's message, then passes it on to the default handler captured at
 * construction, if any.
 */
package com.nordavex.mixobserver;

import android.util.Log;

public class MixCrashHandler implements Thread.UncaughtExceptionHandler{
	
	
	private Thread.UncaughtExceptionHandler defaultHandler;
	
	MixCrashHandler(){
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.i("mixplayer", "uncaughtException message = " + ex.getMessage() );
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
