/*
 * Builds FCIP tunnel objects from data-source records and attaches them to the port model of the
 * current switch. One shared instance holds a DAO. setFCIPTunnels fetches all tunnels in one call,
 * groups them by Gigabit Ethernet port and hands each port its list. setFCIPTunnel fetches the
 * single tunnel that matches an FCIP port's slot, GigE port and index. Fetch failures are not
 * thrown to callers; they are recorded as ErrorInfo on the affected ports. The static
 * createFCIPTunnel turns one DTO into a tunnel and requires each property it reads.
 */
package com.obroren.dm.fcip;

import com.obroren.da.DTO;
import com.obroren.da.DataException;
import com.obroren.da.MissingAttributeException;
import com.obroren.da.SessionInfo;
import com.obroren.da.UrlDataSource;
import com.obroren.dm.ErrorInfo;
import com.obroren.dm.fcip.dao.FCIPTunnelDao;
import com.obroren.dm.fcip.dao.FCIPTunnelDaoImpl;
import com.obroren.transport.Property;
import com.obroren.web.common.fabric.Switch;
import com.obroren.web.common.fabric.domain.AdvSwitchFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class is responsible for instantiating the FCIP tunnels.
 */
public class FCIPTunnelFactory {
	
	private static FCIPTunnelFactory m_instance = new FCIPTunnelFactory();
	/**
	 * The DAO is created once, when the class loads, from the session context and URL current at
	 * that moment.
	 */
	private FCIPTunnelDao m_FCIPTunnelDao = new FCIPTunnelDaoImpl(SessionInfo
			.getSessionContext(), new UrlDataSource(SessionInfo.getSessionUrl()));
	
	 private FCIPTunnelFactory() {
	    }
	 
	   public static FCIPTunnelFactory getInstance() {
	        return m_instance;
	    }
	   
/**
 * Reloads the tunnel lists of every GigE port on the switch, the given one among them.
 */
public void setFCIPTunnels(GigEPort gigePort) {
	        
	        setAllFCIPTunnels();
}

/**
 * Fetches the tunnel of the given FCIP port from the data source and sets it on the port.
 * @param fcipPort
 */
public void setFCIPTunnel(FCIPPort fcipPort){
	int slotNumber = fcipPort.getSlotNumber();
	int gigePortNumber = fcipPort.getGigEPortNo();
	int tunnelNumber = -1;
	int fcipPortNumber = fcipPort.getPortNumber();
	// This uses the same split as FCIPPort.getTunnelIndex; for example, port 19 gives tunnel 3 and
	// port 25 gives tunnel 1.
	if(fcipPortNumber <= 23){
		tunnelNumber = fcipPortNumber - 16;
	}else{
		tunnelNumber = fcipPortNumber - 24;
	}
	FCIPTunnel fcipTunnel = null;
	try {
		fcipTunnel = m_FCIPTunnelDao.getFCIPTunnel(slotNumber, gigePortNumber, tunnelNumber);
		if(fcipTunnel != null){
			fcipTunnel.setGigEPort(fcipPort.getGigEPort());
		}
	} catch (Exception ex) {
		ex.printStackTrace();
		Object tunnelKey = FCIPTunnelImpl.getKey(fcipPort.getGigEPort(), tunnelNumber);
		 ErrorInfo errorInfo = new ErrorInfo(
		            FCIPTunnel.class.getName(), tunnelKey, true, ex);
		fcipPort.addError(errorInfo);
		return;
	}
	fcipPort.setFCIPTunnel(fcipTunnel);
}

