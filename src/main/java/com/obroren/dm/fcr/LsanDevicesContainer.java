package com.obroren.dm.fcr;

import com.obroren.dm.DomainObject;
import com.obroren.dm.DomainObjectI;

import java.util.Collection;
import java.util.HashMap;

/**
 * Holds the physical and the proxy LSAN device ports, each by key. LsanDeviceFactory keeps one
 * and merges each fresh load into it with updateFrom, so the ports already held stay the same
 * objects.
 */
public class LsanDevicesContainer extends DomainObject
{
   private HashMap m_physicalDevices;
   private HashMap m_proxyDevices;

   public LsanDevicesContainer(Collection physicalDevices, Collection proxyDevices)
   {
      m_physicalDevices = DomainObject.convertCollectionOfDomainObjectsToMap(physicalDevices);
      m_proxyDevices = DomainObject.convertCollectionOfDomainObjectsToMap(proxyDevices);
   }

   public HashMap getPhysicalDevices()
   {
      return m_physicalDevices;
   }

   public HashMap getProxyDevices()
   {
      return m_proxyDevices;
   }

   public void updateFrom(DomainObjectI domainObject)
   {
      LsanDevicesContainer lsanDevicesContainer = (LsanDevicesContainer) domainObject;
      m_physicalDevices = DomainObject.updateCachedMapFromNewMap(m_physicalDevices,
                                                                 lsanDevicesContainer.getPhysicalDevices(), this);
      m_proxyDevices = DomainObject.updateCachedMapFromNewMap(m_proxyDevices,
                                                              lsanDevicesContainer.getProxyDevices(), this);
   }

   public String toChecksumString()
   {
      StringBuffer sb = new StringBuffer();
      sb.append("Lsan Devices: physical=").append(m_physicalDevices.keySet());
      sb.append(", proxy=").append(m_proxyDevices.keySet());
      return sb.toString();
   }

   public Object getKey()
   {
      return getClass().getName();
   }
}
