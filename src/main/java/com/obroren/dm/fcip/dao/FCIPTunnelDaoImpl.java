package com.obroren.dm.fcip.dao;

import com.obroren.da.DAO;
import com.obroren.da.DTO;
import com.obroren.da.DaoFactory;
import com.obroren.da.DataSource;
import com.obroren.da.DtoImpl;
import com.obroren.da.OperationException;
import com.obroren.da.SessionContext;
import com.obroren.da.SessionInfo;
import com.obroren.da.UrlDataSource;
import com.obroren.da.xml.cal.CALXMLRequestFormatter;
import com.obroren.dm.DaoException;
import com.obroren.dm.DomainObjectI;
import com.obroren.dm.StubUtil;
import com.obroren.dm.fcip.FCIPTunnel;
import com.obroren.dm.fcip.FCIPTunnelFactory;
import com.obroren.dm.fcip.FCIPTunnelImpl;
import com.obroren.dm.fcip.GigEPort;
import com.obroren.transport.Property;
import com.obroren.wtcommon.debug.Debug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * This class is used as DAO for a FCIPTunnel object.
 * This DAO layer object acts as controller for a FCIPTunnel
 * manipulation request from/to Domain Model/Dao layer.
 * It allows domain model classes to manipulate FCIPTunnel instances.
 *
 */
public class FCIPTunnelDaoImpl implements FCIPTunnelDao {
	
    private SessionContext sessionContext ;
    
    private DataSource ds;
    
    /**
     * Object type name sent with every get, list, create and delete request made by this DAO.
     */
    public static final String OBROREN_FCIP_TUNNEL="Obroren_FCIPTunnelCfg";
	
	/**
	 * Constructor.
	 * @param sessionContext SessionContext to be used for this DAO instance.
	 * @param ds DataSource to be used for this DAO instance.
	 */
	public FCIPTunnelDaoImpl(SessionContext sessionContext, DataSource ds) {
    	this.sessionContext=sessionContext;
    	this.ds = ds;
    }

	/**
	 * Gets a specific FCIPTunnel.
	 * 
	 * @param slotNumber the slot number to identify local end of tunnel.
	 * @param gigePortNumber the GigE port number to identify local end of tunnel.
	 * @param tunnelNumber the tunnel number to uniquely identify a tunnel on a GigE port.
	 * @throws DaoException if any operation error occurs.
	 */
	public FCIPTunnel getFCIPTunnel(int slotNumber,int gigePortNumber,int tunnelNumber) throws DaoException {
        
		// The stub switch is keyed by fully qualified class name plus method name. When it is on,
		// a fixed tunnel 3/0/1 is returned whatever arguments are passed.
		if ( StubUtil.isStubbed( getClass().getName() + "." + "getFCIPTunnel") ) {
			FCIPTunnelImpl fcipTunnel = new FCIPTunnelImpl(3,0,1);
			fcipTunnel.setLocalIPAddress("192.168.1.10");
			fcipTunnel.setLocalWwn("10:00:00:05:1E:34:15:AD");
			fcipTunnel.setRemoteIPAddress("10.132.19.111");
			fcipTunnel.setRemoteWwn("10:00:00:05:1E:34:17:8C");
			fcipTunnel.setCommunicationRate(937L);
			fcipTunnel.setCompressionEnabled(true);
			
	        return fcipTunnel;
		}
		
		FCIPTunnel fcipTunnel = null;       
        try {
            DaoFactory daoFactory = DaoFactory.getInstance();
            DAO dao = daoFactory.getDao(this.sessionContext, this.ds);

            // Lookup uses only the three key properties, the same map that removeDomainObject
            // sends.
            Map primaryKeyPropertyMap = getPrimaryKeyPropertyMap(slotNumber,gigePortNumber,tunnelNumber);
            DTO dto = new DtoImpl(OBROREN_FCIP_TUNNEL, primaryKeyPropertyMap);
            
            DTO returnedDto = null;
            
            try {
                returnedDto = dao.getObject(dto);
            } catch(OperationException ex) {
            	// A "not found" outcome is recognised only by these lowercase message fragments.
            	// It returns null instead of throwing, and any other OperationException is
            	// rethrown and then wrapped by the outer catch.
            	String exStr = ex.getMessage().toLowerCase();
            	if ((exStr.indexOf("no fcip tunnels configured") != -1) || (exStr.indexOf("could not find the requested tunnel") != -1)){
            		// No tunnel defined.
            		return null;
            	} else {
            		// Unexpected execption.
                	throw ex;
            	}
            }
            
            if ( returnedDto == null ) {
                return null;
            }
            fcipTunnel = FCIPTunnelFactory.createFCIPTunnel(returnedDto);          
        } catch(Exception ex) {
            throw new DaoException(ex);
        }
        
        return fcipTunnel;
	}
	
