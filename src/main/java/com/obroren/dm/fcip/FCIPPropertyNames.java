/*
 * Holds the property names under which FCIP values appear in DTOs;
 * FCIPTunnelFactory.createFCIPTunnel looks up the slot, GigE port, index, status, endpoint, rate
 * and compression keys and fails when any of them is missing.
 */
package com.obroren.dm.fcip;

public class FCIPPropertyNames {

	public static final String SLOT = "SlotNumber";
	public static final String GIGE_PORT = "GigEPortNumber";
	public static final String IP_ADDRESS = "IPAddress";
	public static final String NET_MASK = "NetMask";
	public static final String MTU_SIZE = "MTUSize";
	public static final String FCIP_TUNNELS = "FCIPTunnels";

	public static final String GATEWAY = "Gateway";
	public static final String METRIC = "Metric";

	public static final String TUNNEL_INDEX = "Index";
	public static final String LOCAL_IP_ADDRESS = "LocalIPAddress";
	public static final String REMOTE_IP_ADDRESS = "RemoteIPAddress";
	public static final String LOCAL_WWN = "LocalWWN";
	public static final String REMOTE_WWN = "RemoteWWN";
	/**
	 * createFCIPTunnel parses this value as a decimal and truncates it to a whole number.
	 */
	public static final String COMMUNICATION_RATE = "CommunicationRate";
	public static final String MIN_RETRANSMIT_TIME = "MinRetransmitTime";
	/**
	 * createFCIPTunnel treats only the value "0" as false.
	 */
	public static final String COMPRESSION_ENABLED = "IsCompressionEnabled";
	public static final String TURBOWRITE_ENABLED = "IsTurboWriteEnabled";
	public static final String SELECTIVE_ACK = "IsSelectiveACKEnabled";
	public static final String KEEP_ALIVE_TIMEOUT = "KeepAliveTimeout";
	public static final String MAX_NUM_RETRANSMISSIONS = "MaxRetransmission";
	public static final String PATH_MTU_DISCOVERY = "PathMTUDiscoveryEnabled";
	public static final String WAN_TOV_ENABLED = "IsWANTOVEnabled";
	public static final String TUNNEL_STATUS = "TunnelStatus";

}
