/*
 * Defines an IP interface on a Gigabit Ethernet port: a domain object tied to its owning port and
 * slot, holding an IP address, netmask and MTU size. The address can be set as an object or a
 * string, and netmask and MTU setters take optional validation flags. Interfaces are cloneable for
 * copying ports.
 */
package com.obroren.dm.fcip;

import com.obroren.dm.DomainObjectI;
import com.obroren.dm.datatypes.IpAddress;

public interface IPInterface extends DomainObjectI,Cloneable
{
    public GigEPort getGigEPort();

    public void setGigEPort(GigEPort gigePort);

    public int getGigEPortNum();

    public void setGigEPortNum(int gigePortNum);

    public IpAddress getIpAddress();

    public void setIpAddress(IpAddress ipaddr);

    public void setIpAddress(String ipaddr);

    public int getMtuSize();

    public void setMtuSize(int mtuSize);

    public int getSlotNum();

    public void setSlotNum(int slotNum);

    public String getNetMask();

    public void setNetMask(String netmask);

    public void setNetMask(String netmask,boolean validate);

    public void setMtuSize(int mtuSize,boolean validate);

    public Object clone();
}
