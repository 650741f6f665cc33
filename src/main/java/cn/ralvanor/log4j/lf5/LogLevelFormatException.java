/*
 * Checked exception that carries only a message, passed straight to Exception.
 */
package cn.ralvanor.log4j.lf5;

public class LogLevelFormatException extends Exception
{
	
	public LogLevelFormatException( String msg )
	{
		super( msg );
	}

}
