/*
 * Turns key-value maps describing switch ports into Port, FCIPPort and GigEPortImpl objects, each
 * paired with a PortStatusModel. Callers get the shared instance from getInstance and pass a
 * non-empty map to createPort, createGigEPortImpl or createGigEPort. Each method reads values by
 * the string keys held in the fields, clamps a negative slot to 0, and fills a PortStatusModel
 * through setPortStatusInfo, which turns LED text into numeric codes. createPort also picks
 * FCIPPort when the protocol is FCIP, derives the allowed port type from the locked type and the
 * E-Port flag, and sets the enabled and lock flags from the status text.
 */
package com.obroren.web.common.fabric.domain;

import com.obroren.da.SessionInfo;
import com.obroren.da.UrlDataSource;
import com.obroren.dm.fcip.FCIPPort;
import com.obroren.dm.fcip.GigEPortImpl;
import com.obroren.dm.fcr.ExPortProperties;
import com.obroren.dm.fcr.dao.EXPortDaoImpl;
import com.obroren.web.common.SwitchException;
import com.obroren.web.common.SwitchUtil;
import com.obroren.web.common.fabric.Port;
import com.obroren.web.switchview.PortStatusModel;

import java.util.HashMap;

public class AdvPortFactory {
	/**
	 * Created on the first getInstance call and reused for every later call.
	 */
	private static AdvPortFactory inst = null;

	// keys for hashtable for port interface
	private final String SWDOMAIN = "swDomain";

	private final String SLOTNUM = "SlotNum";

	private final String PORTSPEEDSUPPORTED = "portSpeedsSupported";

	private final String PORTNUM = "PortNum";

	private final String USERPORTNUM = "UserPortNum";

	private final String PORTTYPE = "jPortType";

	private final String PORTWWN = "jPortWwn";

	private final String PORTNAME = "jPortName";

	private final String AREAID = "jAreaID";

	private final String PORTENABLED = "portEnabled";

	private final String TRUNKENABLED = "trunkable";
	
	private final String PERSISTENTDISABLE = "persistentDisable";
	
	/**
	 * Read twice per createPort call: directly to store the locked type and set the lock flags,
	 * and inside getAllowedPortType to derive the allowed type.
	 */
	private final String LOCKED_PORT_TYPE = "jLockedPortType";

	/**
	 * Read as a boolean for setIsEPortDisabled but compared with the text "1" in
	 * getAllowedPortType, so that branch runs only when the stored text is exactly "1".
	 */
	private final String EPORT_DISABLED = "ePortDisabled";

	private final String PROTOCOL = "jPortProtocol";

	/**
	 * Feeds both GigEPortImpl.setSpeed and the PortStatusModel port speed, so one map entry sets
	 * both.
	 */
	private final String SPEED = "jPortSpeed";

	private final String MACADDRESS = "jMACaddress";

	private final String PID = "jPortID";

	private final String PHYSICAL = "jPortPhysical";

	private final String DISTANCE = "distance";

	private final String ESTIMATED_DISTANCE = "estimatedDistance";

	private final String SPEED_SUPPORTED = "portSpeedsSupported";

	private final String VCXLTLINKINIT = "vcXltLinkInit";

	private final String EPORTDISABLED = "ePortDisabled";

	/**
	 * This text, trimmed and compared case-insensitively with "Disabled", decides the enabled flag
	 * in createPort.
	 */
	private final String STATUS = "jPortStatus";

	/**
	 * A state of "offline" makes createPort replace the model's port type with the derived allowed
	 * type.
	 */
	private final String STATE = "jPortState";

	private final String DEGRADED_PORT = "jDegradedPort";

	private final String LICENSE = "jLicensedPort";

	private final String HEALTH = "jFwHealth";

	private final String PORTMOD = "jPortMod";

	private final String LIGHT_STATE = "jlightState";

	private final String PORT_SPEED_LED_STATE = "jPortSpeedLedState";

