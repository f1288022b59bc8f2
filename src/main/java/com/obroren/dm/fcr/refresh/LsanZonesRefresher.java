package com.obroren.dm.fcr.refresh;

import com.obroren.dm.AbstractRefresher;
import com.obroren.dm.fcr.LsanZonesFactory;

/**
 * Reloads all LSAN zones. The zones already held, the domain object among them, are updated in
 * place.
 */
public class LsanZonesRefresher extends AbstractRefresher {

	LsanZonesFactory m_lsanZonesFactory;

	public LsanZonesRefresher() {
		m_lsanZonesFactory = LsanZonesFactory.getInstance();
	}

	public void doRefreshTask() {
		m_lsanZonesFactory.getAllLsanZones(true);
	}
}
