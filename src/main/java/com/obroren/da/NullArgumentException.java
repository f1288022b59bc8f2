package com.obroren.da;

/**
 *	Signals a null (or unusable) argument. Unchecked, so constructors that
 *	declare nothing can throw it.
 */
public class NullArgumentException extends RuntimeException 
{
	public NullArgumentException()
	{
		super();
	}

	public NullArgumentException(String msg)
	{
		super(msg);
	}
}
