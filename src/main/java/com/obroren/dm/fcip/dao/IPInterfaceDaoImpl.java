/*
 * Reads, creates and deletes switch-port IP interface records, either from built-in objects or
 * from the data-access layer under the CIM class name in OBROREN_IP_INTERFACE. Both read methods
 * first ask StubUtil whether the key "<class>.getAllIPInterfaces" is stubbed. If it is, they build
 * fixed objects whose MTU and addresses vary with the static callNumber counter; otherwise they
 * fetch every instance through a DAO from DaoFactory and convert each DTO with IPInterfaceFactory.
 * Create and remove go the other way: getPropertyMap flattens the domain object into a property
 * map, which is wrapped in a DtoImpl and passed to the DAO. Any failure in the DAO path reaches
 * the caller as DaoException.
 */
package com.obroren.dm.fcip.dao;

import com.obroren.da.DAO;
import com.obroren.da.DTO;
import com.obroren.da.DaoFactory;
import com.obroren.da.DataSource;
import com.obroren.da.DtoImpl;
import com.obroren.da.SessionContext;
import com.obroren.da.UrlDataSource;
import com.obroren.da.xml.cal.CALXMLRequestFormatter;
import com.obroren.dm.DaoException;
import com.obroren.dm.DomainObjectI;
import com.obroren.dm.StubUtil;
import com.obroren.dm.datatypes.IpAddress;
import com.obroren.dm.fcip.GigEPort;
import com.obroren.dm.fcip.IPInterface;
import com.obroren.dm.fcip.IPInterfaceFactory;
import com.obroren.dm.fcip.IPInterfaceImpl;
import com.obroren.transport.Property;
import com.obroren.wtcommon.debug.Debug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class IPInterfaceDaoImpl implements IPInterfaceDao {
    /**
     * Session and data source are held only to be passed to DaoFactory.getDao, which is called
     * afresh on every read, create and remove.
     */
    SessionContext sessionContext;

    DataSource ds;

    /** Constant for the name of the CIM object */
    public static final String OBROREN_IP_INTERFACE = "Obroren_SwitchPortIPInterface";

    private static boolean stub = true;
    /**
     * Static, so it is shared by every instance and by both getAllIPInterfaces overloads. Each
     * stubbed call advances it by one, whether it returns or throws, which changes the MTU sizes
     * and addresses and decides when an artificial error may fire.
     */
    private static int callNumber = 10;

    public IPInterfaceDaoImpl(SessionContext sessionContext,
                                DataSource ds) {
        this.sessionContext = sessionContext;
        this.ds = ds;
    }

    /**
     * Stubbed, this builds two interfaces on the given port and stores them on it via
     * setIPInterfaces. Otherwise it fetches all instances and keeps only those whose slot and port
     * numbers match the port.
     */
    public Collection getAllIPInterfaces(GigEPort gigePort)
            throws DaoException {

        // *WORKAROUND*  Provide dummy data for the stub
        if (StubUtil.isStubbed(getClass().getName() + "." + "getAllIPInterfaces")) {
            Collection ipInterfaces = new ArrayList();

            IPInterfaceImpl ipInterface = new IPInterfaceImpl(gigePort.getSlotNumber(),
                    gigePort.getPortNumber(),
                    IpAddress.fromString("10.132.19.121"));

            ipInterface.setGigEPort(gigePort);
            ipInterface.setNetMask("255.255.255.1");
            // With callNumber at 10 the first interface gets MTU 2510 and the second gets 1263.
            ipInterface.setMtuSize(2500 + callNumber);

            ipInterfaces.add(ipInterface);

            ipInterface = new IPInterfaceImpl(gigePort.getSlotNumber(),
                    gigePort.getPortNumber(),
                    IpAddress.fromString("10.132.19.122"));

            ipInterface.setGigEPort(gigePort);
            ipInterface.setNetMask("255.255.255.2");
            ipInterface.setMtuSize(1250 + callNumber + 3);

            // Fires only when callNumber is a multiple of 5 and StubUtil allows it. The counter is
            // bumped first so the next call moves past the multiple, and the partly built list is
            // never returned.
            if ((callNumber % 5 == 0) &&
                    StubUtil.shouldIntroduceError(this.getClass().getName() + "." + "getAllIPInterfaces")) {
                callNumber++;
                throw new DaoException("Artificial error introduced in stub");
            }

            callNumber++;

            ipInterfaces.add(ipInterface);

            // The port is given the same collection object that is returned.
            gigePort.setIPInterfaces(ipInterfaces);

            return ipInterfaces;
        }


        Collection ipInterfaces = new ArrayList();

        // The DAO is obtained inside the try, so factory failures are wrapped in DaoException too.
        try {
            DaoFactory factory = DaoFactory.getInstance();
            DAO dao = factory.getDao(sessionContext, ds);
            Collection dtos = dao.getAllInstances(OBROREN_IP_INTERFACE);
            DTO dto;
            Iterator iterator = dtos.iterator();
            while (iterator.hasNext()) {
                dto = (DTO) iterator.next();
                IPInterface ipInterface =
                        IPInterfaceFactory.createIPInterface(dto);

                // Keep only the interfaces that belong to the given GigEPort
                if ((ipInterface.getSlotNum() == gigePort.getSlotNum()) &&
                        (ipInterface.getGigEPortNum() == gigePort.getPortNumber())) {
                    // Matching interfaces get a back-reference to the port and others are skipped,
                    // so an empty collection means no instance matched.
                    ipInterface.setGigEPort(gigePort);
                    ipInterfaces.add(ipInterface);

                }

            }

        } catch (Exception ex) {
            throw new DaoException(ex);
        }

        return ipInterfaces;

    }

    public Collection getAllIPInterfaces() throws DaoException {

        // *WORKAROUND*  Provide dummy data for the stub
        if (StubUtil.isStubbed(getClass().getName() + "." + "getAllIPInterfaces")) {
            Collection ipInterfaces = new ArrayList();
            // Create 2 IPInterfaces
            IPInterfaceImpl ipInterface = new IPInterfaceImpl(3, 0,
                    IpAddress.fromString("10.132.19." +
                    callNumber % 256));
            ipInterface.setNetMask("255.255.255.1");
            ipInterface.setMtuSize(2500 + callNumber);
            ipInterfaces.add(ipInterface);

            ipInterface = new IPInterfaceImpl(3, 1,
                    IpAddress.fromString("10.132.19.122"));
            ipInterface.setNetMask("255.255.255.1");
            ipInterface.setMtuSize(1250 + callNumber + 3);
            ipInterfaces.add(ipInterface);

            if ((callNumber % 2) == 0) {
                ipInterface = new IPInterfaceImpl(3, 1,
                        IpAddress.fromString("10.132.19.2" + callNumber % 56));
                ipInterface.setNetMask("255.255.255.1");
                ipInterface.setMtuSize(1250 + callNumber + 3);
                ipInterfaces.add(ipInterface);
            }

            if ((callNumber % 5 == 0) &&
                    StubUtil.shouldIntroduceError(this.getClass().getName() + "." + "getAllIPInterfaces")) {
                callNumber++;
                throw new DaoException("Artificial error introduced in stub");
            }

            callNumber++;

            return ipInterfaces;

        }


        Collection ipInterfaces = new ArrayList();

        try {
            DaoFactory factory = DaoFactory.getInstance();
            DAO dao = factory.getDao(sessionContext, ds);
            Collection dtos = dao.getAllInstances(OBROREN_IP_INTERFACE);
            DTO dto;
            Iterator iterator = dtos.iterator();
            while (iterator.hasNext()) {
                dto = (DTO) iterator.next();
                IPInterface ipInterface =
                        IPInterfaceFactory.createIPInterface(dto);

                // No filtering here: every DTO of the class becomes one interface, in the order
                // the DAO's collection iterates.
                ipInterfaces.add(ipInterface);

            }

        } catch (Exception ex) {
            throw new DaoException(ex);
        }

        return ipInterfaces;
    }

    /**** TEMPORARILY UNSUPPORTED ****/

    public void updateDomainObject(DomainObjectI domainObject,
                                   Collection modifiedProperties) throws DaoException {
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////

    public void createDomainObject(DomainObjectI domainObject) throws DaoException {
        // A non-IPInterface argument throws ClassCastException here, outside the try, so it is not
        // wrapped in DaoException.
        IPInterface ipInterface = (IPInterface) domainObject;

        Map propertiesMap = getPropertyMap(ipInterface);
        // The DTO carries the CIM class name plus the flattened properties.
        DTO dto = new DtoImpl(OBROREN_IP_INTERFACE, propertiesMap);
        try {
            DaoFactory factory = DaoFactory.getInstance();
            DAO dao = factory.getDao(sessionContext, ds);
            dao.createObject(dto);
        } catch (Exception ex) {
            // The stack trace is printed before rethrowing, so the error shows both on standard
            // error and as DaoException.
            ex.printStackTrace();
            throw new DaoException(ex);
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////

    public void removeDomainObject(DomainObjectI domainObject) throws DaoException {
        IPInterface ipInterface = (IPInterface) domainObject;

        // The object to delete is described by the same full property map used for creation,
        // including net mask and MTU.
        Map propertiesMap = getPropertyMap(ipInterface);
        DTO dto = new DtoImpl(OBROREN_IP_INTERFACE, propertiesMap);
        try {
            DaoFactory factory = DaoFactory.getInstance();
            DAO dao = factory.getDao(sessionContext, ds);
            dao.deleteObject(dto);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new DaoException(ex);
        }
    }


    /**
     * Flattens an interface into string values under the keys SlotNumber, GigEPortNumber,
     * IPAddress, NetMask and MTUSize, then converts the list into a map. Being static, it can be
     * called without a DAO instance.
     */
    public static Map getPropertyMap(IPInterface ipInterface) {

        // Create a collection of properties
        Collection props = new ArrayList();
        Property prop = new Property("SlotNumber", new Integer(ipInterface.getSlotNum()).toString());
        props.add(prop);

        prop = new Property("GigEPortNumber", new Integer(ipInterface.getGigEPortNum()).toString());
        props.add(prop);

        prop = new Property("IPAddress", new String(ipInterface.getIpAddress().toString()));
        props.add(prop);

        // NetMask is left out when null, so the map then has four entries instead of five.
        if (ipInterface.getNetMask() != null) {
            prop = new Property("NetMask", new String(ipInterface.getNetMask()));
            props.add(prop);
        }

        prop = new Property("MTUSize", new Integer(ipInterface.getMtuSize()).toString());
        props.add(prop);


        // Return the Properties Map for this new instance
        return Property.convertPropertyCollectionToMap(props);
    }

    //
    //
    //
    // MAIN METHOD FOR TESTING
    //
    //
    //

    public static void main(String args[]) {


        // Expects host, user and password as the first three arguments. With fewer,
        // ArrayIndexOutOfBoundsException is thrown before the try.
        String ipAddress = args[0];
        String user = args[1];
        String password = args[2];

        try {


            Debug.setDebug("DA_MODULE", true);
            CALXMLRequestFormatter.authenticate("http://" + ipAddress,
                    user, password);
            System.out.println("back from authenticate");

            // A null session context is passed, and the URL data source points at the same host.
            IPInterfaceDaoImpl ipInterfaceDaoImpl =
                    new IPInterfaceDaoImpl(
                            null,
                            new UrlDataSource("http://" + ipAddress));

            // Print the list of all IPInterfaces.
            /////////////////////////////////////
            Collection ipInterfaces = ipInterfaceDaoImpl.getAllIPInterfaces();
            System.out.println("List of All IP Interfaces>");
            System.out.println(ipInterfaces);

            System.out.println("Trying to create IP Interface: 192.168.255.12");
            // Create a new IPInterface
            IPInterfaceImpl ipInterface = new IPInterfaceImpl(7, 0,
                    IpAddress.fromString("192.168.255.12"));
            ipInterface.setNetMask("255.255.255.0");
            ipInterface.setMtuSize(1460);

            // Create it in the system.
            ipInterfaceDaoImpl.createDomainObject(ipInterface);

            System.out.println("== Done creating ===");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
