package com.obroren.web.secsan;

/**
 * Tracing of the switch client (requests, log-in), off until setDebug(true).
 */
public class Debug
{
	private static boolean m_debug = false;

	public static void setDebug(boolean on)
	{
		m_debug = on;
	}

	public static void print(Object message)
	{
		if (m_debug)
			System.out.println("SECSAN: " + message);
	}
}
