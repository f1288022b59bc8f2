package com.obroren.web.common.fabric.domain;

import com.obroren.dm.DomainObject;
import com.obroren.dm.ErrorInfo;
import com.obroren.dm.fcip.GigEPortImpl;
import com.obroren.web.common.SwitchException;
import com.obroren.web.common.SwitchUtil;
import com.obroren.web.common.fabric.Port;
import com.obroren.web.common.fabric.Slot;
import com.obroren.web.common.fabric.Switch;
import com.obroren.web.common.license.LicenseHandler;
import com.obroren.web.net.Request;
import com.obroren.web.net.Response;
import com.obroren.web.secsan.SecureSANException;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JApplet;

/**
 * This class retrieves and constructs switch object for acquired switch data.
 * 
 */
public class AdvSwitchFactory
{

	/*
	 * keys of the switch data blocks
	 */
	// general information
	private final String SWDOMAIN = "swDomain";

	private final String FABINFO_SWITCHTYPE = "switchType";

	private final String SWETHERIP = "swEtherIP";

	private final String SWFWVERSION = "swFWVersion";

	private final String SWITCHTYPE = "swType";

	private final String FABRICKEY = "isFabricSecured";

	private final String SWNAME = "swName";

	private final String SWSTATE = "swState";

	/**
	 * Matched without regard to case after the key is trimmed.
	 */
	private final String BLOCKID = "BLOCK_ID";

	// switch params
	private final String SWITCHKEY = "SWITCH_INFORMATION";

	/**
	 * Prefix; any block type starting with it is read as a blade block.
	 */
	private final String SLOTKEY = "BLADE_";

	// port params
	private final String PORTKEY = "PORT_STATUS";

	/**
	 * Prefix; any block type starting with it is read as a GigE port block.
	 */
	private final String GIGEPORTKEY = "GIGEPORT_STATUS";

	private final String PORTNAME = "portName";

	private final String PORTNUM = "portNum";

	private final String PORTTYPE = "portType";

	private final String USERPORTNUM = "userPortNumber";

	private final String SWWWN = "swWwn";

	private final String ISPRIMARYFCS = "isPrimaryFcs";

	private final String LICENSEDFEATURE = "licensedFeature";

	private final String ISFCRSUPPORTED = "isFCRSupported";

	private final String ISFCRENABLED = "isFCREnabled";

	private final String ISFABRICSECURED = "isFabricSecured";

	private final String CHECKFAN = "checkFan";

	private final String CHECKTEMP = "checkTemp";

	private final String CHECKPOWER = "checkPower";

	private final String FMSMODE = "fmsMode";

	private final String INTEROPMODE = "interOpMode";

	/*
	 * Switch Factory instance.
	 */
	private static AdvSwitchFactory inst = null;

	/*
	 * Switch cache.
	 */
	private Switch m_switchObj = null;

	/*
	 * Base code url for retrieving switch data from switch.
	 */
	private URL codeBaseURL = null;

	private JApplet context = null;

	private String previousPollingSwitchContent = null;

	/*
	 * Last time that switch data was retrieved.
	 */
	private Date m_lastRetirevalTime = null;

	// Custom Comparator class for sorting/searching of GigEports...
	private class GigEPortComparator implements Comparator
	{
		/**
		 * Orders GigE ports by their toString text using the default locale's Collator.
		 */
		public int compare(Object port0, Object port1)
		{
			GigEPortImpl gige0 = (GigEPortImpl) port0;
			GigEPortImpl gige1 = (GigEPortImpl) port1;
			Collator collator = Collator.getInstance();
			return collator.compare(gige0.toString(), gige1.toString());
		}
	}

