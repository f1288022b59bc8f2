/*
 * Loads LSAN device ports and splits them into physical and proxy collections, using either canned
 * stub data or a DAO that DaoFactory builds from the session context and data source. There are
 * three queries: every device, the devices associated with one fabric, and the devices associated
 * with one zone. The fabric and zone queries build a small key DTO, ask the DAO for associated
 * instances, store the resulting lists on the fabric or zone object, and return values read back
 * from it. All three DAO paths share createDevices, which converts DTOs to ports. In stub mode,
 * one static counter shared by every instance and all three stub branches varies the generated
 * PIDs and paces injected errors.
 */
package com.obroren.dm.fcr.dao;

import com.obroren.da.DAO;
import com.obroren.da.DTO;
import com.obroren.da.DaoFactory;
import com.obroren.da.DataSource;
import com.obroren.da.DtoImpl;
import com.obroren.da.MissingAttributeException;
import com.obroren.da.SessionContext;
import com.obroren.da.SessionInfo;
import com.obroren.da.UrlDataSource;
import com.obroren.da.xml.cal.CALXMLRequestFormatter;
import com.obroren.dm.DaoException;
import com.obroren.dm.StubUtil;
import com.obroren.dm.datatypes.PID;
import com.obroren.dm.datatypes.WWN;
import com.obroren.dm.fcr.LsanDeviceFactory;
import com.obroren.dm.fcr.LsanDevicePort;
import com.obroren.dm.fcr.LsanDevicePortImpl;
import com.obroren.dm.fcr.LsanFabric;
import com.obroren.dm.fcr.LsanFabricImpl;
import com.obroren.dm.fcr.LsanPhysicalDevicePort;
import com.obroren.dm.fcr.LsanPhysicalDevicePortImpl;
import com.obroren.dm.fcr.LsanProxyDevicePortImpl;
import com.obroren.dm.fcr.LsanZone;
import com.obroren.dm.fcr.LsanZoneImpl;
import com.obroren.transport.Property;
import com.obroren.wtcommon.debug.Debug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Implements LsanDeviceDao for retrieving and returning LSAN devices.
 */
public class LsanDeviceDaoImpl implements LsanDeviceDao {
    /**
     * DTO class name whose instances getAllLsanDevices requests as the complete device list.
     */
    public static final String OBROREN_LSAN_DEVICE = "Obroren_LsanDevice";

    /**
     * Association name that links a fabric key DTO to its device DTOs in getLsanDevicesForFabric.
     */
    public static final String OBROREN_ASSOC_LSAN_DEVICE_IN_FABRIC = "LSAN_DEVICE_IN_FABRIC";

    /**
     * Association name that links a zone key DTO to its device DTOs in getLsanDevicesForZone.
     */
    public static final String OBROREN_ASSOC_LSAN_DEVICE_IN_ZONE = "LSAN_DEVICE_IN_ZONE";

    private static boolean stub = false;

    /**
     * Counts stubbed calls across every instance and all three stub branches, and is incremented
     * once per stubbed call, even one that throws. Its value feeds the stub PIDs, the WWN of an
     * extra device, and the every-third-call error check.
     */
    private static int callNumber = 0;

    /**
     * Passed to DaoFactory.getDao on every non-stub call; main passes null here.
     */
    private SessionContext sessionContext;

    private DataSource ds;

    public LsanDeviceDaoImpl(SessionContext sc, DataSource ds) {
        sessionContext = sc;
        this.ds = ds;
    }

