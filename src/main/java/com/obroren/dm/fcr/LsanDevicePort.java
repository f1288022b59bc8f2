package com.obroren.dm.fcr;

import com.obroren.dm.DomainObjectI;
import com.obroren.dm.datatypes.PID;
import com.obroren.dm.datatypes.WWN;

/**
 * A device port seen in an LSAN fabric, identified by its fabric ID and port WWN. It is either an
 * LsanPhysicalDevicePort (role 1) or an LsanProxyDevicePort (role 2).
 */
public interface LsanDevicePort extends DomainObjectI
{
   /**
    * Gets the ID of the fabric the device port is seen in
    *
    * @return the fabric ID
    */
   public int getFabricId();

   /**
    * Gets the node WWN of the device
    *
    * @return the device's node WWN
    */
   public WWN getDeviceWwn();

   /**
    * Gets the PID of the device port in its fabric
    *
    * @return the PID
    */
   public PID getPid();

   /**
    * Gets the role, 1 for a physical device and 2 for a proxy device
    *
    * @return the role
    */
   public int getRole();

   /**
    * Gets the state of the device port
    *
    * @return the state, e.g. "ACTIVE"
    */
   public String getState();

   public LsanFabric getLsanFabric();

   public void setLsanFabric(LsanFabric lsanFabric);

   public void setLsanDevicePortContainer(DomainObjectI lsanDevicePortContainer);
}
