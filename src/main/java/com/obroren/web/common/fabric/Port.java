/*
 * Models one FC port from the switch data. The constructor fixes the domain, user port number,
 * name, port number and slot number, and setters fill the remaining fields. updateFrom copies a
 * fresh Port's data and status model into this object and fires a CHANGED event, while
 * toChecksumString writes those same fields, so a changed port gives different text. EX-port
 * properties come from EXPortDaoImpl on demand, updateFrom does not copy the slot link, and
 * compareTo sorts by slot, then port.
 */
package com.obroren.web.common.fabric;

import com.obroren.da.SessionInfo;
import com.obroren.da.UrlDataSource;
import com.obroren.dm.DomainObject;
import com.obroren.dm.DomainObjectI;
import com.obroren.dm.ModelChangeEvent;
import com.obroren.dm.fcr.ExPortProperties;
import com.obroren.dm.fcr.dao.EXPortDaoImpl;
import com.obroren.web.switchview.PortStatusModel;

/**
 * One FC port of a slot, as the switch data describes it. Its key is the slot and port number
 * joined by "_", for example slot 3 port 12 gives "3_12". The EX-port properties are loaded on
 * first use.
 */
public class Port extends DomainObject implements Comparable
{
	private int m_domainId;
	private int m_userPortNumber;
	private String m_portName;
	/**
	 * m_portNumber and m_slotNumber form the key, and updateFrom does not copy them; setSlotNumber
	 * changes the key, so a port held in a map under its old key is not found under the new one.
	 */
	private int m_portNumber;
	private int m_slotNumber;
	private String m_wwn;
	private String m_portId;
	private int m_intPortId;
	/**
	 * May be null; isOnline then reports true and toChecksumString leaves out the status and
	 * state.
	 */
	private PortStatusModel m_psm;
	private int m_areaId;
	private boolean m_physicalStatus;
	private String m_protocol;
	private String m_linkDistance;
	private String m_estimatedDistance;
	private String m_speedSupported;
	private boolean m_vcLinkInit;
	private String m_allowPortType;
	private boolean m_speedNegotiated;
	private String m_portType;
	private String m_additionalPortInfo;
	private String m_bandwidth;
	private boolean m_islRRdyEnabled;
	private boolean m_swapped;
	private boolean m_portEnabled;
	private boolean m_trunkEnabled;
	private boolean m_persistentDisable;
	private String m_lockedPortType;
	private boolean m_isEPortDisabled;
	private boolean m_isGPortLocked;
	private boolean m_isLPortLocked;
	private boolean m_isExPortLocked;
	private Slot m_slot;
	private ExPortProperties m_exPortProperties;
	/**
	 * Records whether a load was tried or a held value was handed out; once it is set, only
	 * refresh reloads, even after m_exPortProperties is set back to null.
	 */
	private boolean exPortPropertiesRetrieved = false;

	public Port(int domain, int userPortNumber, String portName,
	                int portNumber, int slotNumber)
	{
		m_domainId = domain;
		m_userPortNumber = userPortNumber;
		m_portName = portName;
		m_portNumber = portNumber;
		m_slotNumber = slotNumber;
	}

	/**
	 * Loads through EXPortDaoImpl when refresh is true, or on first use while none is held; after
	 * that only refresh reloads. The flag is set before the load, as the DAO itself reads the
	 * result back with getExPortProperties(false). A failed load leaves an error on this port.
	 */
	public ExPortProperties getExPortProperties(boolean refresh)
	{
		// On the first call with refresh false, the flag is false and no properties are held, so
		// the DAO loads; if setExPortProperties gave a value before any get, the test fails and
		// that value is returned without a load.
		if (refresh || (!exPortPropertiesRetrieved && m_exPortProperties == null))
		{
			exPortPropertiesRetrieved = true;
			// A new DAO is built for each load from the current SessionInfo, so every load uses
			// the session context and URL current at that moment.
			EXPortDaoImpl exPortDao = new EXPortDaoImpl(SessionInfo
			                .getSessionContext(), new UrlDataSource(SessionInfo
			                .getSessionUrl()));
			return exPortDao.getExPortPropertiesForPort(this);
		}
		// Marks the value as handed out. After setExPortProperties(p) and one get(false), a later
		// setExPortProperties(null) followed by get(false) returns null without loading.
		exPortPropertiesRetrieved = true;
		return m_exPortProperties;
	}

	public void setExPortProperties(ExPortProperties exPortProperties)
	{
		m_exPortProperties = exPortProperties;
	}

