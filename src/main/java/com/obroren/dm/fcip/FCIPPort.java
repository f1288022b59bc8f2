/*
 * Models a switch port that is tied to one tunnel on a Gigabit Ethernet port in the same slot, and
 * keeps a cached copy of that tunnel. getFCIPTunnel finds the GigE port through the switch,
 * listens to it, and looks the tunnel up by a key built from the GigE port and the tunnel index.
 * modelChanged replaces the cached tunnel when an event names that key, then passes the event on
 * to this port's own listeners.
 */
package com.obroren.dm.fcip;

import com.obroren.dm.DomainObject;
import com.obroren.dm.ModelChangeEvent;
import com.obroren.dm.ModelChangeListener;
import com.obroren.web.common.fabric.Port;
import com.obroren.web.common.fabric.Switch;
import com.obroren.web.common.fabric.domain.AdvSwitchFactory;

import java.util.Collection;

public class FCIPPort extends Port implements ModelChangeListener {

	private FCIPTunnel m_tunnel;
	private int m_gigEPortNo;
	private GigEPort gigEPort;
	private boolean tunnelRetrieved = false;

	public FCIPPort(int domain, int userPortNumber, String portName,
			int portNumber, int slotNumber) {
		super(domain, userPortNumber, portName, portNumber, slotNumber);
        //TODO : Check whether 24 is harcoded without any valid reason.
		if (portNumber <= 23) {
			setGigEPortNo(0);
		} else {
			setGigEPortNo(1);
		}
	}

	/**
	 * With refresh false, the first lookup's result is returned from then on, even when that
	 * result was null.
	 */
	public FCIPTunnel getFCIPTunnel(boolean refresh) {
		if (!refresh && tunnelRetrieved) {
			return m_tunnel;
		}
		tunnelRetrieved = true;
		// The listener is only added while the field is still unset, which is when getGigEPort
		// resolves it for the first time.
		if (gigEPort == null) {
			getGigEPort().addModelChangeListener(this);	
		}
		int tunnelNumber = getTunnelIndex(getPortNumber());
		Object thisPortsTunnelKey = FCIPTunnelImpl.getKey(gigEPort,
				tunnelNumber);
		FCIPTunnel tunnel = (FCIPTunnel) gigEPort.getFCIPTunnels(refresh).get(
				thisPortsTunnelKey);
		// The direct setter skips the comparison that setFCIPTunnel does, so a null lookup clears
		// the cached tunnel.
		setFCIPTunnelNoComparisonWithExisting((FCIPTunnelImpl) tunnel);
		
		return m_tunnel;
	}

	public void setFCIPTunnel(FCIPTunnel tunnel) {

		m_tunnel = (FCIPTunnel) DomainObject.updateCachedObjectFromNewObject(
				m_tunnel, tunnel, this, "setFCIPTunnelNoComparisonWithExisting");

	}

	public void setFCIPTunnelNoComparisonWithExisting(FCIPTunnelImpl tunnel) {
		m_tunnel = tunnel;
	}

	public GigEPort getGigEPort() {
		if (gigEPort == null) {
			// The port is resolved once, from this port's slot and its GigE number, and then kept.
			Switch switchObj = AdvSwitchFactory.getInstance().getSwitch(false);
			gigEPort = switchObj.getSlot(getSlotNumber()).getGigEPort(
					getGigEPortNo());
		}
		return gigEPort;
	}

	public void setGigEPort(GigEPort gigEPort) {
		this.gigEPort = gigEPort;
	}

	public int getGigEPortNo() {
		return m_gigEPortNo;
	}

	public void setGigEPortNo(int gigEPortNo) {
		this.m_gigEPortNo = gigEPortNo;
	}

	public void modelChanged(ModelChangeEvent mce) {
		int tunnelNumber = getTunnelIndex(getPortNumber());
		Object thisPortsTunnelKey = FCIPTunnelImpl.getKey(gigEPort,
				tunnelNumber);

		// Only tunnel events whose keys include this port's key cause an update; the re-fired
		// event carries the same change type, class and keys, with this port as its source.
		if (mce.getChildClassName() != null
				&& mce.getChildClassName().equals(
						"com.obroren.dm.fcip.FCIPTunnelImpl")) {
			Collection childModelKeys = mce.getChildModelKeys();
			if (childModelKeys.contains(thisPortsTunnelKey)) {
				FCIPTunnel tunnel = (FCIPTunnel) gigEPort.getFCIPTunnels(false)
						.get(thisPortsTunnelKey);
				setFCIPTunnelNoComparisonWithExisting((FCIPTunnelImpl) tunnel);
				ModelChangeEvent mce2 = new ModelChangeEvent(this, mce
						.getChangeType(), mce.getChildClassName(), mce
						.getChildModelKeys());
				fireModelChange(mce2);
			}
		}
	}

	/**
	 * Ports 16 to 23 give indices 0 to 7, and ports from 24 up count again from 0; for example,
	 * port 18 gives 2 and port 27 gives 3.
	 */
	public static int getTunnelIndex(int fcipPortNumber) {
		int tunnelIndex = -1;
		if (fcipPortNumber <= 23) {
			tunnelIndex = fcipPortNumber - 16;
		} else {
			tunnelIndex = fcipPortNumber - 24;
		}
		return tunnelIndex;
	}

}
