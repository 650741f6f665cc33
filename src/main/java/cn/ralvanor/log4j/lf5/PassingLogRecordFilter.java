/*
 * Filter that accepts every log record; it holds no state and reset does nothing.
 */
package cn.ralvanor.log4j.lf5;

public class PassingLogRecordFilter implements LogRecordFilter {
  public PassingLogRecordFilter() {
  
  }
    
  public boolean passes(final LogRecord record) {
    return true;
  }
  
	public void reset() {
	}
}
