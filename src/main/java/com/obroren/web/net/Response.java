package com.obroren.web.net;

/**
 * The switch's answer to a Request: the HTTP status and body, or status -1 and the exception when
 * the request could not be sent.
 */
public class Response
{
	private Request m_request;
	private int m_status;
	private String m_data;
	private Exception m_exception;

	public Response(Request request, int status, String data)
	{
		m_request = request;
		m_status = status;
		m_data = data;
	}

	public Response(Request request, int status, Exception exception)
	{
		m_request = request;
		m_status = status;
		m_exception = exception;
	}

	public int getStatus()
	{
		return m_status;
	}

	public String getData()
	{
		return m_data;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer("Response[page=");
		sb.append(m_request == null ? null : m_request.getPage());
		sb.append(", status=").append(m_status);
		if (m_exception != null)
			sb.append(", exception=").append(m_exception);
		if (m_data != null)
			sb.append(", ").append(m_data.length()).append(" chars");
		sb.append("]");
		return sb.toString();
	}
}
