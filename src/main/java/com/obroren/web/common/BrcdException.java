package com.obroren.web.common;

/**
 * Signals a rejected change to the switch model, such as adding a child whose key is already held.
 */
public class BrcdException extends Exception
{
	public BrcdException(String msg)
	{
		super(msg);
	}
}
