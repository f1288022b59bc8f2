package com.obroren.dm.fcip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obroren.dm.ModelChangeEvent;
import com.obroren.dm.ModelChangeListener;
import com.obroren.dm.StubUtil;
import com.obroren.web.common.fabric.Switch;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * An FCIP port and its tunnel: found through the port's GigE port, changes passed on, and the way
 * back from the tunnel to the port.
 */
public class FCIPPortTest {

	@Test
	public void portFindsItsTunnelThroughItsGigEPortAndPassesItsChangesOn() throws Exception {
		StubUtil.addStubbedMethod(FcipTestSwitch.TUNNELS, false);
		Switch switchObj = FcipTestSwitch.load();
		GigEPortImpl ge0 = FcipTestSwitch.gigEPort(switchObj, 0);
		FCIPPort port17 = FcipTestSwitch.fcipPort17(switchObj);

		FCIPTunnel tunnel = port17.getFCIPTunnel(true);
		assertSame(ge0, port17.getGigEPort());
		assertSame(ge0.getFCIPTunnels(false).get("3:0:1"), tunnel);
		assertEquals(1, tunnel.getTunnelIndex());

		final List events = new ArrayList();
		port17.addModelChangeListener(new ModelChangeListener() {
			public void modelChanged(ModelChangeEvent mce) {
				events.add(mce);
			}
		});
		// a tunnel of another port is no news for this one
		FCIPTunnelImpl other = new FCIPTunnelImpl(3, 0, 6);
		other.setGigEPort(ge0);
		ge0.addFCIPTunnel(other);
		assertTrue(events.isEmpty());

		// the cached tunnel differs from the switch's, so the reload changes it
		((FCIPTunnelImpl) tunnel).setStatus(FCIPTunnel.TUNNEL_STATUS_IN_ESTABLISHMENT);
		ge0.getFCIPTunnels(true);
		assertEquals(1, events.size());
		ModelChangeEvent mce = (ModelChangeEvent) events.get(0);
		assertSame(port17, mce.getSource());
		assertEquals(ModelChangeEvent.EVENT_TYPE_CHANGED, mce.getChangeType());
		assertTrue(mce.getChildModelKeys().contains("3:0:1"));
		assertSame(tunnel, port17.getFCIPTunnel(false));
	}

	@Test
	public void tunnelFindsItsPortOnTheSwitch() throws Exception {
		Switch switchObj = FcipTestSwitch.load();
		FCIPTunnelImpl tunnel = new FCIPTunnelImpl(3, 0, 1);
		assertSame(FcipTestSwitch.fcipPort17(switchObj), tunnel.getFCIPPort());
		assertTrue(tunnel.isFCIPPortOnline());

		// tunnel 1 of GigE port 1 would be port 25, which the switch does not have
		FCIPTunnelImpl portless = new FCIPTunnelImpl(3, 1, 1);
		assertNull(portless.getFCIPPort());
		assertFalse(portless.isFCIPPortOnline());
	}
}
