/*
 * Refreshes EX-Port details for the domain object set on the refresher. A Switch fans out to each
 * slot in its slot map, and each slot asks its "EX-Port" ports and then its "VEX-Port" ports for
 * their EX-Port properties, passing true.
 */
package com.obroren.dm.fcr.refresh;

import com.obroren.dm.AbstractRefresher;
import com.obroren.web.common.fabric.Port;
import com.obroren.web.common.fabric.Slot;
import com.obroren.web.common.fabric.Switch;

import java.util.Collection;
import java.util.Iterator;

public class ExPortsRefresher  extends AbstractRefresher {

	public void doRefreshTask() {

		if (m_domainObject == null)
			return;

		// It can be either a switch or a slot
		if (m_domainObject != null) {
			// Objects that are neither a Switch nor a Slot fall through and nothing is refreshed.
			if (m_domainObject instanceof Switch) {
				Switch switchObj = (Switch) m_domainObject;
				loadExPortInfo(switchObj);
			}
			if (m_domainObject instanceof Slot) {
				Slot slot = (Slot) m_domainObject;
				loadExPortInfo(slot);
			}
		}

	}

	private void loadExPortInfo(Switch switchObj) {
		Collection slots = switchObj.getSlotsMap().values();
		Iterator it = slots.iterator();
		while (it.hasNext()) {
			Slot slot = (Slot) it.next();
			loadExPortInfo(slot);
		}
	}

	private void loadExPortInfo(Slot slot) {
		Port ports[] = null;
		// A null array for a port type skips that type only.
		ports = slot.getPorts("EX-Port");
		if (ports != null) {
			for (int i = 0; i < ports.length; i++) {
				ports[i].getExPortProperties(true);
			}
		}
		ports = slot.getPorts("VEX-Port");
		if (ports != null) {
			for (int i = 0; i < ports.length; i++) {
				ports[i].getExPortProperties(true);
			}
			return;
		}
	}

}
