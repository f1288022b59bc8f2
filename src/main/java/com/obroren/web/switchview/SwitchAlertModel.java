package com.obroren.web.switchview;

import java.util.Vector;

/**
 * The switch view's alert model, shared by the whole view; port status models listen to it.
 */
public class SwitchAlertModel
{
	private static SwitchAlertModel inst = null;

	private Vector m_listeners = new Vector();

	public static synchronized SwitchAlertModel getInstance()
	{
		if (inst == null)
		{
			inst = new SwitchAlertModel();
		}
		return inst;
	}

	private SwitchAlertModel()
	{
	}

	public void removeSwitchAlertListener(PortStatusModel listener)
	{
		m_listeners.remove(listener);
	}
}
