/*
 * Holds a switch's own settings and its slots, the slots kept in m_slotsMap under the slot number
 * as a String. getSlot looks up with that same String form, and getKey likewise turns the domain
 * ID into a String, so callers must store slots under String.valueOf(slotNumber). updateFrom
 * copies every scalar field from another Switch and then fires a CHANGED model event, but it
 * leaves m_slotsMap alone; slots change only through setSlotsMap or by editing the live map that
 * getSlotsMap returns. toChecksumString joins most of the scalar fields into one comparable
 * string.
 */
package com.obroren.web.common.fabric;

import com.obroren.dm.DomainObject;
import com.obroren.dm.DomainObjectI;
import com.obroren.dm.ModelChangeEvent;
import com.obroren.dm.fcip.GigEPortImpl;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The switch model: the switch's own data from the SWITCH_INFORMATION block and its slots, kept
 * by slot key (the slot number as a String).
 */
public class Switch extends DomainObject
{
	/**
	 * Also the source of getKey, and copied by updateFrom like the other scalars.
	 */
	private int m_domainId;
	private String m_switchState;
	private String m_switchName;
	private int m_switchType;
	/**
	 * Holds the raw switch type given to setIsQLSupported, not a yes/no flag.
	 */
	private int m_qlSwitchType;
	private String m_wwn;
	private String m_switchEtherIP;
	private String m_fosVersion;
	private boolean m_fmsMode;
	private String m_licensedFeature;
	private boolean m_fcrFeatureSupported;
	private boolean m_fcrEnabled;
	private boolean m_interOpMode;
	private boolean m_chassisBased;
	private int m_numSlots;
	/**
	 * Keys must be String.valueOf(slotNumber), e.g. slot 3 under "3"; an Integer key is never
	 * found by getSlot.
	 */
	private HashMap m_slotsMap = new HashMap();

	public Switch(int domainId)
	{
		m_domainId = domainId;
	}

	public int getDomainId()
	{
		return m_domainId;
	}

	public void setSwitchState(String switchState)
	{
		m_switchState = switchState;
	}

	public String getSwitchName()
	{
		return m_switchName;
	}

	public void setSwitchName(String switchName)
	{
		m_switchName = switchName;
	}

	public void setSwitchType(int switchType)
	{
		m_switchType = switchType;
	}

	/**
	 * The switch types that support QL are not known here, so the type it is derived from is kept.
	 */
	public void setIsQLSupported(int switchType)
	{
		m_qlSwitchType = switchType;
	}

	public String getWwn()
	{
		return m_wwn;
	}

	public void setWwn(String wwn)
	{
		m_wwn = wwn;
	}

	public String getSwitchEtherIP()
	{
		return m_switchEtherIP;
	}

	public void setSwitchEtherIP(String switchEtherIP)
	{
		m_switchEtherIP = switchEtherIP;
	}

	public void setFosVersion(String fosVersion)
	{
		m_fosVersion = fosVersion;
	}

	public void setFmsMode(boolean fmsMode)
	{
		m_fmsMode = fmsMode;
	}

	public void setLicensedFeature(String licensedFeature)
	{
		m_licensedFeature = licensedFeature;
	}

	/**
	 * "true" (any case) or "1" means supported.
	 */
	public void setFCRFeatureSupport(String fcrSupported)
	{
		m_fcrFeatureSupported = isTrue(fcrSupported);
	}

	public boolean isFCRFeatureSupported()
	{
		return m_fcrFeatureSupported;
	}

	/**
	 * "true" (any case) or "1" means enabled.
	 */
	public void setFCREnabled(String fcrEnabled)
	{
		m_fcrEnabled = isTrue(fcrEnabled);
	}

	public void setInterOpMode(boolean interOpMode)
	{
		m_interOpMode = interOpMode;
	}

	public void setChassisBased(boolean chassisBased)
	{
		m_chassisBased = chassisBased;
	}

	public void setNumSlots(int numSlots)
	{
		m_numSlots = numSlots;
	}

	public HashMap getSlotsMap()
	{
		return m_slotsMap;
	}

