/*
 * Reads and writes the EX port settings of a Fibre Channel port through a generic DAO, which is
 * fetched from DaoFactory with the stored session context and data source. A write merges the
 * port's modified properties with those of its EX port properties and sends them as a switch FC
 * port DTO keyed by the port's WWN. A read fetches that same object and parses the fabric ID and
 * interop mode from it. For an online port, the read also looks up the route object matching the
 * port's ID to fill in the neighbor switch details, then attaches the result to the port. Each
 * public method returns early when StubUtil reports it as stubbed.
 */
package com.obroren.dm.fcr.dao;

import com.obroren.da.DAO;
import com.obroren.da.DTO;
import com.obroren.da.DaoFactory;
import com.obroren.da.DataException;
import com.obroren.da.DataSource;
import com.obroren.da.DtoImpl;
import com.obroren.da.MissingAttributeException;
import com.obroren.da.SessionContext;
import com.obroren.dm.DaoException;
import com.obroren.dm.DomainObjectI;
import com.obroren.dm.ErrorInfo;
import com.obroren.dm.StubUtil;
import com.obroren.dm.datatypes.IpAddress;
import com.obroren.dm.datatypes.WWN;
import com.obroren.dm.fcr.ExPortProperties;
import com.obroren.transport.Property;
import com.obroren.web.common.fabric.Port;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**  
 * Implementation of <code>EXPortDao</code>
 *
 */
public class EXPortDaoImpl implements EXPortDao {
	
    /**
     * Passed to DaoFactory.getDao on every call; neither this field nor ds is checked for null
     * here.
     */
    private SessionContext sessionContext;
    private DataSource ds;
	public static final String OBROREN_SWITCH_FC_PORT = "Obroren_SwitchFCPort";
	public static final String Obroren_FCR_ROUTE = "Obroren_FCRRoute";

    public EXPortDaoImpl(SessionContext sessionContext, DataSource ds) {
         this.sessionContext = sessionContext;
         this.ds = ds;                                  
    }
    
    /**
     * Update the specified domain object in the data object model
     * @param domainObject
     */
    public void updateDomainObject(DomainObjectI domainObject) throws DaoException {
        // The stub key is the class name plus the method name; when it matches, nothing is
        // written.
        if ( StubUtil.isStubbed(this.getClass().getName() + "." +
              "updateDomainObject")  ) {
              return;
        }
    	
    	Port port = (Port) domainObject;
    	Map modifiedPropMap = port.getModifiedProperties();
    		ExPortProperties exPortProps = null;
    		// EX port properties are consulted only on switches that support FCR, and the null
    		// check below covers ports that have none.
    		if (port.getSlot().getSwitch().isFCRFeatureSupported()) {
    			exPortProps = port.getExPortProperties(false);
    		}
    		if (exPortProps != null) {
    			Map exPortPropsModifiedMap = exPortProps.getModifiedProperties();
    		    // EX port entries are added after the port's own entries, so on a shared key the
    		    // EX port value wins.
    		    modifiedPropMap.putAll(exPortPropsModifiedMap);
    		}
    		
        
        // DeviceID identifies the object to update and is set last, so it overrides any DeviceID
        // entry among the modified properties.
        modifiedPropMap.put("DeviceID", new Property("DeviceID", port.getWwn()));
        
        Collection props = modifiedPropMap.values();
        Iterator it = props.iterator();
        while ( it.hasNext() ) {
            Property p = (Property) it.next();
        }
        DTO dto = new DtoImpl(OBROREN_SWITCH_FC_PORT, modifiedPropMap);
        
		try {
            
            DaoFactory factory = DaoFactory.getInstance();
            DAO dao = factory.getDao(sessionContext, ds);
            dao.setObject(dto);
            
        }
        catch(Exception ex) {
            // Any failure from the factory or setObject reaches the caller as a DaoException.
            ex.printStackTrace();
            throw new DaoException(ex);
        }
       
        return;
    }
    
    /**
     * Shared by all instances and read only by the stub path, which derives fabric ID callNumber
     * and neighbor domain ID callNumber + 5 from it; with 0 these are 0 and 5.
     */
    private static int callNumber = 0;
    
