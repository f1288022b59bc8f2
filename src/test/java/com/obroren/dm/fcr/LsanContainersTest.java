/*
 * Builds LSAN containers by hand and merges a second container into the first with updateFrom.
 * Objects whose key is in both containers stay the same instances and take the values of the newer
 * one. Keys found only in the newer container are added, and the fabric test shows that a key
 * found only in the held container is dropped. The device container keeps physical and proxy
 * devices in separate maps and merges each on its own.
 */
package com.obroren.dm.fcr;

import static org.junit.Assert.*;

import com.obroren.dm.datatypes.PID;
import com.obroren.dm.datatypes.WWN;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * A fresh load merges into the objects a container already holds.
 */
public class LsanContainersTest {

    /**
     * Two WWNs that differ only in the last byte, giving two separate device keys within one
     * fabric.
     */
    private static final WWN A = WWN.fromString("11:22:33:44:55:66:77:80");
    private static final WWN B = WWN.fromString("11:22:33:44:55:66:77:81");

    private static LsanFabricImpl fabric(int id, String switchName) {
        LsanFabricImpl fabric = new LsanFabricImpl(id);
        fabric.setSwitchName(switchName);
        return fabric;
    }

    private static LsanZoneImpl zone(String name, WWN[] wwns) {
        // Every zone built here is in fabric 1, so its key is "1:" followed by its name, as in
        // "1:z" below.
        LsanZoneImpl zone = new LsanZoneImpl(1, name);
        zone.setWwnList(Arrays.asList(wwns));
        return zone;
    }

    /**
     * The PID is set from a plain int; the device key is built only from the fabric id and the
     * WWN, so a new PID does not change the key.
     */
    private static LsanPhysicalDevicePortImpl physical(int fabricId, WWN wwn, int pid) {
        LsanPhysicalDevicePortImpl device = new LsanPhysicalDevicePortImpl(fabricId, wwn);
        device.setPid(PID.fromInteger(pid));
        return device;
    }

    private static LsanProxyDevicePortImpl proxy(int fabricId, WWN wwn, int physicalPid) {
        LsanProxyDevicePortImpl device = new LsanProxyDevicePortImpl(fabricId, wwn);
        device.setPhysicalPid(PID.fromInteger(physicalPid));
        return device;
    }

    @Test
    public void fabricsContainerKeepsUpdatesAddsAndDrops() {
        LsanFabricImpl kept = fabric(1, "sw1");
        LsanFabricImpl changed = fabric(2, "old");
        LsanFabricsContainer cached = new LsanFabricsContainer(Arrays.asList(new Object[] { kept, changed, fabric(3, "gone") }));
        // Held fabrics 1, 2 and 3 meet new fabrics 1, 2 and 4: 1 and 2 keep their objects, with 2
        // taking the name "new"; 3 is gone; 4 is added with its own name.
        cached.updateFrom(new LsanFabricsContainer(Arrays.asList(new Object[] { fabric(1, "sw1"), fabric(2, "new"), fabric(4, "sw4") })));
        assertSame(kept, cached.getLsanFabric(1));
        assertSame(changed, cached.getLsanFabric(2));
        assertEquals("new", changed.getSwitchName());
        assertNull(cached.getLsanFabric(3));
        assertEquals("sw4", cached.getLsanFabric(4).getSwitchName());
    }

    @Test
    public void zonesContainerUpdatesTheHeldZoneWwns() {
        LsanZoneImpl held = zone("z", new WWN[] { A });
        LsanZonesContainer cached = new LsanZonesContainer(Collections.singletonList(held));
        // Zone z is in both containers and keeps its object while taking the two-WWN list; y is
        // only in the new container and is added, which makes two zones.
        cached.updateFrom(new LsanZonesContainer(Arrays.asList(new Object[] { zone("z", new WWN[] { A, B }), zone("y", new WWN[0]) })));
        assertSame(held, cached.getLsanZones().get("1:z"));
        assertEquals(Arrays.asList(new WWN[] { A, B }), held.getWwnList());
        assertEquals(2, cached.getLsanZones().size());
    }

    @Test
    public void devicesContainerMergesPhysicalAndProxyDevicesApart() {
        // the proxy in fabric 2 stands for the physical device of fabric 1: same WWN, two entries
        LsanPhysicalDevicePortImpl held = physical(1, A, 0x010100);
        LsanProxyDevicePortImpl heldProxy = proxy(2, A, 0x010100);
        LsanDevicesContainer cached = new LsanDevicesContainer(Collections.singletonList(held), Collections.singletonList(heldProxy));
        // The new load moves the physical PID from 0x010100 to 0x010200 and adds WWN B in fabric
        // 1; the proxy for A in fabric 2 is reloaded with the new physical PID.
        cached.updateFrom(new LsanDevicesContainer(Arrays.asList(new Object[] { physical(1, A, 0x010200), physical(1, B, 0x010300) }),
                                                  Collections.singletonList(proxy(2, A, 0x010200))));
        assertSame(held, cached.getPhysicalDevices().get(LsanDevicePortImpl.getKey(1, A)));
        assertEquals(PID.fromInteger(0x010200), held.getPid());
        assertEquals(2, cached.getPhysicalDevices().size());
        assertSame(heldProxy, cached.getProxyDevices().get(LsanDevicePortImpl.getKey(2, A)));
        assertEquals(PID.fromInteger(0x010200), heldProxy.getPhysicalPid());
        // Only the physical map grew, from one to two; the proxy map still holds one entry.
        assertEquals(1, cached.getProxyDevices().size());
    }
}
