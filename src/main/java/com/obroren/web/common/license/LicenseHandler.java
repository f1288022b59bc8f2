// Stand-in for the switch's web-licence check, which cannot be had here: it refuses every
// response, and nothing (no key, setting or stand-in answer) gets past it.
package com.obroren.web.common.license;

import com.obroren.web.net.Response;

public class LicenseHandler
{
	private static LicenseHandler m_instance;

	public static synchronized LicenseHandler getInstance()
	{
		if (m_instance == null)
			m_instance = new LicenseHandler();
		return m_instance;
	}

	/**
	 * Always false: no response carries a licence this stand-in accepts.
	 */
	public boolean hasWebLicense(Response response)
	{
		return false;
	}
}