    /**
     * @return Collection of all LsanDevice instances in the LSAN
     * @throws DaoException
     */
    public Collection getAllLsanDevices(Collection physicalCollection,
            Collection proxyCollection) throws DaoException {
        // The stub switch is keyed by the fully qualified class name plus "." and the method name,
        // and the same key is later used for error injection.
        if (StubUtil.isStubbed(this.getClass().getName() + "."
                + "getAllLsanDevices")) {

            LsanDevicePortImpl device = new LsanPhysicalDevicePortImpl(1, 
                    WWN.fromString("11:22:33:44:55:66:77:80"));
            device.setRole(1);
            device.setDeviceWwn(WWN.fromString("00:22:33:44:55:66:77:80"));
            device.setPid(new PID("1A1".getBytes()));
            device.setState("ACTIVE");
            physicalCollection.add(device);
                        
            device = new LsanPhysicalDevicePortImpl(1,
                    WWN.fromString("11:22:33:44:55:66:77:81"));
            device.setRole(1);
            device.setDeviceWwn(WWN.fromString("00:22:33:44:55:66:77:81"));
            device.setPid(new PID(("1A" + callNumber).getBytes()));
            device.setState("ACTIVE");
            physicalCollection.add(device);

            // The extra physical device is added only when the counter is even, so successive
            // stubbed calls alternate between three and two physical devices. For example, at
            // callNumber 0 its WWN ends in ":10" and its PID is "1A0".
            if( callNumber % 2 == 0 ){ 
                device = new LsanPhysicalDevicePortImpl(1,
                    WWN.fromString("11:22:33:44:55:66:77:1" + callNumber));
                device.setRole(1);
                device.setDeviceWwn(WWN.fromString("00:22:33:44:55:66:77:81"));
                device.setPid(new PID(("1A" + callNumber).getBytes()));
                device.setState("ACTIVE");
                physicalCollection.add(device);
            }
    
            LsanProxyDevicePortImpl deviceProxy = new LsanProxyDevicePortImpl(1, 
                    WWN.fromString("11:22:33:44:55:66:77:88"));
            deviceProxy.setRole(2);
            deviceProxy.setDeviceWwn(WWN.fromString("11:22:33:44:55:66:77:88"));
            deviceProxy.setPhysicalFabricId(100);
            deviceProxy.setPid(new PID(("9A" + callNumber).getBytes()));
            deviceProxy.setPhysicalPid(new PID(("8A" + callNumber).getBytes()));
            deviceProxy.setState("ACTIVE");
            proxyCollection.add(deviceProxy);

            deviceProxy = new LsanProxyDevicePortImpl(100, 
                    WWN.fromString("11:22:33:44:55:66:77:80"));
            deviceProxy.setRole(2);
            deviceProxy.setDeviceWwn(WWN.fromString("11:22:33:44:55:66:77:89"));
            deviceProxy.setPhysicalFabricId(1);
            deviceProxy.setPid(new PID(("7A" + callNumber).getBytes()));
            deviceProxy.setPhysicalPid(new PID(("6A" + callNumber).getBytes()));
            deviceProxy.setState("ACTIVE");
            proxyCollection.add(deviceProxy);

            // The same parity rule adds a third proxy device, so an even call yields 3+3 devices
            // and an odd call yields 2+2.
            if( callNumber % 2 == 0 ){ 
                deviceProxy = new LsanProxyDevicePortImpl(1, 
                        WWN.fromString("BB:22:33:44:55:66:77:89"));
                deviceProxy.setRole(2);
                deviceProxy.setDeviceWwn(WWN.fromString("11:22:33:44:55:66:77:89"));
                deviceProxy.setPhysicalFabricId(100);
                deviceProxy.setPid(new PID(("7A" + callNumber).getBytes()));
                deviceProxy.setPhysicalPid(new PID(("6A" + callNumber).getBytes()));
                deviceProxy.setState("ACTIVE");
                proxyCollection.add(deviceProxy);
            }

            // An error is thrown only when the counter is a multiple of 3 and StubUtil enables
            // errors for this key. With errors enabled, the calls made at callNumber 0, 3 and 6
            // throw, and the ones in between succeed. By the time of the throw, the caller's
            // collections already hold the generated devices.
            if (callNumber % 3 == 0 
                    && StubUtil.shouldIntroduceError(getClass().getName()
                            + "." + "getAllLsanDevices")){
                // The counter is advanced before throwing, so the next call sees a different value
                // and is not stuck on the error.
                ++callNumber;
                throw new DaoException("Artificial error all devices introduced in stub");
            }

            ++callNumber;

            Collection allDevices = new ArrayList();
            allDevices.addAll(physicalCollection);
            allDevices.addAll(proxyCollection);

            return allDevices;
        }

        // Any failure here, including the DaoException already raised by createDevices, is wrapped
        // in a new DaoException.
        try {
            DaoFactory fact = DaoFactory.getInstance();
            DAO dao = fact.getDao(sessionContext, ds);

            Collection dtoCollection = dao.getAllInstances(OBROREN_LSAN_DEVICE);

            // A null fabric means the devices built here keep whatever fabric LsanDeviceFactory
            // gave them.
            createDevices(physicalCollection, proxyCollection, dtoCollection, null);

        } catch (Exception ex) {
            throw new DaoException(ex);
        }

        Collection allDevices = new ArrayList();
        allDevices.addAll(physicalCollection);
        allDevices.addAll(proxyCollection);

        return allDevices;
    }