	/**
	 * Gets all configured FCIP tunnels for a GigEPort
	 * @param gigePort GigEPort object to which the retrieved tunnels belong.
	 * @throws DaoException if any error occurs.
	 */
	public Collection getAllFCIPTunnels(GigEPort gigePort) throws DaoException {

		if (StubUtil.isStubbed(getClass().getName() + "." + "getAllFCIPTunnels")) {
			
			Collection fcipTunnels = new ArrayList();
			
			FCIPTunnelImpl fcipTunnel = new FCIPTunnelImpl(gigePort.getSlotNum(),gigePort.getPortNumber(), 2);
			fcipTunnel.setGigEPort(gigePort);
			fcipTunnel.setLocalIPAddress("192.168.1.10");
			fcipTunnel.setLocalWwn("10:00:00:05:1E:34:15:AD");
			fcipTunnel.setRemoteIPAddress("10.132.19.111");
			fcipTunnel.setRemoteWwn("10:00:00:05:1E:34:17:8C");
			fcipTunnel.setCommunicationRate(937L);
			fcipTunnel.setCompressionEnabled(true);
			fcipTunnels.add(fcipTunnel);
			
			fcipTunnel = new FCIPTunnelImpl(gigePort.getSlotNum(),gigePort.getPortNumber(), 3);
			fcipTunnel.setGigEPort(gigePort);
			fcipTunnel.setLocalIPAddress("192.168.2.20");
			fcipTunnel.setLocalWwn("20:20:20:05:2E:44:15:AD");
			fcipTunnel.setRemoteIPAddress("203.0.113.222");
			fcipTunnel.setRemoteWwn("20:20:20:05:2E:44:17:8C");
			fcipTunnel.setCommunicationRate(9487L);
			fcipTunnel.setCompressionEnabled(false);
			// Injected errors fire only when callNumber is a multiple of 5 (0, 5, 10...), so the
			// 1st, 6th and 11th stubbed calls fail. The counter is bumped before the throw so that
			// the next call succeeds.
			if ( callNumber % 5 == 0 && StubUtil.shouldIntroduceError(getClass().getName() + "." + "getAllFCIPTunnels") ) {
				callNumber ++;
		        throw new DaoException("Artificial error introduced in stub");
			}
			callNumber ++;
			fcipTunnels.add(fcipTunnel);
			
			gigePort.setIPInterfaces(fcipTunnels);
			
			return fcipTunnels;
		
		}
		
		// First get all FCIP tunnels.
		Collection fcipTunnels =  getAllFCIPTunnels();
		
		// Filter out the ones which belong to this GigE port.
		Iterator fcipTunnelIter = fcipTunnels.iterator();
		Collection tunnelsForGigE = new ArrayList();
		while ( fcipTunnelIter.hasNext() ) {
			FCIPTunnel tunnel = (FCIPTunnel) fcipTunnelIter.next();
			// Tunnels are matched to the port by slot and port number. Each match gets its
			// GigEPort back-reference set before it is handed to the port.
			if ( ( tunnel.getSlotNum() == gigePort.getSlotNumber() ) &&
				 ( tunnel.getGigEPortNum() == gigePort.getPortNumber() ) ) {
				tunnel.setGigEPort(gigePort);
				tunnelsForGigE.add(tunnel);
			}
		}
		
		// The port's tunnel collection is replaced, not merged, with the tunnels found on this
		// call.
		gigePort.setFCIPTunnels(tunnelsForGigE);
		
		// The result is read back from the port after it is stored, so callers get the port's view
		// rather than the local list.
		return gigePort.getFCIPTunnels(false).values();
	}
	
	/**
	 * Static, so one count is shared by both stubbed getAllFCIPTunnels methods and by every
	 * instance of this DAO.
	 */
	private static int callNumber = 0;
	
