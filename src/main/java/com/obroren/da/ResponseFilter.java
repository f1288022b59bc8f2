package com.obroren.da;

import com.obroren.web.net.Response;

/**
 *	Handed in by the caller through DaoFactory.getDao. UrlTransport passes it
 *	every licensed response before the data is read; whatever it throws comes
 *	back as TransportException.
 */
public interface ResponseFilter 
{
	public void handleResponse(Response response) throws Exception;
}
