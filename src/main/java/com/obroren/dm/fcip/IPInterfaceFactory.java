/*
 * Loads the current switch's IP interfaces through a DAO, attaches them to the switch's GigE
 * ports, and builds single interfaces from DTOs. A refresh fetches every interface, links each one
 * to the port matching its slot and port number, groups them per port and hands each port its
 * group. A failed fetch stamps an error tagged with the IPInterface class name on every port, and
 * a successful one clears errors under that tag.
 */
package com.obroren.dm.fcip;

import com.obroren.da.DTO;
import com.obroren.da.DataException;
import com.obroren.da.MissingAttributeException;
import com.obroren.da.SessionInfo;
import com.obroren.da.UrlDataSource;
import com.obroren.dm.ErrorInfo;
import com.obroren.dm.datatypes.IpAddress;
import com.obroren.dm.fcip.dao.IPInterfaceDao;
import com.obroren.dm.fcip.dao.IPInterfaceDaoImpl;
import com.obroren.transport.Property;
import com.obroren.web.common.fabric.Switch;
import com.obroren.web.common.fabric.domain.AdvSwitchFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class IPInterfaceFactory 
{
	/**
	 * Eager singleton, built when the class initializes, so the DAO below reads the session
	 * context and URL from SessionInfo once, at that moment, and keeps them for every later fetch.
	 */
	private static IPInterfaceFactory m_instance = new IPInterfaceFactory();
	private IPInterfaceDao m_ipInterfaceDao = 
		new IPInterfaceDaoImpl(SessionInfo.getSessionContext(),
							new UrlDataSource(SessionInfo.getSessionUrl()));
	
	private IPInterfaceFactory()
	{
	}

    public static IPInterfaceFactory getInstance()
    {
        return m_instance;
    }

	/**
	 * Get the IPInterfaces from the server for the given switch and GigE port.
	 * The gigePort parameter is actually ignored and it is assumed that the 
	 * interfaces to be fetched are for all GigE ports on the current switch
	 * @param gigePort GigE port (ignored)
	 */
	public void setIPInterfaces(GigEPort gigePort)
	{
		setAllIPInterfaces();
	}

    private void setAllIPInterfaces()
    {
		Switch switchObj = AdvSwitchFactory.getInstance().getSwitch(false);
		HashMap gigEPorts = switchObj.getAllGigEPorts();

		// Starts empty so that, when the fetch throws, the grouping loop runs zero times and every
		// port is still visited by the final loop.
		Collection ipInterfaces = new ArrayList();
        try
        {
            ipInterfaces = m_ipInterfaceDao.getAllIPInterfaces();
			// Runs only after the fetch succeeds, so on failure earlier errors stay on the ports
			// and the new one is added beside them.
			clearInterfaceErrorsForGigePorts(gigEPorts.values());
        }
        catch(Exception ex)
        {
			ex.printStackTrace();
			// can't get the IP interfaces, so stamp errors on them all
			addErrorForAllGigEPorts(gigEPorts.values(), ex);
        }

		HashMap newIpInterfacesMap = new HashMap();
		Iterator it = ipInterfaces.iterator();
		while(it.hasNext())
		{
			IPInterface ipInterface = (IPInterface)it.next();
			int slotNumber = ipInterface.getSlotNum();
			int gigePortNumber = ipInterface.getGigEPortNum();
			Object gigePortKey = GigEPortImpl.getKey(slotNumber, gigePortNumber);
			// An interface whose slot and port match no port gets null here; it is then grouped
			// under a null map key, which the final loop never reads, so it reaches no port.
			GigEPort gigePort = (GigEPort)gigEPorts.get(gigePortKey);

			// link ip interface with GigE port
			ipInterface.setGigEPort(gigePort);

			Collection ipInterfacesForGigePort = 
					(Collection)newIpInterfacesMap.get(gigePort);
	
			if (ipInterfacesForGigePort == null)
			{
				ipInterfacesForGigePort = new ArrayList();
				newIpInterfacesMap.put(gigePort, ipInterfacesForGigePort);
			}

			ipInterfacesForGigePort.add(ipInterface);
		}

		// add the ip interfaces to their respective gige ports		
		it = gigEPorts.values().iterator();
		while(it.hasNext())
		{
			GigEPort gigePort = (GigEPort)it.next();
			// A port with no fetched interfaces has no entry, so it is given null rather than an
			// empty collection; after a failed fetch every port gets null.
			Collection ipInterfacesForGigePort = 
				(Collection)newIpInterfacesMap.get(gigePort);

			gigePort.setIPInterfaces(ipInterfacesForGigePort);
		}    
    }
    
    private void addErrorForAllGigEPorts(Collection gigePorts, Exception ex)
    {
		Iterator it = gigePorts.iterator();
		while(it.hasNext())
		{
			GigEPort gigePort = (GigEPort)it.next();
			
			// The class-name tag matches the one clearErrorsFor uses, which is how a later
			// successful fetch removes this error.
			ErrorInfo errorInfo = new ErrorInfo(IPInterface.class.getName(),
	                "", true, ex);
			gigePort.addError(errorInfo);
		}
    }

	private void clearInterfaceErrorsForGigePorts(Collection gigePorts)
	{
		Iterator it = gigePorts.iterator();
		while(it.hasNext())
		{
			GigEPort gigePort = (GigEPort)it.next();

			gigePort.clearErrorsFor(IPInterface.class.getName());
		}
	}

	/**
	 * Create an ipInterface and set its properties using the given IPInterface DTO
	 *
	 * @param dto An IPInterface DTO
	 */
	public static IPInterface createIPInterface(DTO dto) throws DataException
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

		IPInterfaceImpl ipInterface = 
				new IPInterfaceImpl(slotNumber, portNumber, ipAddress);

		property = dto.getProperty("NetMask");
		if (property == null)
		{
			throw new MissingAttributeException("NetMask");
		}
		String value = property.getValue();
		// The one-argument setter stores the mask as text without recording a property-map change,
		// as does setMtuSize below.
		ipInterface.setNetMask(value);

		property = dto.getProperty("MTUSize");
		if (property == null)
		{
			throw new MissingAttributeException("MTUSize");
		}
		String mtuSizeStr = property.getValue();
		int mtuSize = (new Integer(mtuSizeStr)).intValue();
		ipInterface.setMtuSize(mtuSize);

		return ipInterface;
	}
}
