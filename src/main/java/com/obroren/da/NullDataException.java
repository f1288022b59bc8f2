package com.obroren.da;

/**
 *	The switch answered with no data. 
 */
public class NullDataException extends DataException 
{
	public NullDataException()
	{
		super("Received null or empty response");
	}
}
