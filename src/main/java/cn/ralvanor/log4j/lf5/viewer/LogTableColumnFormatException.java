package cn.ralvanor.log4j.lf5.viewer;

/**
 * A LogTableColumnFormatException signals a log table column value
 * that cannot be parsed.
 *
 */

public class LogTableColumnFormatException extends Exception {

	/**
	 * A fixed serial version keeps serialized instances readable across rebuilds of this class.
	 */
	private static final long serialVersionUID = 6529165785030431653L;
	public LogTableColumnFormatException(String msg)
	{
		super(msg);
	}
}
