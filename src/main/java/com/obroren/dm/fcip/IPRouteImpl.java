package com.obroren.dm.fcip;

import com.obroren.dm.DomainObject;
import com.obroren.dm.DomainObjectI;
import com.obroren.dm.ModelChangeEvent;
import com.obroren.dm.datatypes.IpAddress;

/**
 * Static route on a GigE port, identified by its port, destination address, net mask and gateway.
 */
public class IPRouteImpl extends DomainObject implements IPRoute 
{
	private GigEPort gigEPort;
	private int slotNum;
	private int gigePortNum;
	private IpAddress ipAddress;
	private IpAddress netMask;
	private IpAddress gateway;	
	private int metric;

	public IPRouteImpl(int slotNum, int gigePortNum, IpAddress ipAddress, 
							IpAddress netMask, IpAddress gateway)
	{
		this.slotNum = slotNum;
		this.gigePortNum = gigePortNum;
		this.ipAddress = ipAddress;
		this.netMask = netMask;
		this.gateway = gateway;
	}

	public int getSlotNum()
	{
		return slotNum;
	}
	
	public GigEPort getGigEPort()
	{
		return gigEPort;
	}

	public int getGigePortNum()
	{
		return gigePortNum;
	}

	public IpAddress getIpAddress()
	{
		return ipAddress;
	}

	public IpAddress getNetMask()
	{
		return netMask;
	}

	public IpAddress getGateway()
	{
		return gateway;
	}

	public int getMetric()
	{
		return metric;
	}

	public void setGigePortNum(int gigePortNum)
	{
		this.gigePortNum = gigePortNum;
	}

	/**
	 * Sets the gateway.
	 * @param ipAddress The gateway to set
	 */
	public void setGateway(String ipAddress)
	{
		this.gateway = IpAddress.fromString(ipAddress);
	}	

	/**
	 * Sets the gateway.
	 * @param gateway The gateway to set
	 */
	public void setGateway(IpAddress gateway)
	{
		this.gateway = gateway;
	}
	
	/**
	 * Sets the ipAddress.
	 * @param ipAddress The ipAddress to set
	 */
	public void setIpAddress(String ipAddress)
	{
		this.ipAddress = IpAddress.fromString(ipAddress);
	}	

	/**
	 * Sets the ipAddress.
	 * @param ipAddress The ipAddress to set
	 */
	public void setIpAddress(IpAddress ipAddress)
	{
		this.ipAddress = ipAddress;
	}	

	public void setMetric(int metric)
	{
		this.metric = metric;
	}

	/**
	 * Sets the metric of this IPRoute and records
	 * the change in the property map.
	 */
	public void setMetric(int metric, boolean userInitiated)
	{
		// An equal metric returns early; otherwise the old and new values are recorded boxed.
		if (this.metric == metric)
		{
			return;
		}

		updatePropertyMap("Metric",
				new Integer(this.metric), new Integer(metric));

		this.metric = metric;
	}

	/**	 
	 * @param netMask The netMask to set
	 */
	public void setNetMask(String netMask)
	{
		this.netMask = IpAddress.fromString(netMask);		
	}
	
	/**	 
	 * @param netMask The netMask to set
	 */
	public void setNetMask(IpAddress netMask)
	{
		this.netMask = netMask;
	}

	public void setSlotNum(int slotNum)
	{
		this.slotNum = slotNum;
	}
	
	public void setGigEPort(GigEPort gigEPort)
	{
		this.gigEPort = gigEPort;
		// The port number is taken from the attached port and overwrites the one read from the
		// DTO; the slot number is left unchanged. Without a port both are left as read.
		if (gigEPort != null)
		{
			setGigePortNum(gigEPort.getPortNumber());
		}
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
	   IPRoute ipRoute = (IPRoute)domainObject;

	   // Only the metric is refreshed, because the address, mask and gateway make up the key. A
	   // change event is fired even when the metric is the same.
	   setMetric(ipRoute.getMetric());	   

	   ModelChangeEvent mce = new ModelChangeEvent(this, 
						   ModelChangeEvent.EVENT_TYPE_CHANGED);
	   fireModelChange(mce);
   }

	public String toChecksumString()
	{
		StringBuffer buffer = new StringBuffer();
	
		// For example, slot 2, port 1 and metric 5 give "SlotNumber=2, GigEPortNumber=1,
		// IPAddress=..., NetMask=..., Gateway=..., Metric=5".
		buffer.append("SlotNumber=").append(slotNum)
			  .append(", GigEPortNumber=").append(gigePortNum)
			  .append(", IPAddress=").append(ipAddress)
			  .append(", NetMask=").append(netMask)
			  .append(", Gateway=").append(gateway.toString())
			  .append(", Metric=").append(metric);
	
		return buffer.toString();
	}	

	public String toString()
	{
		return toChecksumString();
	}

	public Object getKey()
	{
		return getKey(getGigEPort(), ipAddress, netMask, gateway);
	}

	/**
	 * Return the key for an IPRoute with the given GigEPort,
	 * IP address, net mask and Gateway. The keys are used to uniquely identify
	 * a domain object.
	 *
	 * @param gigePort	the GigEPort that the IPRoute belongs to
	 * @param ipAddress	IP address of the IPRoute
	 * @param netMask	Net mask of the IPRoute
	 * @param gateway	Gateway of the IPRoute
	 * @return a non-null key object
	 */
	public static Object getKey(GigEPort gigePort, IpAddress ipAddress,
									IpAddress netMask, IpAddress gateway)
	{
		// gigePort.getKey() must return a String. Port key K, address A, mask M and gateway G give
		// "K:A:M:G".
		StringBuffer key = new StringBuffer((String)gigePort.getKey());
		key.append(":").append(ipAddress.toString());
		key.append(":").append(netMask.toString());
		key.append(":").append(gateway.toString());
		return key.toString();
	}

	/**
	 * Shallow clone with its own copies of the IP address,
	 * gateway and net mask.
	 *
	 * @return	clone
	 */
	public Object clone()
	{
		IPRoute ipRouteClone = null;
		try
		{
			ipRouteClone = (IPRoute)super.clone();
		}
		catch (CloneNotSupportedException e)
		{
		}

		// Address, gateway and mask each get a fresh copy, so changing them on the clone leaves
		// this route untouched.
		ipRouteClone.setIpAddress(new IpAddress(ipAddress.getIpAddress()));
		ipRouteClone.setGateway(new IpAddress(gateway.getIpAddress()));
		ipRouteClone.setNetMask(new IpAddress(netMask.getIpAddress()));
		// The port is shared, not copied, and setGigEPort reloads the port number from it.
		ipRouteClone.setGigEPort(gigEPort);

		return ipRouteClone;
	}

}
