/*
 * Holds a port's ExPort settings and neighbor switch details, with a back-reference to the owning
 * Port that also supplies this object's key. Fabric ID and interop mode each have a plain setter
 * for loaded data and a second setter that also records user changes through updatePropertyMap.
 * updateFrom copies every field except the port from another instance, and toChecksumString joins
 * those same fields into one string.
 */
package com.obroren.dm.fcr;

import com.obroren.dm.DomainObject;
import com.obroren.dm.DomainObjectI;
import com.obroren.dm.datatypes.IpAddress;
import com.obroren.dm.datatypes.WWN;
import com.obroren.web.common.fabric.Port;

import java.io.Serializable;

public class ExPortProperties extends DomainObject
                              implements Serializable, Cloneable
{
    /**
     * These are values for m_interopMode. The field starts at -1, which matches none of them,
     * until a mode is set.
     */
    public final static int INTEROPMODE_OBROREN_NATIVE = 0;
    public final static int INTEROPMODE_OPEN = 1;
    public final static int INTEROPMODE_MCDATA_FABRIC = 2;

    private int m_fabricID;
    private int m_interopMode = -1;
    private String m_neighborSwitchName;
    private WWN m_neighborSwitchWWN;
    private IpAddress m_neighborSwitchIP;
    private String m_portLastError;
    private int m_neighborDomainID;
    
    private Port m_port; // The back-reference to the port.
    
    public ExPortProperties()
    {
    }

    public ExPortProperties(Port port)
    {
        m_port = port;
    }
    
    public int getFabricID()
    {
        return m_fabricID;
    }

    public void setFabricID(int fabricId)
    {
        this.m_fabricID = fabricId;
    }
    
    /**
     * Returns early when the value is unchanged, so no property-map entry is made for a no-op. A
     * user change from 1 to 5 records old "1" and new "5" under EXPortFabricID, and the old value
     * has to be read before the field is assigned.
     */
    public void setFabricID(int fabricId, boolean userInitiated)
    {
        if (m_fabricID == fabricId)
            return;
        
        if (userInitiated)
            updatePropertyMap("EXPortFabricID", m_fabricID + "", fabricId + "");
        
        m_fabricID = fabricId;
    }

    public int getInteropMode()
    {
        return m_interopMode;
    }

    public void setInteropMode(int mode)
    {
        m_interopMode = mode;
    }
    
    /**
     * Follows the same pattern as the fabric ID setter; going from the initial -1 to
     * INTEROPMODE_OPEN as a user change records "-1" and "1" under EXPortInteropmode.
     */
    public void setInteropMode(int mode, boolean userInitiated)
    {
        if (m_interopMode == mode)
            return;
        
        if (userInitiated)
            updatePropertyMap("EXPortInteropmode", m_interopMode + "", mode + "");    
        
        m_interopMode = mode;
    }
    
    public int getNeighborDomainID()
    {
        return m_neighborDomainID;
    }

    public void setNeighborDomainID(int domainID)
    {
        this.m_neighborDomainID = domainID;
    }

    public IpAddress getNeighborSwitchIP()
    {
        return m_neighborSwitchIP;
    }

    public void setNeighborSwitchIP(IpAddress switchIP)
    {
        m_neighborSwitchIP = switchIP;
    }

    public String getNeighborSwitchName()
    {
        return m_neighborSwitchName;
    }

    public void setNeighborSwitchName(String switchName)
    {
        m_neighborSwitchName = switchName;
    }

    public WWN getNeighborSwitchWWN()
    {
        return m_neighborSwitchWWN;
    }

    public void setNeighborSwitchWWN(WWN switchWWN)
    {
        m_neighborSwitchWWN = switchWWN;
    }

    public String getPortLastError()
    {
        return m_portLastError;
    }

    public void setPortLastError(String lastError)
    {
        m_portLastError = lastError;
    }
    
    public void setPort(Port port)
    {
        m_port = port;
    }
    
    public Port getPort()
    {
        return m_port;
    }
    
   /**
    * The argument must be an ExPortProperties or the cast throws. The plain setters are used, so
    * refreshed values never reach the property map, and m_port keeps its current reference.
    */
   public void updateFrom(DomainObjectI domainObject)
   {
        ExPortProperties exPortProperties = (ExPortProperties)domainObject;
        
        setFabricID(exPortProperties.getFabricID());
        setInteropMode(exPortProperties.getInteropMode());
        setNeighborDomainID(exPortProperties.getNeighborDomainID());
        setNeighborSwitchIP(exPortProperties.getNeighborSwitchIP());
        setNeighborSwitchName(exPortProperties.getNeighborSwitchName());
        setNeighborSwitchWWN(exPortProperties.getNeighborSwitchWWN());
        setPortLastError(exPortProperties.getPortLastError());
   }
   
   /**
    * Builds one string from every field that updateFrom copies; null object fields are appended as
    * the text "null".
    */
   public String toChecksumString()
   {
        StringBuffer buffer = new StringBuffer();
        buffer.append("FabricId=").append(m_fabricID).append(", Interop Mode=").append(m_interopMode);
        buffer.append("Neighbour switch domain id=").append(m_neighborDomainID);
        buffer.append("switch wwn=").append(m_neighborSwitchWWN);
        buffer.append("switch name=").append(m_neighborSwitchName);
        buffer.append("switch ipaddress=").append(m_neighborSwitchIP);
        buffer.append("Port last error=").append(m_portLastError);     
        return buffer.toString();
   }
   
   /**
    * Delegates to the port, so the port must be set through the Port constructor or setPort before
    * this call, or a NullPointerException results.
    */
   public Object getKey()
   {
        return getPort().getKey();
   }
   
   /**
    * Returns what the superclass clone produces and is declared public so callers can clone
    * through this type.
    */
   public Object clone() throws CloneNotSupportedException
   {
        return super.clone();
   }
}
