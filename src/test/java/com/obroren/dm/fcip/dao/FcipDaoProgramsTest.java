package com.obroren.dm.fcip.dao;

import static org.junit.Assert.assertTrue;

import com.obroren.da.SessionInfo;
import com.obroren.dm.StubUtil;
import com.obroren.dm.fcip.FcipTestSwitch;
import com.obroren.wtcommon.debug.Debug;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The three FCIP DAO programs log in to the stand-in switch, send their first request and stop at
 * the licence check.
 */
public class FcipDaoProgramsTest {

	@Test
	public void programsLogInAndStopAtTheLicenceCheck() throws Exception {
		FcipTestSwitch.startStandIn();
		StubUtil.addRealMethod(FcipTestSwitch.TUNNELS, false);
		StubUtil.addRealMethod(FcipTestSwitch.INTERFACES, false);
		StubUtil.addRealMethod(FcipTestSwitch.ROUTES, false);
		String[] args = { SessionInfo.getSessionUrl().substring("http://".length()), "admin", "secret" };
		PrintStream out = System.out;
		PrintStream err = System.err;
		for (int i = 0; i < 3; i++) {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			// Both streams write to the same buffer with autoflush on, so text from either stream
			// is in the buffer when it is read.
			System.setOut(new PrintStream(buffer, true));
			System.setErr(new PrintStream(buffer, true));
			try {
				if (i == 0) {
					FCIPTunnelDaoImpl.main(args);
				} else if (i == 1) {
					IPInterfaceDaoImpl.main(args);
				} else {
					IPRouteDaoImpl.main(args);
				}
			} finally {
				System.setOut(out);
				System.setErr(err);
				// The DA_MODULE debug flag is switched off after every run, whatever state the
				// program left it in.
				Debug.setDebug("DA_MODULE", false);
			}
			String printed = buffer.toString();
			assertTrue(printed, printed.contains("back from authenticate"));
			assertTrue(printed, printed.contains("status=200"));
			// The refusal must come through as a DaoException wrapping a TransportException that
			// carries the licence text.
			assertTrue(printed, printed.contains("DaoException: com.obroren.da.TransportException: Web License is not present"));
		}
	}
}
