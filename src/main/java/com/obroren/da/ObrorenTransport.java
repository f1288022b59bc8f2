package com.obroren.da;

import java.io.Reader;

/**
 *	Interface implemented by all transports layers.
 */
public interface ObrorenTransport 
{
	/**
	 *	Sends a request to the switch. 
	 */
	public Reader send(Reader request)
		throws DataException, SecurityException, TransportException, 
			   OperationException;
		
	/**
	 *	Returns the data source used by this transport.
	 */
	public DataSource getDataSource();
}
