package com.obroren.dm.fcr;

import com.obroren.dm.DomainObjectI;

import java.util.Collection;
import java.util.HashMap;

/**
 * One LSAN zone, identified by its fabric ID and zone name. In LsanZoneImpl the device getters
 * load through LsanDeviceFactory on the first call and again only when refresh is true.
 */
public interface LsanZone extends DomainObjectI
{
   /**
    * Gets the ID of the fabric the zone is defined in
    *
    * @return the fabric ID
    */
   public int getFabricId();

   /**
    * Gets the name of the zone
    *
    * @return the zone name
    */
   public String getZoneName();

   /**
    * Gets the member WWNs of the zone
    *
    * @return collection of <code>WWN</code>s
    */
   public Collection getWwnList();

   /**
    * Gets the fabric the zone is defined in
    *
    * @return the fabric, or null if not associated yet
    */
   public LsanFabric getLsanFabric();

   /**
    * Sets the fabric the zone is defined in
    *
    * @param lsanFabric the fabric
    */
   public void setLsanFabric(LsanFabric lsanFabric);

   /**
    * Gets the physical devices of the zone
    *
    * @param refresh if true forces re-establishing associations with the devices
    */
   public HashMap getPhysicalDevices(boolean refresh);

   /**
    * Gets the proxy devices of the zone
    *
    * @param refresh if true forces re-establishing associations with the devices
    */
   public HashMap getProxyDevices(boolean refresh);

   /**
    * Sets the physical devices of the zone
    *
    * @param physicalDevices the physical lsan devices of the zone
    */
   public void setPhysicalDevices(Collection physicalDevices);

   /**
    * Sets the proxy devices of the zone
    *
    * @param proxyDevices the proxy lsan devices of the zone
    */
   public void setProxyDevices(Collection proxyDevices);
}
