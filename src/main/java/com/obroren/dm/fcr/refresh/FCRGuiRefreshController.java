/*
 * Controls which background refresher runs for the FCR screens, through one shared instance. Each
 * tab method registers or updates a single refresher, keyed by a refresher class name and bound to
 * that tab's domain object. It then stops every other refresher, so switching tabs leaves only the
 * new tab's refresher running.
 */
package com.obroren.dm.fcr.refresh;

import com.obroren.dm.DomainObjectI;
import com.obroren.dm.RefreshController;
import com.obroren.dm.fcr.LsanDevicePort;
import com.obroren.dm.fcr.LsanFabric;
import com.obroren.dm.fcr.LsanZone;

import java.util.ArrayList;
import java.util.Collection;

public class FCRGuiRefreshController extends RefreshController {

	/**
	 * Each key is the fully qualified name of a refresher class; for example,
	 * EX_PORTS_TABLE_REFRESHER names ExPortsRefresher in this package.
	 */
	public static final String LSAN_FABRICS_REFRESHER    = "com.obroren.dm.fcr.refresh.LsanFabricsRefresher";
	public static final String LSAN_ZONES_REFRESHER      = "com.obroren.dm.fcr.refresh.LsanZonesRefresher";
	public static final String LSAN_DEVICES_REFRESHER    = "com.obroren.dm.fcr.refresh.LsanDevicesRefresher";
	public static final String EX_PORTS_TABLE_REFRESHER  = "com.obroren.dm.fcr.refresh.ExPortsRefresher";

	/**
	 * Created eagerly when the class loads, and the private constructor allows no other instances,
	 * so getInstance always returns this one object.
	 */
	private static FCRGuiRefreshController m_instance = new FCRGuiRefreshController();
	
	private FCRGuiRefreshController() {} 

	/**
	 * Returns an instance of Refresh Controller
	 */
	public static FCRGuiRefreshController getInstance() {
		return m_instance;
	}

	/**
	 * For the general tab, keeps only the LSAN fabrics refresher running
	 */
	public void generalTab() {

		// Passes no domain object, unlike lsanFabricsTab, which binds the same refresher to a
		// chosen fabric.
		addOrUpdateRefresher(LSAN_FABRICS_REFRESHER, null);
		Collection refreshersNeeded = new ArrayList();
		refreshersNeeded.add(LSAN_FABRICS_REFRESHER);
		stopRefreshersNotInList(refreshersNeeded);
	}
	
	
	/**
	 * The domain object may be a Switch or a Slot, the two types ExPortsRefresher acts on.
	 */
	public void exPortsTab(DomainObjectI fcrDomainObj) {
		
		addOrUpdateRefresher(EX_PORTS_TABLE_REFRESHER, fcrDomainObj);
		Collection refreshersNeeded = new ArrayList();
		refreshersNeeded.add(EX_PORTS_TABLE_REFRESHER);
		stopRefreshersNotInList(refreshersNeeded);
	}

	public void lsanFabricsTab(LsanFabric lsanFabric) {

		addOrUpdateRefresher(LSAN_FABRICS_REFRESHER, lsanFabric);
		Collection refreshersNeeded = new ArrayList();
		refreshersNeeded.add(LSAN_FABRICS_REFRESHER);
		stopRefreshersNotInList(refreshersNeeded);
	}

	public void lsanZonesTab(LsanZone lsanZone) {

		addOrUpdateRefresher(LSAN_ZONES_REFRESHER, lsanZone);
		Collection refreshersNeeded = new ArrayList();
		refreshersNeeded.add(LSAN_ZONES_REFRESHER);
		stopRefreshersNotInList(refreshersNeeded);
	}

	public void lsanDevicesTab(LsanDevicePort lsanDevicePort) {

		addOrUpdateRefresher(LSAN_DEVICES_REFRESHER, lsanDevicePort);
		Collection refreshersNeeded = new ArrayList();
		refreshersNeeded.add(LSAN_DEVICES_REFRESHER);
		stopRefreshersNotInList(refreshersNeeded);
	}
}
