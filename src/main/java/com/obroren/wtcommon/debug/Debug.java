package com.obroren.wtcommon.debug;

import java.util.HashSet;

/**
 * Tracing by module: print writes only for the modules that setDebug turned on.
 */
public class Debug
{
	private static HashSet m_modules = new HashSet();

	public static synchronized void setDebug(String module, boolean on)
	{
		if (on)
			m_modules.add(module);
		else
			m_modules.remove(module);
	}

	private static synchronized boolean isDebug(String module)
	{
		return m_modules.contains(module);
	}

	public static void print(String module, Object message)
	{
		if (isDebug(module))
			System.out.println(module + ": " + message);
	}
}
