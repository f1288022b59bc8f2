package com.obroren.web.net;

import com.obroren.web.secsan.Debug;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A plain GET of one page of the switch, the parameters sent URL-encoded in the query.
 */
public class Request
{
	private static final int MAX_TRIES = 3;

	private String m_page;
	private Hashtable m_parameters;

	/**
	 * @param page page name, resolved against the switch URL
	 * @param parameters query parameters, may be null
	 */
	public Request(String page, Hashtable parameters)
	{
		m_page = page;
		m_parameters = parameters;
	}

	public String getPage()
	{
		return m_page;
	}

	/**
	 * Sends the request, trying again on an I/O failure. Never throws: after the last failure the
	 * response has status -1 and carries the exception.
	 */
	public Response sendWithRetry(URL base)
	{
		IOException lastException = null;
		for (int i = 0; i < MAX_TRIES; i++)
		{
			try
			{
				return send(base);
			}
			catch (IOException e)
			{
				Debug.print("Request " + m_page + " failed (try " + (i + 1) + "): " + e);
				lastException = e;
			}
		}
		return new Response(this, -1, lastException);
	}

	/**
	 * Sends the request once. Any HTTP status comes back as a response.
	 */
	public Response send(URL base) throws IOException
	{
		URL url = new URL(base, m_page + getQuery());
		Debug.print("Request " + url);
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		try
		{
			prepare(conn);
			int status = conn.getResponseCode();
			InputStream in = (status >= 400) ? conn.getErrorStream() : conn.getInputStream();
			String data = (in == null) ? "" : read(in);
			Debug.print("Response " + status + " from " + url);
			return new Response(this, status, data);
		}
		finally
		{
			conn.disconnect();
		}
	}

	/**
	 * Sets up the connection before it is sent; a plain request is a GET.
	 */
	protected void prepare(HttpURLConnection conn) throws IOException
	{
		conn.setRequestMethod("GET");
	}

	private String getQuery() throws IOException
	{
		if (m_parameters == null || m_parameters.isEmpty())
			return "";
		StringBuffer query = new StringBuffer("?");
		Enumeration keys = m_parameters.keys();
		while (keys.hasMoreElements())
		{
			String key = keys.nextElement().toString();
			query.append(URLEncoder.encode(key, "UTF-8")).append('=');
			query.append(URLEncoder.encode(m_parameters.get(key).toString(), "UTF-8"));
			if (keys.hasMoreElements())
				query.append('&');
		}
		return query.toString();
	}

	private static String read(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try
		{
			for (int n; (n = in.read(buffer)) != -1; )
				out.write(buffer, 0, n);
		}
		finally
		{
			in.close();
		}
		return out.toString("UTF-8");
	}
}
