package com.obroren.web.secsan;

import com.obroren.web.net.Request;
import com.obroren.web.net.Response;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

/**
 * Logs in to the switch bound by bindPeerName and keeps the session it hands back; SecureRequest
 * sends that session with every request.
 */
public class SecureSANManager
{
	private static SecureSANManager m_instance;
	private static String m_peerName;

	private String m_sessionId;

	/**
	 * @param switchUrl URL of the switch, e.g. http://10.0.0.1
	 */
	public static synchronized void bindPeerName(String switchUrl)
	{
		m_peerName = switchUrl;
	}

	public static synchronized SecureSANManager getInstance()
	{
		if (m_instance == null)
			m_instance = new SecureSANManager();
		return m_instance;
	}

	/**
	 * Logs in with {user, password}. A refused log-in throws SecureSANException naming the HTTP
	 * status.
	 */
	public void verifyAuthen(String[] auth) throws IOException, SecureSANException
	{
		final String credentials = Base64.getEncoder().encodeToString(
				(auth[0] + ":" + auth[1]).getBytes("UTF-8"));
		Request request = new Request("authenticate", null)
		{
			protected void prepare(HttpURLConnection conn) throws IOException
			{
				super.prepare(conn);
				conn.setRequestProperty("Authorization", "Basic " + credentials);
			}
		};
		Response response = request.send(new URL(m_peerName));
		if (response.getStatus() != 200)
			throw new SecureSANException("Authentication failed: HTTP " + response.getStatus());

		m_sessionId = response.getData().trim();
		Debug.print("Logged in to " + m_peerName + " as " + auth[0]);
	}

	/**
	 * The session of the last log-in, null before it.
	 */
	public String getSessionId()
	{
		return m_sessionId;
	}
}
