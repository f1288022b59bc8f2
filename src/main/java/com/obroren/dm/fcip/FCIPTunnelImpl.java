package com.obroren.dm.fcip;

import com.obroren.dm.DomainObject;
import com.obroren.dm.DomainObjectI;
import com.obroren.dm.ModelChangeEvent;
import com.obroren.dm.datatypes.IpAddress;
import com.obroren.dm.datatypes.WWN;
import com.obroren.web.common.fabric.Port;
import com.obroren.web.common.fabric.Switch;
import com.obroren.web.common.fabric.domain.AdvSwitchFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Domain object for one FCIP tunnel; its key is built from the attached GigE port and the tunnel
 * index.
 */
public class FCIPTunnelImpl extends DomainObject implements FCIPTunnel
{
	private GigEPort m_gigEPort;
	private int m_slotNum;
	private int m_gigePortNum;
	private int m_tunnelIndex;
	private int m_status;
	private IpAddress m_localIpAddress;
	private IpAddress m_remoteIpAddress;
	private WWN m_localWwn;
	private WWN m_remoteWwn;
	private long m_communicationRate;
	private boolean m_compressionEnabled;

	// createFCIPTunnel reads none of these, so they keep their defaults.
	private double m_minRetransmitTime;
	private boolean m_turbowriteEnabled;
	private boolean m_selectiveAck;
	private double m_keepAliveTimeout;
	private int m_maxNumberOfRetransmissions;
	private boolean m_pathMtuDiscovery;
	private boolean m_wanTovEnabled;
	private Collection m_tcpPorts = new ArrayList();

	public FCIPTunnelImpl(int slotNum, int gigePortNum, int tunnelIndex)
	{
		m_slotNum = slotNum;
		m_gigePortNum = gigePortNum;
		m_tunnelIndex = tunnelIndex;
	}

	public int getSlotNum()
	{
		return m_slotNum;
	}

	public GigEPort getGigEPort()
	{
		return m_gigEPort;
	}

	public void setGigEPort(GigEPort gigePort)
	{
		m_gigEPort = gigePort;
	}

	public int getGigEPortNum()
	{
		return m_gigePortNum;
	}

	/**
	 * The reverse of FCIPPort.getTunnelIndex: GigE port 0 carries ports 16 to 23 and GigE port 1
	 * ports 24 and up, so tunnel 2 is port 18 on GigE port 0 and port 26 on GigE port 1.
	 */
	public int getFCIPPortNumber()
	{
		if (m_gigePortNum == 0) {
			return m_tunnelIndex + 16;
		}
		return m_tunnelIndex + 24;
	}

	/**
	 * The FCIP port of this tunnel on the cached switch, or null when that slot has none.
	 */
	public FCIPPort getFCIPPort()
	{
		Switch switchObj = AdvSwitchFactory.getInstance().getSwitch(false);
		Iterator it = switchObj.getSlot(m_slotNum).getPortsMap().values().iterator();
		while (it.hasNext()) {
			Port port = (Port) it.next();
			if (port instanceof FCIPPort && port.getPortNumber() == getFCIPPortNumber()) {
				return (FCIPPort) port;
			}
		}
		return null;
	}

	public boolean isFCIPPortOnline()
	{
		FCIPPort fcipPort = getFCIPPort();
		return fcipPort != null && fcipPort.isOnline();
	}

	public int getTunnelIndex()
	{
		return m_tunnelIndex;
	}

	public void setTunnelIndex(int tunnelIndex)
	{
		m_tunnelIndex = tunnelIndex;
	}

	public int getStatus()
	{
		return m_status;
	}

	public void setStatus(int status)
	{
		m_status = status;
	}

	public boolean isTunnelUp()
	{
		return m_status == TUNNEL_STATUS_ACTIVE;
	}

	public String getStatusDescription()
	{
		switch (m_status) {
		case TUNNEL_STATUS_FAILED:
			return "Failed";
		case TUNNEL_STATUS_ACTIVE:
			return "Active";
		case TUNNEL_STATUS_INACTIVE:
			return "Inactive";
		case TUNNEL_STATUS_IN_ESTABLISHMENT:
			return "In Establishment";
		default:
			return "Unknown";
		}
	}

	public IpAddress getLocalIpAddress()
	{
		return m_localIpAddress;
	}