    /**
     * @return Collection of all LsanDevice instances in the specified LsanFabric
     * @throws DaoException
     */
    public Collection getLsanDevicesForFabric(LsanFabric lsanFabric) throws DaoException {
        if (StubUtil.isStubbed(this.getClass().getName() + "."
                + "getLsanDevicesForFabric")) {
            
            Collection physicalDevices = new ArrayList();

            // Unlike the all-devices stub, each stub device here takes the fabric's id and a
            // reference to the fabric.
            LsanPhysicalDevicePortImpl device = new LsanPhysicalDevicePortImpl(lsanFabric.getFabricId(),
                    WWN.fromString("11:22:33:44:55:66:77:80"));
            device.setLsanFabric(lsanFabric);
            device.setRole(1);
            device.setDeviceWwn(WWN.fromString("00:22:33:44:55:66:77:80"));
            device.setPid(new PID("1A1".getBytes()));
            device.setState("ACTIVE");
            physicalDevices.add(device);
                        
            device = new LsanPhysicalDevicePortImpl(lsanFabric.getFabricId(), 
                    WWN.fromString("11:22:33:44:55:66:77:81"));
            device.setLsanFabric(lsanFabric);
            device.setRole(1);
            device.setDeviceWwn(WWN.fromString("00:22:33:44:55:66:77:81"));
            device.setPid(new PID(("1A" + callNumber).getBytes()));
            device.setState("ACTIVE");
            physicalDevices.add(device);

            // The fabric's lists are replaced before the error check below, so the fabric is
            // updated even on a call that then throws.
            lsanFabric.setPhysicalDevices(physicalDevices);
            

            Collection proxyDevices = new ArrayList();
    
            LsanProxyDevicePortImpl deviceProxy = new LsanProxyDevicePortImpl(lsanFabric.getFabricId(),
                    WWN.fromString("11:22:33:44:55:66:77:88"));
            deviceProxy.setLsanFabric(lsanFabric);
            deviceProxy.setRole(2);
            deviceProxy.setDeviceWwn(WWN.fromString("11:22:33:44:55:66:77:88"));
            deviceProxy.setPhysicalFabricId(100);
            deviceProxy.setPid(new PID(("1A" + callNumber).getBytes()));
            deviceProxy.setPhysicalPid(new PID(("1A" + callNumber).getBytes()));
            deviceProxy.setState("ACTIVE");
            proxyDevices.add(deviceProxy);

            deviceProxy = new LsanProxyDevicePortImpl(lsanFabric.getFabricId(),
                    WWN.fromString("11:22:33:44:55:66:77:89"));
            deviceProxy.setLsanFabric(lsanFabric);
            deviceProxy.setRole(2);
            deviceProxy.setDeviceWwn(WWN.fromString("11:22:33:44:55:66:77:89"));
            deviceProxy.setPhysicalFabricId(100);
            deviceProxy.setPid(new PID(("2A" + callNumber).getBytes()));
            deviceProxy.setPhysicalPid(new PID(("2A" + callNumber).getBytes()));
            deviceProxy.setState("ACTIVE");
            proxyDevices.add(deviceProxy);

            lsanFabric.setProxyDevices(proxyDevices);

            if (callNumber % 3 == 0 
                    && StubUtil.shouldIntroduceError(getClass().getName()
                            + "." + "getLsanDevicesForFabric")){
                ++callNumber;
                throw new DaoException("Artificial error devices for fabric introduced in stub");
            }

            ++callNumber;

            Collection allDevices = new ArrayList();
            allDevices.addAll(physicalDevices);
            allDevices.addAll(proxyDevices);

            return allDevices;
        }


        try {
            DaoFactory fact = DaoFactory.getInstance();
            DAO dao = fact.getDao(sessionContext, ds);

            // Create associatedDto with properties set
            HashMap properties = new HashMap(1);
            // The fabric is identified to the DAO only by this one property, with the key spelled
            // "FabricID", inside a DTO of class "Obroren_Fabric".
            String fabricIdString = new Integer(lsanFabric.getFabricId()).toString(); 
            Property prop = new Property("FabricID", fabricIdString);
            properties.put(prop.getName(), prop);

            DTO lsanFabricDto = new DtoImpl("Obroren_Fabric", properties);

            Collection dtoCollection =
                dao.getAllAssociatedInstances(lsanFabricDto,
                        OBROREN_ASSOC_LSAN_DEVICE_IN_FABRIC);

            // Fresh lists are used so that the fabric's stored lists are replaced only after
            // createDevices has finished. If it fails, the catch below rethrows and the fabric
            // keeps its previous devices.
            Collection physicalCollection = new ArrayList();
            Collection proxyCollection = new ArrayList();
            
            createDevices(physicalCollection, proxyCollection, dtoCollection, lsanFabric);
            
            lsanFabric.setPhysicalDevices(physicalCollection);
            lsanFabric.setProxyDevices(proxyCollection);


        } catch (Exception ex) {
            throw new DaoException(ex);
        }

        Collection allDevices = new ArrayList();
        // The result is taken from the values the fabric holds after the setters, not from the
        // local lists, so the order and content follow how the fabric stores them.
        Collection physicalDevices = lsanFabric.getPhysicalDevices(false).values();
        Collection proxyDevices = lsanFabric.getProxyDevices(false).values();
        allDevices.addAll(physicalDevices);
        allDevices.addAll(proxyDevices);

        return allDevices;
    }

