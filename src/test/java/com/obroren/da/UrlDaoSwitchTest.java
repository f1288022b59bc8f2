package com.obroren.da;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obroren.da.xml.cal.CALXMLRequestFormatter;
import com.obroren.wtcommon.debug.Debug;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import switchstub.StandInSwitch;

/**
 * The DAO over a URL data source against the stand-in switch: the request reaches the switch and
 * is answered, and the licence check then refuses the answer.
 */
public class UrlDaoSwitchTest {

	private static StandInSwitch stub;

	@BeforeClass
	public static void startSwitch() throws Exception {
		stub = StandInSwitch.start(0, "admin", "secret");
	}

	@AfterClass
	public static void stopSwitch() {
		stub.stop();
	}

	@Test
	public void daoReachesTheSwitchAndStopsAtTheLicenceCheck() throws Exception {
		String url = "http://127.0.0.1:" + stub.getPort();
		CALXMLRequestFormatter.authenticate(url, "admin", "secret");
		DAO dao = DaoFactory.getInstance().getDao(null, new UrlDataSource(url));

		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		Debug.setDebug("DA_MODULE", true);
		try {
			dao.getAllInstances("Obroren_FCIPTunnelCfg");
			fail("the licence check let an answer through");
		} catch (TransportException e) {
			assertEquals("Web License is not present", e.getMessage());
		} finally {
			Debug.setDebug("DA_MODULE", false);
			System.setOut(out);
		}
		// the switch took the session and answered the request
		assertTrue(buffer.toString(), buffer.toString().contains("page=cal.xml, status=200"));
	}
}
