package com.obroren.dm.fcr;

import com.obroren.dm.DomainObject;
import com.obroren.dm.DomainObjectI;

import java.util.Collection;
import java.util.HashMap;

/**
 * Holds the LSAN zones by key. LsanZonesFactory keeps one and merges each fresh load into it with
 * updateFrom, so the zones already held stay the same objects.
 */
public class LsanZonesContainer extends DomainObject
{
   private HashMap m_lsanZones;

   public LsanZonesContainer(Collection lsanZones)
   {
      m_lsanZones = DomainObject.convertCollectionOfDomainObjectsToMap(lsanZones);
   }

   public HashMap getLsanZones()
   {
      return m_lsanZones;
   }

   public void updateFrom(DomainObjectI domainObject)
   {
      LsanZonesContainer lsanZonesContainer = (LsanZonesContainer) domainObject;
      m_lsanZones = DomainObject.updateCachedMapFromNewMap(m_lsanZones,
                                                           lsanZonesContainer.getLsanZones(), this);
   }

   public String toChecksumString()
   {
      StringBuffer sb = new StringBuffer();
      sb.append("Lsan Zones: ").append(m_lsanZones.keySet());
      return sb.toString();
   }

   public Object getKey()
   {
      return getClass().getName();
   }
}