    /**
     * Shared by all three DAO paths. It walks the DTOs, skips absent ones, builds each port
     * through LsanDeviceFactory, optionally attaches the fabric, and sorts the port into one of
     * the two collections by type.
     */
    private void createDevices(Collection physicalCollection, Collection proxyCollection,
            Collection dtoCollection, LsanFabric lsanFabric) throws DaoException {
        Iterator iter = dtoCollection.iterator();
        try {
            while (iter.hasNext()) {
                DTO dto = (DTO) iter.next();
                
                // A DTO without a "state" property aborts the whole batch. Devices added before it
                // remain in the collections, and the exception reaches the caller wrapped in
                // DaoException.
                Property prop = dto.getProperty("state");
                if (prop == null) {
                    throw new MissingAttributeException("state");
                }
                // Trimming plus the case-insensitive comparison below means values such as "
                // absent " or "Absent" are also skipped.
                String state = prop.getValue().trim(); 

                if (state.equalsIgnoreCase("ABSENT") ){
                    // Skip absent entries
                    continue;
                }
                LsanDevicePort device = LsanDeviceFactory.createLsanDevice(dto);
                // When lsanFabric is null, the factory-built device is left as is.
                if( lsanFabric != null ){
                    device.setLsanFabric(lsanFabric);
                }
                // Any port that is not an LsanPhysicalDevicePort, whatever its actual type, goes
                // to the proxy collection.
                if (device instanceof LsanPhysicalDevicePort ){
                    physicalCollection.add(device);
                }
                else {
                    proxyCollection.add(device);
                }
            }
        }
        catch (Exception ex ){
            ex.printStackTrace();
            throw new DaoException(ex);
        }
    }

