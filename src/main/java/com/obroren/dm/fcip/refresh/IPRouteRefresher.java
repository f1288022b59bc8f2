/*
 * Refresh task that hands its GigEPort domain object to the IPRouteFactory singleton to reload
 * that port's IP routes; any other domain object type fails the cast.
 */
package com.obroren.dm.fcip.refresh;

import com.obroren.dm.AbstractRefresher;
import com.obroren.dm.fcip.GigEPort;
import com.obroren.dm.fcip.IPRouteFactory;

public class IPRouteRefresher extends AbstractRefresher
{
    IPRouteFactory m_ipRouteFactory;
   
    public IPRouteRefresher()
    {
        m_ipRouteFactory = IPRouteFactory.getInstance();
    }
    
    public void doRefreshTask()
    {
        GigEPort gigePort = (GigEPort) getDomainObject();
        m_ipRouteFactory.setIPRoutes(gigePort); 
    }
}