	private final String IS_SPEED_NEGOTIATED = "isSpeedNegotiated";

	private final String PORT_STATUS_MSG = "portStatusMsg";

	private final String PORT_TYPE = "portType";
	
	private final String IS_SWAPPED = "isSwapped";

	private final String PORTBANDWIDTH = "portBandwidth";
	
	private final String ISL_RRDY_ENABLED = "islRRdyEnabled";
	
	/**
	 * Creates an Port Implementation for FCIP.
	 * 
	 * 
	 */
	private Port createFCIPPort(int domainId, int userPortNumber, String portName,
			int portNumber, int slotNumber, String portWwn) {
		// Returned as a Port so createPort can treat FCIP and plain ports alike. The name, user
		// port number and domain passed to the constructor are applied again through setters, and
		// the WWN is set only through setWwn.
		FCIPPort newPort = null;
		newPort = new FCIPPort(domainId, userPortNumber, portName, portNumber,
				slotNumber);
		newPort.setPortName(portName);
		newPort.setUserPortNumber(userPortNumber);
		newPort.setDomainId(domainId);
		newPort.setWwn(portWwn);
		return newPort;
	}
   /**
    * This method returns true if the portname is changed
    * @param p
    * @param newPortName
    * @return
    */
	private boolean isPortNameChanged(Port p, String newPortName) {
		// A null Port always yields false. Otherwise a null name counts as empty and both sides
		// are trimmed, so "p1 " against "p1", or null against "", is no change, while "p1" against
		// "p2" is.
		boolean isPortNameChanged = false;

		if (p != null) { 
			String oldPortName = p.getPortName();
			if (newPortName != null || oldPortName != null) {
				if (newPortName == null) {
					newPortName = "";
				}
				if (oldPortName == null) {
					oldPortName = "";
				}
				isPortNameChanged = !(oldPortName.trim().equals(newPortName
						.trim()));
			}
		}
		return isPortNameChanged;
	}

	/**
	 * Create an empty port
	 * 
	 * 
	 */
	private Port createPort(int domainId, int userPortNumber,
			String portName, int portNumber, int slotNumber, String portWwn) {
		// Same steps as createFCIPPort but builds a base Port, which createPort uses for every
		// protocol other than FCIP.
		Port newPort = null;
		newPort = new Port(domainId, userPortNumber, portName, portNumber,
				slotNumber);
		newPort.setPortName(portName);
		newPort.setUserPortNumber(userPortNumber);
		newPort.setDomainId(domainId);
		newPort.setWwn(portWwn);
		return newPort;
	}

