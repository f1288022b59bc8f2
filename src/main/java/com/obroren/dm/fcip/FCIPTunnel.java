/*
 * Describes a tunnel on a Gigabit Ethernet port. It gives read access to the tunnel's location
 * (slot, GigE port, tunnel index, FCIP port), its local and remote IP addresses and WWNs, its
 * status and its TCP settings. Setters are offered for the editable values. Most of them come in
 * pairs, one with a save flag and one without. clone is redeclared public, so a tunnel can be
 * copied through this type.
 */
package com.obroren.dm.fcip;

import com.obroren.dm.DomainObjectI;
import com.obroren.dm.datatypes.IpAddress;
import com.obroren.dm.datatypes.WWN;

import java.util.Collection;

public interface FCIPTunnel extends DomainObjectI, Cloneable {

	/**
	 * createFCIPTunnel stores the parsed TunnelStatus number unchanged, so these codes are the
	 * values that status is compared with.
	 */
	public final static int TUNNEL_STATUS_FAILED = 0;
	public final static int TUNNEL_STATUS_ACTIVE = 1;
	public final static int TUNNEL_STATUS_INACTIVE = 2;
	public final static int TUNNEL_STATUS_IN_ESTABLISHMENT = 3;

	int getSlotNum();

	GigEPort getGigEPort();

	int getGigEPortNum();

	public int getFCIPPortNumber();

	public int getTunnelIndex();

	public IpAddress getLocalIpAddress();

	public IpAddress getRemoteIpAddress();

	public WWN getLocalWwn();

	public WWN getRemoteWwn();

	public boolean isTunnelUp();

	public int getStatus();

	String getStatusDescription();

	long getCommunicationRate();

	public double getMinRetransmitTime();

	public boolean isCompressionEnabled();

	public boolean isTurbowriteEnabled();

	boolean isSelectiveAck();

	double getKeepAliveTimeout();

	int getMaxNumberOfRetransmissions();

	boolean doPathMtuDiscovery();

	boolean isWanTovEnabled();

	Collection getTCPPorts();

	/**
	 * The tunnel index together with the slot and GigE port numbers places the tunnel; for
	 * example, FCIPPort port 18 maps to index 2.
	 */
	void setTunnelIndex(int tunnelIndex);

	void setLocalIPAddress(String ipAddress);

	void setLocalIPAddress(String ipAddress, boolean save);

	void setRemoteIPAddress(String ipAddress);

	void setRemoteIPAddress(String ipAddress, boolean save);

	void setLocalWwn(String wwn);

	void setLocalWwn(String wwn, boolean save);

	void setRemoteWwn(String wwn);

	void setRemoteWwn(WWN wwn);

	void setRemoteWwn(String wwn, boolean save);

	void setCompressionEnabled(boolean compressionEnabled);

	void setCompressionEnabled(boolean compressionEnabled, boolean save);

	void setCommunicationRate(long bandWidth);

	void setCommunicationRate(long bandWidth, boolean save);

	void setGigEPort(GigEPort gigePort);

	public FCIPPort getFCIPPort(); 
	
	public boolean isFCIPPortOnline(); 
	
	public Object clone();
	
}
