package cn.ralvanor.log4j.lf5;

import java.io.Serializable;

/**
 * Base of the records that LogRecordFilters look at.
 */
public abstract class LogRecord implements Serializable {
}
