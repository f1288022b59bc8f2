/*
 * Reads LSAN zones through the generic DAO from DaoFactory, either every Obroren_LsanZone instance
 * or only the zones associated with one fabric, and converts each DTO with LsanZonesFactory. The
 * per-fabric read queries the LSAN_ZONE_IN_FABRIC association through a fabric DTO that holds only
 * the FabricID key. It links each zone back to the given fabric, stores the zones on that fabric,
 * and returns the fabric's own zone view. Any failure on the live path is wrapped in DaoException
 * and no partial result is returned. When StubUtil reports a method as stubbed, canned zones come
 * back instead, varied by a static counter shared by both read methods that also decides when an
 * artificial error is raised.
 */
package com.obroren.dm.fcr.dao;

import com.obroren.da.DAO;
import com.obroren.da.DTO;
import com.obroren.da.DaoFactory;
import com.obroren.da.DataSource;
import com.obroren.da.DtoImpl;
import com.obroren.da.SessionContext;
import com.obroren.da.SessionInfo;
import com.obroren.da.UrlDataSource;
import com.obroren.da.xml.cal.CALXMLRequestFormatter;
import com.obroren.dm.DaoException;
import com.obroren.dm.StubUtil;
import com.obroren.dm.datatypes.WWN;
import com.obroren.dm.fcr.LsanFabric;
import com.obroren.dm.fcr.LsanFabricImpl;
import com.obroren.dm.fcr.LsanZone;
import com.obroren.dm.fcr.LsanZoneImpl;
import com.obroren.dm.fcr.LsanZonesFactory;
import com.obroren.transport.Property;
import com.obroren.wtcommon.debug.Debug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class LsanZoneDaoImpl implements LsanZoneDao
{
    public final static String OBROREN_LSAN_ZONE = "Obroren_LsanZone";
    public final static String OBROREN_ASSOC_LSAN_ZONE_IN_FABRIC = "LSAN_ZONE_IN_FABRIC";
    /**
     * This counter is separate from LsanFabricDaoImpl's. Both stub branches in this class read it
     * and advance it once per call.
     */
    private  static int callNumber = 0;
    private SessionContext sessionContext;
    private DataSource ds;

    public LsanZoneDaoImpl(SessionContext sessionContext, DataSource ds)
    {
        this.sessionContext = sessionContext;
        this.ds = ds;
    }

    public Collection getAllLsanZones() throws DaoException {
        if (StubUtil.isStubbed(getClass().getName() + "." + "getAllLsanZones")) {
            Collection lsanZones = new ArrayList();
            LsanZoneImpl lsanZone = new LsanZoneImpl();
            lsanZone.setFabricId(1);
            // The counter is appended to the name, so counter 0 gives "LSAN_ZONE_F10" and counter
            // 12 gives "LSAN_ZONE_F112".
            lsanZone.setZoneName("LSAN_ZONE_F1" + callNumber);
            Collection wwnList = new ArrayList();
            wwnList.add(WWN.fromString("11:22:33:44:55:66:77:80"));
            wwnList.add(WWN.fromString("11:22:33:44:55:66:77:81"));
            wwnList.add(WWN.fromString("11:22:33:44:55:66:77:88"));
            wwnList.add(WWN.fromString("11:22:33:44:55:66:77:89"));
            lsanZone.setWwnList(wwnList);
            lsanZones.add(lsanZone);
            lsanZone = new LsanZoneImpl();
            lsanZone.setFabricId(100);
            lsanZone.setZoneName("LSAN_ZONE_1_F100");
            wwnList = new ArrayList();
            // The counter's decimal digits become the final group of this WWN string, for example
            // counter 5 gives "11:22:33:44:55:66:77:5".
            wwnList.add(WWN.fromString("11:22:33:44:55:66:77:" + callNumber));
            wwnList.add(WWN.fromString("11:22:33:44:55:66:77:81"));
            wwnList.add(WWN.fromString("11:22:33:44:55:66:77:88"));
            wwnList.add(WWN.fromString("11:22:33:44:55:66:77:89"));
            wwnList.add(WWN.fromString("00:22:33:44:55:66:88:AB"));
            lsanZone.setWwnList(wwnList);
            lsanZones.add(lsanZone);
            // A third zone is added only for an even counter, so counters 0, 2 and 4 yield three
            // zones and odd counters yield two.
            if (callNumber % 2 == 0) {
                lsanZone = new LsanZoneImpl();
                lsanZone.setFabricId(100);
                lsanZone.setZoneName("LSAN_ZONE_1_F101");
                wwnList = new ArrayList();
                wwnList.add(WWN.fromString("11:22:33:44:55:66:77:" + callNumber));
                wwnList.add(WWN.fromString("11:22:33:44:55:66:77:81"));
                wwnList.add(WWN.fromString("11:22:33:44:55:66:77:88"));
                wwnList.add(WWN.fromString("11:22:33:44:55:66:77:89"));
                wwnList.add(WWN.fromString("00:22:33:44:55:66:88:AB"));
                lsanZone.setWwnList(wwnList);
                lsanZones.add(lsanZone);
            }
            // Error injection needs a counter that is a multiple of 3 and StubUtil's consent. At
            // counter 6 the three zones are built and then discarded by the throw, and the counter
            // still advances on both branches.
            if (callNumber % 3 == 0 && StubUtil.shouldIntroduceError(getClass().getName() + "." + "getAllLsanZones")) {
                callNumber++;
                throw new DaoException("Artificial error all zones introduced in stub");
            } else {
                callNumber++;
                return lsanZones;
            }
        }

        Collection lsanZones = new ArrayList();
        try {
            DaoFactory factory = DaoFactory.getInstance();
            DAO dao = factory.getDao(sessionContext, ds);

            // Every zone instance is read regardless of fabric, and the zones are not linked to
            // any LsanFabric object.
            Collection dtoCollection = dao.getAllInstances(OBROREN_LSAN_ZONE);

            Iterator it = dtoCollection.iterator();
            while (it.hasNext()) {
                DTO dto = (DTO) it.next();
								LsanZone zone = LsanZonesFactory.createLsanZone(dto);
                lsanZones.add(zone);
            }
        }
        catch (Exception ex) {
            // A failure while converting any single DTO discards every zone built so far.
            throw new DaoException(ex);
        }
        return lsanZones;
    }

    public Collection getLsanZonesForFabric(LsanFabric lsanFabric
    ) throws DaoException {
        if (StubUtil.isStubbed(getClass().getName() + "." + "getLsanZonesForFabric")) {
            Collection lsanZones = new ArrayList();
            LsanZoneImpl lsanZone = new LsanZoneImpl();
            // Unlike the fixed IDs 1 and 100 in getAllLsanZones' stub, these zones take their
            // fabric ID from the argument and are linked back to it.
            lsanZone.setFabricId(lsanFabric.getFabricId());
            lsanZone.setLsanFabric(lsanFabric);
            lsanZone.setZoneName("LSAN_ZONE_F1" + callNumber);
            Collection wwnList = new ArrayList();
            wwnList.add(WWN.fromString("11:22:33:44:55:66:77:80"));
            wwnList.add(WWN.fromString("11:22:33:44:55:66:77:81"));
            wwnList.add(WWN.fromString("11:22:33:44:55:66:77:88"));
            wwnList.add(WWN.fromString("11:22:33:44:55:66:77:89"));
            lsanZone.setWwnList(wwnList);
            lsanZones.add(lsanZone);
            lsanZone = new LsanZoneImpl();
            lsanZone.setFabricId(lsanFabric.getFabricId());
            lsanZone.setLsanFabric(lsanFabric);
            lsanZone.setZoneName("LSAN_ZONE_1_F100");
            wwnList = new ArrayList();
            wwnList.add(WWN.fromString("11:22:33:44:55:66:77:" + callNumber));
            wwnList.add(WWN.fromString("11:22:33:44:55:66:77:81"));
            wwnList.add(WWN.fromString("11:22:33:44:55:66:77:88"));
            wwnList.add(WWN.fromString("11:22:33:44:55:66:77:89"));
            wwnList.add(WWN.fromString("00:22:33:44:55:66:88:AB"));
            lsanZone.setWwnList(wwnList);
            lsanZones.add(lsanZone);
            if (callNumber % 2 == 0) {
                lsanZone = new LsanZoneImpl();
                lsanZone.setFabricId(lsanFabric.getFabricId());
                lsanZone.setLsanFabric(lsanFabric);
                lsanZone.setZoneName("LSAN_ZONE_1_F101");
                wwnList = new ArrayList();
                wwnList.add(WWN.fromString("11:22:33:44:55:66:77:" + callNumber));
                wwnList.add(WWN.fromString("11:22:33:44:55:66:77:81"));
                wwnList.add(WWN.fromString("11:22:33:44:55:66:77:88"));
                wwnList.add(WWN.fromString("11:22:33:44:55:66:77:89"));
                wwnList.add(WWN.fromString("00:22:33:44:55:66:88:AB"));
                lsanZone.setWwnList(wwnList);
                lsanZones.add(lsanZone);
            }
            if (callNumber % 3 == 0 && StubUtil.shouldIntroduceError(getClass().getName() + "." + "getLsanZonesForFabric")) {
                callNumber++;
                throw new DaoException("Artificial error zone for fabric introduced in stub");
            } else {
                // Zones are stored on the fabric only on the success branch, so an artificial
                // error leaves the fabric's zones untouched.
                lsanFabric.setLsanZones(lsanZones);
                callNumber++;
                return lsanZones;
            }
        }

        Collection lsanZones = new ArrayList();
        try {
            DaoFactory factory = DaoFactory.getInstance();
            DAO dao = factory.getDao(sessionContext, ds);

            // A key-only fabric DTO is enough to query the association, so the fabric is not
            // fetched first. The type name matches LsanFabricDaoImpl.OBROREN_LSAN_FABRIC.
            HashMap  properties = new HashMap(1);
		       // FabricID is sent as a decimal string, the same key name and format
		       // LsanFabricDaoImpl uses.
		       String strFabricId = new Integer(lsanFabric.getFabricId()).toString();
           Property prop = new Property("FabricID", strFabricId);
           properties.put(prop.getName(), prop);
					 
			      DTO lsanFabricDto = new DtoImpl("Obroren_Fabric", properties);
    	      Collection c = null;
            // The association is queried directly with the key-only DTO. An empty result stores an
            // empty list on the fabric.
            c = dao.getAllAssociatedInstances(lsanFabricDto, OBROREN_ASSOC_LSAN_ZONE_IN_FABRIC);
            Iterator it = c.iterator();
            while(it.hasNext()){
                DTO dto = (DTO)it.next();
								LsanZone zone = LsanZonesFactory.createLsanZone(dto);
								// Each zone points at the caller's fabric object, not at a freshly
								// loaded copy.
								zone.setLsanFabric(lsanFabric);
                lsanZones.add(zone);
            }
						// Stored before returning, because the return value is read back from the
						// fabric rather than from the local list.
						lsanFabric.setLsanZones(lsanZones);	
        }
        catch (Exception e) {
            throw new DaoException(e);
        }

        // Returns the value view of the map from getLsanZones(false), not the lsanZones list
        // itself, whereas the stub branch returns its list directly.
        return lsanFabric.getLsanZones(false).values();
    }


    /**
     * Command-line check taking host, user, password and a numeric fabric ID. A non-numeric ID
     * throws NumberFormatException inside the try, where it is printed.
     */
    public static void main(String args[]) {
        String ipAddress = args[0];
        String user = args[1];
        String password = args[2];
        String fabricId = args[3];
        try {
            Debug.setDebug("DA_MODULE", true);
            SessionInfo.setSessionUrl("http://" + ipAddress);
            CALXMLRequestFormatter.authenticate("http://" + ipAddress, user, password);
            System.out.println("back from authenticate");
            LsanZoneDaoImpl impl = new LsanZoneDaoImpl(null, new UrlDataSource("http://" + ipAddress));

            Collection c = impl.getAllLsanZones();
            System.out.println("List of All Lsan Zones>");
            System.out.println(c);

            int intFabricId = new Integer(fabricId).intValue();
            // A bare LsanFabricImpl with only an ID is enough, because the live per-fabric path
            // reads only getFabricId before storing zones on it.
            LsanFabricImpl fabric = new LsanFabricImpl(intFabricId);
            c = impl.getLsanZonesForFabric(fabric);
            System.out.println("List of All Lsan Zones in Fabric "+ fabricId + " >");
            System.out.println(c);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