	/**
	 * Replaces the map reference itself; slots held before are no longer reachable from this
	 * switch.
	 */
	public void setSlotsMap(HashMap slotsMap)
	{
		m_slotsMap = slotsMap;
	}

	/**
	 * @return the slot with that number, or null.
	 */
	public Slot getSlot(int slotNumber)
	{
		// Slot 3 is looked up as "3"; a missing slot gives null.
		return (Slot) m_slotsMap.get(String.valueOf(slotNumber));
	}

	/**
	 * @return the GigE ports of every slot, keyed by GigEPortImpl.getKey.
	 */
	public HashMap getAllGigEPorts()
	{
		// A new map on each call; entries are rekeyed from each port's own slot and port numbers,
		// not from the slot's map keys, and every value must be a GigEPortImpl or the cast throws
		// ClassCastException.
		HashMap gigEPorts = new HashMap();
		Iterator it = m_slotsMap.values().iterator();
		while (it.hasNext())
		{
			Slot slot = (Slot) it.next();
			Iterator portIt = slot.getGigEPortsMap().values().iterator();
			while (portIt.hasNext())
			{
				GigEPortImpl gigEPort = (GigEPortImpl) portIt.next();
				// If two ports give the same key, the one met later in the HashMap iteration
				// replaces the earlier.
				gigEPorts.put(GigEPortImpl.getKey(gigEPort.getSlotNumber(),
				                gigEPort.getPortNumber()), gigEPort);
			}
		}
		return gigEPorts;
	}

	/**
	 * Null gives false; the value is trimmed, so " TRUE " and "1" give true, while "yes" and "01"
	 * give false.
	 */
	private static boolean isTrue(String value)
	{
		return value != null
		                && (value.trim().equalsIgnoreCase("true") || value.trim()
		                                .equals("1"));
	}

	/**
	 * Domain 5 gives the key "5".
	 */
	public Object getKey()
	{
		return String.valueOf(m_domainId);
	}

	/**
	 * Copies the switch's own data; the slots are merged by the factory.
	 */
	public void updateFrom(DomainObjectI domainObject)
	{
		// Any object that is not a Switch makes this cast throw ClassCastException.
		Switch switchObj = (Switch) domainObject;
		m_domainId = switchObj.m_domainId;
		m_switchState = switchObj.m_switchState;
		m_switchName = switchObj.m_switchName;
		m_switchType = switchObj.m_switchType;
		m_qlSwitchType = switchObj.m_qlSwitchType;
		m_wwn = switchObj.m_wwn;
		m_switchEtherIP = switchObj.m_switchEtherIP;
		m_fosVersion = switchObj.m_fosVersion;
		m_fmsMode = switchObj.m_fmsMode;
		m_licensedFeature = switchObj.m_licensedFeature;
		m_fcrFeatureSupported = switchObj.m_fcrFeatureSupported;
		m_fcrEnabled = switchObj.m_fcrEnabled;
		m_interOpMode = switchObj.m_interOpMode;
		m_chassisBased = switchObj.m_chassisBased;
		m_numSlots = switchObj.m_numSlots;
		// Fired only after every field is copied, so listeners read the new values; it fires even
		// when nothing differs.
		ModelChangeEvent mce = new ModelChangeEvent(this,
		                ModelChangeEvent.EVENT_TYPE_CHANGED);
		fireModelChange(mce);
	}

	public String toChecksumString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("Domain Id=").append(m_domainId).append(", State=")
		                .append(m_switchState).append(", Name=").append(
		                                m_switchName);
		buffer.append(", Type=").append(m_switchType).append(", WWN=").append(
		                m_wwn).append(", EtherIP=").append(m_switchEtherIP);
		buffer.append(", FOS=").append(m_fosVersion).append(", FMS=").append(
		                m_fmsMode).append(", Licensed=").append(
		                m_licensedFeature);
		buffer.append(", FCR supported=").append(m_fcrFeatureSupported).append(
		                ", FCR enabled=").append(m_fcrEnabled).append(
		                ", InterOp=").append(m_interOpMode);
		buffer.append(", Chassis=").append(m_chassisBased).append(", Slots=")
		                .append(m_numSlots);
		return buffer.toString();
	}
}