	/**
	 * This function converts ArrayList type object to HashMap object
	 * 
	 * @param portList -
	 *            ArrayList object which needs to be converted
	 * @return HashMap - HashMap
	 */
	private HashMap convertToPortMap(ArrayList portList)
	{
		// Entries that are not Port are skipped; on a duplicate key the later port wins.
		int size = portList.size();
		HashMap portMap = new HashMap();

		for (int k = 0; k < size; k++)
		{
			if (portList.get(k) instanceof Port)
			{
				Port portObj = (Port) portList.get(k);
				portMap.put(portObj.getKey(), portObj);
			}
		}
		return portMap;
	}

	/**
	 * This function converts gigePortList ArrayList object to HashMap object
	 * 
	 * @param gigePortList -
	 *            ArrayList object which needs to be converted
	 * @return HashMap - HashMap
	 */
	private HashMap convertToGigeMap(ArrayList gigePortList)
	{
		int size = gigePortList.size();
		HashMap gigeMap = new HashMap();

		for (int k = 0; k < size; k++)
		{
			// Entries that are not GigEPortImpl are skipped; on a duplicate key the later port
			// wins.
			if (gigePortList.get(k) instanceof GigEPortImpl)
			{
				GigEPortImpl gigePortObj = (GigEPortImpl) gigePortList.get(k);
				gigeMap.put(gigePortObj.getKey(), gigePortObj);
			}
		}
		return gigeMap;
	}

	/**
	 * This function converts slotList ArrayList object to HashMap object
	 * 
	 * @param slotList -
	 *            ArrayList object which needs to be converted
	 * @return HashMap - HashMap
	 */
	private HashMap convertToSlotMap(ArrayList slotList)
	{
		int size = slotList.size();
		HashMap slotMap = new HashMap();

		for (int k = 0; k < size; k++)
		{
			Object obj = slotList.get(k);
			// Entries that are not Slot are skipped; on a duplicate key the later slot wins.
			if (obj instanceof Slot)
			{
				Slot slotObj = (Slot) obj;
				slotMap.put(slotObj.getKey(), slotObj);
			}
		}
		return slotMap;
	}

	/**
	 * This function creates a Switch object
	 * 
	 * @param map -
	 *            HashMap object which has the switch parameters
	 * @return Switch - switch object which has the data generated from the
	 *         input parameter
	 */
	private Switch createSwitch(HashMap map)
	{

		Switch switchObj = null;
		// A null map gives a null switch.
		if (map != null)
		{

			int domainId = SwitchUtil.getSafeIntValue(map, SWDOMAIN);
			switchObj = new Switch(domainId);
			switchObj.setSwitchState(SwitchUtil.getSafeStringValue(map,
			                SWSTATE));
			switchObj.setSwitchName(SwitchUtil.getSafeStringValue(map, SWNAME));
			int switchType = SwitchUtil.getSafeIntValue(map, SWITCHTYPE);
			switchObj.setSwitchType(switchType);
			// QL support is derived from the same switch type value.
			switchObj.setIsQLSupported(switchType);
			String wwn = SwitchUtil.getSafeStringValue(map, SWWWN);
			switchObj.setWwn(wwn);
			switchObj.setSwitchEtherIP(SwitchUtil.getSafeStringValue(map,
			                SWETHERIP));
			switchObj.setFosVersion(SwitchUtil.getSafeStringValue(map,
			                SWFWVERSION));
			switchObj.setFmsMode(SwitchUtil.getSafeBooleanValue(map, FMSMODE));

			switchObj.setLicensedFeature(SwitchUtil.getSafeStringValue(map,
			                LICENSEDFEATURE));
			switchObj.setFCRFeatureSupport(SwitchUtil.getSafeStringValue(map,
			                ISFCRSUPPORTED));
			switchObj.setFCREnabled(SwitchUtil
			                .getSafeStringValue(map, ISFCRENABLED));
			switchObj.setInterOpMode(SwitchUtil.getSafeBooleanValue(map,
			                INTEROPMODE));
		}

		return switchObj;
	}

