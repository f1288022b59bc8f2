/*
 * Holds one LSAN fabric's identity, its embedded switch details and lazily loaded maps of zones,
 * physical devices and proxy devices. The maps are filled on first request, or when refresh is
 * true, by calling LsanZonesFactory or LsanDeviceFactory. Those factories pass collections back
 * through setLsanZones, setPhysicalDevices and setProxyDevices, and each setter merges into its
 * cached map and stamps its own refresh time. updateFrom copies the type and switch details from a
 * newer instance and fires a change event. getKey and compareTo both use the fabric ID alone.
 */
package com.obroren.dm.fcr;

import com.obroren.dm.DomainObject;
import com.obroren.dm.DomainObjectI;
import com.obroren.dm.ModelChangeEvent;
import com.obroren.dm.datatypes.IpAddress;
import com.obroren.dm.datatypes.WWN;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

public class LsanFabricImpl extends DomainObject implements LsanFabric, Comparable
{

   private int fabricId;
   /**
    * Starts at 0 and is only changed by setRequestedFabricId, so the first accepted change reports
    * an old value of 0.
    */
   private int requestedFabricId;

   /**
    * Defaults to 0, which equals FABRIC_TYPE_BACKBONE, so a fabric whose type was never set passes
    * the backbone check in setRequestedFabricId.
    */
   private int fabricType;
   private WWN switchWwn;
   private String switchName;
   private IpAddress switchIpAddress;
   private HashMap lsanZones;
   private HashMap physicalDevices;
   private HashMap proxyDevices;
   private Date lastRefreshTime;
   private Date lsanZonesLastRefreshTime;
   private Date physicalDevicesLastRefreshTime;
   private Date proxyDevicesLastRefreshTime;
   private boolean zonesRetrieved = false;
   /**
    * Read and set by both getPhysicalDevices and getProxyDevices, so whichever of them runs first
    * marks devices as retrieved for both.
    */
   private boolean devicesRetrieved = false;


   public LsanFabricImpl(int fabricId)
   {
      this.fabricId = fabricId;
   }

   public void setSwitchName(String switchName)
   {
      this.switchName = switchName;
   }

   public void setSwitchWwn(WWN switchWwn)
   {
      this.switchWwn = switchWwn;
   }

   public void setSwitchIpAddress(IpAddress switchIpAddress)
   {
      this.switchIpAddress = switchIpAddress;
   }

   public void setLsanZones(Collection lsanZonesCollection)
   {
      HashMap lsanZonesMap = DomainObject.convertCollectionOfDomainObjectsToMap(lsanZonesCollection);
      // Passes this fabric to the helper and keeps whatever map the helper returns as the cache.
      this.lsanZones = DomainObject.updateCachedMapFromNewMap(this.lsanZones, lsanZonesMap, this);
      this.lsanZonesLastRefreshTime = new Date();
   }

   public void setPhysicalDevices(Collection physicalDevicesCollection)
   {
      HashMap physicalDevicesMap = DomainObject.convertCollectionOfDomainObjectsToMap(physicalDevicesCollection);
      this.physicalDevices =
         DomainObject.updateCachedMapFromNewMap(this.physicalDevices, physicalDevicesMap, this);
      this.physicalDevicesLastRefreshTime = new Date();
   }

   public void setProxyDevices(Collection proxyDevicesCollection)
   {
      HashMap proxyDevicesMap = DomainObject.convertCollectionOfDomainObjectsToMap(proxyDevicesCollection);
      this.proxyDevices =
         DomainObject.updateCachedMapFromNewMap(this.proxyDevices, proxyDevicesMap, this);
      this.proxyDevicesLastRefreshTime = new Date();
   }

   public Date getLastRefreshTime()
   {
      return this.lastRefreshTime;
   }

   public void setLastRefreshTime(Date lastRefreshTime)
   {
      this.lastRefreshTime = lastRefreshTime;
   }

   public Date getLsanZonesLastRefreshTime()
   {
      return lsanZonesLastRefreshTime;
   }

   public Date getPhysicalDevicesLastRefreshTime()
   {
      return physicalDevicesLastRefreshTime;
   }

   public Date getProxyDevicesLastRefreshTime()
   {
      return proxyDevicesLastRefreshTime;
   }

   public String getSwitchName()
   {
      return this.switchName;
   }

   public IpAddress getSwitchIpAddress()
   {
      return this.switchIpAddress;
   }

   public WWN getSwitchWwn()
   {
      return this.switchWwn;
   }

