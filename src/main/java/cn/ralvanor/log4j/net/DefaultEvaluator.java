package cn.ralvanor.log4j.net;

import cn.ralvanor.log4j.MciLogLevel;
import cn.ralvanor.log4j.spi.LoggingEvent;
import cn.ralvanor.log4j.spi.TriggeringEventEvaluator;

/**
	Default evaluator: triggers if event's level is ERROR or higher.
	*/
class DefaultEvaluator implements TriggeringEventEvaluator {
  
  /**
   * Package-private, so only code in this package can create it.
   */
  DefaultEvaluator() {
  }
  
  /**
     Is this <code>event</code> a triggering event?

     <p>This method returns <code>true</code>, if the event level
     has ERROR level or higher. Otherwise it returns
     <code>false</code>.

   */
  public boolean isTriggeringEvent(LoggingEvent event) {
    // Compares by rank, so any level above ERROR also triggers; a null level throws here.
    return event.getLevel().isGreaterOrEqual(MciLogLevel.ERROR);
  }

}
