package com.obroren.dm.fcip.refresh;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obroren.dm.ModelChangeEvent;
import com.obroren.dm.ModelChangeListener;
import com.obroren.dm.StubUtil;
import com.obroren.dm.fcip.FcipTestSwitch;
import com.obroren.dm.fcip.GigEPortImpl;
import com.obroren.dm.fcip.IPInterfaceImpl;
import com.obroren.dm.fcip.IPRouteImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * The GigE port tabs: each starts its own refresher, which reloads the port's children at once,
 * and stops the refreshers of the other tabs.
 */
public class GigETabGuiRefreshControllerTest {

	private GigETabGuiRefreshController m_controller = GigETabGuiRefreshController.getInstance();

	@After
	public void stopRefreshers() {
		m_controller.stopRefreshersNotInList(new ArrayList());
	}

	@Test
	public void tabStartsItsRefresherAndStopsTheOthers() throws Exception {
		StubUtil.addStubbedMethod(FcipTestSwitch.INTERFACES, false);
		StubUtil.addStubbedMethod(FcipTestSwitch.ROUTES, false);
		GigEPortImpl ge0 = FcipTestSwitch.gigEPort(FcipTestSwitch.load(), 0);
		// loaded once, so that each reload of the stubs (new addresses every call) is a change
		ge0.getIPInterfaces(false);
		ge0.getIPRoutes(false);
		final CountDownLatch interfacesLoaded = new CountDownLatch(1);
		final CountDownLatch routesLoaded = new CountDownLatch(1);
		ge0.addModelChangeListener(new ModelChangeListener() {
			public void modelChanged(ModelChangeEvent mce) {
				if (IPInterfaceImpl.class.getName().equals(mce.getChildClassName())) {
					interfacesLoaded.countDown();
				} else if (IPRouteImpl.class.getName().equals(mce.getChildClassName())) {
					routesLoaded.countDown();
				}
			}
		});

		m_controller.ipInterfacesTab(ge0);
		assertTrue(interfacesLoaded.await(10, TimeUnit.SECONDS));
		assertTrue(running(GigETabGuiRefreshController.IP_INTERFACE_REFRESHER));

		m_controller.ipRoutesTab(ge0);
		assertTrue(routesLoaded.await(10, TimeUnit.SECONDS));
		assertTrue(running(GigETabGuiRefreshController.IP_ROUTE_REFRESHER));
		for (int i = 0; i < 50 && running(GigETabGuiRefreshController.IP_INTERFACE_REFRESHER); i++) {
			Thread.sleep(100);
		}
		assertFalse(running(GigETabGuiRefreshController.IP_INTERFACE_REFRESHER));
	}

	/**
	 * A refresher runs on a timer thread named after its class.
	 */
	private static boolean running(String refresher) {
		for (Iterator it = Thread.getAllStackTraces().keySet().iterator(); it.hasNext();) {
			Thread thread = (Thread) it.next();
			if (thread.getName().equals(refresher) && thread.isAlive()) {
				return true;
			}
		}
		return false;
	}
}
