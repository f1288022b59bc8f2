/*
 * Tests how AdvSwitchFactory turns block-formatted switch data into a Switch with its slots, ports
 * and GigE ports. Each test starts from a fresh factory, with a code base URL on loopback port 1.
 * The tests load the shared data or small hand-built blocks through TestSwitch.load. They reload
 * changed data to check that existing objects are updated in place and fire change events, and
 * they check how ports are grouped by slot and type. The failure paths covered are a missing
 * SWITCH_INFORMATION block and a StandInSwitch that refuses for lack of a web licence.
 */
package com.obroren.web.common.fabric.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obroren.dm.ErrorInfo;
import com.obroren.dm.ModelChangeEvent;
import com.obroren.dm.ModelChangeListener;
import com.obroren.dm.fcip.FCIPPort;
import com.obroren.dm.fcip.GigEPortImpl;
import com.obroren.web.common.SwitchException;
import com.obroren.web.common.fabric.Port;
import com.obroren.web.common.fabric.Slot;
import com.obroren.web.common.fabric.Switch;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import switchstub.StandInSwitch;

public class AdvSwitchFactoryTest
{
	private AdvSwitchFactory factory;

	private URL url;

	@Before
	public void setUp() throws Exception
	{
		factory = TestSwitch.freshFactory();
		// Nothing listens on port 1. getCodeBase is expected to return this URL after a load.
		url = new URL("http://127.0.0.1:1/");
	}

	@Test
	public void getSwitchInfoBuildsTheModelAndUpdatesItInPlace() throws Exception
	{
		Switch sw = TestSwitch.load(TestSwitch.data(), url);
		assertEquals(url, factory.getCodeBase());
		assertEquals("sw2", sw.getSwitchName());
		assertTrue(sw.isFCRFeatureSupported());
		// the blade without ports is left out
		assertEquals(new HashSet(Arrays.asList(new String[] { "3" })), sw
		                .getSlotsMap().keySet());
		Slot slot = sw.getSlot(3);
		assertSame(sw, slot.getSwitch());
		// Port keys join slot and port with an underscore, while getAllGigEPorts keys use a colon,
		// as in 3_0 and 3:1.
		assertEquals(new HashSet(Arrays.asList(new String[] { "3_0", "3_1",
		                "3_17" })), slot.getPortsMap().keySet());
		Port fport = (Port) slot.getPortsMap().get("3_0");
		assertSame(slot, fport.getSlot());
		assertTrue(slot.getPortsMap().get("3_17") instanceof FCIPPort);
		assertTrue(!(fport instanceof FCIPPort));
		assertEquals(new HashSet(Arrays.asList(new String[] { "3:0", "3:1" })),
		                sw.getAllGigEPorts().keySet());
		GigEPortImpl ge1 = (GigEPortImpl) slot.getGigEPort(1);
		assertSame(sw.getAllGigEPorts().get("3:1"), ge1);
		assertSame(slot, ge1.getSlot());
		assertEquals(2, ge1.getDomainID());

		final List events = new ArrayList();
		fport.addModelChangeListener(new ModelChangeListener() {
			public void modelChanged(ModelChangeEvent mce)
			{
				events.add(mce);
			}
		});
		// Renames the switch and the port named fport. The reload must reuse the same Switch,
		// Slot, Port and GigE port objects.
		String changed = TestSwitch.data().replace("swName=sw2", "swName=sw9")
		                .replace("jPortName=fport", "jPortName=renamed");
		assertSame(sw, TestSwitch.load(changed, url));
		assertEquals("sw9", sw.getSwitchName());
		assertSame(slot, sw.getSlot(3));
		assertSame(fport, slot.getPortsMap().get("3_0"));
		assertSame(ge1, slot.getGigEPort(1));
		assertEquals("renamed", fport.getPortName());
		// This reload delivers exactly one event to the port's listener, of type CHANGED.
		assertEquals(1, events.size());
		assertEquals(ModelChangeEvent.EVENT_TYPE_CHANGED,
		                ((ModelChangeEvent) events.get(0)).getChangeType());
	}

	@Test
	public void getSwitchAgainstTheStandInStopsAtTheLicenceCheck()
	                throws Exception
	{
		StandInSwitch stub = StandInSwitch.start(0, "admin", "password");
		try
		{
			URL stubUrl = new URL("http://127.0.0.1:" + stub.getPort() + "/");
			factory.setCodeBase(stubUrl);
			try
			{
				// With no switch cached, the refusal surfaces as a RuntimeException wrapping a
				// SwitchException.
				factory.getSwitch(true);
				fail("no switch without a web licence");
			} catch (RuntimeException e)
			{
				assertTrue(e.getCause() instanceof SwitchException);
				assertEquals("Web License is not present", e.getCause()
				                .getMessage());
			}

			// on a cached switch the refusal becomes an error on the switch
			Switch sw = TestSwitch.load(TestSwitch.data(), stubUrl);
			assertSame(sw, factory.getSwitch(true));
			assertEquals(1, sw.getErrors().size());
			ErrorInfo error = (ErrorInfo) sw.getErrors().iterator().next();
			assertEquals(Switch.class.getName(), error.getModelClass());
			assertEquals("Web License is not present", error.getError()
			                .getMessage());
		} finally
		{
			stub.stop();
		}
	}

