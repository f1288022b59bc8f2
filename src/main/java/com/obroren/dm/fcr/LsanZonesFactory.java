/*
 * Loads LSAN zones through a session-bound DAO, turns DTOs into zone objects and links each zone
 * to its fabric. getAllLsanZones first loads fabrics through LsanFabricFactory with the same
 * refresh flag. It then reads zones, builds the zone-fabric links and merges the result into one
 * cached container held by the single shared instance. setLsanZonesForFabric serves
 * LsanFabricImpl.getLsanZones and records failures on the fabric rather than throwing.
 */
package com.obroren.dm.fcr;

import com.obroren.da.DTO;
import com.obroren.da.DataException;
import com.obroren.da.MissingAttributeException;
import com.obroren.da.SessionInfo;
import com.obroren.da.UrlDataSource;
import com.obroren.dm.ErrorInfo;
import com.obroren.dm.datatypes.WWN;
import com.obroren.dm.fcr.dao.LsanZoneDao;
import com.obroren.dm.fcr.dao.LsanZoneDaoImpl;
import com.obroren.transport.Property;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LsanZonesFactory
{

   /**
    * Property keys read from each zone DTO by createLsanZone; all three must be present.
    */
   private static final String ZONE_NAME = "lsanZoneName";
   private static final String ZONE_FABRIC = "fabricId";
   private static final String ZONE_MEMBERS = "wwnList";

   /**
    * Created during class initialization, so the DAO is bound to the session context and URL
    * current at that time; the private constructor leaves this as the only instance.
    */
   private static LsanZonesFactory m_instance = new LsanZonesFactory();
   private LsanZoneDao m_lsanZoneDao;
   private LsanZonesContainer m_lsanZonesContainer;

   private boolean allLsanZonesRetrieved = false;

   public static LsanZonesFactory getInstance()
   {
      return m_instance;
   }

   private LsanZonesFactory()
   {
      m_lsanZoneDao = new LsanZoneDaoImpl(SessionInfo.getSessionContext(),
                                          new UrlDataSource(SessionInfo.getSessionUrl()));
   }

   /**
    * gets the collection of <code>LsanZones</code> for the SAN that the LMC is connected to
    *
    * @param refresh if true forces a refresh of all LSAN zones
    */
   public LsanZonesContainer getAllLsanZones(boolean refresh)
   {
      // The cache is reused only after a successful load; a failed DAO call leaves
      // allLsanZonesRetrieved unchanged, so the next call tries again.
      if(!refresh && allLsanZonesRetrieved)
      {
         return m_lsanZonesContainer;
      }

      LsanFabricFactory lsanFabricFactory = LsanFabricFactory.getInstance();
      // Fabrics are loaded first because buildAssociations needs them to link zones.
      LsanFabricsContainer lsanFabricsContainer = lsanFabricFactory.getAllLsanFabrics(refresh);

      Collection lsanZones = new ArrayList();

      try
      {
         lsanZones = m_lsanZoneDao.getAllLsanZones();
      }
      catch (Exception ex)
      {
         ErrorInfo errorInfo =
            new ErrorInfo(LsanZonesContainer.class.getName(), "", false, ex);
         // An empty container is created if none exists yet, so this path returns a non-null
         // container carrying the error instead of throwing; previously cached zones stay as they
         // were.
         if (m_lsanZonesContainer == null)
         {
            m_lsanZonesContainer = new LsanZonesContainer(new ArrayList());
         }
         m_lsanZonesContainer.addError(errorInfo);
         return m_lsanZonesContainer;
      }

      LsanZonesContainer lsanZonesContainer = new LsanZonesContainer(lsanZones);
      buildAssociations(lsanZonesContainer, lsanFabricsContainer);

      if (m_lsanZonesContainer == null)
      {
         m_lsanZonesContainer = lsanZonesContainer;
      }
      else
      {
         // Later loads are merged into the existing container so earlier holders of it see the
         // update; errors are cleared only after a successful merge.
         m_lsanZonesContainer.updateFrom(lsanZonesContainer);
      }
      allLsanZonesRetrieved = true;
      m_lsanZonesContainer.clearAllErrors();
      return m_lsanZonesContainer;

   }


    /**
     * retrieves the <code>LsanZone</code>s for the given lsanFabric
     * @param lsanFabric whose zones should be retrieved
     */
    public void setLsanZonesForFabric(LsanFabric lsanFabric)
    {
        try
        {
            m_lsanZoneDao.getLsanZonesForFabric(lsanFabric);
            // Clears only errors keyed by the LsanZone class name, so a success removes earlier
            // zone errors without touching other errors on the fabric.
            lsanFabric.clearErrorsFor(LsanZone.class.getName());
        }
        catch (Exception ex)
        {
            ErrorInfo errorInfo =
               new ErrorInfo(LsanZone.class.getName(), "", true, ex);
            lsanFabric.addError(errorInfo);
        }
    }


   /**
    * Creates an new LsanZone from a DTO
    *
    * @param dto contains LsanLzone values
    * @return the newly created LsanZone
    * @throws DataException if there is an error creating the LsanZone
    */
   public static LsanZone createLsanZone(DTO dto) throws DataException
   {
      if (dto == null)
      {
         throw new IllegalArgumentException("null dto");
      }
      Property property = dto.getProperty(ZONE_NAME);
      if (property == null)
      {
         throw new MissingAttributeException(ZONE_NAME);
      }
      String zoneName = property.getValue();

      property = dto.getProperty(ZONE_FABRIC);
      if (property == null)
      {
         throw new MissingAttributeException(ZONE_FABRIC);
      }
      String id = property.getValue();

      // The fabric ID is parsed without trimming, so a non-numeric or padded value throws
      // NumberFormatException.
      LsanZoneImpl lsanZone = new LsanZoneImpl(Integer.parseInt(id), zoneName);

      property = dto.getProperty(ZONE_MEMBERS);
      if (property == null)
      {
         throw new MissingAttributeException(ZONE_MEMBERS);
      }
      List values = property.getValues();
      Collection wwnList = new ArrayList();
      // A present property with no values gives an empty member list; each value is parsed with
      // WWN.fromString in order.
      if (values != null)
      {
         Iterator it = values.iterator();
         while (it.hasNext())
         {
            String value = (String)it.next();
            wwnList.add(WWN.fromString(value));
         }
      }
      lsanZone.setWwnList(wwnList);
      return lsanZone;
   }


   /**
    * Builds all associations for the specified LsanZones
    *
    * @param lsanZonesContainer LsanZones to build associations for
    */
   private void buildAssociations(LsanZonesContainer lsanZonesContainer,
                                  LsanFabricsContainer lsanFabricsContainer)
   {
      Collection lsanZones = lsanZonesContainer.getLsanZones().values();

      Map lsanZonesForFabricMap = new HashMap();
      Iterator zonesIt = lsanZones.iterator();
      while (zonesIt.hasNext())
      {
         LsanZone lsanZone = (LsanZone)zonesIt.next();
         // Only zones not yet linked to a fabric are linked and added to the per-fabric lists.
         if (lsanZone.getLsanFabric() == null)
         {
            LsanFabric lsanFabric = lsanFabricsContainer.getLsanFabric(lsanZone.getFabricId());
            // a zone of a fabric not loaded stays without one
            if (lsanFabric == null)
            {
               continue;
            }
            lsanZone.setLsanFabric(lsanFabric);
            Object fabricIdKey = new Integer(lsanFabric.getFabricId());
            Collection lsanZonesForFabric = (Collection)lsanZonesForFabricMap.get(fabricIdKey);
            if (lsanZonesForFabric == null)
            {
               lsanZonesForFabric = new ArrayList();
               lsanZonesForFabricMap.put(fabricIdKey, lsanZonesForFabric);
            }
            lsanZonesForFabric.add(lsanZone);
         }
      }

      // now iterate through the fabrics and set the lsan zones that belong
      // to each
      Collection lsanFabrics = lsanFabricsContainer.getLsanFabrics().values();
      Iterator fabricsIt = lsanFabrics.iterator();
      while (fabricsIt.hasNext())
      {
         LsanFabric lsanFabric = (LsanFabric)fabricsIt.next();
         Object fabricIdKey = new Integer(lsanFabric.getFabricId());
         Collection lsanZonesForFabric = (Collection)lsanZonesForFabricMap.get(fabricIdKey);
         // Every loaded fabric gets a call, with null when no zone matched it. For zones A and B
         // in fabric 1 and C in fabric 9, with fabrics 1 and 2 loaded, fabric 1 gets [A, B],
         // fabric 2 gets null and C keeps no fabric.
         lsanFabric.setLsanZones(lsanZonesForFabric);
      }
   }
}
