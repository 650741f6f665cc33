package cn.ralvanor.log4j.lf5;

/**
 * A LogRecordFilter is used to determine whether or
 * not a particular LogRecord should be displayed.
 * 
 * The LogRecordFilter simply returns true if a LogRecord passes it, and
 * false otherwise.
 */
public interface LogRecordFilter {
  /**
   * Check whether or not the given LogRecord passes through the filter.
   *
   */
  public boolean passes(LogRecord record);
}
