package com.obroren.dm.fcr;

import static org.junit.Assert.*;

import com.obroren.da.SessionInfo;
import com.obroren.da.xml.cal.CALXMLRequestFormatter;
import com.obroren.dm.DomainObjectI;
import com.obroren.dm.ErrorInfo;
import com.obroren.dm.StubUtil;
import com.obroren.dm.datatypes.WWN;
import com.obroren.dm.fcr.dao.LsanDeviceDaoImpl;
import com.obroren.dm.fcr.dao.LsanFabricDaoImpl;
import com.obroren.dm.fcr.dao.LsanZoneDaoImpl;

import java.util.HashMap;
import java.util.Iterator;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import switchstub.StandInSwitch;

/**
 * The LSAN factories with the DAOs stubbed, and the licence check's refusal when they are not.
 * LsanDeviceDaoImpl's stubs break once its shared call counter reaches 10, so device loads are few.
 */
public class LsanFactoriesTest {

    /**
     * These class names are joined with a method name to form the names StubUtil takes for a
     * single method.
     */
    private static final String FABRIC_DAO = LsanFabricDaoImpl.class.getName();
    private static final String ZONE_DAO = LsanZoneDaoImpl.class.getName();
    private static final String DEVICE_DAO = LsanDeviceDaoImpl.class.getName();
    /**
     * These are all six methods a test may switch to the real call, and stubDaos resets each of
     * them.
     */
    private static final String[] METHODS = {
        FABRIC_DAO + ".getAllLsanFabrics", ZONE_DAO + ".getAllLsanZones", ZONE_DAO + ".getLsanZonesForFabric",
        DEVICE_DAO + ".getAllLsanDevices", DEVICE_DAO + ".getLsanDevicesForFabric", DEVICE_DAO + ".getLsanDevicesForZone" };
    private static final String LICENCE = "Web License is not present";

    private static StandInSwitch stub;

    @BeforeClass
    public static void startSwitch() throws Exception {
        stub = StandInSwitch.start(0, "admin", "password");
        String url = "http://127.0.0.1:" + stub.getPort();
        SessionInfo.setSessionUrl(url);
        CALXMLRequestFormatter.authenticate(url, "admin", "password");
    }

    @AfterClass
    public static void stopSwitch() {
        stub.stop();
    }

    @Before
    public void stubDaos() {
        StubUtil.addStubbedClass(FABRIC_DAO);
        StubUtil.addStubbedClass(ZONE_DAO);
        StubUtil.addStubbedClass(DEVICE_DAO);
        // undo the per-method overrides the error tests leave
        for (int i = 0; i < METHODS.length; i++) {
            StubUtil.addStubbedMethod(METHODS[i], false);
        }
    }

    /**
     * Switches one method to the real DAO call; these tests expect its answer to be the licence
     * refusal.
     */
    private static void real(String method) {
        StubUtil.addRealMethod(method, false);
    }

    /**
     * Only the first error of the given model class is checked, and its message must contain the
     * licence text; with none of that class, the failure lists every error the object holds.
     */
    private static void assertError(DomainObjectI object, Class modelClass) {
        Iterator it = object.getErrors().iterator();
        while (it.hasNext()) {
            ErrorInfo error = (ErrorInfo) it.next();
            if (error.getModelClass().equals(modelClass.getName())) {
                assertTrue(error.getErrorMessage(), error.getErrorMessage().indexOf(LICENCE) != -1);
                return;
            }
        }
        fail("no " + modelClass.getName() + " error in " + object.getErrors());
    }

