/*
 * A plain holder of the state of one port as the view shows it. The slot and port numbers are
 * fixed when it is built; every other field is set one at a time and stays null or 0 until set.
 * Only the port number, status, state and licensed flag can be read back.
 */
package com.obroren.web.switchview;

/**
 * The status of one port as the switch view shows it: state, status, type, LEDs and the rest of
 * what the switch data reports for the port.
 */
public class PortStatusModel
{
	/**
	 * Set only by the constructor, with no getter.
	 */
	private int m_slotNumber;
	private int m_portNumber;
	private String m_portName;
	private String m_status;
	private String m_portType;
	private String m_portState;
	private String m_areaID;
	private String m_degradedPort;
	private String m_licensedPort;
	private String m_fwHealth;
	private String m_gbicType;
	/**
	 * Kept as the int given, with no unit conversion here.
	 */
	private int m_portSpeed;
	/**
	 * Both LED states are raw ints passed through unchanged.
	 */
	private int m_ledState;
	private int m_speedLedState;

	public PortStatusModel(int slotNumber, int portNumber)
	{
		m_slotNumber = slotNumber;
		m_portNumber = portNumber;
	}

	public int getPortNumber()
	{
		return m_portNumber;
	}

	public void setPortName(String portName)
	{
		m_portName = portName;
	}

	public String getStatus()
	{
		return m_status;
	}

	public void setStatus(String status)
	{
		m_status = status;
	}

	public void setPortType(String portType)
	{
		m_portType = portType;
	}

	public String getPortState()
	{
		return m_portState;
	}

	public void setPortState(String portState)
	{
		m_portState = portState;
	}

	public void setAreaID(String areaID)
	{
		m_areaID = areaID;
	}

	public void setDegradedPort(String degradedPort)
	{
		m_degradedPort = degradedPort;
	}

	public String getLicensedPort()
	{
		return m_licensedPort;
	}

	public void setLicensedPort(String licensedPort)
	{
		m_licensedPort = licensedPort;
	}

	public void setFwHealth(String fwHealth)
	{
		m_fwHealth = fwHealth;
	}

	public void setGbicType(String gbicType)
	{
		m_gbicType = gbicType;
	}

	public void setPortSpeed(int portSpeed)
	{
		m_portSpeed = portSpeed;
	}

	public void setLedState(int ledState)
	{
		m_ledState = ledState;
	}

	public void setSpeedLedState(int speedLedState)
	{
		m_speedLedState = speedLedState;
	}
}
