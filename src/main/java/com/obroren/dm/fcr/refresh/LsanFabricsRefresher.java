package com.obroren.dm.fcr.refresh;

import com.obroren.dm.AbstractRefresher;
import com.obroren.dm.fcr.LsanFabricFactory;

/**
 * Reloads all LSAN fabrics. The fabrics already held, the domain object among them, are updated
 * in place.
 */
public class LsanFabricsRefresher extends AbstractRefresher {

	LsanFabricFactory m_lsanFabricFactory;

	public LsanFabricsRefresher() {
		m_lsanFabricFactory = LsanFabricFactory.getInstance();
	}

	public void doRefreshTask() {
		m_lsanFabricFactory.getAllLsanFabrics(true);
	}
}
