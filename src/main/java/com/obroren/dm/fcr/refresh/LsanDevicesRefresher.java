package com.obroren.dm.fcr.refresh;

import com.obroren.dm.AbstractRefresher;
import com.obroren.dm.fcr.LsanDeviceFactory;

/**
 * Reloads all LSAN device ports. The ports already held, the domain object among them, are
 * updated in place.
 */
public class LsanDevicesRefresher extends AbstractRefresher {

	LsanDeviceFactory m_lsanDeviceFactory;

	public LsanDevicesRefresher() {
		m_lsanDeviceFactory = LsanDeviceFactory.getInstance();
	}

	public void doRefreshTask() {
		m_lsanDeviceFactory.getAllLsanDevices(true);
	}
}