	/**
	 * Gets all configured FCIPTunnels.
	 * @throws DaoException if any operation error occurs.
	 */
	public Collection getAllFCIPTunnels() throws DaoException {
		
		// Created before the stub check. An empty list is returned when the device reports no
		// tunnel instances.
		Collection FCIPTunnels = new ArrayList();
        
		if (StubUtil.isStubbed(getClass().getName() + "." + "getAllFCIPTunnels")) {
			FCIPTunnelImpl fcipTunnel = new FCIPTunnelImpl(3,0, 1);
			fcipTunnel.setLocalIPAddress("192.168.1.10");
			fcipTunnel.setLocalWwn("10:00:00:05:1E:34:15:AD");
			fcipTunnel.setRemoteIPAddress("10.132.19.111");
			fcipTunnel.setRemoteWwn("10:00:00:05:1E:34:17:8C");
			fcipTunnel.setCommunicationRate(937L);
			fcipTunnel.setCompressionEnabled(true);
			FCIPTunnels.add(fcipTunnel);
			
			fcipTunnel = new FCIPTunnelImpl(3,1, 2);
			fcipTunnel.setLocalIPAddress("192.168.2.20");
			fcipTunnel.setLocalWwn("20:20:20:05:2E:44:15:AD");
			fcipTunnel.setRemoteIPAddress("203.0.113.222");
			fcipTunnel.setRemoteWwn("20:20:20:05:2E:44:17:8C");
			fcipTunnel.setCommunicationRate(9487L);
			fcipTunnel.setCompressionEnabled(false);
			if ( callNumber % 5 == 0 && StubUtil.shouldIntroduceError(getClass().getName() + "." + "getAllFCIPTunnels") ) {
				callNumber ++;
		        throw new DaoException("Artificial error introduced in stub");
			}
			callNumber ++;
			FCIPTunnels.add(fcipTunnel);
			
	        return FCIPTunnels;
		}
		
        try {
            
            DaoFactory daoFactory = DaoFactory.getInstance();
            DAO dao = daoFactory.getDao(this.sessionContext, this.ds);

            // Fetches every tunnel on the device with no filtering; getAllFCIPTunnels(GigEPort)
            // filters afterwards.
            Collection returnedDtos = dao.getAllInstances(OBROREN_FCIP_TUNNEL);
            //inspect the returned collection
            Iterator iterator = returnedDtos.iterator();
            while (iterator.hasNext()) {
                DTO dto = (DTO)iterator.next();
                // construct a FCIPTunnel from this
                FCIPTunnel fcipTunnel = FCIPTunnelFactory.createFCIPTunnel(dto);
                FCIPTunnels.add(fcipTunnel);
            }
        } catch(Exception ex) {
        	ex.printStackTrace();
            throw new DaoException(ex);
        }
        
        return FCIPTunnels;
	}
	

	/**
	 * Creates FCIPTunnel with attributes of fcipTunnel 
	 *
	 * @param domainObject object whose equivalent DTO is to be
	 * created in persistence layer.
	 * @throws DaoException
	 */
    public void createDomainObject(DomainObjectI domainObject) throws DaoException {

		if (StubUtil.isStubbed(getClass().getName() + "." + "createDomainObject")) {
			return;
		}
		
    	// A non-FCIPTunnel argument fails here with ClassCastException before any device call. It
    	// is outside the try, so it is not wrapped in DaoException.
    	FCIPTunnel fcipTunnel= (FCIPTunnel) domainObject;
    	/* The return map must contain all the primary key details from the command returned by getPropertyMap.
    	 * 
    	 */
    	Map propertiesMap = getPropertyMap(fcipTunnel);
        DTO dto= new DtoImpl(OBROREN_FCIP_TUNNEL, propertiesMap);
    	try {
        DaoFactory daoFactory= DaoFactory.getInstance();
        DAO dao= daoFactory.getDao(this.sessionContext, this.ds);
        dao.createObject(dto);
    	} catch(Exception ex)  {
    		ex.printStackTrace();
    		throw new DaoException(ex);
    	}
		
	}
	
    /**
     * Method to remove an object from the persistence store.
     * Given domain object is to be removed from the persistence layer.
     * @param domainObject object to be removed from persistence layer.
     * @throws DaoException if any error occurs.
     */
    public void removeDomainObject(DomainObjectI domainObject) throws DaoException {
    	if (StubUtil.isStubbed(getClass().getName() + "." + "removeDomainObject")) {
			return;
		}
     	FCIPTunnel fcipTunnel= (FCIPTunnel) domainObject;
    	/* The return map must contain all the primary key details from the command returned by getPropertyMap.
    	 * 
    	 */
    	Map propertiesMap = getPrimaryKeyPropertyMap(fcipTunnel.getSlotNum(),fcipTunnel.getGigEPortNum(),fcipTunnel.getTunnelIndex());
        DTO dto= new DtoImpl(OBROREN_FCIP_TUNNEL, propertiesMap);
    	try {
        DaoFactory daoFactory= DaoFactory.getInstance();
        DAO dao= daoFactory.getDao(this.sessionContext, this.ds);
        dao.deleteObject(dto);
    	} catch(Exception ex)  {
    		ex.printStackTrace();
    		throw new DaoException(ex);
    	}
    }
	