	/**
	 * Create a Port from a port hashMap
	 * 
	 * 
	 */
	public Port createPort(HashMap hashMapPort) throws SwitchException {

		// An empty map is rejected with SwitchException before any lookup is made.
		if (hashMapPort.size() <= 0)
			throw new SwitchException("Port Information not found.");

		String portProtocol = SwitchUtil.getSafeStringValue(hashMapPort,
				PROTOCOL);

		// Domain ID
		int domainId = SwitchUtil.getSafeIntValue(hashMapPort, SWDOMAIN);
		// User Port Number
		int userPortNumber = SwitchUtil.getSafeIntValue(hashMapPort,
				USERPORTNUM);
		// Port Number
		int portNumber = SwitchUtil.getSafeIntValue(hashMapPort, PORTNUM);

		// Slot Number
		int slotNumber = SwitchUtil.getSafeIntValue(hashMapPort, SLOTNUM);
		// A negative slot is clamped, so -1 becomes 0. The clamped value goes to the
		// PortStatusModel, the constructor and the later setSlotNumber call.
		if (slotNumber < 0) {
			slotNumber = 0;
		}

		// Port Name
		String portName = SwitchUtil.getSafeStringValue(hashMapPort, PORTNAME);
		
		String portWwn = SwitchUtil.getSafeStringValue(hashMapPort, PORTWWN);
		
		// The status model is filled from the same map before the port exists, so its status and
		// state can be read further down to decide the enabled flag and the offline port type.
		PortStatusModel psm = new PortStatusModel(slotNumber, portNumber);
		psm.setPortName(portName);
		setPortStatusInfo(psm, hashMapPort);
		
		// The protocol test ignores case, so "fcip" also yields an FCIPPort, while any other or
		// empty protocol yields a plain Port.
		Port port = null;
		// Creating Ports
		if ("FCIP".equalsIgnoreCase(portProtocol)) {
			// Create FCIPPort as protocol is FCIP.
			port = createFCIPPort(domainId, userPortNumber, portName, portNumber,
					slotNumber, portWwn);
		} 
		else {
			// Create Port
			port = createPort(domainId, userPortNumber, portName,
					portNumber, slotNumber, portWwn);
		}

		
		port.setPortId(SwitchUtil.getSafeStringValue(hashMapPort, PID));
		port.setPortStatusModel(psm);
		port.setSlotNumber(slotNumber);
		port.setAreaId(SwitchUtil.getSafeIntValue(hashMapPort, AREAID));
		port.setPhysicalStatus(SwitchUtil.getSafeBooleanValue(hashMapPort,
				PHYSICAL));
		port.setProtocol(portProtocol);
		port.setLinkDistance(SwitchUtil.getSafeStringValue(hashMapPort,
				DISTANCE));
		port.setEstimatedDistance(SwitchUtil.getSafeStringValue(hashMapPort,
				ESTIMATED_DISTANCE));
		port.setSpeedSupported(SwitchUtil.getSafeStringValue(hashMapPort,
				SPEED_SUPPORTED));
		port.setvcLinkInit(SwitchUtil.getSafeBooleanValue(hashMapPort,
				VCXLTLINKINIT));
		// Computed once and used twice: stored on the port and, for offline ports, copied into the
		// status model.
		String allowedPortType = getAllowedPortType(hashMapPort);
		port.setAllowPortType(allowedPortType);
		port.setSpeedNegotiated(SwitchUtil.getSafeBooleanValue(hashMapPort,
				IS_SPEED_NEGOTIATED));
		port.setPortType(SwitchUtil.getSafeStringValue(hashMapPort, PORT_TYPE));
		port.setAdditionalPortInfo(SwitchUtil.getSafeStringValue(hashMapPort,
				PORT_STATUS_MSG));
		// Bandwidth is read only for FCIP ports; other ports never get it set here.
		if ("FCIP".equalsIgnoreCase(portProtocol))
			port.setBandwidth(SwitchUtil.getSafeStringValue(hashMapPort,
					PORTBANDWIDTH));
		port.setIslRRdyEnabled(SwitchUtil.getSafeBooleanValue(hashMapPort,
				ISL_RRDY_ENABLED));
		// Must run after setPortStatusInfo, which set the model's type from jPortType. For an
		// offline port this overwrites it with the allowed type, so a locked G-Port with E-Ports
		// disabled shows F-Port.
		if ("offline".equalsIgnoreCase(psm.getPortState()))
			psm.setPortType(allowedPortType);

		boolean trunkEnabled = SwitchUtil.getSafeBooleanValue(hashMapPort,
                TRUNKENABLED);
		
		boolean persistentDisable = SwitchUtil.getSafeBooleanValue(hashMapPort,
                PERSISTENTDISABLE);

		boolean swapped = SwitchUtil.getSafeBooleanValue(hashMapPort,
				IS_SWAPPED);
		
		port.setSwapped(swapped);
		// Only a status of Disabled, in any case and with surrounding spaces, marks the port
		// disabled. Any other text, including an empty one, leaves it enabled.
		if ("Disabled".equalsIgnoreCase(psm.getStatus().trim())) {
			port.setPortEnabled(false);
		} else {
			port.setPortEnabled(true);
		}
		port.setTrunkEnabled(trunkEnabled);
		port.setPersistentDisable(persistentDisable);
		String lockedPortType = SwitchUtil.getSafeStringValue(hashMapPort,
				LOCKED_PORT_TYPE);
		// The same locked type drives the lock flags below. Only the matching flag is set true and
		// the other two are left untouched, while an unmatched or empty value clears all three.
		// VEX-Port is locked like EX-Port.
		port.setLockedPortType(lockedPortType);
		port.setIsEPortDisabled(SwitchUtil.getSafeBooleanValue(hashMapPort,
				EPORT_DISABLED));
		
		// Set the lock flags from the locked port type
		if ("G-Port".equalsIgnoreCase(lockedPortType)) {
			port.setIsGPortLocked(true);
		} else if ("L-Port".equalsIgnoreCase(lockedPortType)) {
			port.setIsLPortLocked(true);
		} else if ("EX-Port".equalsIgnoreCase(lockedPortType)
				|| ("VEX-Port".equalsIgnoreCase(lockedPortType))) {
			port.setIsExPortLocked(true);
		}else {
			port.setIsGPortLocked(false);
			port.setIsLPortLocked(false);
			port.setIsExPortLocked(false);
		}
		
		return port;
	}
	