	/**
	 * This function calls the getSwitchInfo() to read switch data.
	 * 
	 * @param data -
	 *            switch data
	 * @param context -
	 *            JApplet object
	 * @return Switch - switch object which has the data generated from the
	 *         input parameter
	 * @throws SwitchException
	 */
	public Switch getSwitchInfo(String data, JApplet context)
	                throws SwitchException
	{

		// context must not be null; the code base is set before the data is read.
		this.codeBaseURL = context.getCodeBase();
		this.context = context;

		return getSwitchInfo(data);
	}

	/**
	 * This function reads the switch data and identifies various
	 * blocks.
	 * 
	 * @param data -
	 *            switch data
	 * @return Switch - switch object which has the data generated from the
	 *         input parameter
	 * @throws SwitchException
	 */
	private Switch getSwitchInfo(String data) throws SwitchException
	{
		Iterator switchIterator = SwitchUtil.parseInputStream(data);
		Switch switchObj = getSwitchInfo(switchIterator);
		// The first read becomes the cache; later reads are merged into it, and the cached object
		// is returned, not the newly built one.
		if (m_switchObj == null)
		{
			m_switchObj = switchObj;
		}
		else
		{
			updateSwitchObject(switchObj);
		} // end if..else

		return m_switchObj;

	}

	/**
	 * This function reads any updated data in Switch.
	 * 
	 * @param currentSwitchObj -
	 *            newly read switch object
	 */
	private void updateSwitchObject(Switch currentSwitchObj)
	{

		if (m_switchObj == null)
		{
			m_switchObj = currentSwitchObj;
		}
		else if (!m_switchObj.equals(currentSwitchObj))
		{
			// updateFrom runs only when the objects differ; the slot and port maps are merged
			// either way.
			m_switchObj.updateFrom(currentSwitchObj);
		} // end if

		// The merge below updates previousSlotMap in place to the new slots, so the port loop walks
		// each slot once and finds its new ports under the same key.
		HashMap currentSlotMap = currentSwitchObj.getSlotsMap();
		HashMap previousSlotMap = m_switchObj.getSlotsMap();
		// merge the cached slot map with the new slot map
		m_switchObj.setSlotsMap(DomainObject.updateCachedMapFromNewMap(
		                previousSlotMap, currentSlotMap,m_switchObj));

		Iterator iter = previousSlotMap.keySet().iterator();

		while (iter.hasNext())
		{

			String prevkey = (String) iter.next();
			Slot previousSlot = (Slot) previousSlotMap.get(prevkey);
			HashMap previousPortMap = previousSlot.getPortsMap();
			HashMap previousGigePortMap = previousSlot.getGigEPortsMap();
			Slot currentSlot = (Slot) currentSlotMap.get(prevkey);
			HashMap currentPortMap = currentSlot.getPortsMap();
			HashMap currentGigePortMap = currentSlot.getGigEPortsMap();

			// Ports are merged into the cached slot, so objects that callers already hold keep
			// their identity.
			previousSlot.setPortsMap(DomainObject.updateCachedMapFromNewMap(
			                previousPortMap, currentPortMap, previousSlot));
			previousSlot.setGigePortsMap(DomainObject
			                .updateCachedMapFromNewMap(previousGigePortMap,
			                                currentGigePortMap, previousSlot));

		} // end while

	}// end method