    /**
     * Integers are sent as decimal strings: slot 3, port 0, index 1 become "3", "0", "1".
     */
    private static Map getPrimaryKeyPropertyMap(int slotNumber, int gigePortNumber, int tunnelIndex) {
    	Collection props = new ArrayList();
    	Property prop = new Property("SlotNumber", new Integer(slotNumber).toString());
    	props.add(prop);
    	prop = new Property("GigEPortNumber", new Integer(gigePortNumber).toString());
    	props.add(prop);    	
    	prop = new Property("Index",new Integer(tunnelIndex).toString());
    	props.add(prop);
    	return Property.convertPropertyCollectionToMap(props);
    }

    public static Map getPropertyMap(FCIPTunnel fcipTunnel) {
    	Collection props = new ArrayList();
    	Property prop = new Property("SlotNumber", new Integer(fcipTunnel.getSlotNum()).toString());
    	props.add(prop);
    	prop = new Property("GigEPortNumber", new Integer(fcipTunnel.getGigEPortNum()).toString());
    	props.add(prop);    	
    	prop = new Property("Index",new Integer(fcipTunnel.getTunnelIndex()).toString());
    	props.add(prop);
    	// Local IP, remote IP and local WWN must be non-null, since toString() is called on each.
    	prop = new Property("LocalIPAddress", fcipTunnel.getLocalIpAddress().toString());
    	props.add(prop);
    	prop = new Property("RemoteIPAddress", fcipTunnel.getRemoteIpAddress().toString());
    	props.add(prop);
    	prop = new Property("LocalWWN", fcipTunnel.getLocalWwn().toString());
    	props.add(prop);
    	// Remote WWN is optional; when null the property is left out of the request.
    	if ( fcipTunnel.getRemoteWwn() != null ) {
    		prop = new Property("RemoteWWN", fcipTunnel.getRemoteWwn().toString());
    		props.add(prop);
    	}
    	// The rate is sent in double form, so 937 becomes "937.0".
    	prop = new Property("CommunicationRate",new Double(fcipTunnel.getCommunicationRate()).toString());
    	props.add(prop);     		
    	// The compression flag is sent as "1" or "0", not as true or false.
    	prop = new Property("IsCompressionEnabled",fcipTunnel.isCompressionEnabled()?"1":"0");
    	props.add(prop);     		
      	return Property.convertPropertyCollectionToMap(props);
    }
    
    /**
     * Expects device address, user name and password as the first three arguments. Fewer arguments
     * throw before the try block.
     */
    public static void main(String args[]) {
    	String ipAddress = args[0];
    	String user = args[1];
    	String password= args[2];
    	
    	try {
    		
            SessionInfo.setSessionUrl("http://" + ipAddress);
            Debug.setDebug("DA_MODULE", true);
            // Authentication must complete before the DAO is built, because the DAO is created
            // with a null session context.
            CALXMLRequestFormatter.authenticate("http://" + ipAddress, user, password);
            
            System.out.println("back from authenticate");
            
            // Create an FCIPTunnelDaoImpl
            FCIPTunnelDaoImpl fcipTunnelDaoImpl = new FCIPTunnelDaoImpl(null, new UrlDataSource("http://" + ipAddress));
            
            // List all tunnels
            Collection tunnels = fcipTunnelDaoImpl.getAllFCIPTunnels();
            System.out.println("List of All Tunnels>");
            System.out.println(tunnels);
            
            // Get tunnel 3
            FCIPTunnel tunnel = null;
            // Prints null when tunnel 3 on slot 0, port 0 is not configured.
            tunnel = fcipTunnelDaoImpl.getFCIPTunnel(0, 0, 3);
            System.out.println("Tunnel 3>");
            System.out.println(tunnel);
            
            System.out.println("Trying to create Tunnel: 1");
            // Uses the same slot, port and index as the lookup above.
            FCIPTunnelImpl t = new FCIPTunnelImpl(0, 0, 3);
            t.setCommunicationRate(225L);
            t.setCompressionEnabled(true);
            t.setLocalIPAddress("192.168.255.10");
            t.setRemoteIPAddress("10.114.62.27");
            t.setLocalWwn("10:00:00:60:69:80:04:8a");
            t.setRemoteWwn("10:00:00:60:69:80:5b:ec");
            
            fcipTunnelDaoImpl.createDomainObject(t);
            
            System.out.println("== Done creating ===");
            
            
            System.out.println("Trying to remove Tunnel: 1");
            
            System.out.println("== Done removing  ===");
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }
    
}
