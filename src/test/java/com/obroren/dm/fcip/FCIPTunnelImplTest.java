/*
 * Checks FCIPTunnelImpl: how its numbering maps back to its FCIP port number, its status codes and
 * their descriptions, the setters whose second argument records a change for the DAO to save, and
 * updateFrom and clone. Each test builds its tunnels fresh from sample(), so no state is carried
 * between tests.
 */
package com.obroren.dm.fcip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.obroren.dm.ModelChangeEvent;
import com.obroren.dm.ModelChangeListener;
import com.obroren.transport.Property;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/**
 * The rules of a tunnel: the numbering that ties it to its FCIP port, its statuses and the changes
 * it records.
 */
public class FCIPTunnelImplTest {

	@Test
	public void fcipPortNumberIsTheReverseOfTheTunnelIndex() {
		// For every port from 16 to 31, a tunnel built from the port's GigE port number and
		// FCIPPort.getTunnelIndex maps back to the same port number.
		for (int portNumber = 16; portNumber < 32; portNumber++) {
			FCIPPort port = new FCIPPort(1, portNumber, "fcip", portNumber, 3);
			FCIPTunnelImpl tunnel = new FCIPTunnelImpl(3, port.getGigEPortNo(),
					FCIPPort.getTunnelIndex(portNumber));
			assertEquals(portNumber, tunnel.getFCIPPortNumber());
		}
		// Both examples fit port = 16 + 8 × GigE port + index: 16 + 0 + 7 = 23 and 16 + 8 + 0 =
		// 24.
		assertEquals(23, new FCIPTunnelImpl(3, 0, 7).getFCIPPortNumber());
		assertEquals(24, new FCIPTunnelImpl(3, 1, 0).getFCIPPortNumber());
	}

	@Test
	public void statusesAndTheirDescriptions() {
		FCIPTunnelImpl tunnel = new FCIPTunnelImpl(3, 0, 1);
		String[] descriptions = { "Failed", "Active", "Inactive", "In Establishment", "Unknown" };
		// Status codes 0 to 4 map, in order, to the descriptions listed above, and only Active
		// counts as up.
		for (int status = 0; status < descriptions.length; status++) {
			tunnel.setStatus(status);
			assertEquals(descriptions[status], tunnel.getStatusDescription());
			assertEquals(status == FCIPTunnel.TUNNEL_STATUS_ACTIVE, tunnel.isTunnelUp());
		}
	}

	@Test
	public void saveSettersRecordOnlyRealChangesInTheFormTheDaoSends() {
		FCIPTunnelImpl tunnel = sample();
		// Setting a value the tunnel already holds records nothing, so these three calls leave the
		// map empty.
		tunnel.setLocalIPAddress("192.168.1.10", true);
		tunnel.setCommunicationRate(937L, true);
		tunnel.setCompressionEnabled(true, true);
		assertTrue(tunnel.getModifiedProperties().isEmpty());

		tunnel.setRemoteIPAddress("10.0.0.9", true);
		tunnel.setRemoteWwn("10:00:00:05:1e:00:00:09", true);
		// The long 1000 is recorded as "1000.0", and false as "0", the forms the DAO sends.
		tunnel.setCommunicationRate(1000L, true);
		tunnel.setCompressionEnabled(false, true);
		HashMap modified = tunnel.getModifiedProperties();
		assertEquals(4, modified.size());
		assertEquals("10.0.0.9", value(modified, FCIPPropertyNames.REMOTE_IP_ADDRESS));
		assertEquals(tunnel.getRemoteWwn().toString(), value(modified, FCIPPropertyNames.REMOTE_WWN));
		assertEquals("1000.0", value(modified, FCIPPropertyNames.COMMUNICATION_RATE));
		assertEquals("0", value(modified, FCIPPropertyNames.COMPRESSION_ENABLED));
		// The saving setter also changes the value the getter returns, not only the record.
		assertEquals("10.0.0.9", tunnel.getRemoteIpAddress().toString());
	}

	@Test
	public void updateFromCopiesAllButTheKeyAndCloneCopiesTheValues() {
		FCIPTunnelImpl cached = sample();
		final List events = new ArrayList();
		cached.addModelChangeListener(new ModelChangeListener() {
			public void modelChanged(ModelChangeEvent mce) {
				events.add(mce);
			}
		});
		// A clone of a separate sample, so fresh shares no objects with cached before its four
		// values are changed.
		FCIPTunnelImpl fresh = (FCIPTunnelImpl) sample().clone();
		fresh.setStatus(FCIPTunnel.TUNNEL_STATUS_FAILED);
		fresh.setRemoteIPAddress("10.0.0.9");
		fresh.setCommunicationRate(10L);
		fresh.setCompressionEnabled(false);
		assertFalse(cached.toChecksumString().equals(fresh.toChecksumString()));

		// updateFrom copies every field except the key and fires a single changed event, although
		// four fields differ.
		cached.updateFrom(fresh);
		assertEquals(fresh.toChecksumString(), cached.toChecksumString());
		assertEquals(1, events.size());
		assertEquals(ModelChangeEvent.EVENT_TYPE_CHANGED, ((ModelChangeEvent) events.get(0)).getChangeType());

		FCIPTunnelImpl copy = (FCIPTunnelImpl) cached.clone();
		assertEquals(cached.toChecksumString(), copy.toChecksumString());
		// Clone copies the address and WWN objects instead of sharing them.
		assertNotSame(cached.getLocalIpAddress(), copy.getLocalIpAddress());
		assertNotSame(cached.getRemoteWwn(), copy.getRemoteWwn());
	}

	/**
	 * A fully set active tunnel; the one-argument setters record no changes, so its
	 * modified-property map starts empty.
	 */
	private static FCIPTunnelImpl sample() {
		FCIPTunnelImpl tunnel = new FCIPTunnelImpl(3, 0, 1);
		tunnel.setStatus(FCIPTunnel.TUNNEL_STATUS_ACTIVE);
		tunnel.setLocalIPAddress("192.168.1.10");
		tunnel.setRemoteIPAddress("10.132.19.111");
		tunnel.setLocalWwn("10:00:00:05:1e:34:15:ad");
		tunnel.setRemoteWwn("10:00:00:05:1e:34:17:8c");
		tunnel.setCommunicationRate(937L);
		tunnel.setCompressionEnabled(true);
		return tunnel;
	}

	/**
	 * Reads the text of the property recorded under that name.
	 */
	private static String value(HashMap modified, String name) {
		return ((Property) modified.get(name)).getValue();
	}
}