	/**
	 * This function reads data from th iterator and reconstructs switch, slots
	 * and port objects.
	 * 
	 * @param hashMapIterator -
	 *            Iterator object which holds the data
	 * @return Switch - switch object which has the data generated from the
	 *         input parameter
	 * @throws SwitchException
	 */
	private Switch getSwitchInfo(Iterator hashMapIterator)
	                throws SwitchException
	{

		Switch switchObj = null;
		// Map of slotobjects.
		HashMap slotMap = new HashMap();
		HashMap portMap = new HashMap();
		// Map of GigEportobjects
		HashMap gigePortMap = new HashMap();
		String switchKey = null;
		try
		{
			// read switch data from the iterator, create switch, slot and port
			// objects
			while (hashMapIterator.hasNext())
			{
				HashMap m = (HashMap) hashMapIterator.next();
				// entry represents either Switch data, Slot data or Port data.

				Iterator it = m.keySet().iterator();
				while (it.hasNext())
				{
					String key = (String) it.next();
					key = key.trim();
					String blockType = "";

					// The block type is reset for every key and set only on the BLOCK_ID key, so
					// each block is acted on once, when that key is reached; key order inside a
					// block does not matter.
					if (key.equalsIgnoreCase(BLOCKID))
					{
						blockType = (String) m.get(key);
					}

					if (blockType.equalsIgnoreCase(SWITCHKEY))
					{
						switchObj = createSwitch(m);
						switchKey = String.valueOf(switchObj.getDomainId());
					}

					// A blade block without a blBladeId entry is skipped and creates no slot.
					if (blockType.startsWith(SLOTKEY)
					                && m.containsKey("blBladeId"))
					{

						// create Slot through Slotfactory.
						Slot slotObj = AdvSlotFactory.getInstance().createSlot(
						                m, switchKey);

						String slotKey = String.valueOf(slotObj.getSlotNumber());
						slotMap.put(slotKey, slotObj);

					}

					if (blockType.startsWith(PORTKEY))
					{

						// create port through PortFactory.
						Port portObj = AdvPortFactory.getInstance().createPort(
						                m);
						// The key is slot and port joined by "_", for example slot 3 port 12 gives
						// "3_12"; the slot loop below splits it at "_" to match ports to slots.
						String portKey = new StringBuffer().append(
						                portObj.getSlotNumber()).append("_")
						                .append(portObj.getPortNumber())
						                .toString();

						portMap.put(portKey, portObj);

					}

					if (blockType.startsWith(GIGEPORTKEY))
					{

						// create port through PortFactory.
						GigEPortImpl gigePortObj = AdvPortFactory.getInstance()
						                .createGigEPort(m);
						Object portKey = GigEPortImpl.getKey(gigePortObj
						                .getSlotNumber(), gigePortObj
						                .getPortNumber());
						gigePortMap.put(portKey, gigePortObj);
					}
				}
			}

			// The port map and the slot map above are got with some
			// manipulation
			// Now Iterate the slot map one by one and assign port objects from
			// the port map.
			// So every slot object will have a Map of Ports associated with it.
			ArrayList slotArray = new ArrayList();

			Iterator slotIt = slotMap.keySet().iterator();
			if (slotIt.hasNext())
			{ // switch is director based

				while (slotIt.hasNext())
				{
					String slotKeyTemp = (String) slotIt.next();

					Slot slot = (Slot) slotMap.get(slotKeyTemp);
					slot.setSwitch(switchObj); // set switch in slot
					String slotKey = String.valueOf(slot.getSlotNumber());
					slot.setDomainId(switchObj.getDomainId());
					ArrayList portArray = new ArrayList();

					Iterator portIt = portMap.keySet().iterator();

					boolean isValidSlot = false;
					while (portIt.hasNext())
					{
						String portKey = (String) portIt.next();
						String portsSlotNumber = portKey.substring(0, portKey
						                .indexOf("_"));

						if (slotKey.equals(portsSlotNumber))
						{
							Port port = (Port) portMap.get(portKey);
							if (port.getSlotNumber() == slot.getSlotNumber())
							{
								isValidSlot = true;
								port.setSlot(slot);
								portArray.add(port);
							}
						}

					}
					// Adding GigePort the Slot Map
					Iterator gigePortIt = gigePortMap.keySet().iterator();

					ArrayList gigePortArray = new ArrayList();
					while (gigePortIt.hasNext())
					{

						String gigePortKey = (String) gigePortIt.next();
						// The text before ':' in the GigE key is compared with the slot number, so
						// the key from GigEPortImpl.getKey must be a String that holds a ':'.
						String portsSlotNumber = gigePortKey.substring(0,
						                gigePortKey.indexOf(":"));
						if (slotKey.equals(portsSlotNumber))
						{
							GigEPortImpl gigEport = (GigEPortImpl) gigePortMap
							                .get(gigePortKey);
							gigEport.setDomainID(switchObj.getDomainId());
							if (gigEport.getSlotNumber() == slot
							                .getSlotNumber())
							{
								isValidSlot = true;
								gigEport.setSlot(slot);
								gigePortArray.add(gigEport);
							}
						}
					}
					// Only slots with at least one FC or GigE port are kept, so empty blades are
					// left out of the switch; ports are still attached to them below.
					if (isValidSlot)
					{ // at least 1 blade is inserted, so the switch is
						// chassis based.
						slot.setIsPopulated(true);
						slotArray.add(slot);
						switchObj.setChassisBased(true);
					}
					Collections.sort(portArray);
					slot.setPortsMap(convertToPortMap(portArray));
					slot.setPortCount(portArray.size());

					// adding the GigEPort Map
					slot.setGigePortsMap(convertToGigeMap(gigePortArray));
				}// while(slotIt.hasNext())
			}
			// When no slot kept any port, all ports and GigE ports go on one made-up slot 0; for
			// example, a fixed switch with 24 ports gets numSlots 1 and portCount 24 on slot 0.
			if (slotArray.size() == 0)
			{ // It is not a chassis platform so put all ports on a
				// synthesized slot 0.
				switchObj.setChassisBased(false);
				Slot fakeSlotObj = AdvSlotFactory.getInstance().createSlot(
				                switchObj.getDomainId(), 0);
				fakeSlotObj.setIsPopulated(false);
				fakeSlotObj.setSwitch(switchObj);
				// synthesize a slot item
				slotArray.add(fakeSlotObj);
				ArrayList portArray = new ArrayList();
				Iterator portIt = portMap.keySet().iterator();
				while (portIt.hasNext())
				{
					String portKey = (String) portIt.next();
					Port port = (Port) portMap.get(portKey);
					port.setSlot(fakeSlotObj);
					port.setDomainId(switchObj.getDomainId());
					portArray.add(port);
				}
				ArrayList gigePortArray = new ArrayList();
				Iterator gigePortIt = gigePortMap.keySet().iterator();
				while (gigePortIt.hasNext())
				{
					String gigePortKey = (String) gigePortIt.next();
					GigEPortImpl gigePort = (GigEPortImpl) gigePortMap
					                .get(gigePortKey);
					gigePort.setDomainID(switchObj.getDomainId());
					gigePort.setSlot(fakeSlotObj);
					gigePortArray.add(gigePort);
				}
				fakeSlotObj.setGigePortsMap(convertToGigeMap(gigePortArray));
				fakeSlotObj.setPortsMap(convertToPortMap(portArray));
				fakeSlotObj.setPortCount(portArray.size());
				fakeSlotObj.setSwitch(switchObj);
			}

			Collections.sort(slotArray);
			switchObj.setNumSlots(slotArray.size());
			switchObj.setSlotsMap(convertToSlotMap(slotArray));

			// With no SWITCH_INFORMATION block switchObj is still null, and the
			// NullPointerException above is turned into a SwitchException by the catch.
			return switchObj;
		} catch (Exception e)
		{
			// Only the message is kept, not the cause, and the message may be null.
			throw new SwitchException(e.getMessage());
		}
	}

