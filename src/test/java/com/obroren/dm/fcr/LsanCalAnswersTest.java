/*
 * Reads LSAN CAL answer files found on the class path and turns the DTOs into fabrics, zones and
 * device ports through their factories, checking the parsed values and the keys. A second test
 * removes one property from a copy of a DTO and expects the matching factory to throw
 * MissingAttributeException naming that property. Before any test, the session URL is set to the
 * same loopback URL that the DAO in read is given.
 */
package com.obroren.dm.fcr;

import static org.junit.Assert.*;

import com.obroren.da.DTO;
import com.obroren.da.DaoFactory;
import com.obroren.da.DaoImpl;
import com.obroren.da.DataException;
import com.obroren.da.DtoImpl;
import com.obroren.da.MissingAttributeException;
import com.obroren.da.SessionInfo;
import com.obroren.da.UrlDataSource;
import com.obroren.dm.datatypes.PID;
import com.obroren.dm.datatypes.WWN;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * CAL answers read behind the licence check (DaoImpl.setFakeResponse) become LSAN objects.
 */
public class LsanCalAnswersTest {

    @BeforeClass
    public static void setSessionUrl() {
        // the factories build their DAOs from the session URL when they load
        SessionInfo.setSessionUrl("http://127.0.0.1:1");
    }

    private static List read(String clazz, String file) throws Exception {
        // The data source URL is the same one set as the session URL in setSessionUrl.
        DaoImpl dao = (DaoImpl) DaoFactory.getInstance().getDao(null, new UrlDataSource("http://127.0.0.1:1"));
        dao.setFakeResponse(new File(LsanCalAnswersTest.class.getResource(file).toURI()));
        // The instances are copied into a list so that the tests can take them by position, in the
        // order getAllInstances gives them.
        return new ArrayList(dao.getAllInstances(clazz));
    }

    @Test
    public void fabricsZonesAndDevicesFromCalAnswers() throws Exception {
        List fabrics = read("Obroren_Fabric", "lsan-fabrics.xml");
        assertEquals(2, fabrics.size());
        // The answer holds two fabrics: the first is the backbone with id 1, the second a local
        // fabric.
        LsanFabric backbone = LsanFabricFactory.createLsanFabric((DTO) fabrics.get(0));
        LsanFabric local = LsanFabricFactory.createLsanFabric((DTO) fabrics.get(1));
        assertEquals(1, backbone.getFabricId());
        assertEquals(LsanFabric.FABRIC_TYPE_BACKBONE, backbone.getFabricType());
        assertEquals(LsanFabric.FABRIC_TYPE_LOCAL, local.getFabricType());

        LsanZone zone = LsanZonesFactory.createLsanZone((DTO) read("Obroren_LsanZone", "lsan-zones.xml").get(0));
        // A zone key is its fabric id and name joined by a colon, here fabric 2 and lsan_zone_a.
        assertEquals("2:lsan_zone_a", zone.getKey());
        assertEquals(2, zone.getWwnList().size());
        assertTrue(zone.getWwnList().contains(WWN.fromString("50:06:04:82:00:00:00:02")));

        List devices = read("Obroren_LsanDevice", "lsan-devices.xml");
        LsanDevicePort physical = LsanDeviceFactory.createLsanDevice((DTO) devices.get(0));
        LsanDevicePort proxy = LsanDeviceFactory.createLsanDevice((DTO) devices.get(1));
        assertTrue(physical instanceof LsanPhysicalDevicePort);
        // Role 1 marks the physical device and role 2, below, the proxy; the factory chose
        // LsanPhysicalDevicePort for the first and LsanProxyDevicePort for the second.
        assertEquals(1, physical.getRole());
        assertEquals(PID.fromInteger(131328), physical.getPid());
        assertEquals(WWN.fromString("20:00:00:e0:8b:00:00:01"), physical.getDeviceWwn());
        assertEquals("ONLINE", physical.getState());

        // The proxy stands in fabric 1 for the physical device of fabric 2: same port WWN, other key.
        assertTrue(proxy instanceof LsanProxyDevicePort);
        assertEquals(2, proxy.getRole());
        assertEquals(PID.fromInteger(126977), proxy.getPid());
        // The proxy carries the fabric id and the PID of the physical device, and these match the
        // physical device's own key fabric and PID.
        assertEquals(2, ((LsanProxyDevicePort) proxy).getPhysicalFabricId());
        assertEquals(PID.fromInteger(131328), ((LsanProxyDevicePort) proxy).getPhysicalPid());
        WWN portWwn = WWN.fromString("21:00:00:e0:8b:00:00:01");
        // getKey takes a fabric id and a port WWN, so the same WWN gives the physical device a
        // fabric 2 key and the proxy a fabric 1 key.
        assertEquals(LsanDevicePortImpl.getKey(2, portWwn), physical.getKey());
        assertEquals(LsanDevicePortImpl.getKey(1, portWwn), proxy.getKey());
    }

    @Test
    public void missingPropertyGivesMissingAttributeException() throws Exception {
        // Kind 0 is the fabric factory, 1 the zone factory and 2 the device factory; device index
        // 1 is the proxy.
        assertMissing("Type", (DTO) read("Obroren_Fabric", "lsan-fabrics.xml").get(0), 0);
        assertMissing("wwnList", (DTO) read("Obroren_LsanZone", "lsan-zones.xml").get(0), 1);
        // proxyPid is required of a proxy only
        assertMissing("proxyPid", (DTO) read("Obroren_LsanDevice", "lsan-devices.xml").get(1), 2);
    }

    private static void assertMissing(String property, DTO dto, int kind) throws DataException {
        // The properties are copied into a new map and a new DtoImpl with the same class name is
        // built from it, so the DTO that was read keeps every property.
        Map properties = new HashMap(dto.getProperties());
        properties.remove(property);
        DTO without = new DtoImpl(dto.getClassName(), properties);
        try {
            if (kind == 0) {
                LsanFabricFactory.createLsanFabric(without);
            } else if (kind == 1) {
                LsanZonesFactory.createLsanZone(without);
            } else {
                LsanDeviceFactory.createLsanDevice(without);
            }
            // fail raises an AssertionError, which the catch below does not take, so a factory
            // that returns ends the test as a failure.
            fail("no MissingAttributeException for " + property);
        } catch (MissingAttributeException e) {
            assertEquals("Missing attribute: " + property, e.getMessage());
        }
    }
}
