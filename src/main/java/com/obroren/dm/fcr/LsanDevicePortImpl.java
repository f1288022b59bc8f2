/*
 * Holds the data of one LSAN device port. The constructor fixes the fabric ID and port WWN, and
 * the setters fill the node WWN, PID, role, state and links. When a fresh copy is loaded,
 * updateFrom copies its four data fields into this held object and fires a CHANGED event, so
 * references to this object stay valid. The instance getKey and the static getKey build the same
 * string, so a key can be made from a fabric ID and WWN alone to find a held port.
 */
package com.obroren.dm.fcr;

import com.obroren.dm.DomainObject;
import com.obroren.dm.DomainObjectI;
import com.obroren.dm.ModelChangeEvent;
import com.obroren.dm.datatypes.PID;
import com.obroren.dm.datatypes.WWN;

/**
 * Base of the physical and proxy device ports, keyed by fabric ID and port WWN.
 */
public abstract class LsanDevicePortImpl extends DomainObject implements LsanDevicePort
{
   /**
    * fabricId and portWwn have no setters and updateFrom does not copy them, so the key this
    * object gives never changes after construction.
    */
   private int fabricId;
   private WWN portWwn;
   private WWN deviceWwn;
   private PID pid;
   private int role;
   private String state;
   private LsanFabric lsanFabric;
   private DomainObjectI lsanDevicePortContainer;

   public LsanDevicePortImpl(int fabricId, WWN portWwn)
   {
      this.fabricId = fabricId;
      this.portWwn = portWwn;
   }

   public int getFabricId()
   {
      return this.fabricId;
   }

   public WWN getDeviceWwn()
   {
      return this.deviceWwn;
   }

   public void setDeviceWwn(WWN deviceWwn)
   {
      this.deviceWwn = deviceWwn;
   }

   public PID getPid()
   {
      return this.pid;
   }

   public void setPid(PID pid)
   {
      this.pid = pid;
   }

   public int getRole()
   {
      return this.role;
   }

   public void setRole(int role)
   {
      this.role = role;
   }

   public String getState()
   {
      return this.state;
   }

   public void setState(String state)
   {
      this.state = state;
   }

   public LsanFabric getLsanFabric()
   {
      return this.lsanFabric;
   }

   public void setLsanFabric(LsanFabric lsanFabric)
   {
      this.lsanFabric = lsanFabric;
   }

   public void setLsanDevicePortContainer(DomainObjectI lsanDevicePortContainer)
   {
      this.lsanDevicePortContainer = lsanDevicePortContainer;
   }

   public String toString()
   {
      return toChecksumString();
   }

   /**
    * The fabric and container links are left out. A null WWN, PID or state is written as "null".
    */
   public String toChecksumString()
   {
      StringBuffer sb = new StringBuffer();
      sb.append("Lsan Device: fabricId=").append(this.fabricId);
      sb.append(", portWwn=").append(this.portWwn);
      sb.append(", nodeWwn=").append(this.deviceWwn);
      sb.append(", pid=").append(this.pid);
      sb.append(", role=").append(this.role);
      sb.append(", state=").append(this.state);
      return sb.toString();
   }

   public void updateFrom(DomainObjectI domainObject)
   {
      // The key and the fabric are kept. A CHANGED event fires even when no value differs.
      LsanDevicePort lsanDevicePort = (LsanDevicePort) domainObject;
      // Copying through the setters lets LsanProxyDevicePortImpl copy its own two fields first and
      // then hand over to this method.
      setDeviceWwn(lsanDevicePort.getDeviceWwn());
      setPid(lsanDevicePort.getPid());
      setRole(lsanDevicePort.getRole());
      setState(lsanDevicePort.getState());
      ModelChangeEvent mce = new ModelChangeEvent(this, ModelChangeEvent.EVENT_TYPE_CHANGED);
      fireModelChange(mce);
   }

   public Object getKey()
   {
      return getKey(this.fabricId, this.portWwn);
   }

   /**
    * Fabric 1 and port WWN 11:22:33:44:55:66:77:80 give "1:11:22:33:44:55:66:77:80". A proxy
    * has the WWN of its physical device, so the fabric ID is part of the key.
    */
   public static Object getKey(int fabricId, WWN portWwn)
   {
      StringBuffer key = new StringBuffer();
      // An int prints with no ':', so the first ':' always ends the fabric ID and the rest is the
      // WWN text.
      key.append(fabricId).append(':').append(portWwn);
      return key.toString();
   }
}