	/**
	 * This function returns the instance of Sitchfactory
	 * 
	 * @return AdvSwitchFactory - instance of SwitchFactory
	 */
	public static AdvSwitchFactory getInstance()
	{
		// Lazily creates one shared instance on first call.
		if (inst == null)
		{
			inst = new AdvSwitchFactory();
		}

		return inst;
	}

	/**
	 * This function returns a boolean value for input string condition
	 * 
	 * @param arg -
	 *            string which has the value for which boolean value is returned
	 * @return boolean - true if the the value of the input parameter is true or
	 *         1.
	 */
	private boolean returnBoolValue(String arg)
	{
		// Returns true only for "true" in any case or "1"; null and every other value give false.
		boolean boolValue = false;

		if (arg != null && arg.equalsIgnoreCase("true"))
		{
			boolValue = true;
		}

		if (arg != null && arg.equalsIgnoreCase("1"))
		{
			boolValue = true;
		}

		return boolValue;

	}

	/*
	 * Exception used to rethrow checked exceptions thrown from inside
	 * getSwitch().
	 */
	private static class SwitchRuntimeException extends RuntimeException
	{
		/**
		 * Carries a checked exception out of getSwitch, which throws no checked exceptions.
		 */
		SwitchRuntimeException(Exception e)
		{
			super(e);
		}
	}

