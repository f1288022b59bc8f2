/*
 * Adds to the base device port the fabric ID and PID that the physical device has in its own
 * fabric. toChecksumString appends them after the base fields, and updateFrom copies them before
 * handing over to the base.
 */
package com.obroren.dm.fcr;

import com.obroren.dm.DomainObjectI;
import com.obroren.dm.datatypes.PID;
import com.obroren.dm.datatypes.WWN;

/**
 * Proxy device port: also holds where the physical device is, its fabric ID and PID there.
 */
public class LsanProxyDevicePortImpl extends LsanDevicePortImpl implements LsanProxyDevicePort
{
   /**
    * Both stay 0 and null until a setter or updateFrom fills them; the constructor sets only the
    * key.
    */
   private int physicalFabricId;
   private PID physicalPid;

   public LsanProxyDevicePortImpl(int fabricId, WWN portWwn)
   {
      super(fabricId, portWwn);
   }

   public int getPhysicalFabricId()
   {
      return this.physicalFabricId;
   }

   public void setPhysicalFabricId(int physicalFabricId)
   {
      this.physicalFabricId = physicalFabricId;
   }

   public PID getPhysicalPid()
   {
      return this.physicalPid;
   }

   public void setPhysicalPid(PID physicalPid)
   {
      this.physicalPid = physicalPid;
   }

   public String toChecksumString()
   {
      StringBuffer sb = new StringBuffer(super.toChecksumString());
      sb.append(", physicalFabricId=").append(this.physicalFabricId);
      sb.append(", physicalPid=").append(this.physicalPid);
      return sb.toString();
   }

   public void updateFrom(DomainObjectI domainObject)
   {
      // Set before the base class fires its CHANGED event.
      LsanProxyDevicePort lsanProxyDevicePort = (LsanProxyDevicePort) domainObject;
      setPhysicalFabricId(lsanProxyDevicePort.getPhysicalFabricId());
      setPhysicalPid(lsanProxyDevicePort.getPhysicalPid());
      // The base casts the same argument to LsanDevicePort, which LsanProxyDevicePort extends, so
      // that cast succeeds too.
      super.updateFrom(domainObject);
   }
}
