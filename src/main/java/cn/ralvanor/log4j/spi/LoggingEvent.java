/*
 * Holds the level of one event, fixed in the constructor and read by evaluators through getLevel.
 */
package cn.ralvanor.log4j.spi;

import cn.ralvanor.log4j.MciLogLevel;

/**
 * A logging event, of which evaluators look at the level.
 */
public class LoggingEvent {
	private final MciLogLevel level;

	public LoggingEvent(MciLogLevel level) {
		this.level = level;
	}

	public MciLogLevel getLevel() {
		return level;
	}
}