    private void setAllFCIPTunnels () {
        
        // The map is looked up below with GigEPortImpl.getKey(slot, port) keys.
        Switch switchObj = AdvSwitchFactory.getInstance().getSwitch(false);
        HashMap gigEPorts = switchObj.getAllGigEPorts();
       Collection fcipTunnels = new ArrayList();
        // A successful fetch clears earlier tunnel errors on every GigE port. A failed fetch adds
        // an error to each port and leaves the list empty, so every port is then given null below.
        try {
            fcipTunnels = m_FCIPTunnelDao.getAllFCIPTunnels();
            clearTunnelErrorsForAllGigEPorts(gigEPorts.values());            
        } catch (Exception ex) {
            ex.printStackTrace();
            addErrorForAllGigEPorts(gigEPorts.values(), ex);
            
        }

        HashMap newFCIPTunnelsMap = new HashMap();
        
        // A tunnel whose slot and port match no map entry gets a null GigE port and is grouped
        // under the null key.
        for (Iterator it = fcipTunnels.iterator(); it.hasNext();) {
        	FCIPTunnel fcipTunnel = (FCIPTunnel)it.next();
            int slotNumber = fcipTunnel.getSlotNum();
            int gigePortNumber = fcipTunnel.getGigEPortNum();
            Object gigePortKey = GigEPortImpl.getKey(slotNumber, gigePortNumber);
            GigEPort gigePort = (GigEPort)gigEPorts.get(gigePortKey);
            fcipTunnel.setGigEPort(gigePort);

            Collection fcipTunnelsForGigePort = (Collection) newFCIPTunnelsMap.get(gigePort);
            if (fcipTunnelsForGigePort == null) {
                fcipTunnelsForGigePort = new ArrayList();
                newFCIPTunnelsMap.put(gigePort, fcipTunnelsForGigePort);
            }
            fcipTunnelsForGigePort.add(fcipTunnel);

            
        }

        // Populate the Gigabit Ethernet Ports with the Tunnels created.
        for (Iterator it = gigEPorts.values().iterator(); it.hasNext();) {
            GigEPort gigePort = (GigEPort) it.next();
            Collection fcipTunnelsForGigePort = (Collection) newFCIPTunnelsMap.get(gigePort);
            gigePort.setFCIPTunnels(fcipTunnelsForGigePort);
        }
        
    }


private void addErrorForAllGigEPorts(Collection gigePorts, Exception ex) {
    for (Iterator it = gigePorts.iterator(); it.hasNext();) {
        GigEPort gigePort = (GigEPort) it.next();
        ErrorInfo errorInfo = new ErrorInfo(
                FCIPTunnel.class.getName(), "", true, ex);
        gigePort.addError(errorInfo);

    }
}

private void clearTunnelErrorsForAllGigEPorts(Collection gigePorts) {
    for (Iterator it = gigePorts.iterator(); it.hasNext();) {
        GigEPort gigePort = (GigEPort) it.next();
        // Only errors recorded under the FCIPTunnel class name are removed.
        gigePort.clearErrorsFor(
            FCIPTunnel.class.getName());
    }
}

/**
 * This methods creates a <code>FCIPTunnel</code> object from the specified
 * <code>DTO</code> object.
 * @param dto <code>DTO</code> object from which a <code>FCIPTunnel</code>
 * object has to be created
 * @return <code>FCIPTunnel</code> object
 * @throws DataException
 * 
 */
public static FCIPTunnel createFCIPTunnel(DTO dto) throws DataException {
    // Each missing property throws MissingAttributeException with that property's name. A numeric
    // value that does not parse throws the unchecked NumberFormatException.
    if (dto == null)
        throw new IllegalArgumentException("null dto");
    
    Property property = dto.getProperty(FCIPPropertyNames.SLOT);
    if (property == null)
        throw new MissingAttributeException(FCIPPropertyNames.SLOT);

    String slotNumberStr = property.getValue();
    int slotNumber = new Integer(slotNumberStr).intValue();

    property = dto.getProperty(FCIPPropertyNames.GIGE_PORT);
    if (property == null)
        throw new MissingAttributeException(FCIPPropertyNames.GIGE_PORT);

    String portNumberStr = property.getValue();
    int portNumber = new Integer(portNumberStr).intValue();

    property = dto.getProperty(FCIPPropertyNames.TUNNEL_INDEX);
    if (property == null)
        throw new MissingAttributeException(FCIPPropertyNames.TUNNEL_INDEX);

    String tunnelNumberStr = property.getValue();
    int tunnelNumber = new Integer(tunnelNumberStr).intValue();

    // The tunnel is built before the remaining properties are checked, so a later missing one
    // discards it.
    FCIPTunnelImpl fcipTunnel = new FCIPTunnelImpl(slotNumber, portNumber, tunnelNumber);

    property = dto.getProperty(FCIPPropertyNames.TUNNEL_STATUS);
    if (property == null)
        throw new MissingAttributeException(FCIPPropertyNames.TUNNEL_STATUS);

    String tunnelStatusStr = property.getValue();

    int tunnelStatus = new Integer(tunnelStatusStr).intValue();

    fcipTunnel.setStatus(tunnelStatus);

    property = dto.getProperty(FCIPPropertyNames.LOCAL_IP_ADDRESS);
    if (property == null)
        throw new MissingAttributeException(FCIPPropertyNames.LOCAL_IP_ADDRESS);

    String ipAddressStr = property.getValue();

    fcipTunnel.setLocalIPAddress(ipAddressStr);

    property = dto.getProperty(FCIPPropertyNames.REMOTE_IP_ADDRESS);
    if (property == null)
        throw new MissingAttributeException(FCIPPropertyNames.REMOTE_IP_ADDRESS);

    ipAddressStr = property.getValue();

    fcipTunnel.setRemoteIPAddress(ipAddressStr);

    property = dto.getProperty(FCIPPropertyNames.LOCAL_WWN);
    if (property == null)
        throw new MissingAttributeException(FCIPPropertyNames.LOCAL_WWN);

    String value = property.getValue();

    fcipTunnel.setLocalWwn(value);

    property = dto.getProperty(FCIPPropertyNames.REMOTE_WWN);
    if (property == null)
        throw new MissingAttributeException(FCIPPropertyNames.REMOTE_WWN);

    value = property.getValue();

    fcipTunnel.setRemoteWwn(value);

    property = dto.getProperty(FCIPPropertyNames.COMMUNICATION_RATE);

    if (property == null)
        throw new MissingAttributeException(FCIPPropertyNames.COMMUNICATION_RATE);
        
    value = property.getValue();
    
    // The rate is parsed as a decimal and truncated toward zero, so "1000.9" becomes 1000.
    int communicationRate = new Double(value).intValue();
    fcipTunnel.setCommunicationRate(communicationRate);

    property = dto.getProperty(FCIPPropertyNames.COMPRESSION_ENABLED);
    if (property == null)
        throw new MissingAttributeException(FCIPPropertyNames.COMPRESSION_ENABLED);

    value = property.getValue();

    // Only the exact text "0" disables compression; any other value, such as "1" or "false",
    // enables it.
    if (value.equals("0")) {
    	fcipTunnel.setCompressionEnabled(false);
    } else {
        fcipTunnel.setCompressionEnabled(true);
    }

    return fcipTunnel;

}   

}