    /**
     * @return Collection of all LsanDevices in the LsanZone
     * @throws DaoException
     */
    public Collection getLsanDevicesForZone(LsanZone lsanZone) throws DaoException {
        if (StubUtil.isStubbed(this.getClass().getName() + "."
                + "getLsanDevicesForZone")) {
            Collection physicalDevices = new ArrayList();

            // Unlike the fabric stub, these devices get no setLsanFabric call, and the zone's
            // lists are set before the error check, so a throwing call still updates the zone.
            LsanPhysicalDevicePortImpl device = new LsanPhysicalDevicePortImpl(
                    lsanZone.getFabricId(),
                    WWN.fromString("11:22:33:44:55:66:77:80"));
            device.setRole(1);
            device.setDeviceWwn(WWN.fromString("00:22:33:44:55:66:77:80"));
            device.setPid(new PID("1A1".getBytes()));
            device.setState("ACTIVE");
            physicalDevices.add(device);
                        
            device = new LsanPhysicalDevicePortImpl(lsanZone.getFabricId(), 
                    WWN.fromString("11:22:33:44:55:66:77:81"));
            device.setRole(1);
            device.setDeviceWwn(WWN.fromString("00:22:33:44:55:66:77:81"));
            device.setPid(new PID(("1A" + callNumber).getBytes()));
            device.setState("ACTIVE");
            physicalDevices.add(device);

            lsanZone.setPhysicalDevices(physicalDevices);


            Collection proxyDevices = new ArrayList();
    
            LsanProxyDevicePortImpl deviceProxy = new LsanProxyDevicePortImpl(
                    lsanZone.getFabricId(),
                    WWN.fromString("11:22:33:44:55:66:77:88"));
            deviceProxy.setRole(2);
            deviceProxy.setDeviceWwn(WWN.fromString("11:22:33:44:55:66:77:88"));
            deviceProxy.setPhysicalFabricId(100);
            deviceProxy.setPid(new PID(("1A" + callNumber).getBytes()));
            deviceProxy.setPhysicalPid(new PID(("1A" + callNumber).getBytes()));
            deviceProxy.setState("ACTIVE");
            proxyDevices.add(deviceProxy);

            deviceProxy = new LsanProxyDevicePortImpl(lsanZone.getFabricId(),
                    WWN.fromString("11:22:33:44:55:66:77:89"));
            deviceProxy.setRole(2);
            deviceProxy.setDeviceWwn(WWN.fromString("11:22:33:44:55:66:77:89"));
            deviceProxy.setPhysicalFabricId(100);
            deviceProxy.setPid(new PID(("2A" + callNumber).getBytes()));
            deviceProxy.setPhysicalPid(new PID(("2A" + callNumber).getBytes()));
            deviceProxy.setState("ACTIVE");
            proxyDevices.add(deviceProxy);

            lsanZone.setProxyDevices(proxyDevices);

            if (callNumber % 3 == 0 
                    && StubUtil.shouldIntroduceError(getClass().getName()
                            + "." + "getLsanDevicesForZone")){
                ++callNumber;
                throw new DaoException("Artificial error devices for zone introduced in stub");
            }

            ++callNumber;

            Collection allDevices = new ArrayList();
            allDevices.addAll(physicalDevices);
            allDevices.addAll(proxyDevices);

            return allDevices;
        }

        try {
            DaoFactory fact = DaoFactory.getInstance();
            DAO dao = fact.getDao(sessionContext, ds);

            // Create associatedDto with properties set
            HashMap properties = new HashMap(1);
            String fabricIdString = new Integer(lsanZone.getFabricId()).toString(); 
            // The zone key DTO carries two properties: the fabric id under the lowercase key
            // "fabricId" and the zone name under "lsanZoneName". Both are needed to single out a
            // zone.
            Property prop = new Property("fabricId", fabricIdString);
            properties.put(prop.getName(), prop);

            prop = new Property("lsanZoneName", lsanZone.getZoneName());
            properties.put(prop.getName(), prop);

            DTO lsanZoneDto = new DtoImpl("Obroren_LsanZone", properties);

            Collection dtoCollection =
                dao.getAllAssociatedInstances(lsanZoneDto,
                        OBROREN_ASSOC_LSAN_DEVICE_IN_ZONE);

            Collection physicalCollection = new ArrayList();
            Collection proxyCollection = new ArrayList();
            
            // Devices receive the zone's fabric. If the zone has no fabric, createDevices leaves
            // each device as the factory built it.
            createDevices(physicalCollection, proxyCollection, dtoCollection, lsanZone.getLsanFabric());
            
            lsanZone.setPhysicalDevices(physicalCollection);
            lsanZone.setProxyDevices(proxyCollection);

        } catch (Exception ex) {
            ex.printStackTrace();
            throw new DaoException(ex);
        }

        Collection allDevices = new ArrayList();
        // As in the fabric query, the result is read back from the zone's stored device maps.
        Collection physicalDevices = lsanZone.getPhysicalDevices(false).values();
        Collection proxyDevices = lsanZone.getProxyDevices(false).values();
        allDevices.addAll(physicalDevices);
        allDevices.addAll(proxyDevices);

        return allDevices;
    }

