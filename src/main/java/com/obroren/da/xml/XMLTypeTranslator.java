/*
 * Keeps one static table, filled once when the class loads and only read after that, and answers
 * each lookup from it with "string" as the fallback.
 */
package com.obroren.da.xml;

import java.util.HashMap;

/**
 * Gives the CAL type written in a request's type attribute. Only the numeric properties that the
 * DAOs send are listed; every other property is a string.
 */
public class XMLTypeTranslator {

    private static final String STRING = "string";

    /**
     * Keyed by class name, a dot and property name, e.g. "Obroren_IPRoute.Metric" gives "uint32".
     */
    private static HashMap types = new HashMap();
    static {
	put("Obroren_FCIPTunnelCfg", "SlotNumber", "uint32");
	put("Obroren_FCIPTunnelCfg", "GigEPortNumber", "uint32");
	put("Obroren_FCIPTunnelCfg", "Index", "uint32");
	// Matches the double form the tunnel records for its rate, e.g. "937.0".
	put("Obroren_FCIPTunnelCfg", "CommunicationRate", "real64");
	// Matches the "1" or "0" the tunnel records for compression.
	put("Obroren_FCIPTunnelCfg", "IsCompressionEnabled", "uint8");
	put("Obroren_SwitchPortIPInterface", "SlotNumber", "uint32");
	put("Obroren_SwitchPortIPInterface", "GigEPortNumber", "uint32");
	put("Obroren_SwitchPortIPInterface", "MTUSize", "uint32");
	put("Obroren_IPRoute", "SlotNumber", "uint32");
	put("Obroren_IPRoute", "GigEPortNumber", "uint32");
	put("Obroren_IPRoute", "Metric", "uint32");
	put("Obroren_SwitchFCPort", "EXPortFabricID", "uint32");
	put("Obroren_SwitchFCPort", "EXPortInteropmode", "uint32");
	put("Obroren_FCRRoute", "routerPID", "uint32");
	put("Obroren_Fabric", "FabricID", "uint32");
	put("Obroren_Fabric", "RequestedFabricID", "uint32");
	put("Obroren_LsanZone", "fabricId", "uint32");
    }

    public static String getXMLType(String calClassName, String propertyName) {
	// An exact, case-sensitive match; an unlisted pair such as "Obroren_IPRoute.Name" gets null
	// here and so "string".
	String type = (String)types.get(calClassName + "." + propertyName);
	if (type == null) {
	    return STRING;
	}
	return type;
    }

    private static void put(String calClassName, String propertyName, String type) {
	types.put(calClassName + "." + propertyName, type);
    }
}
