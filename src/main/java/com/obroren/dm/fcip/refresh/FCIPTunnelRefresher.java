/*
 * Refreshes the FCIP tunnel data of the refresher's domain object, which may be either a GigEPort
 * or an FCIPPort; a domain object of any other type is left untouched.
 */
package com.obroren.dm.fcip.refresh;

import com.obroren.dm.AbstractRefresher;
import com.obroren.dm.fcip.FCIPPort;
import com.obroren.dm.fcip.FCIPTunnelFactory;
import com.obroren.dm.fcip.GigEPort;

public class FCIPTunnelRefresher extends AbstractRefresher
{
    FCIPTunnelFactory m_fcipTunnelFactory;
    
    public FCIPTunnelRefresher()
    {
        m_fcipTunnelFactory = FCIPTunnelFactory.getInstance();
    }
    
    public void doRefreshTask()
    {
        Object dobj = getDomainObject();
        if (dobj instanceof GigEPort)
        {
            GigEPort gigePort = (GigEPort) getDomainObject();
            // The true argument is passed through to the port and the returned value is discarded,
            // so only the call's effect on the port matters.
            gigePort.getFCIPTunnels(true);
        } else if (dobj instanceof FCIPPort)
        {
            FCIPPort fcipPort = (FCIPPort) dobj;
            fcipPort.getFCIPTunnel(true);
        }
    }
}
