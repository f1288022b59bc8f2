package com.obroren.da;

import com.obroren.da.xml.cal.CALXMLRequestFormatter;

/**
 *	Factory to construct the formatter of a request. 
 */
public class DataFormatterFactory 
{
	private static DataFormatterFactory factory;

	public static synchronized DataFormatterFactory getInstance()
	{
		if (factory == null)
			factory = new DataFormatterFactory();
		return factory;
	}

	/**
	 *	Type 0 gives a CAL XML request formatter, any other type null. 
	 */
	public DataFormatter getFormatter(int type)
	{
		if (type == 0)
			return new CALXMLRequestFormatter();
		return null;
	}
}
