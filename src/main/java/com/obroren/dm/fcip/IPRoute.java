/*
 * Declares a static IP route bound to a GigE port, with address, net mask and gateway held as
 * IpAddress values plus a metric.
 */
package com.obroren.dm.fcip;

import com.obroren.dm.DomainObjectI;
import com.obroren.dm.datatypes.IpAddress;

/**
 * A static IP route on a GigE port.
 */
public interface IPRoute extends DomainObjectI, Cloneable
{
	public int getSlotNum();

	public GigEPort getGigEPort();

	public int getGigePortNum();	

	public IpAddress getIpAddress();
	
	public IpAddress getNetMask();

	public IpAddress getGateway();

	public int getMetric();

	public void setMetric(int metric, boolean userInitiated);

	/**
	 * In IPRouteImpl a non-null port also overwrites the route's port number.
	 */
	public void setGigEPort(GigEPort gigEPort);

	public void setIpAddress(IpAddress ipAddress);

	public void setGateway(IpAddress gateway);

	public void setNetMask(IpAddress netMask);
	
	public Object clone();
}
