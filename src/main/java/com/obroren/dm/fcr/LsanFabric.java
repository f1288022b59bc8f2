package com.obroren.dm.fcr;

import com.obroren.dm.DomainObjectI;
import com.obroren.dm.datatypes.IpAddress;
import com.obroren.dm.datatypes.WWN;

import java.util.Collection;
import java.util.HashMap;

/**
 * One fabric that takes part in LSAN zoning, identified by its fabric ID. In LsanFabricImpl the
 * zone and device getters load through their factories on the first call and again only when
 * refresh is true. The setters pass the new collection to DomainObject.updateCachedMapFromNewMap
 * together with the map already held. setRequestedFabricId is ignored unless the fabric type is
 * FABRIC_TYPE_BACKBONE.
 */
public interface LsanFabric extends DomainObjectI {
   /**
    * Constant for backbone fabric type
    */
   public final static int FABRIC_TYPE_BACKBONE = 0;
   /**
    * Constant for local fabric type
    */
   public final static int FABRIC_TYPE_LOCAL = 1;

   /**
    * Gets the fabric ID of the lsan fabric
    *
    * @return the fabric ID
    */
   public int getFabricId();

   /**
    * Gets the fabric type
    *
    * @return the fabric type, one of  <code>this.FABRIC_TYPE_LOCAL</code> or <code>this.FABRIC_TYPE_BACKBONE</code>
    */
   public int getFabricType();

   /**
    * Gets the WWN of the embedded switch of the lsan fabric
    *
    * @return the embedded switch's WWN
    */
   public WWN getSwitchWwn();

   /**
    * Gets the name of the embedded switch of the lsan fabric
    *
    * @return the embedded switch's name
    */
   public String getSwitchName();

   /**
    * Gets the IP address of the embedded swtich of the lsan fabric
    *
    * @return the embedded switch's ip address
    */
   public IpAddress getSwitchIpAddress();

   /**
    * Gets the collection of <code>LsanZones</code> that belong to this fabric
    *
    * @param refresh if true forces re-establishing associations with related <code>LsanZone</code>
    */
   public HashMap getLsanZones(boolean refresh);

   /**
    * Gets the list of local lsan devices associated with this fabric.
    *
    * @param refresh if true forces re-establishing associations with related <code>LsanDeviceI</code>s
    * @return list of <code>LsanDeviceI</code> objects that represent the lsan devices in the fabric
    */
   public HashMap getPhysicalDevices(boolean refresh);

   /**
    * Gets the list of proxy lsan devices associated with this fabric.
    *
    * @param refresh if true forces re-establishing associations with related <code>LsanDeviceI</code>s
    * @return list of <code>LsanDeviceI</code> objects that represent the lsan proxy devices in the fabric
    */
   public HashMap getProxyDevices(boolean refresh);

   /**
    * Sets the physical devices for the fabric
    *
    * @param physicalDevices - the list of physical lsan devices for the fabric
    */
   public void setPhysicalDevices(Collection physicalDevices);

   /**
    * Sets the proxy devices for the fabric
    *
    * @param proxyDevices - the list of proxy lsan devices for the fabric
    */
   public void setProxyDevices(Collection proxyDevices);

   /**
    * Sets the lsan zones for the fabric
    *
    * @param lsanZones - the list lsan zones who have this fabric as a member
    */
   public void setLsanZones(Collection lsanZones);


   /**
    * Set a requested fabric ID for a fabric that is a backbone fabric.
    *
    */
   public void setRequestedFabricId(int value);
}
