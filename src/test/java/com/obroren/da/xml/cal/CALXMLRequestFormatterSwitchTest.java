package com.obroren.da.xml.cal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obroren.web.secsan.SecureSANException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import switchstub.StandInSwitch;

/**
 * CALXMLRequestFormatter's program against the stand-in switch.
 */
public class CALXMLRequestFormatterSwitchTest {

	private static StandInSwitch stub;

	@BeforeClass
	public static void startSwitch() throws Exception {
		// The port passed is 0, and host() reads the port actually in use back through getPort.
		stub = StandInSwitch.start(0, "admin", "secret");
	}

	@AfterClass
	public static void stopSwitch() {
		stub.stop();
	}

	private static String host() {
		return "127.0.0.1:" + stub.getPort();
	}

	@Test
	public void mainSendsEachRequestFileOfAFolderAndPrintsAnswerAndParsedResponse() throws Exception {
		File folder = new File(CALXMLRequestFormatterSwitchTest.class.getResource("switch-requests").toURI());
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			// main takes the host with port, a request file or a folder of them, the user and the
			// password, in that order.
			CALXMLRequestFormatter.main(new String[] {host(), folder.getPath(), "admin", "secret"});
		} finally {
			System.setOut(out);
		}
		// Splitting on "Output <?xml" gives one more piece than there are matches, hence the minus
		// one: two answered files give three pieces.
		String printed = buffer.toString();
		// two files, each answered and parsed
		assertEquals(2, printed.split("Output <\\?xml").length - 1);
		// the tunnel the GetInstance keys name, as sent back and as parsed
		assertTrue(printed, printed.contains("<Value>192.168.1.10</Value>"));
		assertTrue(printed, printed.contains("Class Name:: Obroren_FCIPTunnelCfg"));
		assertTrue(printed, printed.contains("Value: [192.168.1.10]"));
		// the association request ends in the switch's top-level error
		assertTrue(printed, printed.contains("Top Level Error:"));
		// The association request is named in the printed top-level error.
		assertTrue(printed, printed.contains("EnumerateAssociatedInstances"));
	}

	@Test
	public void wrongPasswordEndsInTheLogInError() throws Exception {
		File request = new File(CALXMLRequestFormatterSwitchTest.class.getResource("switch-requests/get-tunnel.xml").toURI());
		try {
			CALXMLRequestFormatter.main(new String[] {host(), request.getPath(), "admin", "wrong"});
			fail("log-in with a wrong password went through");
		} catch (SecureSANException e) {
			// The log-in failure surfaces as a SecureSANException whose message carries the HTTP
			// status 401.
			assertTrue(e.getMessage(), e.getMessage().contains("401"));
		}
	}
}