	private ExPortProperties getExPortProperties(Port port) {
		// Builds a new DAO from the current session context and URL on every call. The port is
		// marked EX-locked only when the lookup returns without throwing; on any exception the
		// flag is left alone and null is returned.
		EXPortDaoImpl exPortDao = new EXPortDaoImpl(SessionInfo.getSessionContext(),
				new UrlDataSource(SessionInfo.getSessionUrl()));
		ExPortProperties exprop = null;
		try {
			exprop = exPortDao.getExPortPropertiesForPort(port);
			port.setIsExPortLocked(true);
		} catch (Exception e) {
			// exception came while getting ExPortProperties. Ignore it.
		}
		return exprop;
	}
	/**
	 * Create Port Information based on a slot and port HashTable.
	 * 
	 * 
	 */
	public GigEPortImpl createGigEPortImpl(HashMap hashMapPort) throws SwitchException {

		// Same empty-map rule as createPort, but no name, WWN or protocol check is involved and
		// the result is always a GigEPortImpl.
		if (hashMapPort.size() <= 0)
			throw new SwitchException("GigEPortImpl Information not found.");

		// Domain ID
		int domainId = SwitchUtil.getSafeIntValue(hashMapPort, SWDOMAIN);
		// Port Number
		int portNumber = SwitchUtil.getSafeIntValue(hashMapPort, PORTNUM);
		// Slot Number
		int slotNumber = SwitchUtil.getSafeIntValue(hashMapPort, SLOTNUM);
		boolean persistentDisable = SwitchUtil.getSafeBooleanValue(hashMapPort,
                PERSISTENTDISABLE);

		if (slotNumber < 0) {
			slotNumber = 0;
		} 

		String portType = SwitchUtil.getSafeStringValue(hashMapPort, PORTTYPE);
		
		PortStatusModel psm = new PortStatusModel(slotNumber, portNumber);
		setPortStatusInfo(psm, hashMapPort);

        // Resolves to the three-argument private overload, since all its arguments are ints.
        GigEPortImpl gigePort = createGigEPortImpl(domainId, portNumber, slotNumber);
        gigePort.setPortStatusModel(psm);
		gigePort.setProtocol(SwitchUtil.getSafeStringValue(hashMapPort, PROTOCOL));
		gigePort.setMACAddress(SwitchUtil.getSafeStringValue(hashMapPort,
				MACADDRESS));
		gigePort.setSpeed(SwitchUtil.getSafeIntValue(hashMapPort, SPEED));
		gigePort.setPortType(SwitchUtil.getSafeStringValue(hashMapPort,	PORTTYPE));
		gigePort.setPersistentDisable(persistentDisable);
		return gigePort;
	}