	public int getPortNumber()
	{
		return m_portNumber;
	}

	public int getSlotNumber()
	{
		return m_slotNumber;
	}

	public void setSlotNumber(int slotNumber)
	{
		m_slotNumber = slotNumber;
	}

	public void setDomainId(int domainId)
	{
		m_domainId = domainId;
	}

	public void setUserPortNumber(int userPortNumber)
	{
		m_userPortNumber = userPortNumber;
	}

	public String getPortName()
	{
		return m_portName;
	}

	public void setPortName(String portName)
	{
		m_portName = portName;
	}

	public String getWwn()
	{
		return m_wwn;
	}

	public void setWwn(String wwn)
	{
		m_wwn = wwn;
	}

	public void setPortId(String portId)
	{
		m_portId = portId;
	}

	public void setIntPortId(int intPortId)
	{
		m_intPortId = intPortId;
	}

	public void setPortStatusModel(PortStatusModel psm)
	{
		m_psm = psm;
	}

	/**
	 * @return true if this port is online or has no status model, false otherwise.
	 */
	public boolean isOnline()
	{
		if (m_psm == null)
		{
			return true;
		}
		// The constant comes first, so a null port state gives false rather than an exception;
		// "Online" and "ONLINE" also count as online.
		return "online".equalsIgnoreCase(m_psm.getPortState());
	}

	public void setAreaId(int areaId)
	{
		m_areaId = areaId;
	}

	public void setPhysicalStatus(boolean physicalStatus)
	{
		m_physicalStatus = physicalStatus;
	}

	public void setProtocol(String protocol)
	{
		m_protocol = protocol;
	}

	public void setLinkDistance(String linkDistance)
	{
		m_linkDistance = linkDistance;
	}

	public void setEstimatedDistance(String estimatedDistance)
	{
		m_estimatedDistance = estimatedDistance;
	}

	public void setSpeedSupported(String speedSupported)
	{
		m_speedSupported = speedSupported;
	}

	public void setvcLinkInit(boolean vcLinkInit)
	{
		m_vcLinkInit = vcLinkInit;
	}

	public void setAllowPortType(String allowPortType)
	{
		m_allowPortType = allowPortType;
	}

	public void setSpeedNegotiated(boolean speedNegotiated)
	{
		m_speedNegotiated = speedNegotiated;
	}

	public String getPortType()
	{
		return m_portType;
	}

	public void setPortType(String portType)
	{
		m_portType = portType;
	}

	public void setAdditionalPortInfo(String additionalPortInfo)
	{
		m_additionalPortInfo = additionalPortInfo;
	}

	public void setBandwidth(String bandwidth)
	{
		m_bandwidth = bandwidth;
	}

	public void setIslRRdyEnabled(boolean islRRdyEnabled)
	{
		m_islRRdyEnabled = islRRdyEnabled;
	}

	public void setSwapped(boolean swapped)
	{
		m_swapped = swapped;
	}

	public void setPortEnabled(boolean portEnabled)
	{
		m_portEnabled = portEnabled;
	}

	public void setTrunkEnabled(boolean trunkEnabled)
	{
		m_trunkEnabled = trunkEnabled;
	}

	public void setPersistentDisable(boolean persistentDisable)
	{
		m_persistentDisable = persistentDisable;
	}

	public void setLockedPortType(String lockedPortType)
	{
		m_lockedPortType = lockedPortType;
	}

	public void setIsEPortDisabled(boolean isEPortDisabled)
	{
		m_isEPortDisabled = isEPortDisabled;
	}

	public void setIsGPortLocked(boolean isGPortLocked)
	{
		m_isGPortLocked = isGPortLocked;
	}

	public void setIsLPortLocked(boolean isLPortLocked)
	{
		m_isLPortLocked = isLPortLocked;
	}

	public void setIsExPortLocked(boolean isExPortLocked)
	{
		m_isExPortLocked = isExPortLocked;
	}

	public Slot getSlot()
	{
		return m_slot;
	}

	public void setSlot(Slot slot)
	{
		m_slot = slot;
	}

	public Object getKey()
	{
		// The key is built on each call from the current numbers, and String keys compare by
		// value, so two Port objects for the same slot and port give equal keys.
		return new StringBuffer().append(m_slotNumber).append("_").append(
		                m_portNumber).toString();
	}

