/*
 * Loads the switch model through FcipTestSwitch and takes GigE ports 3:0 and 3:1 to drive the
 * loading of their children: a get call with true reloads through the factory and one with false
 * returns what the port already holds. StubUtil switches each DAO method by name between the real
 * call, which the licence check refuses, and its stub. Errors are read back from the port's
 * getErrors by the child's class name. Model change events are caught by a listener added to the
 * port. Each test sets the StubUtil methods it needs before it loads.
 */
package com.obroren.dm.fcip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obroren.dm.ErrorInfo;
import com.obroren.dm.ModelChangeEvent;
import com.obroren.dm.ModelChangeListener;
import com.obroren.dm.StubUtil;
import com.obroren.web.common.BrcdException;
import com.obroren.web.common.fabric.Switch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/**
 * The children of the GigE ports: loaded through the factories for every port of the switch,
 * refused by the licence check unless the DAO is stubbed, added and removed by the user, cloned.
 */
public class GigEPortChildrenTest {

	@Test
	public void factoriesGiveEveryPortItsChildrenOrTheLicenceErrorUntilTheNextGoodLoad() throws Exception {
		Switch switchObj = FcipTestSwitch.load();
		GigEPortImpl ge0 = FcipTestSwitch.gigEPort(switchObj, 0);
		GigEPortImpl ge1 = FcipTestSwitch.gigEPort(switchObj, 1);

		// Kind 0, 1 and 2 stand for interfaces, routes and tunnels in both arrays, and the load
		// and assertChildrenOf helpers use the same numbering.
		for (int kind = 0; kind < 3; kind++) {
			String method = new String[] { FcipTestSwitch.INTERFACES, FcipTestSwitch.ROUTES,
					FcipTestSwitch.TUNNELS }[kind];
			String childClass = new Class[] { IPInterface.class, IPRoute.class, FCIPTunnel.class }[kind].getName();

			// the real DAO goes to the switch and the licence check refuses its answer
			StubUtil.addRealMethod(method, false);
			// Only ge0 is reloaded, yet both ports must carry the licence error for this child
			// class, and the refused load leaves ge0 with no children.
			assertTrue(load(ge0, kind).isEmpty());
			assertLicenceError(ge0, childClass);
			assertLicenceError(ge1, childClass);

			// After the switch to the stub, one reload of ge0 clears the error of this class on
			// both ports and gives ge0 at least one child.
			StubUtil.addStubbedMethod(method, false);
			HashMap children0 = load(ge0, kind);
			assertNull(errorOf(ge0, childClass));
			assertNull(errorOf(ge1, childClass));
			assertFalse(children0.isEmpty());
			assertChildrenOf(ge0, children0, kind);
			// ge1 is reloaded on its own; whatever it gets, possibly nothing, must be on slot 3,
			// port 1 and point back at ge1.
			assertChildrenOf(ge1, load(ge1, kind), kind);
		}
		// the stubbed routes are all on GigE port 0, the tunnels on 3:0 and 3:1
		assertTrue(ge1.getIPRoutes(false).isEmpty());
		// Tunnel keys read slot:port:index, so port 1 holds just one tunnel, index 2.
		assertEquals(Arrays.asList(new Object[] { "3:1:2" }), new ArrayList(ge1.getFCIPTunnels(false).keySet()));
	}

	@Test
	public void routesOfAGigEPortTheSwitchLacksAreLeftOut() throws Exception {
		// Routes are set to the stub before the load so the reload below takes the stubbed answer.
		StubUtil.addStubbedMethod(FcipTestSwitch.ROUTES, false);
		Switch switchObj = FcipTestSwitch.load();
		GigEPortImpl ge1 = FcipTestSwitch.gigEPort(switchObj, 1);
		// the stubbed routes are all on GigE port 3:0, which the switch now lacks
		HashMap gigEPorts = switchObj.getSlot(3).getGigEPortsMap();
		// Port 3:0 is taken out of slot 3's GigE port map itself, so a route for it finds no port
		// to join; the finally block puts the same object back under the same key.
		Object ge0 = gigEPorts.remove(GigEPortImpl.getKey(3, 0));
		try {
			// With every stubbed route on the missing port, the reload gives ge1 nothing and
			// records no route error.
			assertTrue(ge1.getIPRoutes(true).isEmpty());
			assertNull(errorOf(ge1, IPRoute.class.getName()));
		} finally {
			gigEPorts.put(GigEPortImpl.getKey(3, 0), ge0);
		}
	}

