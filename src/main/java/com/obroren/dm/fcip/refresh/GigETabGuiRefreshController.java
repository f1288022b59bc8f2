/*
 * Singleton controller that starts the refresher for whichever GigE port tab is selected and stops
 * the rest. Each of the three data tab methods registers one refresher class name against the
 * given port with addOrUpdateRefresher. It then calls stopRefreshersNotInList with a one-element
 * list, so the refresher of the previously selected tab is dropped. The general, SFP and
 * port-statistics tabs start and stop nothing.
 */
package com.obroren.dm.fcip.refresh;

import com.obroren.dm.RefreshController;
import com.obroren.dm.fcip.GigEPort;

import java.util.ArrayList;
import java.util.Collection;

public class GigETabGuiRefreshController extends RefreshController
{
    /**
     * These fully qualified class names are the keys handed to addOrUpdateRefresher and
     * stopRefreshersNotInList, so they must match the refresher classes in this package.
     */
    public final static String IP_INTERFACE_REFRESHER = "com.obroren.dm.fcip.refresh.IPInterfaceRefresher";
    public final static String IP_ROUTE_REFRESHER = "com.obroren.dm.fcip.refresh.IPRouteRefresher";
    public final static String FCIP_TUNNEL_REFRESHER = "com.obroren.dm.fcip.refresh.FCIPTunnelRefresher";
    
    private static GigETabGuiRefreshController m_instance = new GigETabGuiRefreshController();

    private GigETabGuiRefreshController()
    {
    }

    public static GigETabGuiRefreshController getInstance()
    {
        return m_instance;
    }
    
    public void generalTab(GigEPort gigePort)
    {
    }
    
    public void sfpTab(GigEPort gigePort)
    {
    }

    public void portStatisticsTab(GigEPort gigePort)
    {
    }
    
    public void ipInterfacesTab(GigEPort gigePort)
    {
        // The refresher is registered before the stop call, and the list passed to that call names
        // it, so this refresher survives while other tabs' refreshers are stopped.
        addOrUpdateRefresher(IP_INTERFACE_REFRESHER, gigePort);

        Collection refreshersNeeded = new ArrayList();
        refreshersNeeded.add(IP_INTERFACE_REFRESHER);
        stopRefreshersNotInList(refreshersNeeded);
    }

    public void ipRoutesTab(GigEPort gigePort)
    {
        addOrUpdateRefresher(IP_ROUTE_REFRESHER, gigePort);

        Collection refreshersNeeded = new ArrayList();
        refreshersNeeded.add(IP_ROUTE_REFRESHER);
        stopRefreshersNotInList(refreshersNeeded);
    }
    
    public void fcipTunnelsTab(GigEPort gigePort)
    {
        addOrUpdateRefresher(FCIP_TUNNEL_REFRESHER, gigePort);

        Collection refreshersNeeded = new ArrayList();
        refreshersNeeded.add(FCIP_TUNNEL_REFRESHER);
        stopRefreshersNotInList(refreshersNeeded);
    }
}
