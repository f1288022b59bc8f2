/*
 * Sends its content as a UTF-8 text/xml POST body with an SID cookie taken from SecureSANManager
 * when the request goes out. Before any log-in the session is null and the request goes without a
 * cookie.
 */
package com.obroren.web.secsan;

import com.obroren.web.net.Request;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Hashtable;

/**
 * A request that posts its content to the switch with the session of SecureSANManager.
 */
public class SecureRequest extends Request
{
	private String m_content;

	public SecureRequest(String page, Hashtable parameters, String content)
	{
		super(page, parameters);
		m_content = content;
	}

	protected void prepare(HttpURLConnection conn) throws IOException
	{
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "text/xml");
		String sessionId = SecureSANManager.getInstance().getSessionId();
		if (sessionId != null)
			conn.setRequestProperty("Cookie", "SID=" + sessionId);
		// Must precede getOutputStream; the stream is closed in finally even when writing fails.
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		try
		{
			out.write(m_content.getBytes("UTF-8"));
		}
		finally
		{
			out.close();
		}
	}
}