	/**
	 * Creates an GigEPort Implementation.
	 * 
	 * 
	 */
	private GigEPortImpl createGigEPortImpl(int domainId, int portNumber, int slotNumber) {
		return new GigEPortImpl(domainId, portNumber, slotNumber);
		
	}

	/**
	 * Singleton, no need to instantiate this class.
	 */
	public static AdvPortFactory getInstance() {
		// The first caller creates the instance and later callers get that same object, so no
		// other instance is made through this method.
		if (inst == null)
			inst = new AdvPortFactory();
		return inst;
	}

	/**
	 * Singleton, not allow to instantiate.
	 */
	private AdvPortFactory() {
	}

	/**
	 * When ePortDisabled is "1", L-Port stays L-Port, G-Port maps to F-Port and U-Port to
	 * "F-Port,L-Port". Otherwise E-Port is added, giving "E-Port,L-Port" or "E-Port,F-Port", and
	 * U-Port stays U-Port.
	 */
	private String getAllowedPortType(HashMap map) {

		String allowedPortType = null;
		String lockedPortType = SwitchUtil.getSafeStringValue(map,
				LOCKED_PORT_TYPE);
		String ePortDisabled = SwitchUtil.getSafeStringValue(map,
				EPORT_DISABLED);
		if ("1".equals(ePortDisabled)) {
			// if the locked port type is "L-Port G-Port", no change
			if ("L-Port".equalsIgnoreCase(lockedPortType)) {
				allowedPortType = "L-Port";
			} else if ("G-Port".equalsIgnoreCase(lockedPortType))
				allowedPortType = "F-Port";
			else if ("U-Port".equalsIgnoreCase(lockedPortType))
				allowedPortType = "F-Port,L-Port";
		} else {
			if ("L-Port".equalsIgnoreCase(lockedPortType))
				allowedPortType = "E-Port,L-Port";
			else if ("G-Port".equalsIgnoreCase(lockedPortType))
				allowedPortType = "E-Port,F-Port";
			else if ("U-Port".equalsIgnoreCase(lockedPortType))
				allowedPortType = "U-Port";
		}
		// for ExPort 
		if ((lockedPortType != null) && !(lockedPortType.indexOf("EX-Port") == -1)) {
			// Any locked type containing EX-Port, such as VEX-Port, overrides the choice above and
			// is returned as it is.
			allowedPortType = lockedPortType;
		}
		// Falls back to the plain port type from jPortType when no rule matched, for example a
		// locked type of F-Port or an empty one.
		if (allowedPortType == null)
			allowedPortType = SwitchUtil.getSafeStringValue(map, PORTTYPE);
		return allowedPortType;

	}

	/**
	 * Set Port Status information to PortStatusModel from Port Key-Value pair
	 * map.
	 * 
	 * @param portStatusModel
	 */
	private void setPortStatusInfo(PortStatusModel portStatusModel, HashMap map) {
		// A null model is ignored. Otherwise every listed field is overwritten from the map,
		// including the port type that createPort may later replace for offline ports.
		if (portStatusModel != null) {
			portStatusModel.setStatus(SwitchUtil.getSafeStringValue(map, STATUS));
			portStatusModel.setPortType(SwitchUtil.getSafeStringValue(map,
					PORTTYPE));
			portStatusModel.setPortState(SwitchUtil.getSafeStringValue(map,
					STATE));
			portStatusModel.setAreaID(SwitchUtil
					.getSafeStringValue(map, AREAID));
			portStatusModel.setDegradedPort(SwitchUtil.getSafeStringValue(map,
					DEGRADED_PORT));
			portStatusModel.setLicensedPort(SwitchUtil.getSafeStringValue(map,
					LICENSE));
			portStatusModel.setFwHealth(SwitchUtil.getSafeStringValue(map,
					HEALTH));
			portStatusModel.setGbicType(SwitchUtil.getSafeStringValue(map,
					PORTMOD));
			portStatusModel.setPortSpeed(SwitchUtil.getSafeIntValue(map, SPEED));
			portStatusModel.setLedState(getLEDState(map));
			portStatusModel.setSpeedLedState(getSpeedLEDState(map));
		}
	}

