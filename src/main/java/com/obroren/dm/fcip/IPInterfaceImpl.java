package com.obroren.dm.fcip;

import com.obroren.dm.DomainObject;
import com.obroren.dm.DomainObjectI;
import com.obroren.dm.ModelChangeEvent;
import com.obroren.dm.datatypes.IpAddress;

/**
 * Domain object for one IP address on a GigE port; its key is built from the attached port and the
 * address.
 */
public class IPInterfaceImpl extends DomainObject implements IPInterface 
{
	private GigEPort gigEPort;
	private int slotNum;
	private int gigePortNum;
	private IpAddress ipAddress;
	private String m_netMask;
	private int mtuSize;

	/**
	 * Until they are set, the net mask stays null and the MTU stays 0.
	 */
	public IPInterfaceImpl(int slotNum, int gigePortNum, IpAddress ipAddress)
	{
		this.slotNum = slotNum;
		this.gigePortNum = gigePortNum;
		this.ipAddress = ipAddress;
	}

	/**
	 * Returns the gigEPort.
	 * @return GigEPort
	 */
	public GigEPort getGigEPort()
	{
		return gigEPort;
	}

	/**
	 * Sets the gigEPort.
	 * @param gigEPort The gigEPort to set
	 */
	public void setGigEPort(GigEPort gigEPort)
	{
		this.gigEPort = gigEPort;
	}

	/**
	 * Returns the gigePortNum.
	 * @return int
	 */
	public int getGigEPortNum()
	{
		return gigePortNum;
	}

	/**
	 * Sets the gigePortNum.
	 * @param gigePortNum The gigePortNum to set
	 */
	public void setGigEPortNum(int gigePortNum)
	{
		this.gigePortNum = gigePortNum;
	}

	/**
	 * Returns the ipAddress.
	 * @return IpAddress
	 */
	public IpAddress getIpAddress()
	{
		return ipAddress;
	}

	/**
	 * Sets the ipAddress.
	 * @param ipAddress The ipAddress to set
	 */
	public void setIpAddress(IpAddress ipAddress)
	{
		this.ipAddress = ipAddress;
	}
	
	
	/**
	 * Sets the ipAddress.
	 * @param ipAddress The ipAddress to set
	 */
	public void setIpAddress(String ipAddress)
	{
		setIpAddress(IpAddress.fromString(ipAddress));	
	}

	/**
	 * Returns the mtuSize.
	 * @return int
	 */
	public int getMtuSize()
	{
		return mtuSize;
	}

	/**
	 * Sets the mtuSize.
	 * @param mtuSize The mtuSize to set
	 */
	public void setMtuSize(int mtuSize)
	{
		this.mtuSize = mtuSize;
	}

	/**
	 * Returns the slotNum.
	 * @return int
	 */
	public int getSlotNum()
	{
		return slotNum;
	}

	/**
	 * Sets the slotNum.
	 * @param slotNum The slotNum to set
	 */
	public void setSlotNum(int slotNum)
	{
		this.slotNum = slotNum;
	}
	
	/**
	 * Updates this domain object from the given 
	 * domain object which has all its properties 
	 * already set (not including parent/child relationships).
	 * This is used when an object is refreshed.
	 *
	 * @param	domainObject		a domain object
	 */
	public void updateFrom(DomainObjectI domainObject)
	{
		// Only the net mask and MTU are copied, so slot, port number and address keep their
		// current values. A change event is fired even when nothing differs.
		IPInterface ipInterface = (IPInterface)domainObject;

		setNetMask(ipInterface.getNetMask());
		setMtuSize(ipInterface.getMtuSize());		

		ModelChangeEvent mce = new ModelChangeEvent(this, 
							ModelChangeEvent.EVENT_TYPE_CHANGED);
		fireModelChange(mce);
	}

	public String toChecksumString()
	{
		StringBuffer buffer = new StringBuffer();

		// For example, slot 2, port 1 and MTU 1500 give "SlotNumber=2, GigEPortNumber=1,
		// IPAddress=..., NetMask=..., MtuSize=1500".
		buffer.append("SlotNumber=").append(slotNum)
			  .append(", GigEPortNumber=").append(gigePortNum)
			  .append(", IPAddress=").append(ipAddress)
			  .append(", NetMask=").append(m_netMask)
			  .append(", MtuSize=").append(mtuSize);

		return buffer.toString();
	}	

	public String toString()
	{
		return toChecksumString();
	}

	public Object getKey()
	{
		// Depends on the GigEPort that the factory links in before this is called.
		return getKey(getGigEPort(), ipAddress);
	}

	/**
	 * Return the key for an IPInterface with the given GigEPort and 
	 * IP address. The keys are used to uniquely identify
	 * a domain object.
	 *
	 * @param gigePort	the GigEPort that the IPInterface belongs to
	 * @param ipAddress	ip address of the IPInterface
	 * @return a non-null key object
	 */
	public static Object getKey(GigEPort gigePort, IpAddress ipAddress)
	{
		// gigePort.getKey() must return a String. A port key K and an address A give "K:A".
		StringBuffer key = new StringBuffer((String)gigePort.getKey());
		key.append(':');
		key.append(ipAddress.toString());
		return key.toString();
	}

	/**
	 * Shallow clone with its own copy of the IP address.
	 *
	 * @return	clone
	 */
	public Object clone()
	{
		IPInterface ipInterfaceClone = null;
		try
		{
			ipInterfaceClone = (IPInterface)super.clone();
		}
		catch (CloneNotSupportedException e)
		{
		}

		// Only the address is copied. The GigEPort stays shared by reference, and the String net
		// mask is immutable, so sharing it is harmless.
		ipInterfaceClone.setIpAddress(new IpAddress(ipAddress.getIpAddress()));
		ipInterfaceClone.setNetMask(m_netMask);
		ipInterfaceClone.setGigEPort(gigEPort);

		return ipInterfaceClone;
	}	
	
	public String getNetMask()
	{
		return m_netMask;
	}

	/**
	 * Sets the NetMask of this IP interface without recording
	 * the change in the property map.
	 */
	public void setNetMask(String netMask)
	{
		m_netMask = netMask;
	}

	/**
	 * Sets the NetMask of this IP interface and records
	 * the change in the property map.
	 */
	public void setNetMask(String netMask, boolean userInitiated)
	{
		// An equal value returns early, so re-applying the current mask records no change.
		if (m_netMask == null ? netMask == null : m_netMask.equals(netMask))
		{
			return;
		}

		updatePropertyMap("NetMask", m_netMask, netMask);

		m_netMask = netMask;
	}
	
	/**
	 * Sets the MTU size of this IP interface and records
	 * the change in the property map.
	 */
	public void setMtuSize(int mtuSize, boolean userInitiated)
	{
		// An unchanged MTU returns early; otherwise the old and new values are recorded boxed.
		if (this.mtuSize == mtuSize)
		{
			return;
		}

		updatePropertyMap("MTUSize", 
		        new Integer(this.mtuSize), new Integer(mtuSize));

		this.mtuSize = mtuSize;
	}	
}
