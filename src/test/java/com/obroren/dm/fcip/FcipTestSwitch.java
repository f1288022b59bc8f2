package com.obroren.dm.fcip;

import com.obroren.da.SessionInfo;
import com.obroren.da.xml.cal.CALXMLRequestFormatter;
import com.obroren.web.common.fabric.Port;
import com.obroren.web.common.fabric.Switch;
import com.obroren.web.common.fabric.domain.AdvSwitchFactory;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

import javax.swing.JApplet;

import switchstub.StandInSwitch;

/**
 * Does the applet's part for the FCIP tests: starts the stand-in switch once, logs in to it each time and
 * loads the switch model from its switch data, as the applet hands them to getSwitchInfo.
 */
public class FcipTestSwitch {

	/**
	 * The DAO methods the factories call. Tests stub or unstub them by name, since a method named
	 * real wins over a stubbed class and the tests share one JVM.
	 */
	public static final String INTERFACES = "com.obroren.dm.fcip.dao.IPInterfaceDaoImpl.getAllIPInterfaces";
	public static final String ROUTES = "com.obroren.dm.fcip.dao.IPRouteDaoImpl.getAllIPRoutes";
	public static final String TUNNELS = "com.obroren.dm.fcip.dao.FCIPTunnelDaoImpl.getAllFCIPTunnels";

	private static StandInSwitch standIn;

	public static synchronized void startStandIn() throws Exception {
		if (standIn == null) {
			standIn = StandInSwitch.start(0, "admin", "secret");
		}
		// other tests point the session elsewhere, so it is set again each time
		SessionInfo.setSessionUrl("http://127.0.0.1:" + standIn.getPort());
		CALXMLRequestFormatter.authenticate(SessionInfo.getSessionUrl(), "admin", "secret");
	}

	public static Switch load() throws Exception {
		startStandIn();
		final URL codeBase = new URL(SessionInfo.getSessionUrl() + "/");
		JApplet applet = new JApplet() {
			public URL getCodeBase() {
				return codeBase;
			}
		};
		String data = new String(Files.readAllBytes(Paths.get("stubs/switchstub/switch-data.txt")), "UTF-8");
		return AdvSwitchFactory.getInstance().getSwitchInfo(data, applet);
	}

	public static GigEPortImpl gigEPort(Switch switchObj, int portNumber) {
		return (GigEPortImpl) switchObj.getAllGigEPorts().get(GigEPortImpl.getKey(3, portNumber));
	}

	public static FCIPPort fcipPort17(Switch switchObj) {
		for (Iterator it = switchObj.getSlot(3).getPortsMap().values().iterator(); it.hasNext();) {
			Port port = (Port) it.next();
			if (port.getPortNumber() == 17) {
				return (FCIPPort) port;
			}
		}
		return null;
	}
}
