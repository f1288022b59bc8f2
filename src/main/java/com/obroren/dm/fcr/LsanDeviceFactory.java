/*
 * Lazily created singleton that builds LSAN device ports from DTOs and ties them to LSAN fabrics
 * and zones. getAllLsanDevices loads the fabrics from LsanFabricFactory and the physical and proxy
 * devices in one DAO call. It then groups the devices by fabric ID, hands each group to its fabric
 * and caches the resulting container. The per-fabric and per-zone setters ask the DAO to fill the
 * given object and record or clear an error on it, keyed by a device port class name.
 * createLsanDevice and getPid are static helpers that parse DTO properties.
 */
package com.obroren.dm.fcr;

import com.obroren.da.DTO;
import com.obroren.da.DataException;
import com.obroren.da.MissingAttributeException;
import com.obroren.da.SessionInfo;
import com.obroren.da.UrlDataSource;
import com.obroren.dm.DomainObjectI;
import com.obroren.dm.ErrorInfo;
import com.obroren.dm.datatypes.PID;
import com.obroren.dm.datatypes.WWN;
import com.obroren.dm.fcr.dao.LsanDeviceDao;
import com.obroren.dm.fcr.dao.LsanDeviceDaoImpl;
import com.obroren.transport.Property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LsanDeviceFactory
{
	private static final String DEVICE_WWN = "DeviceWwn";
    private static final String DEVICE_FABRIC = "DeviceFabric";
    /**
     * Created on the first getInstance call; that instance then keeps the cached container for all
     * later calls.
     */
    private static LsanDeviceFactory factory;
    private static final String DEVICE_PHYSICAL_FABRIC = "DevicePhysicalFabric";
    private static final String IS_PHYSICAL = "IsPhysical";

    private LsanDeviceDao m_lsanDeviceDao;

    /**
     * Set only after a successful full load; while it is false, getAllLsanDevices reloads even
     * when no refresh is asked for.
     */
    private boolean m_allLsanDevicesRetrieved = false;
    /**
     * The single container handed to callers; later loads update it in place rather than replacing
     * it.
     */
    private LsanDevicesContainer m_lsanDevicesContainer;

    public static LsanDeviceFactory getInstance()
    {
        if (factory == null)
            factory = new LsanDeviceFactory();
        
        return factory;
    }

    private LsanDeviceFactory()
    {
        // The DAO is bound to the session context and session URL read once, when this singleton
        // is built.
        m_lsanDeviceDao = new LsanDeviceDaoImpl(SessionInfo.getSessionContext(),
                                                new UrlDataSource(SessionInfo.getSessionUrl()));
    }

    /**
     * Method for UI to retrieve all of the proxy and physical 
     * devices for the seed switch. The devices are retrieved with 
     * a single DAO call and then associated with the LSAN fabrics 
     * obtained from LsanFabricFactory. Unless a refresh is requested, 
     * a previously retrieved container is returned.
     */
    public LsanDevicesContainer getAllLsanDevices(boolean refresh)
    {
        // On a cache hit, returns the container from an earlier successful load; a failed load
        // never sets the flag, so the next call loads again.
        if (!refresh && m_allLsanDevicesRetrieved)
            return m_lsanDevicesContainer;

        // First we must retrieve the LsanFabrics.
        LsanFabricFactory lsanFabricFactory = LsanFabricFactory.getInstance();
        // The refresh flag is passed on, so the fabric list is reloaded together with the devices.
        LsanFabricsContainer lsanFabricsContainer = lsanFabricFactory
                .getAllLsanFabrics(refresh);

        Collection physicalDevices = new ArrayList();
        Collection proxyDevices = new ArrayList();

        try
        {
	        // The DAO fills both empty collections in place.
	        m_lsanDeviceDao.getAllLsanDevices(physicalDevices, 
	                                                        proxyDevices);
        }
        catch(Exception ex)
        {
            // Add the error to the devices container.
            ErrorInfo errorInfo = new ErrorInfo(
                    		LsanDevicesContainer.class.getName(), 
                    		"", false, ex);
            // On failure the existing container keeps its old devices and gains the error. If
            // nothing was loaded yet, an empty container is created so the caller still gets a
            // non-null object carrying the error.
            if (m_lsanDevicesContainer == null)
                m_lsanDevicesContainer = new LsanDevicesContainer(new ArrayList(), new ArrayList());
            m_lsanDevicesContainer.addError(errorInfo);
            
            return m_lsanDevicesContainer;
        }
        
        LsanDevicesContainer lsanDevicesContainer = 
            new LsanDevicesContainer(physicalDevices, proxyDevices);

        // Associations are built on the freshly loaded objects before they are merged into the
        // cached container.
        buildAssociations(lsanDevicesContainer, lsanFabricsContainer);

        // The first success adopts the new container; later ones merge into the cached one so
        // references held by callers see the new data.
        if (m_lsanDevicesContainer == null)
            m_lsanDevicesContainer = lsanDevicesContainer;
        else
            m_lsanDevicesContainer.updateFrom(lsanDevicesContainer);
        
        // Set the cache flag.
        m_allLsanDevicesRetrieved = true;

        // Clear all previously recorded errors for a successful retrieve of all devices.
        m_lsanDevicesContainer.clearAllErrors();
        
        return m_lsanDevicesContainer;
    }
    
	/**
	 * The DAO loads devices straight into the fabric. Errors are recorded on the fabric under
	 * LsanDevicePort's class name and the method returns normally, so callers must check the
	 * fabric's errors instead of catching.
	 */
	public void setLsanDevicesForFabric(LsanFabric lsanFabric) 
    {
	    try
	    {
	        m_lsanDeviceDao.getLsanDevicesForFabric(lsanFabric);
	        // If a previous error was recorded with devices for this fabric, remove the error.
	        lsanFabric.clearErrorsFor(LsanDevicePort.class.getName());
	    }
	    catch(Exception ex)
	    {
	    	ErrorInfo errorInfo = new ErrorInfo(
	    			LsanDevicePort.class.getName(), 
	    			"", true, ex);
	        lsanFabric.addError(errorInfo);
	    }

	}
    
    /**
     * Makes the same DAO call as setLsanDevicesForFabric; only the class name under which errors
     * are cleared or recorded differs, here LsanPhysicalDevicePort.
     */
    public void setPhysicalDevicesForFabric(LsanFabric lsanFabric)
    {
        try
        {
        	m_lsanDeviceDao.getLsanDevicesForFabric(lsanFabric);
            lsanFabric.clearErrorsFor(LsanPhysicalDevicePort.class.getName());
        }
        catch(Exception ex)
        {
        	ErrorInfo errorInfo = new ErrorInfo(
        			LsanPhysicalDevicePort.class.getName(), 
        			"", true, ex);
            lsanFabric.addError(errorInfo);
        }
    }
    
    /**
     * Like the physical variant, except that errors are keyed by LsanProxyDevicePort.
     */
    public void setProxyDevicesForFabric(LsanFabric lsanFabric)
    {
        try
        {
            m_lsanDeviceDao.getLsanDevicesForFabric(lsanFabric);
            lsanFabric.clearErrorsFor(LsanProxyDevicePort.class.getName());
        }
        catch(Exception ex)
        {
        	ErrorInfo errorInfo = new ErrorInfo(
        			LsanProxyDevicePort.class.getName(), 
        			"", true, ex);
            lsanFabric.addError(errorInfo);
        }
    }
    
    /**
     * Zone counterpart of setLsanDevicesForFabric: the DAO fills the zone, and errors go onto the
     * zone under LsanDevicePort's class name.
     */
    public void setLsanDevicesForZone(LsanZone lsanZone)
    {
        try
        {
        	m_lsanDeviceDao.getLsanDevicesForZone(lsanZone);
        	// If a previous error was recorded with devices for this zone, remove the error.
        	lsanZone.clearErrorsFor(LsanDevicePort.class.getName());
        }
        catch(Exception ex)
        {
            ErrorInfo errorInfo = new ErrorInfo(
            		LsanDevicePort.class.getName(), 
            		"", true, ex);
            lsanZone.addError(errorInfo);
        }
    }

    /**
     * Errors from this zone load are keyed by LsanPhysicalDevicePort.
     */
    public void setPhysicalDevicesForZone(LsanZone lsanZone)
    {
        try
        {
        	m_lsanDeviceDao.getLsanDevicesForZone(lsanZone);
            lsanZone.clearErrorsFor(LsanPhysicalDevicePort.class.getName());
        }
        catch(Exception ex)
        {
        	ErrorInfo errorInfo = new ErrorInfo(
        			LsanPhysicalDevicePort.class.getName(), 
        			"", true, ex);
            lsanZone.addError(errorInfo);
        }
    }
    
    /**
     * Errors from this zone load are keyed by LsanProxyDevicePort.
     */
    public void setProxyDevicesForZone(LsanZone lsanZone)
    {
        try
        {
        	m_lsanDeviceDao.getLsanDevicesForZone(lsanZone);
            lsanZone.clearErrorsFor(LsanProxyDevicePort.class.getName());
        }
        catch(Exception ex)		
        {
        	ErrorInfo errorInfo = new ErrorInfo(
        			LsanProxyDevicePort.class.getName(), 
        			"", true, ex);
            lsanZone.addError(errorInfo);
        }
    }

    /**
     * Groups physical and proxy devices by fabric, then gives each fabric in the container its two
     * groups. A fabric receives whatever the map holds under its key, which is null when no device
     * of that kind was grouped there.
     */
    private void buildAssociations(LsanDevicesContainer lsanDevicesContainer, 
                                   LsanFabricsContainer lsanFabricsContainer)
    {
        Collection phyDevs = lsanDevicesContainer.getPhysicalDevices().values();
        Collection proxyDevs = lsanDevicesContainer.getProxyDevices().values();
        
        Map physicalDevicesForFabricMap = getFabricToDeviceMap(phyDevs, lsanFabricsContainer);
        Map proxyDevicesForFabricMap = getFabricToDeviceMap(proxyDevs, lsanFabricsContainer);

        Collection lsanFabrics = lsanFabricsContainer.getLsanFabrics().values();
        Iterator fabricsIt = lsanFabrics.iterator();
        while(fabricsIt.hasNext())
        {
            LsanFabric lsanFabric = (LsanFabric)fabricsIt.next();
            Object fabricIdKey = LsanFabricImpl.getKey(
                                    lsanFabric.getFabricId());
            
            Collection lsanPhysicalDevicesForFabric = 
                (Collection)physicalDevicesForFabricMap.get(fabricIdKey);
            lsanFabric.setPhysicalDevices(lsanPhysicalDevicesForFabric);

            Collection lsanProxyDevicesForFabric = 
                (Collection)proxyDevicesForFabricMap.get(fabricIdKey);
            lsanFabric.setProxyDevices(lsanProxyDevicesForFabric);
        }
    }

    /**
     * Skips devices that already have a fabric, so a device is grouped at most once. Each
     * remaining device is linked to its fabric from the container and listed under an Integer of
     * the fabric ID. Example: devices with fabric IDs 2, 2 and 7, where only fabric 2 exists, give
     * {2: [first, second]} and leave the third device unlinked.
     */
    private Map getFabricToDeviceMap(Collection devices, 
                                     LsanFabricsContainer lsanFabricsContainer)
    {
        Map lsanDevicesForFabricMap = new HashMap();
        Iterator devicesIt = devices.iterator();
        while(devicesIt.hasNext())
        {
            LsanDevicePort lsanDevice = (LsanDevicePort)devicesIt.next();
            
            if (lsanDevice.getLsanFabric() != null)
                continue;
            
            // A device of a fabric not in the fabrics container stays without one.
            LsanFabric lsanFabric = lsanFabricsContainer.getLsanFabric(
                                        lsanDevice.getFabricId());
            if (lsanFabric == null)
                continue;
            lsanDevice.setLsanFabric(lsanFabric);
            
            Object fabricIdKey = new Integer(lsanFabric.getFabricId());
            
            Collection lsanDevicesForFabric = 
                (Collection)lsanDevicesForFabricMap.get(fabricIdKey);
            if (lsanDevicesForFabric == null)
            {
                lsanDevicesForFabric = new ArrayList();
                lsanDevicesForFabricMap.put(fabricIdKey, lsanDevicesForFabric);
            }
            lsanDevicesForFabric.add(lsanDevice);
        }
        
        return lsanDevicesForFabricMap;
    }
    
    /**
     * Sets the given container as the back-reference on each device in the collection; every
     * element must be a LsanDevicePort.
     */
    private void setContainerForDevices(Collection lsanDevices, 
                                        DomainObjectI lsanDevicesContainer)
    {
        Iterator it = lsanDevices.iterator();
        while(it.hasNext())
        {
            LsanDevicePort lsanDevicePort = (LsanDevicePort)it.next();
            
            lsanDevicePort.setLsanDevicePortContainer(lsanDevicesContainer);
        }
    }

    /**
     * Reads isPhysical, portWwn, fabricId and physicalPid first, then the type-specific
     * properties, then nodeWwn and state. Any missing property throws MissingAttributeException,
     * and non-numeric IDs throw NumberFormatException.
     */
    public static LsanDevicePort createLsanDevice(DTO dto) throws DataException {
    	
        if (dto == null) {
            throw new IllegalArgumentException("null dto");
        }

        LsanDevicePortImpl device;
        String value;
		boolean isPhysical = false;

        Property p = dto.getProperty("isPhysical");
        if (p == null) {
            throw new MissingAttributeException("isPhysical");
        }
        value = p.getValue();
        // Only the exact string "1" marks a physical device; any other value, such as "0" or
        // "true", yields a proxy.
        if (value.equals("1")) {
            isPhysical = true;
        }
        
        p = dto.getProperty("portWwn");
        if (p == null) {
            throw new MissingAttributeException("portWwn");
        }
        value = p.getValue();
        WWN wwn = WWN.fromString(value);

		p = dto.getProperty("fabricId");
		if (p == null)
		{
			throw new MissingAttributeException("fabricId");
		}
		value = p.getValue();
		int fabricId = Integer.parseInt(value);
		
		p = dto.getProperty("physicalPid");
		if (p == null)
		{
			throw new MissingAttributeException("physicalPid");
		}
		value = p.getValue();
		PID physicalPid = getPid(value);
		
        // construct according to type; role 1 is physical, role 2 is proxy
        if (isPhysical) {
            // A physical device's own PID is taken directly from physicalPid.
            device = new LsanPhysicalDevicePortImpl(fabricId, wwn);
            device.setRole(1);
            device.setPid(physicalPid);
        }
        else
        {
			//proxy
        	device = new LsanProxyDevicePortImpl(fabricId, wwn);
        	device.setRole(2);
            // For a proxy, physicalPid is stored as the physical PID, the device's own PID comes
            // from proxyPid, and proxyPhysicalFabricId is also required.
            LsanProxyDevicePortImpl proxyDevice = (LsanProxyDevicePortImpl) device;
            proxyDevice.setPhysicalPid(physicalPid);
            
            p = dto.getProperty("proxyPhysicalFabricId");
            if (p == null) {
                throw new MissingAttributeException("proxyPhysicalFabricId");
            }
            value = p.getValue();
            int proxyPhysicalFabricId = Integer.parseInt(value);
			proxyDevice.setPhysicalFabricId(proxyPhysicalFabricId);
            
            p = dto.getProperty("proxyPid");
            if (p == null) {
                throw new MissingAttributeException("proxyPid");
            }
            value = p.getValue();
            PID proxyPid = getPid(value);
            proxyDevice.setPid(proxyPid);
        }
        
        p = dto.getProperty("nodeWwn");
        if (p == null) {
            throw new MissingAttributeException("nodeWwn");
        }
        value = p.getValue();
        WWN deviceWwn = WWN.fromString(value);
        device.setDeviceWwn(deviceWwn);
        
        p = dto.getProperty("state");
        if (p == null) {
            throw new MissingAttributeException("state");
        }
        // State is trimmed, so surrounding whitespace is dropped and a value made only of spaces
        // becomes empty.
        value = p.getValue().trim();
        device.setState(value);
		
        return device;
    }

	/**
	 * Parses a decimal integer string and converts it with PID.fromInteger; non-numeric text
	 * throws NumberFormatException.
	 */
	public static PID getPid(String intPid) {
		int i = new Integer(intPid).intValue();
		return PID.fromInteger(i);
	}

}
