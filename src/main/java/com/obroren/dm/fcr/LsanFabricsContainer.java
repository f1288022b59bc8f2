package com.obroren.dm.fcr;

import com.obroren.dm.DomainObject;
import com.obroren.dm.DomainObjectI;

import java.util.Collection;
import java.util.HashMap;

/**
 * Holds the LSAN fabrics by key. LsanFabricFactory keeps one and merges each fresh load into it
 * with updateFrom, so the fabrics already held stay the same objects.
 */
public class LsanFabricsContainer extends DomainObject
{
   private HashMap m_lsanFabrics;

   public LsanFabricsContainer(Collection lsanFabrics)
   {
      m_lsanFabrics = DomainObject.convertCollectionOfDomainObjectsToMap(lsanFabrics);
   }

   public HashMap getLsanFabrics()
   {
      return m_lsanFabrics;
   }

   /**
    * @return the fabric with the given ID, or null if none is held
    */
   public LsanFabric getLsanFabric(int fabricId)
   {
      return (LsanFabric) m_lsanFabrics.get(LsanFabricImpl.getKey(fabricId));
   }

   public void updateFrom(DomainObjectI domainObject)
   {
      LsanFabricsContainer lsanFabricsContainer = (LsanFabricsContainer) domainObject;
      m_lsanFabrics = DomainObject.updateCachedMapFromNewMap(m_lsanFabrics,
                                                             lsanFabricsContainer.getLsanFabrics(), this);
   }

   public String toChecksumString()
   {
      StringBuffer sb = new StringBuffer();
      sb.append("Lsan Fabrics: ").append(m_lsanFabrics.keySet());
      return sb.toString();
   }

   public Object getKey()
   {
      return getClass().getName();
   }
}
