package com.obroren.dm.fcr;

import com.obroren.da.DTO;
import com.obroren.da.DataException;
import com.obroren.da.MissingAttributeException;
import com.obroren.da.SessionInfo;
import com.obroren.da.UrlDataSource;
import com.obroren.dm.ErrorInfo;
import com.obroren.dm.datatypes.IpAddress;
import com.obroren.dm.datatypes.WWN;
import com.obroren.dm.fcr.dao.LsanFabricDao;
import com.obroren.dm.fcr.dao.LsanFabricDaoImpl;
import com.obroren.transport.Property;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Factory for creating and updating LsanFabric information
 *
 */
public class LsanFabricFactory
{
   /**
    * The container is static, so every instance shares one container, including instances built
    * through the public constructor. allLsanFabricsRetrieved is kept per instance.
    */
   private static LsanFabricFactory m_instance = new LsanFabricFactory();
   private boolean allLsanFabricsRetrieved = false;
   private LsanFabricDao m_lsanFabricDao;
   private static LsanFabricsContainer m_lsanFabricsContainer;

   public static LsanFabricFactory getInstance()
   {
      return m_instance;
   }

   public LsanFabricFactory()
   {
      // This runs during class initialization for m_instance, so the session context and URL must
      // be available before the class is first touched.
      m_lsanFabricDao = new LsanFabricDaoImpl(SessionInfo.getSessionContext(),
                                              new UrlDataSource(SessionInfo.getSessionUrl()));
   }

   /**
    * gets an LsanFabric object for the given fabric ID.
    *
    * @param fabricId fabricId for which to return an LsanFabric object
    * @return hte lsanFabric object with the given fabricID
    */
   public LsanFabric getFabric(int fabricId, boolean refresh)
   {
      getAllLsanFabrics(refresh);
      return m_lsanFabricsContainer.getLsanFabric(fabricId);

   }

   /**
    * gets the collection of <code>LsanFabric</code>s for the SAN that the LMC is connected to
    *
    * @param refresh if true forces a refresh of all LSAN fabrics
    */
   public LsanFabricsContainer getAllLsanFabrics(boolean refresh)
   {
      // A cache hit returns the shared container without calling the DAO.
      if(!refresh && allLsanFabricsRetrieved)
      {
         return m_lsanFabricsContainer;
      }

      Collection lsanFabrics = new ArrayList();

      try
      {
         lsanFabrics = m_lsanFabricDao.getAllLsanFabrics();
      }
      catch (Exception ex)
      {
         // On failure the previous container contents are kept and the error is attached to them.
         // allLsanFabricsRetrieved is left unchanged, so the next call tries again. An empty
         // container is created if none exists, so callers never receive null.
         ex.printStackTrace();
         ErrorInfo errorInfo =
            new ErrorInfo(LsanFabricsContainer.class.getName(), "", false, ex);
         if (m_lsanFabricsContainer == null)
         {
            m_lsanFabricsContainer = new LsanFabricsContainer(new ArrayList());
         }
         m_lsanFabricsContainer.addError(errorInfo);
         return m_lsanFabricsContainer;
      }

      LsanFabricsContainer lsanFabricsContainer = new LsanFabricsContainer(lsanFabrics);

      if (m_lsanFabricsContainer == null)
      {
         m_lsanFabricsContainer = lsanFabricsContainer;
      }
      else
      {
         // The existing container is updated in place, so references that callers already hold
         // stay current.
         m_lsanFabricsContainer.updateFrom(lsanFabricsContainer);
      }
      allLsanFabricsRetrieved = true;
      // Errors are cleared only after a successful load.
      m_lsanFabricsContainer.clearAllErrors();
      return m_lsanFabricsContainer;

   }


   /**
    * Creates a new LsanFabric from a DTO
    *
    * @param dto contains LsanFabric values
    * @return the new LsanFabric
    * @throws DataException if there is an error
    */
   public static LsanFabric createLsanFabric(DTO dto) throws DataException
   {
      if (dto == null)
      {
         throw new IllegalArgumentException("null dto");
      }
      Property property = dto.getProperty("FabricID");
      if (property == null)
      {
         throw new MissingAttributeException("FabricID");
      }
      String id = property.getValue();
      // FabricID is parsed without trimming. Non-numeric text throws NumberFormatException rather
      // than a DataException.
      LsanFabricImpl lsanFabric = new LsanFabricImpl(Integer.parseInt(id));
      property = dto.getProperty("Type");
      if (property == null)
      {
         throw new MissingAttributeException("Type");
      }
      String fabricType = property.getValue();
      lsanFabric.setFabricType(Integer.parseInt(fabricType.trim()));
      return lsanFabric;
   }

   /**
    * Sets the associated node properties on the given <code>LsanFabric</code>.
    * Assumes the specified fabric is an LsanFabricImpl.
    *
    * @param lsanFabric the LsanFabric to set the associated node properties on, assumed not null
    * @param dto        DTO containing the node values
    */
   public static void setAssociatedNodeProperties(LsanFabric lsanFabric, DTO dto)
      throws DataException
   {

      // Any other LsanFabric implementation fails here with ClassCastException.
      LsanFabricImpl fabricImpl = (LsanFabricImpl) lsanFabric;
      // All three neighbor properties are required. A missing later property throws after the
      // earlier setters have already run, which leaves the fabric partly updated.
      Property property = dto.getProperty("NeighborSwitchName");
      if (property == null)
      {
         throw new MissingAttributeException("NeighborSwitchName");
      }
      String value = property.getValue();
      fabricImpl.setSwitchName(value);

      property = dto.getProperty("NeighborSwitchWWN");
      if (property == null)
      {
         throw new MissingAttributeException("NeighborSwitchWWN");
      }
      value = property.getValue();
      fabricImpl.setSwitchWwn(WWN.fromString(value));

      property = dto.getProperty("NeighborSwitchIP");
      if (property == null)
      {
         throw new MissingAttributeException("NeighborSwitchIP");
      }
      value = property.getValue();
      fabricImpl.setSwitchIpAddress(IpAddress.fromString(value));
   }



}
