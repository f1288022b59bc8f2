package com.obroren.web.common.fabric;

import com.obroren.dm.DomainObject;
import com.obroren.dm.DomainObjectI;
import com.obroren.dm.ModelChangeEvent;
import com.obroren.dm.fcip.GigEPort;
import com.obroren.dm.fcip.GigEPortImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * One slot of the switch with its FC ports (keyed by Port.getKey) and GigE ports (keyed by
 * GigEPortImpl.getKey). Its key is the slot number as a String.
 */
public class Slot extends DomainObject implements Comparable
{
	private int m_domainId;
	private int m_slotNumber;
	private int m_bladeId;
	private boolean m_isPopulated;
	private int m_portCount;
	private Switch m_switch;
	private HashMap m_portsMap = new HashMap();
	private HashMap m_gigePortsMap = new HashMap();

	public Slot(int domainId, int slotNumber)
	{
		m_domainId = domainId;
		m_slotNumber = slotNumber;
	}

	public int getSlotNumber()
	{
		return m_slotNumber;
	}

	public void setDomainId(int domainId)
	{
		m_domainId = domainId;
	}

	public void setBladeId(int bladeId)
	{
		m_bladeId = bladeId;
	}

	public void setIsPopulated(boolean isPopulated)
	{
		m_isPopulated = isPopulated;
	}

	public void setPortCount(int portCount)
	{
		m_portCount = portCount;
	}

	public Switch getSwitch()
	{
		return m_switch;
	}

	public void setSwitch(Switch switchObj)
	{
		m_switch = switchObj;
	}

	public HashMap getPortsMap()
	{
		return m_portsMap;
	}

	public void setPortsMap(HashMap portsMap)
	{
		m_portsMap = portsMap;
	}

	public HashMap getGigEPortsMap()
	{
		return m_gigePortsMap;
	}

	public void setGigePortsMap(HashMap gigePortsMap)
	{
		m_gigePortsMap = gigePortsMap;
	}

	/**
	 * @return the GigE port of this slot with that number, or null.
	 */
	public GigEPort getGigEPort(int portNumber)
	{
		return (GigEPort) m_gigePortsMap.get(GigEPortImpl.getKey(m_slotNumber,
		                portNumber));
	}

	/**
	 * @return this slot's ports of that port type (any case), in port order, or null when there
	 *         are none.
	 */
	public Port[] getPorts(String portType)
	{
		ArrayList ports = new ArrayList();
		Iterator it = m_portsMap.values().iterator();
		while (it.hasNext())
		{
			Port port = (Port) it.next();
			if (portType.equalsIgnoreCase(port.getPortType()))
			{
				ports.add(port);
			}
		}
		if (ports.size() == 0)
		{
			return null;
		}
		Collections.sort(ports);
		return (Port[]) ports.toArray(new Port[ports.size()]);
	}

	public Object getKey()
	{
		return String.valueOf(m_slotNumber);
	}

	/**
	 * Copies the slot's own data; the ports are merged by the factory.
	 */
	public void updateFrom(DomainObjectI domainObject)
	{
		Slot slot = (Slot) domainObject;
		m_domainId = slot.m_domainId;
		m_bladeId = slot.m_bladeId;
		m_isPopulated = slot.m_isPopulated;
		m_portCount = slot.m_portCount;
		ModelChangeEvent mce = new ModelChangeEvent(this,
		                ModelChangeEvent.EVENT_TYPE_CHANGED);
		fireModelChange(mce);
	}

	public String toChecksumString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("Domain Id=").append(m_domainId).append(", Slot=")
		                .append(m_slotNumber).append(", BladeId=").append(
		                                m_bladeId);
		buffer.append(", Populated=").append(m_isPopulated).append(
		                ", PortCount=").append(m_portCount);
		return buffer.toString();
	}

	/**
	 * Orders by slot number.
	 */
	public int compareTo(Object obj)
	{
		return m_slotNumber - ((Slot) obj).m_slotNumber;
	}
}