	/**
	 * Retrieves Switch object
	 * 
	 * @param refresh -
	 *            When set to true the switch data is reloaded from the switch.
	 * 
	 * @return Switch
	 * @throws SwitchRuntimeException
	 */
	public Switch getSwitch(boolean refresh) throws SwitchRuntimeException
	{
		try
		{
			// if cache is null or if a reload is forced, then retrieve switch
			// from switch
			if (m_switchObj == null
			        || (refresh) )
			{
				loadSwitchObj();
			} // end if

		} catch (Exception ex)
		{
			// Keep the cached switch and record the error on it.
			if (m_switchObj != null)
			{
				ErrorInfo errorInfo = new ErrorInfo(Switch.class.getName(), "",
				                                    false, ex);
				m_switchObj.addError(errorInfo);
			}
			else
			{ 
				throw new SwitchRuntimeException(ex);
			}
		}

		return m_switchObj;
	} // end getSwitch

	/**
	 * This function retrieves the switch data.
	 * 
	 * @throws SecureSANException
	 * @throws SwitchException
	 */
	private void loadSwitchObj() throws SecureSANException, SwitchException
	{

		Hashtable parameters = new Hashtable();
		Request req = new Request("switch.html", parameters);
		Response res = req.sendWithRetry(getCodeBase());

		int status = res.getStatus();
		// Auth failures are reported as SecureSANException before the license check is made on the
		// response.
		if (status == HttpURLConnection.HTTP_UNAUTHORIZED || status == HttpURLConnection.HTTP_FORBIDDEN)
		{
			throw new SecureSANException("HTTP " + status);
		} // end if
		if (!LicenseHandler.getInstance().hasWebLicense(res))
		{
			throw new SwitchException("Web License is not present");
		}

		String data = res.getData();
		// read iterator from the data
		getSwitchInfo(data);

	}

	/**
	 * This function returns time object when the switch was last refreshed.
	 * 
	 * @return Last refreshed time of switch data.
	 */
	public Date getLastRetirevalTime()
	{
		return m_lastRetirevalTime;
	}

	/**
	 * This function sets the last time that switch data is refreshed.
	 * 
	 * @param retirevalTime -
	 *            date object to which lastRetirevalTime is set.
	 * 
	 */
	public void setLastRetirevalTime(Date retirevalTime)
	{
		// This time is not updated when the switch is loaded; callers set it themselves.
		m_lastRetirevalTime = retirevalTime;
	}

	/*
	 * Sets the base code url.
	 */
	public void setCodeBase(URL codeBase)
	{
		codeBaseURL = codeBase;
	} // end method setCodeBase

	/**
	 * This function returns the code base
	 * 
	 * @return URL - base code url.
	 */
	public URL getCodeBase()
	{
		// Reads the shared instance from getInstance, not this object, so a code base set on
		// another instance is not seen here.
		return inst.codeBaseURL;
	} // end getCodeBase

	public JApplet getContext()
	{
		return inst.context;
	}

	public void setContext(JApplet context)
	{
		this.context = context;
		// Setting the context also replaces the code base; context must not be null.
		codeBaseURL = this.context.getCodeBase();
	}

} // end class AdvSwitchFactory