	@Test
	public void reloadWithFewerBladesKeepsEachSlotsPorts() throws Exception
	{
		StringBuffer all = new StringBuffer("BLOCK_ID=SWITCH_INFORMATION\nswDomain=7\n\n");
		StringBuffer two = new StringBuffer(all.toString());
		for (int slot = 1; slot <= 13; slot++)
		{
			// Each blade gets a PORT_STATUS block whose port number equals its slot number, so
			// slot n holds only port n_n.
			String blade = "BLOCK_ID=BLADE_" + slot + "\nblSlotNum=" + slot
			                + "\nblBladeId=24\n\nBLOCK_ID=PORT_STATUS_" + slot
			                + "\nSlotNum=" + slot + "\nPortNum=" + slot + "\n\n";
			all.append(blade);
			// two keeps the switch block and only blades 1 and 12, and is loaded over the full
			// 13-slot switch.
			if (slot == 1 || slot == 12)
			{
				two.append(blade);
			}
		}
		// the slot map of 13 slots has grown, and walks slots 1 and 12 in another order
		Switch sw = TestSwitch.load(all.toString(), url);
		TestSwitch.load(two.toString(), url);
		// The reload must drop the other eleven slots and leave each kept slot holding only its
		// own port.
		assertEquals(new HashSet(Arrays.asList(new String[] { "1", "12" })), sw
		                .getSlotsMap().keySet());
		assertEquals(new HashSet(Arrays.asList(new String[] { "1_1" })), sw
		                .getSlot(1).getPortsMap().keySet());
		assertEquals(new HashSet(Arrays.asList(new String[] { "12_12" })), sw
		                .getSlot(12).getPortsMap().keySet());
	}

	@Test
	public void portsOfASwitchWithoutBladesGoOnSlotZero() throws Exception
	{
		// Blade 1 has no port block, and the ports give slot -1 or no slot at all. So both ports
		// and the GigE port go on slot 0, and the empty blade is left out.
		String data = "BLOCK_ID=SWITCH_INFORMATION\nswDomain=7\n\n"
		                + "BLOCK_ID=BLADE_1\nblSlotNum=1\n\n"
		                + "BLOCK_ID=PORT_STATUS_4\nSlotNum=-1\nPortNum=4\n\n"
		                + "BLOCK_ID=PORT_STATUS_5\nPortNum=5\n\n"
		                + "BLOCK_ID=GIGEPORT_STATUS_0\nPortNum=0\n";
		Switch sw = TestSwitch.load(data, url);
		assertEquals(new HashSet(Arrays.asList(new String[] { "0" })), sw
		                .getSlotsMap().keySet());
		Slot slot = sw.getSlot(0);
		assertEquals(new HashSet(Arrays.asList(new String[] { "0_4", "0_5" })),
		                slot.getPortsMap().keySet());
		assertSame(slot, ((Port) slot.getPortsMap().get("0_4")).getSlot());
		assertSame(slot.getGigEPort(0), sw.getAllGigEPorts().get("0:0"));
		// The GigE port takes its domain id, 7, from swDomain in the switch block.
		assertEquals(7, ((GigEPortImpl) slot.getGigEPort(0)).getDomainID());
	}

	@Test
	public void slotGivesItsPortsOfOneTypeInPortOrder() throws Exception
	{
		// Turns the F-Port into a lower-case ex-port. getPorts("EX-Port") is still expected to
		// return it together with port 1, regardless of case.
		String data = TestSwitch.data().replace("portType=F-Port",
		                "portType=ex-port");
		Slot slot = TestSwitch.load(data, url).getSlot(3);
		Port[] exPorts = slot.getPorts("EX-Port");
		assertEquals(2, exPorts.length);
		assertEquals(0, exPorts[0].getPortNumber());
		assertEquals(1, exPorts[1].getPortNumber());
		assertEquals(17, slot.getPorts("VEX-Port")[0].getPortNumber());
		// A type with no ports gives null, not an empty array.
		assertNull(slot.getPorts("E-Port"));
	}

	@Test(expected = SwitchException.class)
	public void dataWithoutSwitchInformationIsASwitchException()
	                throws Exception
	{
		TestSwitch.load("BLOCK_ID=PORT_STATUS_0\nPortNum=0\n", url);
	}
}
