package com.obroren.da;

/**
 *	Factory to construct a transport for a data source. 
 */
public class TransportFactory 
{
	private static TransportFactory factory;

	public static synchronized TransportFactory getInstance()
	{
		if (factory == null)
			factory = new TransportFactory();
		return factory;
	}

	/**
	 *	Type 0 gives a FileTransport, 1 a UrlTransport, any other type null. 
	 */
	public ObrorenTransport getTransport(int type, DataSource ds, ResponseFilter rf)
	{
		switch (type) {
			case 0:
				return new FileTransport(ds, rf);
			case 1:
				return new UrlTransport(ds, rf);
			default:
				return null;
		}
	}
}