	/**
	 * Convert the text stored in the light state to LED constants.
	 * 
	 * 
	 */
	private int getLEDState(HashMap map) {
		// Unrecognised or missing text falls through to 0, the same value FLICKERING gets. For
		// example, SLOW_YELLOW gives 6 and YELLOW_GREEN gives 4.
		int value = 0;
		String val = SwitchUtil.getSafeStringValue(map, LIGHT_STATE);
		if ("STEADY_BLACK".equals(val))
			value = 8;
		else if ("STEADY_YELLOW".equals(val))
			value = 7;
		else if ("SLOW_YELLOW".equals(val))
			value = 6;
		else if ("FAST_YELLOW".equals(val))
			value = 5;
		else if ("STEADY_GREEN".equals(val))
			value = 3;
		else if ("SLOW_GREEN".equals(val))
			value = 2;
		else if ("FAST_GREEN".equals(val))
			value = 1;
		else if ("FLICKERING".equals(val))
			value = 0;
		else if ("YELLOW_GREEN".equals(val))
			value = 4;

		return value;
	}
	/**
	 * Convert the speed LED state text to LED constants.
	 * 
	 */
	private int getSpeedLEDState(HashMap map) {
		// Only three texts are recognised: STEADY_BLACK gives 8, STEADY_GREEN 3 and STEADY_YELLOW
		// 7, the same codes getLEDState uses for them; every other text gives 0.
		int value = 0;
		String val = SwitchUtil.getSafeStringValue(map, PORT_SPEED_LED_STATE);
		if ("STEADY_BLACK".equals(val))
			value = 8;
		else if ("STEADY_GREEN".equals(val))
			value = 3;
		else if ("STEADY_YELLOW".equals(val))
			value = 7;
		return value;
	}

	/**
	 * Reads the same keys and sets the same fields as createGigEPortImpl(HashMap), but attaches
	 * the status model after the port fields.
	 */
	public GigEPortImpl createGigEPort(HashMap hashMapPort) throws SwitchException {
		if (hashMapPort.size() <= 0)
			throw new SwitchException("GigEPort Information not found.");

		int domainId = SwitchUtil.getSafeIntValue(hashMapPort, SWDOMAIN);
		int portNumber = SwitchUtil.getSafeIntValue(hashMapPort, PORTNUM);
		int slotNumber = SwitchUtil.getSafeIntValue(hashMapPort, SLOTNUM);
		if (slotNumber < 0) {
			slotNumber = 0;
		}
		
		boolean persistentDisable = SwitchUtil.getSafeBooleanValue(hashMapPort, PERSISTENTDISABLE);

		GigEPortImpl gigePort = createGigEPort(domainId, portNumber, slotNumber);
		gigePort.setProtocol(SwitchUtil.getSafeStringValue(hashMapPort, PROTOCOL));
		gigePort.setMACAddress(SwitchUtil.getSafeStringValue(hashMapPort, MACADDRESS));
		gigePort.setSpeed(SwitchUtil.getSafeIntValue(hashMapPort, SPEED));
		gigePort.setPortType(SwitchUtil.getSafeStringValue(hashMapPort, PORTTYPE));

		PortStatusModel psm = new PortStatusModel(slotNumber, portNumber);
		setPortStatusInfo(psm, hashMapPort);
		
		gigePort.setPortStatusModel(psm);
		gigePort.setPersistentDisable(persistentDisable);
		
		return gigePort;
	}

	private GigEPortImpl createGigEPort(int domainId, int portNumber, int slotNumber) {
		return new GigEPortImpl(domainId, portNumber, slotNumber);
	}

}
