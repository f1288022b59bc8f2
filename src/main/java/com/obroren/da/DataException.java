package com.obroren.da;

import com.obroren.transport.TransportError;

/**
 *	This exception is to signal an error while processing data. It can be
 *	raised during formatting or parsing.
 */
public class DataException extends Exception 
{
	TransportError error;

	public DataException()
	{
		super();
	}

	public DataException(String msg)
	{
		super(msg);
	}

	public DataException(Exception e)
	{
		super(e);
	}

	/**
	 * The message is taken from the error's description, so e must not be null. The error itself
	 * is also kept.
	 */
	public DataException(TransportError e)
	{
		super(e.getDescription());
		error = e;
	}
}