	/**
	 * Copies the port's data and status model from the given port and fires a change event. The
	 * key numbers, the slot and the EX-port properties are left unchanged.
	 */
	public void updateFrom(DomainObjectI domainObject)
	{
		// Any other DomainObjectI fails this cast with a ClassCastException before a field is
		// changed.
		Port port = (Port) domainObject;
		m_domainId = port.m_domainId;
		m_userPortNumber = port.m_userPortNumber;
		m_portName = port.m_portName;
		m_wwn = port.m_wwn;
		m_portId = port.m_portId;
		// Copies the reference, so both ports then share one PortStatusModel object.
		m_psm = port.m_psm;
		m_areaId = port.m_areaId;
		m_physicalStatus = port.m_physicalStatus;
		m_protocol = port.m_protocol;
		m_linkDistance = port.m_linkDistance;
		m_estimatedDistance = port.m_estimatedDistance;
		m_speedSupported = port.m_speedSupported;
		m_vcLinkInit = port.m_vcLinkInit;
		m_allowPortType = port.m_allowPortType;
		m_speedNegotiated = port.m_speedNegotiated;
		m_portType = port.m_portType;
		m_additionalPortInfo = port.m_additionalPortInfo;
		m_bandwidth = port.m_bandwidth;
		m_islRRdyEnabled = port.m_islRRdyEnabled;
		m_swapped = port.m_swapped;
		m_portEnabled = port.m_portEnabled;
		m_trunkEnabled = port.m_trunkEnabled;
		m_persistentDisable = port.m_persistentDisable;
		m_lockedPortType = port.m_lockedPortType;
		m_isEPortDisabled = port.m_isEPortDisabled;
		m_isGPortLocked = port.m_isGPortLocked;
		m_isLPortLocked = port.m_isLPortLocked;
		m_isExPortLocked = port.m_isExPortLocked;
		// Fires only after every field is copied, so listeners read the full new state; it fires
		// even when nothing differed.
		ModelChangeEvent mce = new ModelChangeEvent(this,
		                ModelChangeEvent.EVENT_TYPE_CHANGED);
		fireModelChange(mce);
	}

	/**
	 * The slot link and the EX-port properties are left out, so setting them does not change this
	 * text.
	 */
	public String toChecksumString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("Domain Id=").append(m_domainId).append(", Slot=")
		                .append(m_slotNumber).append(", PortNum=").append(
		                                m_portNumber);
		buffer.append(", UserPortNum=").append(m_userPortNumber).append(
		                ", Name=").append(m_portName).append(", WWN=").append(
		                m_wwn).append(", PID=").append(m_portId);
		buffer.append(", Area=").append(m_areaId).append(", Physical=").append(
		                m_physicalStatus).append(", Protocol=").append(
		                m_protocol);
		buffer.append(", Distance=").append(m_linkDistance).append(
		                ", EstimatedDistance=").append(m_estimatedDistance)
		                .append(", SpeedSupported=").append(m_speedSupported);
		buffer.append(", VcLinkInit=").append(m_vcLinkInit).append(
		                ", AllowedType=").append(m_allowPortType).append(
		                ", SpeedNegotiated=").append(m_speedNegotiated);
		buffer.append(", Type=").append(m_portType).append(", Info=").append(
		                m_additionalPortInfo).append(", Bandwidth=").append(
		                m_bandwidth).append(", IslRRdy=").append(
		                m_islRRdyEnabled);
		buffer.append(", Swapped=").append(m_swapped).append(", Enabled=")
		                .append(m_portEnabled).append(", Trunk=").append(
		                                m_trunkEnabled).append(
		                                ", PersistentDisable=").append(
		                                m_persistentDisable);
		buffer.append(", LockedType=").append(m_lockedPortType).append(
		                ", EPortDisabled=").append(m_isEPortDisabled).append(
		                ", Locked G/L/EX=").append(m_isGPortLocked).append("/")
		                .append(m_isLPortLocked).append("/").append(
		                                m_isExPortLocked);
		// Without a status model the text ends after the lock flags.
		if (m_psm != null)
		{
			buffer.append(", PortStatus=").append(m_psm.getStatus()).append(
			                ", PortState=").append(m_psm.getPortState());
		}
		return buffer.toString();
	}

	/**
	 * Orders by slot number, then by port number.
	 */
	public int compareTo(Object obj)
	{
		Port port = (Port) obj;
		if (m_slotNumber != port.m_slotNumber)
		{
			// Slot 2 against slot 5 returns -3, so the first sorts before; with equal slots, port
			// 10 against port 4 returns 6, so it sorts after.
			return m_slotNumber - port.m_slotNumber;
		}
		return m_portNumber - port.m_portNumber;
	}
}
