package com.obroren.da;

/**
 *	Factory to construct a DAO. 
 */
public class DaoFactory 
{
	private static DaoFactory factory;

	/**
	 *	Static constructor 
	 */
	public static synchronized DaoFactory getInstance()
	{
		// Creates the instance lazily on first use. The method is synchronized, so concurrent
		// first callers still share one factory.
		if (factory == null)
			factory = new DaoFactory();
		return factory;
	}

	public DAO getDao(SessionContext sc, DataSource ds)
	{
		return getDao(sc, ds, null);
	}

	public DAO getDao(SessionContext sc, DataSource ds, ResponseFilter rf)
	{
		if (ds == null)
			throw new NullArgumentException();

		TransportFactory tf = TransportFactory.getInstance();
		ObrorenTransport transport = null;

		// transport type 0 serves file data sources, 1 serves URL data sources
		if (ds instanceof FileDataSource)
			transport = tf.getTransport(0, ds, rf);
		else if (ds instanceof UrlDataSource)
			transport = tf.getTransport(1, ds, rf);
		else
			throw new IllegalArgumentException();

		// tf.getTransport's result is passed on unchecked. DaoImpl rejects a null transport with
		// NullArgumentException.
		return new DaoImpl(sc, transport);
	}
}