    /**
     * Expects five arguments in the order address, user, password, fabric id and zone name. With
     * fewer arguments, the array access throws before the try block and is not caught.
     */
    public static void main(String args[]) {
        String ipAddress = args[0];
        String user = args[1];
        String password = args[2];
        String fabricId = args[3];
        String zoneName = args[4];

        try {
            Debug.setDebug("DA_MODULE", true);

            // The session URL is set and authentication is done before any DAO is created, because
            // every query below goes to the same address.
            SessionInfo.setSessionUrl("http://" + ipAddress);
            CALXMLRequestFormatter.authenticate("http://" + ipAddress,
                            user, password);

            System.out.println("back from authenticate");

            // The session context is null, so getDao receives only the URL data source.
            LsanDeviceDaoImpl deviceDao = new LsanDeviceDaoImpl(
                    null,
                    new UrlDataSource("http://" + ipAddress));
            
            Collection physicalCollection = new ArrayList();
            Collection proxyCollection = new ArrayList();
            Collection allCollection = deviceDao.getAllLsanDevices(physicalCollection, proxyCollection);
            
            System.out.println("List of All Lsan Devices>");
            System.out.println("Physical Devices: " + physicalCollection);
            System.out.println("Proxy Devices: " + proxyCollection);
            System.out.println("All Devices: " + allCollection);

            // A non-numeric fabric id throws here and is caught below. By then, the all-devices
            // results have already been printed.
            int fabricIdInt = (new Integer(fabricId)).intValue();
            // The fabric and zone objects are built locally from the arguments, so their device
            // lists come only from the queries run below.
            LsanFabric lsanFabric = new LsanFabricImpl(fabricIdInt);
            
            allCollection = deviceDao.getLsanDevicesForFabric(lsanFabric);
            
            System.out.println("List of All Lsan Devices in Fabric " + fabricId + " >");
            System.out.println(allCollection);


            LsanZone lsanZone = new LsanZoneImpl(fabricIdInt, zoneName);
            
            allCollection = deviceDao.getLsanDevicesForZone(lsanZone);
            
            System.out.println("List of All Lsan Devices in Zone " + fabricId + "-" + zoneName + " >");
            System.out.println(allCollection);
        }
        catch (Exception ex) {
            // Errors from any step are printed and not rethrown, so main returns normally after a
            // failure.
            ex.printStackTrace();
        }
    }
}
