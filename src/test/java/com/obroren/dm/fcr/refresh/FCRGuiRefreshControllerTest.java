/*
 * Tests that each GUI tab of the FCR refresh controller leaves only its own refresher running
 * among the four named ones. The test stubs the three DAO list methods and loads the fabric, zone
 * and device containers through their factories. It then calls each tab method in turn, waits up
 * to five seconds for a change event on the matching container, and checks which refresher threads
 * are alive. running looks up a live thread by name, assertOnlyRunning polls until the other
 * threads end, and stopAll stops every refresher after the test.
 */
package com.obroren.dm.fcr.refresh;

import static org.junit.Assert.*;

import com.obroren.da.SessionInfo;
import com.obroren.dm.DomainObjectI;
import com.obroren.dm.ModelChangeEvent;
import com.obroren.dm.ModelChangeListener;
import com.obroren.dm.StubUtil;
import com.obroren.dm.fcr.LsanDeviceFactory;
import com.obroren.dm.fcr.LsanDevicePort;
import com.obroren.dm.fcr.LsanDevicesContainer;
import com.obroren.dm.fcr.LsanFabric;
import com.obroren.dm.fcr.LsanFabricFactory;
import com.obroren.dm.fcr.LsanFabricsContainer;
import com.obroren.dm.fcr.LsanZone;
import com.obroren.dm.fcr.LsanZonesContainer;
import com.obroren.dm.fcr.LsanZonesFactory;
import com.obroren.dm.fcr.dao.LsanDeviceDaoImpl;
import com.obroren.dm.fcr.dao.LsanFabricDaoImpl;
import com.obroren.dm.fcr.dao.LsanZoneDaoImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * Each tab keeps its own refresher running (its timer thread bears the refresher's class name)
 * and the refresher reloads its part: the stubbed DAOs answer differently on every call, so a
 * reload fires a change on the container.
 */
public class FCRGuiRefreshControllerTest {

    /**
     * The four refresher names checked. Each is also the name of its timer thread, which running
     * searches for.
     */
    private static final String[] ALL = {
        FCRGuiRefreshController.LSAN_FABRICS_REFRESHER, FCRGuiRefreshController.LSAN_ZONES_REFRESHER,
        FCRGuiRefreshController.LSAN_DEVICES_REFRESHER, FCRGuiRefreshController.EX_PORTS_TABLE_REFRESHER };

    private final FCRGuiRefreshController controller = FCRGuiRefreshController.getInstance();

    @After
    public void stopAll() throws Exception {
        // An empty list keeps no refresher, so all of them are stopped. The check that follows
        // then requires every thread to be gone.
        controller.stopRefreshersNotInList(new ArrayList());
        assertOnlyRunning(null);
    }

    private static boolean running(String name) {
        Iterator it = Thread.getAllStackTraces().keySet().iterator();
        while (it.hasNext()) {
            Thread thread = (Thread) it.next();
            if (thread.getName().equals(name) && thread.isAlive()) {
                return true;
            }
        }
        return false;
    }

    /** Waits for the stopped refreshers' threads to end, so no reload overlaps the next one. */
    private static void assertOnlyRunning(String name) throws Exception {
        for (int i = 0; i < ALL.length; i++) {
            // At most 100 polls of 50 ms, about five seconds, for each name. The one refresher
            // expected to run is not waited on.
            for (int wait = 0; !ALL[i].equals(name) && running(ALL[i]) && wait < 100; wait++) {
                Thread.sleep(50);
            }
            // With a null name, every refresher must be stopped.
            assertEquals(ALL[i], ALL[i].equals(name), running(ALL[i]));
        }
    }

    private static CountDownLatch changeOf(DomainObjectI container) {
        final CountDownLatch latch = new CountDownLatch(1);
        container.addModelChangeListener(new ModelChangeListener() {
            public void modelChanged(ModelChangeEvent mce) {
                latch.countDown();
            }
        });
        return latch;
    }

    @Test
    public void eachTabRunsItsRefresherAlone() throws Exception {
        SessionInfo.setSessionUrl("http://127.0.0.1:1");
        String[] methods = { LsanFabricDaoImpl.class.getName() + ".getAllLsanFabrics",
            LsanZoneDaoImpl.class.getName() + ".getAllLsanZones", LsanDeviceDaoImpl.class.getName() + ".getAllLsanDevices" };
        for (int i = 0; i < methods.length; i++) {
            StubUtil.addStubbedMethod(methods[i], false);
        }
        LsanFabricsContainer fabrics = LsanFabricFactory.getInstance().getAllLsanFabrics(true);
        LsanZonesContainer zones = LsanZonesFactory.getInstance().getAllLsanZones(true);
        LsanDevicesContainer devices = LsanDeviceFactory.getInstance().getAllLsanDevices(true);

        // The listener is attached before the tab call, so a reload that fires at once is not
        // missed.
        CountDownLatch change = changeOf(fabrics);
        controller.generalTab();
        assertTrue(change.await(5, TimeUnit.SECONDS));
        assertOnlyRunning(FCRGuiRefreshController.LSAN_FABRICS_REFRESHER);

        // No container is watched for the EX ports tab, so only its thread is checked. The tab is
        // given null.
        controller.exPortsTab(null);
        assertOnlyRunning(FCRGuiRefreshController.EX_PORTS_TABLE_REFRESHER);

        change = changeOf(fabrics);
        // Takes any fabric of the loaded container. If the container were empty, next would throw
        // NoSuchElementException.
        controller.lsanFabricsTab((LsanFabric) fabrics.getLsanFabrics().values().iterator().next());
        assertTrue(change.await(5, TimeUnit.SECONDS));
        assertOnlyRunning(FCRGuiRefreshController.LSAN_FABRICS_REFRESHER);

        change = changeOf(zones);
        controller.lsanZonesTab((LsanZone) zones.getLsanZones().values().iterator().next());
        assertTrue(change.await(5, TimeUnit.SECONDS));
        assertOnlyRunning(FCRGuiRefreshController.LSAN_ZONES_REFRESHER);

        change = changeOf(devices);
        controller.lsanDevicesTab((LsanDevicePort) devices.getPhysicalDevices().values().iterator().next());
        assertTrue(change.await(5, TimeUnit.SECONDS));
        assertOnlyRunning(FCRGuiRefreshController.LSAN_DEVICES_REFRESHER);
    }
}
