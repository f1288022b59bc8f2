/*
 * Refresh task that reloads a GigE port's IP interfaces through the IPInterfaceFactory singleton;
 * the domain object must be a GigEPort, or the cast throws ClassCastException.
 */
package com.obroren.dm.fcip.refresh;

import com.obroren.dm.AbstractRefresher;
import com.obroren.dm.fcip.GigEPort;
import com.obroren.dm.fcip.IPInterfaceFactory;

public class IPInterfaceRefresher extends AbstractRefresher
{
    IPInterfaceFactory m_ipInterfaceFactory;
   
    public IPInterfaceRefresher()
    {
        m_ipInterfaceFactory = IPInterfaceFactory.getInstance();
    }
    
    public void doRefreshTask()
    {
        GigEPort gigePort = (GigEPort) getDomainObject();
        m_ipInterfaceFactory.setIPInterfaces(gigePort); 
    }
}
