package com.obroren.dm.fcr;

import com.obroren.dm.datatypes.PID;

/**
 * A device port imported into its fabric as a proxy for a physical device of another fabric.
 */
public interface LsanProxyDevicePort extends LsanDevicePort
{
   /**
    * Gets the ID of the fabric the physical device is attached to
    *
    * @return the physical fabric ID
    */
   public int getPhysicalFabricId();

   /**
    * Gets the PID of the physical device in its own fabric
    *
    * @return the physical PID
    */
   public PID getPhysicalPid();
}
