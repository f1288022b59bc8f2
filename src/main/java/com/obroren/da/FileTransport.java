package com.obroren.da;

import java.io.Reader;

/**
 *	Transport bound to a file data source instead of a switch.
 */
public class FileTransport implements ObrorenTransport 
{
	private DataSource ds;
	private ResponseFilter responseFilter;

	public FileTransport(DataSource ds, ResponseFilter rf)
	{
		if (ds == null)
			throw new NullArgumentException();
		this.ds = ds;
		this.responseFilter = rf;
	}

	/**
	 *	Not implemented; always returns null. 
	 */
	public Reader send(Reader r)
	{
		// DaoImpl turns this null into DataException("Null reader"), so every non-fake operation
		// over a file data source fails that way.
		return null;
	}

	/**
	 *	Returns the data source used by this transport.
	 */
	public DataSource getDataSource()
	{
		return ds;
	}
}
