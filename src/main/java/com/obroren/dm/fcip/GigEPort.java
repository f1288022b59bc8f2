package com.obroren.dm.fcip;

import com.obroren.dm.DomainObjectI;
import com.obroren.web.switchview.PortStatusModel;

import java.util.Collection;
import java.util.HashMap;

/**
 * A Gigabit Ethernet port of a slot; it holds the port's IP interfaces, IP routes and FCIP tunnels.
 */
public interface GigEPort extends DomainObjectI
{
    public int getSlotNum();

    public int getSlotNumber();

    public int getPortNumber();

    public int getDomainID();

    public String getMACAddress();

    public String getProtocol();

    public String getPortType();

    public int getSpeed();

    public boolean isPersistentDisabled();

    public PortStatusModel getPortStatusModel();

    public void setIPInterfaces(Collection ipInterfaces);

    public HashMap getIPRoutes(boolean refresh);

    public void setIPRoutes(Collection ipRoutes);

    public HashMap getFCIPTunnels(boolean refresh);

    public void setFCIPTunnels(Collection fcipTunnels);
}
