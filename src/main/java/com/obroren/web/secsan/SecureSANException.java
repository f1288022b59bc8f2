package com.obroren.web.secsan;

/**
 * The switch refused the log-in or the request.
 */
public class SecureSANException extends Exception
{
	public SecureSANException(String msg)
	{
		super(msg);
	}
}