    /**
     * Checks only whether an error of that model class is present, not its message.
     */
    private static boolean hasError(DomainObjectI object, Class modelClass) {
        Iterator it = object.getErrors().iterator();
        while (it.hasNext()) {
            if (((ErrorInfo) it.next()).getModelClass().equals(modelClass.getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loadsBuildContainersAndAssociateZonesAndDevicesWithTheirFabrics() {
        // Fabric 1 and fabric 100 are both in the stubbed answer; getFabric with false must return
        // the object this load created.
        LsanFabricsContainer fabrics = LsanFabricFactory.getInstance().getAllLsanFabrics(true);
        LsanFabric f1 = fabrics.getLsanFabric(1);
        LsanFabric f100 = fabrics.getLsanFabric(100);
        assertNotNull(f1);
        assertSame(f100, LsanFabricFactory.getInstance().getFabric(100, false));

        LsanZonesContainer zones = LsanZonesFactory.getInstance().getAllLsanZones(true);
        // A zone key is built from a fabric id and a zone name; the zone is linked to fabric 100
        // and also sits in that fabric's own zone map, read with false so it is not reloaded.
        Object zoneKey = LsanZoneImpl.getKey(100, "LSAN_ZONE_1_F100");
        LsanZone zone = (LsanZone) zones.getLsanZones().get(zoneKey);
        assertSame(f100, zone.getLsanFabric());
        assertSame(zone, f100.getLsanZones(false).get(zoneKey));

        LsanDevicesContainer devices = LsanDeviceFactory.getInstance().getAllLsanDevices(true);
        WWN wwn = WWN.fromString("11:22:33:44:55:66:77:80");
        // The same WWN gives two keys, fabric 1 for the physical device and fabric 100 for its
        // proxy, and the proxy names fabric 1 as its physical fabric.
        Object physicalKey = LsanDevicePortImpl.getKey(1, wwn);
        Object proxyKey = LsanDevicePortImpl.getKey(100, wwn);
        LsanDevicePort physical = (LsanDevicePort) devices.getPhysicalDevices().get(physicalKey);
        LsanProxyDevicePort proxy = (LsanProxyDevicePort) devices.getProxyDevices().get(proxyKey);
        assertSame(f1, physical.getLsanFabric());
        assertSame(f100, proxy.getLsanFabric());
        assertEquals(1, proxy.getPhysicalFabricId());

        // a second load merges into the same container and objects
        assertSame(fabrics, LsanFabricFactory.getInstance().getAllLsanFabrics(true));
        assertSame(f1, fabrics.getLsanFabric(1));
        assertSame(zones, LsanZonesFactory.getInstance().getAllLsanZones(true));
        assertSame(zone, zones.getLsanZones().get(zoneKey));
        assertSame(devices, LsanDeviceFactory.getInstance().getAllLsanDevices(true));
        assertSame(physical, devices.getPhysicalDevices().get(physicalKey));
        assertSame(proxy, devices.getProxyDevices().get(proxyKey));
    }

    @Test
    public void refusedLoadIsAnErrorOnTheContainerUntilTheNextGoodLoad() {
        // The refused fabric load is recorded on the container under the container's own class;
        // after stubDaos, a good load returns the same container with no errors. Zones and devices
        // follow the same steps below.
        real(FABRIC_DAO + ".getAllLsanFabrics");
        LsanFabricsContainer fabrics = LsanFabricFactory.getInstance().getAllLsanFabrics(true);
        assertError(fabrics, LsanFabricsContainer.class);
        // Calling stubDaos directly sets all six methods back to the stub, not only the one made
        // real.
        stubDaos();
        assertSame(fabrics, LsanFabricFactory.getInstance().getAllLsanFabrics(true));
        assertTrue(fabrics.getErrors().isEmpty());

        real(ZONE_DAO + ".getAllLsanZones");
        LsanZonesContainer zones = LsanZonesFactory.getInstance().getAllLsanZones(true);
        assertError(zones, LsanZonesContainer.class);
        stubDaos();
        assertSame(zones, LsanZonesFactory.getInstance().getAllLsanZones(true));
        assertTrue(zones.getErrors().isEmpty());

        real(DEVICE_DAO + ".getAllLsanDevices");
        LsanDevicesContainer devices = LsanDeviceFactory.getInstance().getAllLsanDevices(true);
        assertError(devices, LsanDevicesContainer.class);
        stubDaos();
        assertSame(devices, LsanDeviceFactory.getInstance().getAllLsanDevices(true));
        assertTrue(devices.getErrors().isEmpty());
    }

    /**
     * Sets a factory's field and gives back what it held.
     */
    private static Object swap(Object factory, String name, Object value) throws Exception {
        // getDeclaredField looks only at the class of the object itself, so each named field must
        // be declared on the factory class, not inherited.
        java.lang.reflect.Field field = factory.getClass().getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(factory);
        field.set(factory, value);
        return old;
    }

    @Test
    public void zonesAndDevicesOfAFabricNotLoadedStayWithoutOne() throws Exception {
        // empty caches, and the refused fabric load leaves the fabric container empty
        Object[] owners = { LsanFabricFactory.getInstance(), LsanZonesFactory.getInstance(), LsanZonesFactory.getInstance(),
            LsanDeviceFactory.getInstance(), LsanDeviceFactory.getInstance() };
        String[] fields = { "m_lsanFabricsContainer", "m_lsanZonesContainer", "allLsanZonesRetrieved",
            "m_lsanDevicesContainer", "m_allLsanDevicesRetrieved" };
        Object[] held = new Object[fields.length];
        for (int i = 0; i < fields.length; i++) {
            // Fields ending in "Retrieved" get Boolean.FALSE and the container fields get null;
            // the old values are kept in held.
            held[i] = swap(owners[i], fields[i], fields[i].endsWith("Retrieved") ? Boolean.FALSE : null);
        }
        // With the fabric load refused, neither fabric 1 nor fabric 100 exists for a zone or
        // device to join.
        real(FABRIC_DAO + ".getAllLsanFabrics");
        try {
            LsanZonesContainer zones = LsanZonesFactory.getInstance().getAllLsanZones(true);
            LsanZone zone = (LsanZone) zones.getLsanZones().get(LsanZoneImpl.getKey(100, "LSAN_ZONE_1_F100"));
            assertNull(zone.getLsanFabric());
            LsanDevicesContainer devices = LsanDeviceFactory.getInstance().getAllLsanDevices(true);
            assertFalse(devices.getPhysicalDevices().isEmpty());
            assertNull(((LsanDevicePort) devices.getPhysicalDevices().values().iterator().next()).getLsanFabric());
        } finally {
            // The saved values go back in finally, so the singleton factories hold their earlier
            // caches even when an assertion fails.
            for (int i = 0; i < fields.length; i++) {
                swap(owners[i], fields[i], held[i]);
            }
        }
    }

    @Test
    public void fabricAndZoneChildrenLoadThroughTheirFactories() {
        // Fabric 5 is a new object; getLsanZones with true loads through the zone factory and
        // links each zone to this fabric.
        LsanFabricImpl fabric = new LsanFabricImpl(5);
        HashMap zones = fabric.getLsanZones(true);
        assertFalse(zones.isEmpty());
        assertSame(fabric, ((LsanZone) zones.values().iterator().next()).getLsanFabric());
        // One device load gives two physical devices and also fills the proxy map, which is read
        // with false and still holds two.
        assertEquals(2, fabric.getPhysicalDevices(true).size());
        // the same DAO call filled the proxies
        assertEquals(2, fabric.getProxyDevices(false).size());
        assertSame(fabric, ((LsanDevicePort) fabric.getProxyDevices(false).values().iterator().next()).getLsanFabric());

        // A zone built for fabric 5 with name z loads its own devices through the device factory,
        // and its proxies come from the same call.
        LsanZoneImpl zone = new LsanZoneImpl(5, "z");
        assertEquals(2, zone.getPhysicalDevices(true).size());
        assertTrue(zone.getProxyDevices(false).values().iterator().next() instanceof LsanProxyDevicePort);
        assertTrue(fabric.getErrors().isEmpty());
        assertTrue(zone.getErrors().isEmpty());
    }

    @Test
    public void childFailureIsAnErrorOfThatChildClassOnTheFabricOrZone() {
        // Only the three per-fabric and per-zone child methods go to the real DAO; the load of all
        // fabrics stays stubbed.
        real(ZONE_DAO + ".getLsanZonesForFabric");
        real(DEVICE_DAO + ".getLsanDevicesForFabric");
        real(DEVICE_DAO + ".getLsanDevicesForZone");
        LsanFabricImpl fabric = new LsanFabricImpl(5);
        fabric.getLsanZones(true);
        fabric.getPhysicalDevices(true);
        fabric.getProxyDevices(true);
        // Each refused child load is recorded on the fabric under that child's class: zone,
        // physical device port and proxy device port.
        assertError(fabric, LsanZone.class);
        assertError(fabric, LsanPhysicalDevicePort.class);
        assertError(fabric, LsanProxyDevicePort.class);
        LsanZoneImpl zone = new LsanZoneImpl(5, "z");
        zone.getProxyDevices(true);
        assertError(zone, LsanProxyDevicePort.class);
        // Only the proxy reload of the zone was refused, so the zone has no error for physical
        // devices.
        assertFalse(hasError(zone, LsanPhysicalDevicePort.class));

        // a good load clears only the errors of the class it loaded
        stubDaos();
        // The reload of physical devices clears that class's error, while the proxy and zone
        // errors stay until their own loads.
        fabric.getPhysicalDevices(true);
        assertFalse(hasError(fabric, LsanPhysicalDevicePort.class));
        assertTrue(hasError(fabric, LsanProxyDevicePort.class));
        assertTrue(hasError(fabric, LsanZone.class));
        fabric.getLsanZones(true);
        assertFalse(hasError(fabric, LsanZone.class));
    }

    @Test
    public void zoneLoadsItsDevicesOnceUnlessRefreshed() {
        // Zone 7 makes one refused device load for the first call; the second physical call and
        // the proxy call, both with false, reuse that result, so there is one error with one
        // occurrence and it is not of the proxy class.
        real(DEVICE_DAO + ".getLsanDevicesForZone");
        LsanZoneImpl zone = new LsanZoneImpl(7, "z");
        zone.getPhysicalDevices(false);
        zone.getPhysicalDevices(false);
        zone.getProxyDevices(false);
        assertEquals(1, zone.getErrors().size());
        assertEquals(1, ((ErrorInfo) zone.getErrors().iterator().next()).getNumOccurences());
        assertFalse(hasError(zone, LsanProxyDevicePort.class));
        // Only a reload with true tries again and records the refusal under the proxy class.
        zone.getProxyDevices(true);
        assertError(zone, LsanProxyDevicePort.class);
    }
}