	public void setLocalIPAddress(String ipAddress)
	{
		m_localIpAddress = IpAddress.fromString(ipAddress);
	}

	/**
	 * Sets the local IP address and records the change in the property map.
	 */
	public void setLocalIPAddress(String ipAddress, boolean save)
	{
		IpAddress ipAddressTemp = IpAddress.fromString(ipAddress);
		if (ipAddressTemp.equals(m_localIpAddress)) {
			return;
		}
		updatePropertyMap(FCIPPropertyNames.LOCAL_IP_ADDRESS, m_localIpAddress, ipAddressTemp);
		m_localIpAddress = ipAddressTemp;
	}

	public IpAddress getRemoteIpAddress()
	{
		return m_remoteIpAddress;
	}

	public void setRemoteIPAddress(String ipAddress)
	{
		m_remoteIpAddress = IpAddress.fromString(ipAddress);
	}

	/**
	 * Sets the remote IP address and records the change in the property map.
	 */
	public void setRemoteIPAddress(String ipAddress, boolean save)
	{
		IpAddress ipAddressTemp = IpAddress.fromString(ipAddress);
		if (ipAddressTemp.equals(m_remoteIpAddress)) {
			return;
		}
		updatePropertyMap(FCIPPropertyNames.REMOTE_IP_ADDRESS, m_remoteIpAddress, ipAddressTemp);
		m_remoteIpAddress = ipAddressTemp;
	}

	public WWN getLocalWwn()
	{
		return m_localWwn;
	}

	public void setLocalWwn(String wwn)
	{
		m_localWwn = WWN.fromString(wwn);
	}

	/**
	 * Sets the local WWN and records the change in the property map.
	 */
	public void setLocalWwn(String wwn, boolean save)
	{
		WWN wwnTemp = WWN.fromString(wwn);
		if (wwnTemp.equals(m_localWwn)) {
			return;
		}
		updatePropertyMap(FCIPPropertyNames.LOCAL_WWN, m_localWwn, wwnTemp);
		m_localWwn = wwnTemp;
	}

	public WWN getRemoteWwn()
	{
		return m_remoteWwn;
	}

	public void setRemoteWwn(String wwn)
	{
		m_remoteWwn = WWN.fromString(wwn);
	}

	public void setRemoteWwn(WWN wwn)
	{
		m_remoteWwn = wwn;
	}

	/**
	 * Sets the remote WWN and records the change in the property map.
	 */
	public void setRemoteWwn(String wwn, boolean save)
	{
		WWN wwnTemp = WWN.fromString(wwn);
		if (wwnTemp.equals(m_remoteWwn)) {
			return;
		}
		updatePropertyMap(FCIPPropertyNames.REMOTE_WWN, m_remoteWwn, wwnTemp);
		m_remoteWwn = wwnTemp;
	}

	public long getCommunicationRate()
	{
		return m_communicationRate;
	}

	public void setCommunicationRate(long bandWidth)
	{
		m_communicationRate = bandWidth;
	}

	/**
	 * Sets the communication rate and records the change in the property map, in the double form
	 * that FCIPTunnelDaoImpl sends, e.g. 937 as "937.0".
	 */
	public void setCommunicationRate(long bandWidth, boolean save)
	{
		if (m_communicationRate == bandWidth) {
			return;
		}
		updatePropertyMap(FCIPPropertyNames.COMMUNICATION_RATE,
				new Double(m_communicationRate), new Double(bandWidth));
		m_communicationRate = bandWidth;
	}

	public boolean isCompressionEnabled()
	{
		return m_compressionEnabled;
	}

	public void setCompressionEnabled(boolean compressionEnabled)
	{
		m_compressionEnabled = compressionEnabled;
	}

	/**
	 * Sets compression and records the change in the property map as "1" or "0", as
	 * FCIPTunnelDaoImpl sends it.
	 */
	public void setCompressionEnabled(boolean compressionEnabled, boolean save)
	{
		if (m_compressionEnabled == compressionEnabled) {
			return;
		}
		updatePropertyMap(FCIPPropertyNames.COMPRESSION_ENABLED,
				m_compressionEnabled ? "1" : "0", compressionEnabled ? "1" : "0");
		m_compressionEnabled = compressionEnabled;
	}

	public double getMinRetransmitTime()
	{
		return m_minRetransmitTime;
	}

	public boolean isTurbowriteEnabled()
	{
		return m_turbowriteEnabled;
	}

