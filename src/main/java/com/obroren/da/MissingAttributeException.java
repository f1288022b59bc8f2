package com.obroren.da;

/**
 *	A property the model needs is missing from the DTO. 
 */
public class MissingAttributeException extends DataException 
{
	public MissingAttributeException(String attribute)
	{
		super("Missing attribute: " + attribute);
	}
}
