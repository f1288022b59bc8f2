package com.obroren.web.common;

/**
 * Signals that the switch data could not be read or turned into the switch model.
 */
public class SwitchException extends Exception
{
	public SwitchException(String msg)
	{
		super(msg);
	}
}
