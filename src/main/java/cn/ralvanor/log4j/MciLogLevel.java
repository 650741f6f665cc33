/*
 * Two log levels built on log4j's DEBUG and ERROR ranks, so they order and compare like log4j's
 * own levels. The third constructor argument is the syslog severity: 7 for debug, 3 for error.
 */
package cn.ralvanor.log4j;

import org.apache.log4j.Level;

/**
 * Log levels, ordered by rank as log4j's: DEBUG below ERROR. isGreaterOrEqual compares ranks.
 */
public class MciLogLevel extends Level {

	public static final MciLogLevel DEBUG = new MciLogLevel(DEBUG_INT, "DEBUG", 7);

	public static final MciLogLevel ERROR = new MciLogLevel(ERROR_INT, "ERROR", 3);

	protected MciLogLevel(int level, String levelStr, int syslogEquivalent) {
		super(level, levelStr, syslogEquivalent);
	}
}