   public HashMap getLsanZones(boolean refresh)
   {
      if (!zonesRetrieved || refresh)
      {
         // The flag is set before loading, and setLsanZonesForFabric records a failure on this
         // fabric instead of throwing, so a failed load is only repeated when refresh is true.
         zonesRetrieved = true;
         LsanZonesFactory lsanZonesFactory = LsanZonesFactory.getInstance();
         lsanZonesFactory.setLsanZonesForFabric(this);
      }
      return this.lsanZones;
   }

   public HashMap getPhysicalDevices(boolean refresh)
   {
      if (!devicesRetrieved || refresh)
      {
         devicesRetrieved = true;
         LsanDeviceFactory lsanDeviceFactory = LsanDeviceFactory.getInstance();
         lsanDeviceFactory.setPhysicalDevicesForFabric(this);
      }

      return this.physicalDevices;
   }

   public HashMap getProxyDevices(boolean refresh)
   {
      if (!devicesRetrieved || refresh)
      {
         devicesRetrieved = true;
         LsanDeviceFactory lsanDeviceFactory = LsanDeviceFactory.getInstance();
         lsanDeviceFactory.setProxyDevicesForFabric(this);
      }
      return this.proxyDevices;
   }

   public int getFabricId()
   {
      return this.fabricId;
   }

   public void setRequestedFabricId(int fabricId)
   {
      // Ignored for non-backbone fabrics and for an unchanged value; on a backbone fabric still at
      // 0, a call with 5 records RequestedFabricID going from "0" to "5" before the field is
      // updated.
      if(getFabricType() != FABRIC_TYPE_BACKBONE) return;
      if(this.requestedFabricId == fabricId) return;
      updatePropertyMap("RequestedFabricID", new Integer(this.requestedFabricId).toString(),
                        new Integer(fabricId).toString());
      this.requestedFabricId = fabricId;
      
   }

   public int getFabricType()
   {
      return this.fabricType;
   }

   public void setFabricType(int fabricType)
   {
      this.fabricType = fabricType;
   }


   /* (non-Javadoc)
    * @see java.lang.Object#toString()
    */
   public String toString()
   {
      StringBuffer buf = new StringBuffer();
      // For switch name sw1 and fabric ID 4 this gives "sw1 (4)"; a null name prints as "null".
      buf.append(this.switchName).append(" (").append(this.fabricId).append(")");
      return buf.toString();
   }

   public String toNameString()
   {
      StringBuffer sb = new StringBuffer();
      // The same example gives "sw1 [ Fabric ID=4]".
      sb.append(switchName).append(" [ Fabric ID=").append(fabricId).append("]");
      return sb.toString();
   }

   public String toChecksumString()
   {
      StringBuffer sb = new StringBuffer();
      // Covers the ID and the switch name, IP address and WWN only; the type, requested ID, zones
      // and devices do not affect the result.
      sb.append("Lsan Fabric: id=").append(this.fabricId).append(", ");
      sb.append("switchName=").append(this.switchName).append(". ");
      sb.append("switchIpAddress=").append(this.switchIpAddress).append(", ");
      sb.append("switchWwn=").append(this.switchWwn);
      return sb.toString();
   }

   public void updateFrom(DomainObjectI domainObject)
   {
      // Throws ClassCastException unless the argument is an LsanFabric; the fabric ID and the
      // cached zone and device maps are left unchanged, and the change event fires even when no
      // value differs.
      LsanFabric lsanFabric = (LsanFabric) domainObject;
      setFabricType(lsanFabric.getFabricType());
      setSwitchIpAddress(lsanFabric.getSwitchIpAddress());
      setSwitchName(lsanFabric.getSwitchName());
      setSwitchWwn(lsanFabric.getSwitchWwn());
      ModelChangeEvent mce = new ModelChangeEvent(this, ModelChangeEvent.EVENT_TYPE_CHANGED);
      fireModelChange(mce);
   }


   public Object getKey()
   {
      // Boxes the fabric ID, so two fabrics with the same ID have equal keys; the static form
      // builds the same key from an ID alone.
      return getKey(getFabricId());
   }

   public static Object getKey(int fabricId)
   {
      return new Integer(fabricId);
   }

   public int compareTo(Object obj)
   {
      LsanFabricImpl lsanfabricImpl = null;
      int compareIndex = -1;

      if (obj instanceof LsanFabricImpl)
      {
         lsanfabricImpl = (LsanFabricImpl)obj;
      }
      // Orders by fabric ID ascending: ID 2 against ID 5 gives a negative result.
      compareIndex = new Integer(this.getFabricId()).compareTo(new Integer(lsanfabricImpl.getFabricId()));
      return compareIndex;
   }
}