	@Test
	public void addingAndRemovingTunnelsSetTheStatesAndFireTheEvents() throws Exception {
		StubUtil.addStubbedMethod(FcipTestSwitch.TUNNELS, false);
		GigEPortImpl ge0 = FcipTestSwitch.gigEPort(FcipTestSwitch.load(), 0);
		// Tunnel 3:0:1 comes from the stubbed load; it is kept to check its state and its entry
		// after removal.
		FCIPTunnel loaded = (FCIPTunnel) ge0.getFCIPTunnels(true).get("3:0:1");
		final List events = new ArrayList();
		ge0.addModelChangeListener(new ModelChangeListener() {
			public void modelChanged(ModelChangeEvent mce) {
				events.add(mce);
			}
		});

		// Index 1 is already held by the loaded tunnel, so the add must throw BrcdException; the
		// empty catch is the expected path.
		try {
			ge0.addFCIPTunnel(tunnel(ge0, 1));
			fail("a second tunnel 1 was added");
		} catch (BrcdException e) {
		}
		FCIPTunnelImpl added = tunnel(ge0, 5);
		ge0.addFCIPTunnel(added);
		// The state is compared as a plain number: 1 for a tunnel just added here, and 3 further
		// down for a loaded tunnel after removal.
		assertEquals(1, added.getObjectState());
		assertSame(added, ge0.getFCIPTunnels(false).get("3:0:5"));
		// The first event is the add, naming only the new key.
		assertEvent(events.get(0), ModelChangeEvent.EVENT_TYPE_ADD, new Object[] { "3:0:5" });

		// Both tunnels go in one call, which gives a single remove event whose keys come in list
		// order, 3:0:5 then 3:0:1.
		ge0.removeFCIPTunnels(Arrays.asList(new Object[] { added, loaded }));
		// the one added since the load is dropped, the loaded one is kept, marked removed
		assertFalse(ge0.getFCIPTunnels(false).containsKey("3:0:5"));
		assertEquals(3, loaded.getObjectState());
		assertSame(loaded, ge0.getFCIPTunnels(false).get("3:0:1"));
		assertEvent(events.get(1), ModelChangeEvent.EVENT_TYPE_REMOVE, new Object[] { "3:0:5", "3:0:1" });

		// a removed tunnel may be added again
		FCIPTunnelImpl again = tunnel(ge0, 1);
		ge0.addFCIPTunnel(again);
		assertSame(again, ge0.getFCIPTunnels(false).get("3:0:1"));
		// Three events in all: the add of 5, the remove of both and the add of 1 again, so the
		// refused add fired none.
		assertEquals(3, events.size());
	}

	@Test
	public void cloneCopiesTheChildrenAndPointsThemAtTheCopy() throws Exception {
		StubUtil.addStubbedMethod(FcipTestSwitch.INTERFACES, false);
		StubUtil.addStubbedMethod(FcipTestSwitch.ROUTES, false);
		StubUtil.addStubbedMethod(FcipTestSwitch.TUNNELS, false);
		GigEPortImpl ge0 = FcipTestSwitch.gigEPort(FcipTestSwitch.load(), 0);
		ge0.getIPInterfaces(true);
		ge0.getIPRoutes(true);
		ge0.getFCIPTunnels(true);

		// All three kinds were reloaded with true just above, so the clone has children of every
		// kind to copy.
		GigEPortImpl copy = (GigEPortImpl) ge0.clone();
		for (int kind = 0; kind < 3; kind++) {
			HashMap children = kind == 0 ? ge0.getIPInterfaces(false)
					: kind == 1 ? ge0.getIPRoutes(false) : ge0.getFCIPTunnels(false);
			HashMap copied = kind == 0 ? copy.getIPInterfaces(false)
					: kind == 1 ? copy.getIPRoutes(false) : copy.getFCIPTunnels(false);
			assertFalse(children.isEmpty());
			assertEquals(children.keySet(), copied.keySet());
			for (Iterator it = copied.keySet().iterator(); it.hasNext();) {
				Object key = it.next();
				// Each copied child is a separate object with the same checksum string, and
				// assertChildrenOf then requires it to point at the copy, not at ge0.
				assertNotSame(children.get(key), copied.get(key));
				assertEquals(((com.obroren.dm.DomainObjectI) children.get(key)).toChecksumString(),
						((com.obroren.dm.DomainObjectI) copied.get(key)).toChecksumString());
			}
			assertChildrenOf(copy, copied, kind);
		}
	}

