/*
 * Loads the current switch's static IP routes through a DAO, attaches them to the switch's GigE
 * ports, and builds single routes from DTOs. A refresh fetches every route, links each to the port
 * matching its slot and port number, groups them per port and hands each port its group. A failed
 * fetch stamps an error tagged with the IPRoute class name on every port, and a successful one
 * clears errors under that tag. createIPRoute is static and does not use the shared DAO.
 */
package com.obroren.dm.fcip;

import com.obroren.da.DTO;
import com.obroren.da.DataException;
import com.obroren.da.MissingAttributeException;
import com.obroren.da.SessionInfo;
import com.obroren.da.UrlDataSource;
import com.obroren.dm.ErrorInfo;
import com.obroren.dm.datatypes.IpAddress;
import com.obroren.dm.fcip.dao.IPRouteDao;
import com.obroren.dm.fcip.dao.IPRouteDaoImpl;
import com.obroren.transport.Property;
import com.obroren.web.common.fabric.Switch;
import com.obroren.web.common.fabric.domain.AdvSwitchFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class IPRouteFactory 
{
	/**
	 * Eager singleton; building it also builds the DAO, which reads the session context and URL
	 * from SessionInfo once, when the class initializes.
	 */
	private static IPRouteFactory m_instance = new IPRouteFactory();
	private IPRouteDao m_IPRouteDao = 
		new IPRouteDaoImpl(SessionInfo.getSessionContext(),
				new UrlDataSource(SessionInfo.getSessionUrl()));
	
	private IPRouteFactory()
	{
	}


	public static IPRouteFactory getInstance()
	{
		return m_instance;
	}

	/**
	 * Get the IPRoutes from the server for the given switch and GigE port.
	 * The gigePort parameter is actually ignored and it is assumed that the 
	 * routes to be fetched are for all GigE ports on the current switch
	 * @param gigePort GigE port (ignored)
	 */
	public void setIPRoutes(GigEPort gigePort)
	{
		setAllIPRoutes();
	}
	
	
    private void setAllIPRoutes() 
    {
	    Switch switchObj = AdvSwitchFactory.getInstance().getSwitch(false);
	    HashMap gigEPorts = switchObj.getAllGigEPorts();
	
	    Collection ipRoutes = new ArrayList();
	    try 
	    {
		    ipRoutes = m_IPRouteDao.getAllIPRoutes();
		    // Runs only after the fetch succeeds, so on failure earlier errors remain and the new
		    // one is added; the route list then stays empty.
		    clearRouteErrorsForGigePorts(gigEPorts.values());
	    } 
	    catch (Exception ex) 
	    {
		    ex.printStackTrace();
		    // can't get the IP Routes, so stamp errors on them all
		    addErrorForAllGigEPorts(gigEPorts.values(), ex);
	    }
	
	    HashMap newIPRoutesMap = new HashMap();
	    Iterator it = ipRoutes.iterator();
	    while(it.hasNext()) 
	    {
		    IPRoute ipRoute = (IPRoute)it.next();
		    int slotNumber = ipRoute.getSlotNum();
		    int gigePortNumber = ipRoute.getGigePortNum();
		    Object gigePortKey = GigEPortImpl.getKey(slotNumber, gigePortNumber);
		    // A route whose slot and port match no port gets null here and is grouped under a null
		    // map key, which the final loop never reads, so it reaches no port.
		    GigEPort gigePort = (GigEPort)gigEPorts.get(gigePortKey);
	
		    // link IP Route with GigE port
		    ipRoute.setGigEPort(gigePort);
	
		    Collection ipRoutesForGigePort = 
				    (Collection)newIPRoutesMap.get(gigePort);
	
		    if (ipRoutesForGigePort == null) 
		    {
			    ipRoutesForGigePort = new ArrayList();
			    newIPRoutesMap.put(gigePort, ipRoutesForGigePort);
		    }
	
		    ipRoutesForGigePort.add(ipRoute);
	    }
	
	    // add the IP Routes to their respective gige ports		
	    it = gigEPorts.values().iterator();
	    while(it.hasNext()) 
	    {
		    GigEPort gigePort = (GigEPort)it.next();
		    // A port with no fetched routes has no entry, so it receives null rather than an empty
		    // collection; after a failed fetch every port gets null.
		    Collection ipRoutesForGigePort = 
			    (Collection)newIPRoutesMap.get(gigePort);
	
		    gigePort.setIPRoutes(ipRoutesForGigePort);
	    }    
    }
    
    private void addErrorForAllGigEPorts(Collection gigePorts, Exception ex)
    {
		Iterator it = gigePorts.iterator();
		while(it.hasNext())
		{
			GigEPort gigePort = (GigEPort)it.next();
			
			// Tagged with the same class name that clearErrorsFor uses, so the next successful
			// fetch removes it.
			ErrorInfo errorInfo = new ErrorInfo(IPRoute.class.getName(),
	                "", true, ex);
			gigePort.addError(errorInfo);
		}
    }
    
    private void clearRouteErrorsForGigePorts(Collection gigePorts)
	{
		Iterator it = gigePorts.iterator();
		while(it.hasNext())
		{
			GigEPort gigePort = (GigEPort)it.next();

			gigePort.clearErrorsFor(IPRoute.class.getName());
		}
	}

	/**
	 * Create an IPRoute and set its properties using the given IPRoute DTO
	 *
	 * @param dto An IPRoute DTO
	 */
	public static IPRoute createIPRoute(DTO dto) throws DataException
	{
		if (dto == null)
		{
			throw new IllegalArgumentException("null dto");
		}

		// we require the following properties
		Property property = dto.getProperty("SlotNumber");
		if (property == null)
		{
			throw new MissingAttributeException("SlotNumber");
		}
		String slotNumberStr = property.getValue();

		int slotNumber = (new Integer(slotNumberStr)).intValue();

		property = dto.getProperty("GigEPortNumber");
		if (property == null)
		{
			throw new MissingAttributeException("GigEPortNumber");
		}
		String portNumberStr = property.getValue();

		int portNumber = (new Integer(portNumberStr)).intValue();

		property = dto.getProperty("IPAddress");
		if (property == null)
		{
			throw new MissingAttributeException("IPAddress");
		}
		String ipAddressStr = property.getValue();
		IpAddress ipAddress = IpAddress.fromString(ipAddressStr);	

		
		property = dto.getProperty("NetMask");
		if (property == null)
		{
			throw new MissingAttributeException("NetMask");
		}
		String value = property.getValue();
		IpAddress netMask = IpAddress.fromString(value);	

		property = dto.getProperty("Gateway");
		if (property == null)
		{
			throw new MissingAttributeException("Gateway");
		}
		value = property.getValue();
		IpAddress gateway = IpAddress.fromString(value);	

		// Built only after slot, port, address, mask and gateway are read; Metric is checked
		// afterwards, so a missing Metric still ends in an exception and no route is returned.
		IPRouteImpl ipRoute = 
				new IPRouteImpl(slotNumber, portNumber, ipAddress, netMask, gateway);

		property = dto.getProperty("Metric");
		if (property == null)
		{
			throw new MissingAttributeException("Metric");
		}
		String metricStr = property.getValue();
		int metric = (new Integer(metricStr)).intValue();
		// The one-argument setter stores the metric without recording a property-map change.
		ipRoute.setMetric(metric);

		return ipRoute;
	}
}
