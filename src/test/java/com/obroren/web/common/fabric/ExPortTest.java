/*
 * Tests EX port properties on ports loaded from the shared switch data into a fresh factory before
 * each test. The session URL points at a StandInSwitch that is started once for the whole class.
 * The first test loads properties through the stubbed DAO method and checks caching. The second
 * runs ExPortsRefresher with the real method, expecting an error on each EX or VEX port, then with
 * the stubbed method on one slot. The third sends an update to a local recording listener and
 * checks the request body.
 */
package com.obroren.web.common.fabric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obroren.da.SessionInfo;
import com.obroren.da.UrlDataSource;
import com.obroren.dm.DaoException;
import com.obroren.dm.ErrorInfo;
import com.obroren.dm.StubUtil;
import com.obroren.dm.datatypes.IpAddress;
import com.obroren.dm.fcr.ExPortProperties;
import com.obroren.dm.fcr.dao.EXPortDaoImpl;
import com.obroren.dm.fcr.refresh.ExPortsRefresher;
import com.obroren.web.common.fabric.domain.TestSwitch;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import switchstub.StandInSwitch;

/**
 * The DAO is stubbed and unstubbed per method, as StubUtil cannot drop a stubbed class and the
 * tests must not depend on their order.
 */
public class ExPortTest
{
	/**
	 * The DAO method that each test sets to stubbed or real through StubUtil before relying on it.
	 */
	private static final String GET = EXPortDaoImpl.class.getName()
	                + ".getExPortPropertiesForPort";

	private static StandInSwitch stub;

	private Switch sw;

	@BeforeClass
	public static void startStandIn() throws Exception
	{
		stub = StandInSwitch.start(0, "admin", "password");
	}

	@AfterClass
	public static void stopStandIn()
	{
		stub.stop();
	}

	@Before
	public void setUp() throws Exception
	{
		String url = "http://127.0.0.1:" + stub.getPort();
		SessionInfo.setSessionUrl(url);
		TestSwitch.freshFactory();
		sw = TestSwitch.load(TestSwitch.data(), new URL(url));
	}

	private Port port(int number)
	{
		// Port keys join the slot and port numbers with an underscore, for example 3_1 for port 1
		// of slot 3.
		return (Port) sw.getSlot(3).getPortsMap().get("3_" + number);
	}

	@Test
	public void exPortPropertiesLoadThroughTheStubbedDao()
	{
		StubUtil.addStubbedMethod(GET, false);
		Port exPort = port(1);
		// true forces a load through the DAO, while false returns the cached object, as the
		// assertions below show.
		ExPortProperties props = exPort.getExPortProperties(true);
		assertEquals(1, props.getInteropMode());
		assertEquals(5, props.getNeighborDomainID());
		assertEquals("Switch_Neighbour_1", props.getNeighborSwitchName());
		assertEquals(IpAddress.fromString("10.20.30.10"), props
		                .getNeighborSwitchIP());
		assertSame(exPort, props.getPort());
		assertSame(props, exPort.getExPortProperties(false));
		assertNotSame(props, exPort.getExPortProperties(true));
	}

	@Test
	public void refresherLoadsTheExPortsOfASwitchOrASlot()
	{
		StubUtil.addRealMethod(GET, false);
		ExPortsRefresher refresher = new ExPortsRefresher();
		refresher.setDomainObject(sw);
		refresher.doRefreshTask();
		// without the stub the licence check refuses: an error on each EX and VEX port only
		assertEquals(0, port(0).getErrors().size());
		// Ports 1 and 17 are the EX and VEX ports of slot 3. Port 0 is neither, so it gets no
		// error.
		int[] exPorts = { 1, 17 };
		for (int i = 0; i < exPorts.length; i++)
		{
			Port exPort = port(exPorts[i]);
			assertEquals(1, exPort.getErrors().size());
			ErrorInfo error = (ErrorInfo) exPort.getErrors().iterator().next();
			assertEquals(ExPortProperties.class.getName(), error
			                .getModelClass());
			assertTrue(error.getErrorMessage(), error.getErrorMessage()
			                .indexOf("Web License is not present") >= 0);
			// the failed load counts as the first use
			assertNull(exPort.getExPortProperties(false));
		}

		// With the stubbed method in place, refreshing slot 3 alone fills the properties of both
		// of its EX ports.
		StubUtil.addStubbedMethod(GET, false);
		refresher.setDomainObject(sw.getSlot(3));
		refresher.doRefreshTask();
		assertNotNull(port(1).getExPortProperties(false));
		assertNotNull(port(17).getExPortProperties(false));
	}

	@Test
	public void updateDomainObjectSendsTheUserChanges() throws Exception
	{
		final StringBuffer sent = new StringBuffer();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress
		                .getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException
			{
				sent.append(new String(ex.getRequestBody().readAllBytes(),
				                "UTF-8"));
				ex.sendResponseHeaders(200, -1);
				ex.close();
			}
		});
		server.start();
		try
		{
			Port exPort = port(1);
			ExPortProperties props = new ExPortProperties(exPort);
			props.setFabricID(3);
			props.setNeighborDomainID(9);
			// The assertions below expect EXPortFabricID 7 from the setter given true. They expect
			// no EXPortInteropmode property even after setInteropMode(1, true).
			props.setInteropMode(1, false);
			props.setInteropMode(1, true);
			props.setFabricID(7, true);
			exPort.setExPortProperties(props);
			EXPortDaoImpl dao = new EXPortDaoImpl(null, new UrlDataSource(
			                "http://127.0.0.1:" + server.getAddress().getPort()));
			// Only the recorded request matters here, so the expected DaoException is swallowed.
			try
			{
				dao.updateDomainObject(exPort);
				fail("the licence check refuses the answer");
			} catch (DaoException e)
			{
			}
			// Whitespace is stripped so the regexes match across line breaks. [^/]* stops at the
			// first closing tag, so each Value must belong to the named property.
			String request = sent.toString().replaceAll("\\s+", "");
			assertTrue(request, request.indexOf("Obroren_SwitchFCPort") >= 0);
			assertTrue(request, request
			                .matches(".*\"EXPortFabricID\"[^/]*<Value>7</Value>.*"));
			assertTrue(request, request
			                .matches(".*\"DeviceID\"[^/]*<Value>20:31:00:05:1e:00:00:02</Value>.*"));
			assertTrue(request, request.indexOf("EXPortInteropmode") < 0);
		} finally
		{
			// Stopped in finally so that a failed assertion does not leave the listener bound.
			server.stop(0);
		}
	}
}
