/*
 * Models one Gigabit Ethernet port of a switch slot. It holds the port's identity (domain, slot
 * and port number), its scalar attributes, and its status, statistics and GBIC display models. It
 * also keeps three child maps of IP interfaces, IP routes and FCIP tunnels, keyed by each child's
 * key. The child maps load lazily: each getter asks its factory singleton to fill this port, and
 * the set methods merge a collection into the cached map through DomainObject helpers. Add and
 * remove methods track each child's object state and fire ModelChangeEvent notifications. Status,
 * state and license queries delegate to the PortStatusModel and fall back to defaults when none is
 * set.
 */
package com.obroren.dm.fcip;

import com.obroren.dm.DomainObject;
import com.obroren.dm.DomainObjectI;
import com.obroren.dm.ModelChangeEvent;
import com.obroren.web.common.BrcdException;
import com.obroren.web.common.fabric.Slot;
import com.obroren.web.switchview.PortGbicModel;
import com.obroren.web.switchview.PortStatisticModel;
import com.obroren.web.switchview.PortStatusModel;
import com.obroren.web.switchview.SwitchAlertModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class GigEPortImpl extends 	DomainObject implements GigEPort, Comparable
{
    // The gig port's status display model, used to display port status.
    private PortStatusModel m_psm = null;

    private PortStatisticModel m_pstatsmodel = null;

    private PortGbicModel m_pgbicmodel = null;

    private String m_protocol;

    private String m_portType;
    private int m_slotNumber;
    private int m_portNumber;
    /**
     * The child maps stay null until they are first loaded or set, and each is keyed by the
     * child's getKey() value.
     */
    private HashMap m_ipInterfaces;   // Key->Object , IPInterface -> Value
    private HashMap m_fcipTunnels; // Key->Object , FCIPTunnelImpl -> Value
    private String m_MACAddress;
    private HashMap m_ipRoutes;
    private int m_speed;
    private int m_domainID;
    private Slot m_slot;
    private Date m_lastUpdatedTime;
    /**
     * The getter sets these flags on every call, so a later non-refresh call reuses the cached map
     * without asking the factory again, even if the map is still null.
     */
    private boolean tunnelsRetrieved = false;
    private boolean interfacesRetrieved = false;
    private boolean routesRetrieved = false;
    /**
     * When this is true, getStatus reports Persistent Disabled whatever the status model says.
     */
    private boolean m_persistentDisable = false;


    /**
     * Constructor.
     * @param domain the domain as int
     * @param portNumber  port number in the slot
     * @param slot slot from which this port is a part of.
     */
    public GigEPortImpl(int domain, int portNumber, Slot slot) {
        // The slot must be non-null, since its number is read here and cached so that getSlotNum
        // works without the Slot.
        m_domainID = domain;
        m_portNumber = portNumber;
        m_slot = slot;
        m_slotNumber = m_slot.getSlotNumber();
    }

    /**
     * This constructor leaves m_slot null, so methods that read the Slot, such as
     * toRightTreeNodeString, need setSlot to be called first.
     */
    public GigEPortImpl(int domain, int portNumber, int slotNumber) {
        m_domainID = domain;
        m_portNumber = portNumber;
        m_slotNumber = slotNumber;
    }

    /**
     * The domain ID stays 0 until setDomainID or updateFrom supplies it.
     */
    public GigEPortImpl(int portNumber, Slot slot)
    {
        m_portNumber = portNumber;
        m_slot = slot;
        m_slotNumber = m_slot.getSlotNumber();
    }

    public HashMap getIPInterfaces(boolean refresh) {

		// The factory is asked when a refresh is requested, or on the first access while the map
		// is null. For example, a first call with refresh false and a null map loads, while a
		// second such call returns the map as it is.
		if (refresh || (!interfacesRetrieved && m_ipInterfaces == null))
	    {
			interfacesRetrieved = true;
			IPInterfaceFactory ipInterfaceFactory = IPInterfaceFactory.getInstance();
			// The factory is handed this port, and the value returned is whatever m_ipInterfaces
			// holds after that call.
			ipInterfaceFactory.setIPInterfaces(this);
			return m_ipInterfaces;

	    }
	    else {

			interfacesRetrieved = true;
	    	return m_ipInterfaces;
	    }
    }

    public void setIPInterfaces(Collection ipInterfaces) {
        // The incoming collection becomes a key-to-object map, which DomainObject then reconciles
        // with the existing cache with this port as owner; the map that comes back replaces the
        // field.
        HashMap ipInterfacesMap = DomainObject.convertCollectionOfDomainObjectsToMap(ipInterfaces);
        m_ipInterfaces = DomainObject.updateCachedMapFromNewMap(m_ipInterfaces, ipInterfacesMap, this);
    }

    public HashMap getIPRoutes(boolean refresh) {

		// This follows the same lazy rule as getIPInterfaces, using the route flag and
		// IPRouteFactory.
		if (refresh || (!routesRetrieved && m_ipRoutes == null))
	    {
			routesRetrieved = true;
			IPRouteFactory ipRouteFactory = IPRouteFactory.getInstance();
			ipRouteFactory.setIPRoutes(this);
			return m_ipRoutes;
	    }
	    else {
			routesRetrieved = true;
	    	return m_ipRoutes;
	    }
    }

    public void setIPRoutes(Collection ipRoutes) {
        // Routes are merged into their cache the same way as interfaces.
        HashMap ipRoutesMap = DomainObject.convertCollectionOfDomainObjectsToMap(ipRoutes);
        m_ipRoutes = DomainObject.updateCachedMapFromNewMap(m_ipRoutes, ipRoutesMap, this);
    }

    public HashMap getFCIPTunnels(boolean refresh) {
		// This follows the same lazy rule as getIPInterfaces, using the tunnel flag and
		// FCIPTunnelFactory.
		if (refresh || (!tunnelsRetrieved && m_fcipTunnels == null))
	    {
			tunnelsRetrieved = true;
			FCIPTunnelFactory fcipTunnelFactory = FCIPTunnelFactory.getInstance();
			fcipTunnelFactory.setFCIPTunnels(this);
			return m_fcipTunnels;
	    }
	    else {
			tunnelsRetrieved = true;
	    	return m_fcipTunnels;
	    }
    }

    public void setFCIPTunnels(Collection fcipTunnels) {
        // Tunnels are merged into their cache the same way as interfaces.
        HashMap fcipTunnelsMap = DomainObject.convertCollectionOfDomainObjectsToMap(fcipTunnels);
        m_fcipTunnels = DomainObject.updateCachedMapFromNewMap(m_fcipTunnels, fcipTunnelsMap, this);
    }

    public int getSlotNum() {
        return m_slotNumber;
    }

    ///////////////////////////////////////////////////////////////////////////
    //   Public Methods
    ///////////////////////////////////////////////////////////////////////////

    public void setSlotNum(int slotNumber) {
        this.m_slotNumber = slotNumber;
    }

    /**
     *  Sets and gets the port type
     *
     */
    public String getPortType() {
        return m_portType;
    }

    public void setPortType(String portType) {
        this.m_portType = portType;
    }

    /**
     * Gets the Gig-E port's slot.
     * @return Returns the slot for this gig-e port.
     */
    public Slot getSlot()
    {
        return m_slot;
    }

    public void setSlot(Slot slot)
    {
        m_slot = slot;
        // This keeps the cached slot number in step with the new slot, so the slot passed in must
        // be non-null.
        m_slotNumber = m_slot.getSlotNumber();
    }


    public void setPortStatusModel(PortStatusModel psm)
    {
        m_psm = psm;
        // The port number is taken from the model and overwrites whatever the constructor set.
        m_portNumber = psm.getPortNumber();
    }

    public void setPortStatisticsModel(PortStatisticModel pstatmodel)
    {
        m_pstatsmodel = pstatmodel;
    }

    public PortStatisticModel getPortStatsModel()
    {
        return m_pstatsmodel;
    }


    public void setPortGbicModel(PortGbicModel newPortGbicModel)
    {
        if (m_pgbicmodel == newPortGbicModel)
            return;
        m_pgbicmodel = newPortGbicModel;
    }

    public PortGbicModel getPortGbicModel()
    {
        return m_pgbicmodel;
    }

    public String getProtocol() {
        return m_protocol;
    }

    public void setProtocol(String protocol) {
        m_protocol = protocol;
    }


    /**
     * @return true if this port is online or has no status model, 		false otherwise.
     */
    public boolean isOnline()
    {
        if (m_psm == null)
        {
            return true;
        }
        // The port counts as online only when the state string equals online, ignoring letter
        // case.
        return m_psm.getPortState().equalsIgnoreCase("online");
    }

    /**
     * @return true if this port is enabled or has no status model, 		false otherwise.
     */
    public boolean isEnabled() {
        if (m_psm == null) {
            return true;
        } else {
            // Any status other than disabled, including an empty string, counts as enabled.
            return !m_psm.getStatus().equalsIgnoreCase("disabled");
        }
    }
    /**
     *  Accessors
     */
    public int getSlotNumber()
    {
        return m_slotNumber;
    }

    public int getPortNumber()
    {
        return m_portNumber;
    }
    /**
     * @return return true if this ge-port is licensed for use.
     */
    public boolean isLicensed()
    {
		if (m_psm == null)
		    return true;
        // The port counts as licensed only when the model reports yes, in any letter case.
        return m_psm.getLicensedPort().equalsIgnoreCase("yes");
    }

    public String getMACAddress() {
        return m_MACAddress;
    }
    public void setMACAddress(String macAddress) {
        m_MACAddress = macAddress;
    }

    public int getSpeed(){
        return m_speed;
    }

    public void setSpeed(int speed){
        m_speed = speed;
    }

    public void setDomainID(int domainID) {
        this.m_domainID = domainID;
    }
    public int getDomainID() {
        return m_domainID;
    }

    public void setPersistentDisable(boolean persistentDisable) {
		m_persistentDisable = persistentDisable;
	}

	public boolean isPersistentDisabled() {
		return m_persistentDisable;
	}

    public Object clone() {

		GigEPortImpl gigePortImplClone = null;

		try {
			// super.clone copies fields shallowly, so the clone shares the child maps until the
			// code below replaces them.
			gigePortImplClone = (GigEPortImpl) super.clone();
			// Load the child collections so they can be copied into the clone.
			this.getIPInterfaces(false);
			this.getIPRoutes(false);
			this.getFCIPTunnels(false);

		} catch (CloneNotSupportedException e) {
		    e.printStackTrace();
		}

		// Each non-null interface is cloned and pointed at the clone, so the copy owns separate
		// children. A map that is null here stays null in the clone through the shallow copy.
		Vector ipInterfacesCloned = new Vector();

		if (m_ipInterfaces != null) {

			Collection ipInterfaces = m_ipInterfaces.values();
			Iterator it = ipInterfaces.iterator();

			while (it.hasNext()) {
			    IPInterface ipInterface = (IPInterface) it.next();
			    if (ipInterface != null) {
			        IPInterface ipInterfaceCloned = (IPInterface) ipInterface.clone();
			        ipInterfaceCloned.setGigEPort(gigePortImplClone);
			        ipInterfacesCloned.addElement(ipInterfaceCloned);
			    }
			}

			// The map is rebuilt from the cloned children, so its keys come from the copies.
			HashMap clonedIpInterfacesMap =
				DomainObject.convertCollectionOfDomainObjectsToMap(ipInterfacesCloned);
			gigePortImplClone.m_ipInterfaces = clonedIpInterfacesMap;

		}

		// Routes are deep-copied the same way as interfaces.
		Vector ipRoutesCloned = new Vector();

		if (this.m_ipRoutes != null) {
			Collection ipRoutes = m_ipRoutes.values();
			Iterator it = ipRoutes.iterator();

			while (it.hasNext()) {
			    IPRoute ipRoute = (IPRoute) it.next();
			    if (ipRoute != null) {
			        IPRoute ipRouteCloned = (IPRoute) ipRoute.clone();
			        ipRouteCloned.setGigEPort(gigePortImplClone);
			        ipRoutesCloned.add(ipRouteCloned);
			    }
			}

			HashMap clonedIpRoutesMap =
				DomainObject.convertCollectionOfDomainObjectsToMap(ipRoutesCloned);
			gigePortImplClone.m_ipRoutes = clonedIpRoutesMap;

		}

		// Tunnels are deep-copied the same way as interfaces.
		Vector fcipTunnelsCloned = new Vector();

		if (this.m_fcipTunnels != null) {
			Collection fcipTunnels = m_fcipTunnels.values();
			Iterator it = fcipTunnels.iterator();

			while (it.hasNext()) {
			    FCIPTunnel fcipTunnel = (FCIPTunnel) it.next();
			    if (fcipTunnel != null) {
			        FCIPTunnel fcipTunnelCloned = (FCIPTunnel) fcipTunnel.clone();
			        fcipTunnelCloned.setGigEPort(gigePortImplClone);
			        fcipTunnelsCloned.add(fcipTunnelCloned);
			    }
			}

			HashMap clonedFCIPTunnelsMap =
				DomainObject.convertCollectionOfDomainObjectsToMap(fcipTunnelsCloned);
			gigePortImplClone.m_fcipTunnels = clonedFCIPTunnelsMap;

		}

		return gigePortImplClone;

    }


    /////////////////////////////////////////////////////////////////////////////
    // Interface Implementations
    /////////////////////////////////////////////////////////////////////////////
    /**
     * Copies the attributes of the given port into this one and fires a change event.
     * @param domainObject the port to copy from.
     */

    public void updateFrom(DomainObjectI domainObject)
    {
        // The argument must be a GigEPort, or the cast throws ClassCastException. Slot, port
        // number and the child maps are left unchanged.
        GigEPort gigePort = (GigEPort)domainObject;
        setMACAddress(gigePort.getMACAddress());
        setDomainID(gigePort.getDomainID());
        setProtocol(gigePort.getProtocol());
        setPortType(gigePort.getPortType());
        setSpeed(gigePort.getSpeed());
        setPersistentDisable(gigePort.isPersistentDisabled());
        // The model is assigned directly rather than through setPortStatusModel, so this port's
        // number is not replaced by the model's.
        m_psm = gigePort.getPortStatusModel();
        // Listeners are told that this port itself changed, with no child keys attached.
        ModelChangeEvent mce = new ModelChangeEvent(this, ModelChangeEvent.EVENT_TYPE_CHANGED);
		fireModelChange(mce);
    }



    /**
     * To check if two ports are same even if different instance, then every field
     * in this object has to equal the field in the object to compare to.
     */
	public String toChecksumString()
	{
		// Status and state come from getStatus and getState, so a persistent disable or a new
		// status model changes the string.
		StringBuffer buffer = new StringBuffer();

        buffer.append("Domain Id=").append(m_domainID).append(", Slot=").append(m_slotNumber);
        buffer.append(", PortNum=").append(m_portNumber).append(", MacAddress=").append(m_MACAddress);
        buffer.append(", Licensed=").append(isLicensed()).append(", Speed=").append(m_speed);
        buffer.append(", PortStatus=").append(getStatus()).append(", PortState=").append(getState());

        return buffer.toString();

    }

    public Object getKey() {

        return getKey(this.getSlotNum(), this.getPortNumber());

    }

    public static Object getKey(int slotNum, int portNum) {
        StringBuffer key = new StringBuffer();
        // The key joins slot and port with a colon, so slot 2 port 5 gives 2:5. Ports with the
        // same slot and port share a key whatever their domain.
        key.append(slotNum).append(':').append(portNum);
        return key.toString();
    }


    /////////////////////////////////////////////////////////////////////////////
    // IP Interface
    /////////////////////////////////////////////////////////////////////////////


    public void checkIPInterfaceForAddition(IPInterface ipInterface) throws BrcdException {

        // The interface map is read directly, so it must already exist, for example after
        // getIPInterfaces. Only a key clash with an entry that is not in state 3 is rejected.
        Object key = ipInterface.getKey();
        DomainObjectI existingObj = (DomainObjectI) m_ipInterfaces.get(key);

        if (existingObj != null) {
            int objectState = existingObj.getObjectState();

            // An existing object marked as removed (state 3) may be replaced
            if (objectState != 3)
            throw new BrcdException
            ("IP Interface having IP Address " + ipInterface.getIpAddress() + " already exists.");
        }

    }

    public void addIPInterface(IPInterface ipInterface) throws BrcdException {

        checkIPInterfaceForAddition(ipInterface);

        // The child is attached to this port before it goes into the map.
        ipInterface.setGigEPort(this);
        Object key = ipInterface.getKey();
        // put replaces any state-3 entry under the same key. Marking the new child state 1
        // afterwards means a later removal drops it outright.
        m_ipInterfaces.put(key, ipInterface);
        ipInterface.setObjectState(1);

        Collection childKeys = new ArrayList();
        childKeys.add(key);
        // The ADD event carries the child's class name and its single key.
        ModelChangeEvent mce =
            new ModelChangeEvent(this, ModelChangeEvent.EVENT_TYPE_ADD, ipInterface.getClass().getName(), childKeys);
        fireModelChange(mce);

    }

    public void removeIPInterfaces(Collection ipInterfaces) {

	    Iterator it = ipInterfaces.iterator();
	    String className = null;
	    Collection childKeys = new ArrayList();

	    while (it.hasNext()) {
	        IPInterface ipInterface = (IPInterface) it.next();
	        // The class name comes from the first element. An empty collection leaves it null and
	        // still fires a REMOVE event with no keys.
	        if (className == null) {
	            className = ipInterface.getClass().getName();
	        }
	        Object key = ipInterface.getKey();
	        // Every key is reported, whether its entry is dropped or only marked removed.
	        childKeys.add(key);

	        // Newly added objects (state 1) are dropped; others are marked removed (state 3)
	        int objectState = ipInterface.getObjectState();
	        if (objectState == 1) {
	            m_ipInterfaces.remove(key);
	        } else {
	            ipInterface.setObjectState(3);
	        }

	    }

	    // One event covers the whole batch.
	    ModelChangeEvent mce =
	        new ModelChangeEvent(this, ModelChangeEvent.EVENT_TYPE_REMOVE, className, childKeys);
	    fireModelChange(mce);

    }
    /////////////////////////////////////////////////////////////////////////////
    // IP Route
    /////////////////////////////////////////////////////////////////////////////


    public void checkIPRouteForAddition(IPRoute ipRoute) throws BrcdException {

        // This uses the same state-3 rule as the interface check, applied to the route map, which
        // must already exist.
        Object key = ipRoute.getKey();
        DomainObjectI existingObj = (DomainObjectI) m_ipRoutes.get(key);

        if (existingObj != null) {
            int objectState = existingObj.getObjectState();

            // An existing object marked as removed (state 3) may be replaced
            if (objectState != 3)
            throw new BrcdException
            ("IP Interface having IP Address " + ipRoute.getIpAddress() + " already exists.");
        }

    }

    public void addIPRoute(IPRoute ipRoute) throws BrcdException {

        checkIPRouteForAddition(ipRoute);

        ipRoute.setGigEPort(this);
        Object key = ipRoute.getKey();
        m_ipRoutes.put(key, ipRoute);
        ipRoute.setObjectState(1);

        Collection childKeys = new ArrayList();
        childKeys.add(key);
        ModelChangeEvent mce =
            new ModelChangeEvent(this, ModelChangeEvent.EVENT_TYPE_ADD, ipRoute.getClass().getName(), childKeys);
        fireModelChange(mce);

    }

    public void removeIPRoutes(Collection ipRoutes) {

	    // Removal follows the same state rules as removeIPInterfaces: state 1 routes leave the map
	    // and the others are marked 3.
	    Iterator it = ipRoutes.iterator();
	    String className = null;
	    Collection childKeys = new ArrayList();

	    while (it.hasNext()) {
	        IPRoute ipRoute = (IPRoute) it.next();
	        if (className == null) {
	            className = ipRoute.getClass().getName();
	        }
	        Object key = ipRoute.getKey();
	        childKeys.add(key);

	        int objectState = ipRoute.getObjectState();
	        if (objectState == 1) {
	            m_ipRoutes.remove(key);
	        } else {
	            ipRoute.setObjectState(3);
	        }

	    }

	    ModelChangeEvent mce =
	        new ModelChangeEvent(this, ModelChangeEvent.EVENT_TYPE_REMOVE, className, childKeys);
	    fireModelChange(mce);

    }

    /////////////////////////////////////////////////////////////////////////////
    // FCIP Tunnel
    /////////////////////////////////////////////////////////////////////////////


    public void checkFCIPTunnelForAddition(FCIPTunnel fcipTunnel) throws BrcdException {

        // This uses the same state-3 rule as the interface check, applied to the tunnel map, which
        // must already exist.
        Object key = fcipTunnel.getKey();
        DomainObjectI existingObj = (DomainObjectI) m_fcipTunnels.get(key);

        if (existingObj != null) {
            int objectState = existingObj.getObjectState();

            // An existing object marked as removed (state 3) may be replaced
            if (objectState != 3)
            throw new BrcdException
            ("IP Interface having IP Address " + fcipTunnel.getTunnelIndex() + " already exists.");
        }

    }

    public void addFCIPTunnel(FCIPTunnel fcipTunnel) throws BrcdException {

        checkFCIPTunnelForAddition(fcipTunnel);

        fcipTunnel.setGigEPort(this);
        Object key = fcipTunnel.getKey();
        m_fcipTunnels.put(key, fcipTunnel);
        fcipTunnel.setObjectState(1);

        Collection childKeys = new ArrayList();
        childKeys.add(key);
        ModelChangeEvent mce =
            new ModelChangeEvent(this, ModelChangeEvent.EVENT_TYPE_ADD, fcipTunnel.getClass().getName(), childKeys);
        fireModelChange(mce);

    }

    public void removeFCIPTunnels(Collection fcipTunnels) {

	    // Removal follows the same state rules as removeIPInterfaces, applied to tunnels.
	    Iterator it = fcipTunnels.iterator();
	    String className = null;
	    Collection childKeys = new ArrayList();

	    while (it.hasNext()) {
	        FCIPTunnel fcipTunnel = (FCIPTunnel) it.next();
	        if (className == null) {
	            className = fcipTunnel.getClass().getName();
	        }
	        Object key = fcipTunnel.getKey();
	        childKeys.add(key);

	        int objectState = fcipTunnel.getObjectState();
	        if (objectState == 1) {
	            m_fcipTunnels.remove(key);
	        } else {
	            fcipTunnel.setObjectState(3);
	        }

	    }

	    ModelChangeEvent mce =
	        new ModelChangeEvent(this, ModelChangeEvent.EVENT_TYPE_REMOVE, className, childKeys);
	    fireModelChange(mce);

    }


    public String toString() {
        // For example, port 3 gives ge3.
        return "ge" + getPortNumber();
    }

    /**
     * This is used by the right hand tree
     *
     */
    public String toRightTreeNodeString() {
		String retValue = "";

        // Slot 0 shows the bare port name, while slot 2 port 3 gives Slot2/ge3. This needs m_slot
        // to be set, which the constructor taking an int slot does not do.
        if (m_slot.getSlotNumber() == 0) {
		    retValue = toString();
	    } else {
		    retValue = "Slot" + m_slot.getSlotNumber() + "/" +  toString();
	    }

		return retValue;
    }

    public String getStatus()
    {
        // The status is empty when there is no status model, and the persistent disable flag
        // overrides any status the model gives.
        String status = "";
        if (m_psm != null) {
            status = m_psm.getStatus();
        }
		if (m_persistentDisable)
			status = "Persistent Disabled";
        return status;
    }

    public String getState()
    {
        if (m_psm == null)
            return "";
        return m_psm.getPortState();

    }

    public PortStatusModel getPortStatusModel() {
        return m_psm;
    }



    public int compareTo(Object obj) {

        GigEPort portToCompare = null;
        // Any object that is not a GigEPort sorts first, because the method returns -1.
        try{
            portToCompare = (GigEPort)obj;
        }
        catch(ClassCastException e){
            System.out.println("ClassCastException in GigEPort/compareTo()");
            return -1;
        }

		// Ports are ordered by domain, then by port number, and slot is not compared. Ports with
		// the same domain and number in different slots therefore compare as 0. For example,
		// domain 1 against domain 3 returns 1 - 3 = -2.
		if (portToCompare.getDomainID() != this.getDomainID())
		    return this.getDomainID() - portToCompare.getDomainID();

        int portNum = portToCompare.getPortNumber();
        return m_portNumber - portNum;
    }

/**
 * Unregisters the port status model from switch alert notifications.
 */
    protected void finalize() throws Throwable {
        // When the port is collected, its status model is removed from the SwitchAlertModel
        // listeners.
        if (m_psm != null)
        {
            SwitchAlertModel.getInstance().removeSwitchAlertListener(m_psm);
            m_psm = null;

        }
        super.finalize();
    }

}