    /**
     * Failures are recorded on the port rather than thrown, and the result is always read back
     * from the port, so a failed read returns whatever the port already held.
     */
    public ExPortProperties getExPortPropertiesForPort(Port port) {
        if ( StubUtil.isStubbed(this.getClass().getName() + "." +
              "getExPortPropertiesForPort") ) {
              ExPortProperties exPortProps = new ExPortProperties();
              exPortProps.setFabricID(callNumber);
              exPortProps.setInteropMode(ExPortProperties.INTEROPMODE_OPEN);
              exPortProps.setNeighborDomainID(callNumber + 5);
              exPortProps.setNeighborSwitchIP(IpAddress.fromString("10.20.30.1" +
                                                                   callNumber));
              exPortProps.setNeighborSwitchName("Switch_Neighbour_1");
              exPortProps.setNeighborSwitchWWN(WWN.
                                               fromString("10:20:30:40:AA:BB:CC:DD"));
              exPortProps.setPort(port);
              port.setExPortProperties(exPortProps);
              return port.getExPortProperties(false);
        } 
        ExPortProperties exPortProperties = null;
        try {
            DaoFactory factory = DaoFactory.getInstance();
            DAO dao = factory.getDao(sessionContext, ds);

            HashMap properties = new HashMap(1);
            Property property = new Property("DeviceID", port.getWwn());
            properties.put(property.getName(), property);

			// The lookup is keyed only by DeviceID, which is the port's WWN.
			DTO dto = dao.getObject(new DtoImpl(OBROREN_SWITCH_FC_PORT, properties));
			
			// A missing NetworkAddresses property or a non-numeric value raises an exception here,
			// and the catch block below handles it.
			String pid = dto.getProperty("NetworkAddresses").getValue();
			int pidInt = new Integer(pid).intValue();
			port.setIntPortId(pidInt);
			
			exPortProperties = createExPortProperties(dto);
            exPortProperties.setPort(port);
            // Neighbor details are looked up only for online ports; offline ports keep those
            // fields unset.
            if (port.isOnline()) {
                setAssociatedNodeProperties(exPortProperties, pid,dao);
            }
            port.setExPortProperties(exPortProperties);
            // Earlier errors are cleared only after a full success, and they use the same
            // class-name key as addError below.
            port.clearErrorsFor(ExPortProperties.class.getName());
        }  catch (Exception ex) {
        	ex.printStackTrace();
            ErrorInfo errorInfo = new ErrorInfo(ExPortProperties.class.getName(),
                    port.getKey(), true, ex);
            port.addError(errorInfo);
        }
        return port.getExPortProperties(false);
    }
    
     /**
      * Looks up the route object whose routerPID equals the port's ID. All three neighbor
      * attributes are required; a missing one is wrapped in a DaoException, so the caller never
      * attaches the partly filled object to the port.
      */
     private void setAssociatedNodeProperties(
            ExPortProperties exPortProperties, String portPid,DAO dao) throws DaoException {
        HashMap properties = new HashMap();
        Property property = new Property("routerPID", portPid);
        properties.put(property.getName(),property);
        try {
        	DTO dto = dao.getObject(new DtoImpl(Obroren_FCR_ROUTE, properties));
        	
            String value;
            property = dto.getProperty("NeighborSwitchName");
            if (property == null) {
                throw new MissingAttributeException("NeighborSwitchName");
            }
            value = property.getValue();
            exPortProperties.setNeighborSwitchName(value);
            
            property = dto.getProperty("NeighborSwitchWWN");
            if (property == null) {
                throw new MissingAttributeException("NeighborSwitchWWN");
            }
            value = property.getValue();
            exPortProperties.setNeighborSwitchWWN(WWN.fromString(value));
            
            property = dto.getProperty("NeighborSwitchIP");
            if (property == null) {
                throw new MissingAttributeException("NeighborSwitchIP");
            }
            value = property.getValue();
            exPortProperties.setNeighborSwitchIP(IpAddress.fromString(value));
            
            
        } 
       catch (Exception ex) {
        	ex.printStackTrace();
            throw new DaoException(ex);
        }
    }
    
    
    
	/**
	 * Both attributes are required. Each value is trimmed and parsed as a decimal integer, so "
	 * 128 " becomes 128. A NumberFormatException is not a DataException and propagates unchecked
	 * to the caller's catch.
	 */
	private static ExPortProperties createExPortProperties(DTO portDto) throws DataException {
        if (portDto == null) {
            throw new IllegalArgumentException("null dto");
        }
        ExPortProperties exPortProperties = new ExPortProperties();
        Property property = portDto.getProperty("EXPortFabricID");
        if (property == null) {
            throw new MissingAttributeException("EXPortFabricID");
        }
        String value = property.getValue();

        exPortProperties.setFabricID(Integer.parseInt(value.trim()));

        property = portDto.getProperty("EXPortInteropmode");
        if (property == null) {
            throw new MissingAttributeException("EXPortInteropmode");
        }
        value = property.getValue();

        exPortProperties.setInteropMode(Integer.parseInt(value.trim()));
        return exPortProperties;
       
    }
}
