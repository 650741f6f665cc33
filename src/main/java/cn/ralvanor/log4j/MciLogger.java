/*
 * Thin wrapper over one log4j Logger per class. getLogger looks up log4j's logger for the class's
 * name, and info passes the message and throwable straight through, so output goes wherever log4j
 * is configured to write.
 */
package cn.ralvanor.log4j;

import org.apache.log4j.Logger;

/**
 * The app's named logger, over the org.apache.log4j logger of the same name.
 */
public class MciLogger {
	private final Logger mLogger;

	private MciLogger(Logger logger) {
		mLogger = logger;
	}

	/**
	 * Each call makes a new wrapper, but log4j hands back the same underlying logger for the same
	 * class name.
	 */
	public static MciLogger getLogger(Class<?> clazz) {
		return new MciLogger(Logger.getLogger(clazz));
	}

	/**
	 * Logs the message and the throwable's stack trace at INFO.
	 */
	public void info(Object message, Throwable t) {
		mLogger.info(message, t);
	}
}
