/*
 * Loads and updates LSAN fabric records through the generic DAO that DaoFactory returns for the
 * held session context and data source, and turns each returned DTO into a domain object with
 * LsanFabricFactory. The read paths build a DTO of type Obroren_Fabric and fetch one instance or
 * all of them. They then fill in each fabric's switch details, taken from its first associated
 * route node or, for backbone fabrics, from the switch AdvSwitchFactory returns. A failure in that
 * step is attached to the fabric as an ErrorInfo rather than thrown, while a failure in the main
 * fetch is wrapped in DaoException. When StubUtil reports a method as stubbed, it returns canned
 * fabrics instead, with a static call counter varying names and deciding when an artificial error
 * is raised.
 */
package com.obroren.dm.fcr.dao;

import com.obroren.da.ObrorenSecurityException;
import com.obroren.da.DAO;
import com.obroren.da.DTO;
import com.obroren.da.DaoFactory;
import com.obroren.da.DataException;
import com.obroren.da.DataSource;
import com.obroren.da.DtoImpl;
import com.obroren.da.OperationException;
import com.obroren.da.SessionContext;
import com.obroren.da.SessionInfo;
import com.obroren.da.TransportException;
import com.obroren.da.UrlDataSource;
import com.obroren.da.xml.cal.CALXMLRequestFormatter;
import com.obroren.dm.DaoException;
import com.obroren.dm.DomainObjectI;
import com.obroren.dm.ErrorInfo;
import com.obroren.dm.StubUtil;
import com.obroren.dm.datatypes.IpAddress;
import com.obroren.dm.datatypes.WWN;
import com.obroren.dm.fcr.LsanFabric;
import com.obroren.dm.fcr.LsanFabricFactory;
import com.obroren.dm.fcr.LsanFabricImpl;
import com.obroren.transport.Property;
import com.obroren.web.common.fabric.Switch;
import com.obroren.web.common.fabric.domain.AdvSwitchFactory;
import com.obroren.wtcommon.debug.Debug;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LsanFabricDaoImpl implements LsanFabricDao
{
    private SessionContext sessionContext;
    private DataSource ds;
    /**
     * DTO type name used both for keyed reads and for getAllInstances. LsanZoneDaoImpl repeats
     * this same literal when it builds a key-only fabric DTO.
     */
    public final static String OBROREN_LSAN_FABRIC = "Obroren_Fabric";
    /**
     * Association followed to find the route node that supplies switch name, WWN and IP. Only the
     * first instance it yields is used.
     */
    public final static String OBROREN_ASSOC_FIRST_CONN_NODE = "First_Route";
    /**
     * Static, so it is shared by every instance and by the stub branches of both read methods.
     * Each stubbed call advances it once.
     */
    private static int callNumber = 0;

    public LsanFabricDaoImpl(SessionContext sessionContext, DataSource ds)
    {
        this.sessionContext = sessionContext;
        this.ds = ds;
    }

    public LsanFabric getFabric(int id) throws DaoException
    {
        // Stub key is the fully qualified class name plus the method name, for example
        // "com.obroren.dm.fcr.dao.LsanFabricDaoImpl.getFabric".
        if (StubUtil.isStubbed(getClass().getName() + "." + "getFabric")){
            LsanFabricImpl fabric = new LsanFabricImpl(id);
            fabric.setSwitchIpAddress(IpAddress.fromString("1.2.3.4"));
            fabric.setSwitchWwn(WWN.fromString("10:20:30:40:10:20:30:40"));

            // The counter makes names differ per call. The first stubbed call gives "switch0" and
            // the next "switch1", and calls to getAllLsanFabrics advance the same counter.
            String switchName = "switch" + callNumber;
            callNumber++;
            fabric.setSwitchName(switchName);
            return fabric;
        }

        LsanFabric lsanFabric = null;
        try{
            DaoFactory factory = DaoFactory.getInstance();

            DAO dao = factory.getDao(sessionContext, ds);

			HashMap  properties = new HashMap(1);
		    // FabricID is sent as a decimal string, so an id of 7 becomes "7".
		    properties.put("FabricID", new Property("FabricID", Integer.toString(id)));

            DTO dto = new DtoImpl(OBROREN_LSAN_FABRIC, properties);
            DTO dtoResult = dao.getObject(dto);
            lsanFabric = LsanFabricFactory.createLsanFabric(dtoResult );
            //need to add firstconnNode name and wwn
            try{
                // Kept in its own try so that a failure here still returns the fabric, carrying
                // the ErrorInfo, instead of failing the whole read.
                setAssociatedNodeProperties(lsanFabric, dao, dtoResult );
            }
            catch(Exception ex){
                ErrorInfo errorInfo =  new ErrorInfo(lsanFabric.getClass().getName(),lsanFabric.getKey(), false, ex);
                lsanFabric.addError(errorInfo);
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
            // Any failure in the factory, the DAO call or the DTO conversion ends the read, and
            // the caller gets no partial fabric.
            throw new DaoException(ex);
        }
        return lsanFabric;
    }

    public Collection getAllLsanFabrics() throws DaoException   {
        if (StubUtil.isStubbed(getClass().getName() + "." + "getAllLsanFabrics")) {
            Collection fabrics = new ArrayList();
            // Three canned fabrics: IDs 1 and 100 are local, and the backbone fabric's ID is 21
            // plus the counter.
            LsanFabricImpl impl = new LsanFabricImpl(1);
            impl.setFabricType(LsanFabric.FABRIC_TYPE_LOCAL);
            impl.setSwitchIpAddress(IpAddress.fromString("1.2.3.4"));
            impl.setSwitchWwn(WWN.fromString("10:20:30:40:10:20:30:40"));

            String switchName = "fabric1_switch" + callNumber;
            impl.setSwitchName(switchName);

            LsanFabricImpl impl1 = new LsanFabricImpl(100);
            impl1.setFabricType(LsanFabric.FABRIC_TYPE_LOCAL);
            impl1.setSwitchIpAddress(IpAddress.fromString("2.3.4.5"));
            impl1.setSwitchWwn(WWN.fromString("11:20:30:40:10:20:30:41"));

            switchName = "fabric2_switch" + callNumber;
            impl1.setSwitchName(switchName);

            LsanFabricImpl implbb = new LsanFabricImpl(21+callNumber);
            implbb.setFabricType(LsanFabric.FABRIC_TYPE_BACKBONE);
            implbb.setSwitchIpAddress(IpAddress.fromString("10.114.62.36"));
            implbb.setSwitchWwn(WWN.fromString("BB:BB:BB:BB:BB:BB:BB:BB"));

            switchName = "BB_FABRIC_SWITCH_" + callNumber;
            implbb.setSwitchName("BB_SWITCH");

            fabrics.add(impl);
            fabrics.add(impl1);
            fabrics.add(implbb);
            // An error is raised only when the counter is a multiple of 3 and StubUtil enables
            // injection. The counter advances on both branches, so with injection on, counter 0
            // throws, counters 1 and 2 return the list, and 3 may throw again.
            if (callNumber % 3 == 0 && StubUtil.shouldIntroduceError(getClass().getName() + "." + "getAllLsanFabrics")) {
                callNumber++;
                throw new DaoException("Artificial error introduced in stub");
            } else {
                callNumber++;
                return fabrics;
            }
        }

        Collection lsanFabrics = new ArrayList();
        Collection result=null;
        try{
            DaoFactory factory = DaoFactory.getInstance();
            DAO dao = factory.getDao(sessionContext, ds);
            result = dao.getAllInstances(OBROREN_LSAN_FABRIC);
            Iterator i = result.iterator();
            while(i.hasNext())
            {
                DTO dto = (DTO)i.next();
                LsanFabric lsanFabric = LsanFabricFactory.createLsanFabric(dto);

                //need to add firstconnNode name and wwn
                try{
                    setAssociatedNodeProperties(lsanFabric, dao, dto);
                    // Runs only after enrichment succeeded, so a fabric whose enrichment throws
                    // keeps the ErrorInfo added below. getFabric makes no such call.
                    lsanFabric.clearSelfError();
                }
                catch(Exception ex){
                    ErrorInfo errorInfo =  new ErrorInfo(lsanFabric.getClass().getName(),lsanFabric.getKey(), false, ex);
                    lsanFabric.addError(errorInfo);
                }
			    // Every DTO from getAllInstances yields exactly one fabric in the result, whether
			    // or not its enrichment succeeded.
			    lsanFabrics.add(lsanFabric);
            }

        }
        catch(Exception ex){
            ex.printStackTrace();
            throw new DaoException(ex);
        }
        return lsanFabrics;
    }
    
    /**
     * Perform the update operation on the lsan fabric object.
     * @param domainObject
     * @throws com.obroren.dm.DaoException
     */
	public void updateDomainObject(DomainObjectI domainObject)
            throws DaoException {
        if (StubUtil.isStubbed(getClass().getName() + "." + "updateDomainObject")) {
            return;
        }

        // The cast is outside the try, so a domainObject that is not an LsanFabric fails with
        // ClassCastException rather than DaoException.
        LsanFabric ls = (LsanFabric)domainObject;
        Map m = ls.getModifiedProperties();
        
        String strFabricId = new Integer(ls.getFabricId()).toString();

        Property prop = new Property("FabricID", strFabricId);
        // Puts the key into the map from getModifiedProperties, so the DTO passed to setObject
        // carries the changed properties plus FabricID. Any FabricID entry already in the map is
        // replaced.
        m.put(prop.getName(), prop);

        DTO dto = new DtoImpl( OBROREN_LSAN_FABRIC,
                                       m);
        try{
            DaoFactory factory = DaoFactory.getInstance();
            DAO dao = factory.getDao(sessionContext, ds);
            dao.setObject(dto);
        }
        catch(Exception ex){
            ex.printStackTrace();
            throw new DaoException(ex);
        }
        return;
    }

    /**
     * Called after the fabric is built from its DTO. The fabric's type picks the source of the
     * switch details, and DAO exceptions propagate so that callers can record them on the fabric.
     */
    private void setAssociatedNodeProperties(LsanFabric lsanFabric, DAO dao
            , DTO lsanFabricDto) throws DataException, TransportException, OperationException, ObrorenSecurityException {
        // type 0 takes its switch details from the local switch instead of the first route node
        if(lsanFabric.getFabricType() != LsanFabric.FABRIC_TYPE_BACKBONE){
            Collection c = null;
            c = dao.getAllAssociatedInstances(lsanFabricDto, OBROREN_ASSOC_FIRST_CONN_NODE);
            Iterator it = c.iterator();
            // An empty association leaves the fabric's switch fields exactly as LsanFabricFactory
            // set them.
            if(it.hasNext()){
                DTO assocNodeDto = (DTO)it.next();
                LsanFabricFactory.setAssociatedNodeProperties(lsanFabric, assocNodeDto);         
            }
        }
        else{
            // The cast below requires the factory to have produced an LsanFabricImpl for backbone
            // fabrics.
            Switch sw = AdvSwitchFactory.getInstance().getSwitch(true);
            LsanFabricImpl impl = (LsanFabricImpl)lsanFabric; 
            impl.setSwitchWwn(WWN.fromString(sw.getWwn()));
            impl.setSwitchName(sw.getSwitchName());
            impl.setSwitchIpAddress(IpAddress.fromString(sw.getSwitchEtherIP()));
        }
    
    }

    /**
     * Command-line check that takes host, user and password as the first three arguments. The
     * arguments are read before the try, so a missing one ends main with an uncaught exception.
     */
    public static void main(String args[]){
        String ipAddress = args[0];
        String user = args[1];
        String password = args[2];
        try{
            Debug.setDebug("DA_MODULE", true);
            SessionInfo.setSessionUrl("http://"+ipAddress);
            CALXMLRequestFormatter.authenticate("http://"+ipAddress, user, password);
            System.out.println("back from authenticate");
            // Sets the code base AdvSwitchFactory needs before getAllLsanFabrics enriches any
            // backbone fabric.
            AdvSwitchFactory.getInstance().setCodeBase( new URL("http://"+ipAddress));
            // A null session context is passed to DaoFactory, together with a URL data source
            // built from the host.
            LsanFabricDaoImpl impl = new LsanFabricDaoImpl(null, new UrlDataSource("http://"+ipAddress));
            Collection c = impl.getAllLsanFabrics();
            System.out.println("List of fabrics>");
            System.out.println(c);
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

}
