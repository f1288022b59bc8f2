/*
 * Holds one zone's member WWNs and its links to a fabric and to its device ports. getKey and the
 * static getKey give "fabricId:zoneName". updateFrom copies only the WWN list from a fresh copy
 * and fires CHANGED, so the object and its device maps survive a reload. The device getters hand
 * the zone to LsanDeviceFactory and return the maps that setPhysicalDevices and setProxyDevices
 * keep.
 */
package com.obroren.dm.fcr;

import com.obroren.dm.DomainObject;
import com.obroren.dm.DomainObjectI;
import com.obroren.dm.ModelChangeEvent;

import java.util.Collection;
import java.util.HashMap;

/**
 * Zone keyed by fabric ID and zone name. Device maps are loaded lazily, as LsanFabricImpl does.
 */
public class LsanZoneImpl extends DomainObject implements LsanZone
{
   private int fabricId;
   private String zoneName;
   private Collection wwnList;
   private LsanFabric lsanFabric;
   private HashMap physicalDevices;
   private HashMap proxyDevices;
   private boolean devicesRetrieved = false;

   /**
    * Leaves fabricId 0 and zoneName null, so getKey gives "0:null" until both setters run.
    */
   public LsanZoneImpl()
   {
   }

   public LsanZoneImpl(int fabricId, String zoneName)
   {
      this.fabricId = fabricId;
      this.zoneName = zoneName;
   }

   public int getFabricId()
   {
      return this.fabricId;
   }

   public void setFabricId(int fabricId)
   {
      this.fabricId = fabricId;
   }

   public String getZoneName()
   {
      return this.zoneName;
   }

   public void setZoneName(String zoneName)
   {
      this.zoneName = zoneName;
   }

   public Collection getWwnList()
   {
      return this.wwnList;
   }

   public void setWwnList(Collection wwnList)
   {
      this.wwnList = wwnList;
   }

   public LsanFabric getLsanFabric()
   {
      return this.lsanFabric;
   }

   public void setLsanFabric(LsanFabric lsanFabric)
   {
      this.lsanFabric = lsanFabric;
   }

   public HashMap getPhysicalDevices(boolean refresh)
   {
      // One DAO call fills both device maps, so physical and proxy share the retrieved flag.
      if (!devicesRetrieved || refresh)
      {
         // The flag is set before the load, so if the call throws, later calls with refresh false
         // skip the factory and return the map as it stands, which may be null.
         devicesRetrieved = true;
         LsanDeviceFactory.getInstance().setPhysicalDevicesForZone(this);
      }
      return this.physicalDevices;
   }

   public HashMap getProxyDevices(boolean refresh)
   {
      // The flag is shared with getPhysicalDevices: after getProxyDevices(false) has loaded, a
      // first getPhysicalDevices(false) returns without calling setPhysicalDevicesForZone.
      if (!devicesRetrieved || refresh)
      {
         devicesRetrieved = true;
         LsanDeviceFactory.getInstance().setProxyDevicesForZone(this);
      }
      return this.proxyDevices;
   }

   public void setPhysicalDevices(Collection physicalDevicesCollection)
   {
      HashMap physicalDevicesMap = DomainObject.convertCollectionOfDomainObjectsToMap(physicalDevicesCollection);
      // The field takes the map the merge returns, with the map held so far passed in; before any
      // load that held map is still null.
      this.physicalDevices =
         DomainObject.updateCachedMapFromNewMap(this.physicalDevices, physicalDevicesMap, this);
   }

   public void setProxyDevices(Collection proxyDevicesCollection)
   {
      HashMap proxyDevicesMap = DomainObject.convertCollectionOfDomainObjectsToMap(proxyDevicesCollection);
      this.proxyDevices =
         DomainObject.updateCachedMapFromNewMap(this.proxyDevices, proxyDevicesMap, this);
   }

   public String toString()
   {
      return toChecksumString();
   }

   /**
    * Only the key and the member WWNs are written, matching what updateFrom copies; the fabric and
    * the devices are left out.
    */
   public String toChecksumString()
   {
      StringBuffer sb = new StringBuffer();
      sb.append("Lsan Zone: fabricId=").append(this.fabricId);
      sb.append(", zoneName=").append(this.zoneName);
      sb.append(", wwnList=").append(this.wwnList);
      return sb.toString();
   }

   public void updateFrom(DomainObjectI domainObject)
   {
      // The key, the fabric and the devices are kept; only the member WWNs are copied.
      LsanZone lsanZone = (LsanZone) domainObject;
      setWwnList(lsanZone.getWwnList());
      ModelChangeEvent mce = new ModelChangeEvent(this, ModelChangeEvent.EVENT_TYPE_CHANGED);
      fireModelChange(mce);
   }

   public Object getKey()
   {
      return getKey(this.fabricId, this.zoneName);
   }

   /**
    * Fabric 1 and zone "z1" give "1:z1".
    */
   public static Object getKey(int fabricId, String zoneName)
   {
      StringBuffer key = new StringBuffer();
      // An int prints with no ':', so the first ':' always ends the fabric ID, even when the zone
      // name itself holds ':'.
      key.append(fabricId).append(':').append(zoneName);
      return key.toString();
   }
}
