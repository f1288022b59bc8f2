/*
 * Checks that DaoFactory chooses the transport from the kind of data source and refuses null or
 * unknown sources.
 */
package com.obroren.da;

import static org.junit.Assert.*;

import java.net.ServerSocket;

import org.junit.Test;

public class DaoFactoryTest
{
	/**
	 * Port 0 makes the OS pick a free port; the socket is closed at once, so a connection there is
	 * most likely refused.
	 */
	private static String unreachableUrl() throws Exception
	{
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return "http://127.0.0.1:" + port;
	}

	@Test
	public void urlDaoStopsAtTheLicenceCheck() throws Exception
	{
		UrlDataSource ds = new UrlDataSource(unreachableUrl());
		DAO dao = DaoFactory.getInstance().getDao(null, ds);
		assertTrue(dao instanceof DaoImpl);
		assertTrue(dao.getTransport() instanceof UrlTransport);
		assertSame(ds, dao.getTransport().getDataSource());
		try {
			dao.getAllInstances("Obroren_Switch");
			fail();
		} catch (TransportException e) {
			// The URL transport must fail with this licence message.
			assertEquals("Web License is not present", e.getMessage());
		}
	}

	@Test
	public void transportFollowsTheDataSource() throws Exception
	{
		DAO dao = DaoFactory.getInstance().getDao(null, new FileDataSource());
		assertTrue(dao.getTransport() instanceof FileTransport);
		try {
			dao.getAllInstances("Obroren_Switch");
			fail();
		} catch (DataException e) {
			assertEquals("Null reader", e.getMessage());
		}
		try {
			DaoFactory.getInstance().getDao(null, null);
			fail();
		} catch (NullArgumentException e) {
		}
		try {
			// An anonymous DataSource matching no known kind gives IllegalArgumentException.
			DaoFactory.getInstance().getDao(null, new DataSource() {});
			fail();
		} catch (IllegalArgumentException e) {
		}
		try {
			// A string that is not a URL is refused with NullArgumentException.
			new UrlDataSource("no url");
			fail();
		} catch (NullArgumentException e) {
		}
	}
}