	/**
	 * Each call passes true, so the port reloads through its factory rather than returning what it
	 * already holds.
	 */
	private static HashMap load(GigEPortImpl port, int kind) {
		switch (kind) {
		case 0:
			return port.getIPInterfaces(true);
		case 1:
			return port.getIPRoutes(true);
		default:
			return port.getFCIPTunnels(true);
		}
	}

	/**
	 * Every child is on that port's slot and number and points at that port.
	 */
	private static void assertChildrenOf(GigEPort port, HashMap children, int kind) {
		for (Iterator it = children.values().iterator(); it.hasNext();) {
			Object child = it.next();
			int[] slotAndPort;
			GigEPort parent;
			if (kind == 0) {
				IPInterface ipInterface = (IPInterface) child;
				slotAndPort = new int[] { ipInterface.getSlotNum(), ipInterface.getGigEPortNum() };
				parent = ipInterface.getGigEPort();
			} else if (kind == 1) {
				IPRoute ipRoute = (IPRoute) child;
				slotAndPort = new int[] { ipRoute.getSlotNum(), ipRoute.getGigePortNum() };
				parent = ipRoute.getGigEPort();
			} else {
				FCIPTunnel fcipTunnel = (FCIPTunnel) child;
				slotAndPort = new int[] { fcipTunnel.getSlotNum(), fcipTunnel.getGigEPortNum() };
				parent = fcipTunnel.getGigEPort();
			}
			assertEquals(port.getSlotNumber(), slotAndPort[0]);
			assertEquals(port.getPortNumber(), slotAndPort[1]);
			// The parent is compared by identity, so an equal but separate port object fails.
			assertSame(port, parent);
		}
	}

	/**
	 * Returns the first error whose model class name equals the given one, or null when the port
	 * has none of that class; assertLicenceError reads the message of what this returns.
	 */
	private static ErrorInfo errorOf(GigEPort port, String childClass) {
		for (Iterator it = port.getErrors().iterator(); it.hasNext();) {
			ErrorInfo errorInfo = (ErrorInfo) it.next();
			if (errorInfo.getModelClass().equals(childClass)) {
				return errorInfo;
			}
		}
		return null;
	}

	private static void assertLicenceError(GigEPort port, String childClass) {
		String message = errorOf(port, childClass).getErrorMessage();
		// The stored message is passed as the assertion message, so a failure shows the actual
		// text.
		assertTrue(message, message.contains("Web License is not present"));
	}

	private static void assertEvent(Object event, int type, Object[] keys) {
		ModelChangeEvent mce = (ModelChangeEvent) event;
		assertEquals(type, mce.getChangeType());
		assertEquals(FCIPTunnelImpl.class.getName(), mce.getChildClassName());
		// The event's keys are copied into a list so they are compared in order against the
		// expected array.
		assertEquals(Arrays.asList(keys), new ArrayList((Collection) mce.getChildModelKeys()));
	}

	/**
	 * Builds a tunnel on slot 3, port 0 with the given index and sets its parent port, so its key
	 * is 3:0:index.
	 */
	private static FCIPTunnelImpl tunnel(GigEPort port, int index) {
		FCIPTunnelImpl fcipTunnel = new FCIPTunnelImpl(3, 0, index);
		fcipTunnel.setGigEPort(port);
		return fcipTunnel;
	}
}
