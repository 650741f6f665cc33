package cn.ralvanor.log4j.spi;

/**
 * Decides whether an event triggers an action, such as sending the buffered events.
 */
public interface TriggeringEventEvaluator {
	/**
	 * Is this <code>event</code> a triggering event?
	 */
	public boolean isTriggeringEvent(LoggingEvent event);
}
