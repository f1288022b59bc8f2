package com.obroren.da;

import com.obroren.da.xml.cal.CALXMLParser;

/**
 *	Factory to construct the parser of a response. 
 */
public class ParserFactory 
{
	private static ParserFactory factory;

	public static synchronized ParserFactory getInstance()
	{
		if (factory == null)
			factory = new ParserFactory();
		return factory;
	}

	/**
	 *	Type 0 gives a new CAL XML parser, any other type null. A new one each
	 *	time, since the parser's handler keeps state between documents.
	 */
	public Parser getParser(int type) throws Exception
	{
		if (type == 0)
			return new CALXMLParser();
		return null;
	}
}