	public boolean isSelectiveAck()
	{
		return m_selectiveAck;
	}

	public double getKeepAliveTimeout()
	{
		return m_keepAliveTimeout;
	}

	public int getMaxNumberOfRetransmissions()
	{
		return m_maxNumberOfRetransmissions;
	}

	public boolean doPathMtuDiscovery()
	{
		return m_pathMtuDiscovery;
	}

	public boolean isWanTovEnabled()
	{
		return m_wanTovEnabled;
	}

	public Collection getTCPPorts()
	{
		return m_tcpPorts;
	}

	/**
	 * Updates this domain object from the given domain object which has all its properties
	 * already set (not including parent/child relationships). This is used when an object is
	 * refreshed.
	 *
	 * @param	domainObject		a domain object
	 */
	public void updateFrom(DomainObjectI domainObject)
	{
		// Slot, GigE port and tunnel index make up the key, so they are not copied.
		FCIPTunnel fcipTunnel = (FCIPTunnel)domainObject;

		m_status = fcipTunnel.getStatus();
		m_localIpAddress = fcipTunnel.getLocalIpAddress();
		m_remoteIpAddress = fcipTunnel.getRemoteIpAddress();
		m_localWwn = fcipTunnel.getLocalWwn();
		m_remoteWwn = fcipTunnel.getRemoteWwn();
		m_communicationRate = fcipTunnel.getCommunicationRate();
		m_compressionEnabled = fcipTunnel.isCompressionEnabled();

		ModelChangeEvent mce = new ModelChangeEvent(this,
							ModelChangeEvent.EVENT_TYPE_CHANGED);
		fireModelChange(mce);
	}

	public String toChecksumString()
	{
		StringBuffer buffer = new StringBuffer();

		buffer.append("SlotNumber=").append(m_slotNum)
			  .append(", GigEPortNumber=").append(m_gigePortNum)
			  .append(", Index=").append(m_tunnelIndex)
			  .append(", TunnelStatus=").append(m_status)
			  .append(", LocalIPAddress=").append(m_localIpAddress)
			  .append(", RemoteIPAddress=").append(m_remoteIpAddress)
			  .append(", LocalWWN=").append(m_localWwn)
			  .append(", RemoteWWN=").append(m_remoteWwn)
			  .append(", CommunicationRate=").append(m_communicationRate)
			  .append(", IsCompressionEnabled=").append(m_compressionEnabled);

		return buffer.toString();
	}

	public String toString()
	{
		return toChecksumString();
	}

	public Object getKey()
	{
		return getKey(getGigEPort(), m_tunnelIndex);
	}

	/**
	 * Return the key for an FCIPTunnel with the given GigEPort and tunnel index, e.g. "3:0:1" for
	 * tunnel 1 on GigE port "3:0". FCIPPort looks its tunnel up by this key.
	 *
	 * @param gigePort	the GigEPort that the FCIPTunnel belongs to
	 * @param tunnelIndex	index of the tunnel within that port
	 * @return a non-null key object
	 */
	public static Object getKey(GigEPort gigePort, int tunnelIndex)
	{
		StringBuffer key = new StringBuffer((String)gigePort.getKey());
		key.append(':');
		key.append(tunnelIndex);
		return key.toString();
	}

	/**
	 * Shallow clone with its own copies of the IP addresses and WWNs.
	 *
	 * @return	clone
	 */
	public Object clone()
	{
		FCIPTunnelImpl fcipTunnelClone = null;
		try
		{
			fcipTunnelClone = (FCIPTunnelImpl)super.clone();
		}
		catch (CloneNotSupportedException e)
		{
		}

		// The remote WWN may be unset, as FCIPTunnelDaoImpl.getPropertyMap allows.
		fcipTunnelClone.m_localIpAddress = new IpAddress(m_localIpAddress.getIpAddress());
		fcipTunnelClone.m_remoteIpAddress = new IpAddress(m_remoteIpAddress.getIpAddress());
		fcipTunnelClone.m_localWwn = new WWN(m_localWwn.getWwn());
		if (m_remoteWwn != null) {
			fcipTunnelClone.m_remoteWwn = new WWN(m_remoteWwn.getWwn());
		}
		fcipTunnelClone.setGigEPort(m_gigEPort);

		return fcipTunnelClone;
	}
}
