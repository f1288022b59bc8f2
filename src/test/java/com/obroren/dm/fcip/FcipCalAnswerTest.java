/*
 * Reads one CAL answer file for each child kind through a DaoImpl that answers from a file, and
 * builds a tunnel, an IP interface or an IP route from the single DTO it yields. Each result is
 * checked through its checksum string and a few getters. Each test then removes one required
 * property from the same DTO and expects the same factory to name it in a
 * MissingAttributeException.
 */
package com.obroren.dm.fcip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.obroren.da.DTO;
import com.obroren.da.DaoFactory;
import com.obroren.da.DaoImpl;
import com.obroren.da.FileDataSource;
import com.obroren.da.MissingAttributeException;
import com.obroren.dm.fcip.dao.FCIPTunnelDaoImpl;
import com.obroren.dm.fcip.dao.IPInterfaceDaoImpl;
import com.obroren.dm.fcip.dao.IPRouteDaoImpl;

import java.io.File;
import java.util.Collection;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Behind the licence check: CAL answers read by DaoImpl from a file become tunnels, IP interfaces
 * and IP routes through the factories.
 */
public class FcipCalAnswerTest {

	@BeforeClass
	public static void sessionUrl() throws Exception {
		// the factories build their DAOs from the session URL when first used
		FcipTestSwitch.startStandIn();
	}

	@Test
	public void tunnelAnswerBecomesATunnel() throws Exception {
		DTO dto = answer("tunnels.xml", FCIPTunnelDaoImpl.OBROREN_FCIP_TUNNEL);
		FCIPTunnel tunnel = FCIPTunnelFactory.createFCIPTunnel(dto);
		String start = "SlotNumber=3, GigEPortNumber=1, Index=2, TunnelStatus=3, LocalIPAddress=192.168.2.20, "
				+ "RemoteIPAddress=10.132.19.111, LocalWWN=";
		// Only the text up to and including "LocalWWN=" is compared; the remote WWN is checked on
		// its own and lower-cased first, so the letter case of its hex digits does not matter.
		assertEquals(start, tunnel.toChecksumString().substring(0, start.length()));
		assertEquals("10:00:00:05:1e:34:17:8c", tunnel.getRemoteWwn().toString().toLowerCase());
		assertEquals(1000, tunnel.getCommunicationRate());
		assertFalse(tunnel.isCompressionEnabled());

		// The DTO just used is changed in place through the map getProperties returns; kind 0 in
		// assertMissing selects the tunnel factory.
		dto.getProperties().remove(FCIPPropertyNames.LOCAL_WWN);
		assertMissing(dto, FCIPPropertyNames.LOCAL_WWN, 0);
	}

	@Test
	public void interfaceAnswerBecomesAnInterface() throws Exception {
		DTO dto = answer("interfaces.xml", IPInterfaceDaoImpl.OBROREN_IP_INTERFACE);
		IPInterface ipInterface = IPInterfaceFactory.createIPInterface(dto);
		assertEquals("SlotNumber=3, GigEPortNumber=0, IPAddress=192.168.1.10, NetMask=255.255.255.0, MtuSize=1500",
				ipInterface.toChecksumString());

		dto.getProperties().remove("MTUSize");
		assertMissing(dto, "MTUSize", 1);
	}

	@Test
	public void routeAnswerBecomesARoute() throws Exception {
		DTO dto = answer("routes.xml", IPRouteDaoImpl.OBROREN_IP_ROUTE);
		IPRoute ipRoute = IPRouteFactory.createIPRoute(dto);
		assertEquals("SlotNumber=3, GigEPortNumber=0, IPAddress=10.132.19.0, NetMask=255.255.255.0, "
				+ "Gateway=192.168.1.1, Metric=10", ipRoute.toChecksumString());

		dto.getProperties().remove("Gateway");
		assertMissing(dto, "Gateway", 2);
	}

	private static DTO answer(String file, String calClass) throws Exception {
		// The cast to DaoImpl is what makes setFakeResponse reachable; after it, getAllInstances
		// takes its answer from the named file under the test resources.
		DaoImpl dao = (DaoImpl) DaoFactory.getInstance().getDao(null, new FileDataSource());
		dao.setFakeResponse(new File("src/test/resources/com/obroren/dm/fcip/" + file));
		Collection dtos = dao.getAllInstances(calClass);
		// Each answer file must hold exactly one instance of the requested class; that instance is
		// returned.
		assertEquals(1, dtos.size());
		return (DTO) dtos.iterator().next();
	}

	/**
	 * Kind 0 builds a tunnel, 1 an interface and any other value a route; the assertion passes
	 * only when the factory throws MissingAttributeException with the message "Missing attribute:
	 * " followed by the property name, and fail's AssertionError is not caught here.
	 */
	private static void assertMissing(DTO dto, String property, int kind) throws Exception {
		try {
			if (kind == 0) {
				FCIPTunnelFactory.createFCIPTunnel(dto);
			} else if (kind == 1) {
				IPInterfaceFactory.createIPInterface(dto);
			} else {
				IPRouteFactory.createIPRoute(dto);
			}
			fail("no " + property + " and still made");
		} catch (MissingAttributeException e) {
			assertEquals("Missing attribute: " + property, e.getMessage());
		}
	}
}
