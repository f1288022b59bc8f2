/*
 * Adds nothing to the base; the constructor passes the fabric ID and port WWN up as the key.
 */
package com.obroren.dm.fcr;

import com.obroren.dm.datatypes.WWN;

public class LsanPhysicalDevicePortImpl extends LsanDevicePortImpl implements LsanPhysicalDevicePort
{
   public LsanPhysicalDevicePortImpl(int fabricId, WWN portWwn)
   {
      super(fabricId, portWwn);
   }
}
