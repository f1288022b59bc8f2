/*
 * Reads, creates and deletes IP route records stored under the CIM class name in OBROREN_IP_ROUTE.
 * getAllIPRoutes() is the single read path. It returns built-in routes when StubUtil reports the
 * key "<class>.getAllIPRoutes" stubbed; otherwise it fetches every instance through a DAO and
 * converts each DTO with IPRouteFactory. The port-specific overload filters that result, so it
 * inherits both the stubbing and the artificial errors. Create and remove build a DtoImpl from
 * getPropertyMap and hand it to a DAO from DaoFactory, wrapping failures in DaoException.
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
import com.obroren.dm.fcip.IPRoute;
import com.obroren.dm.fcip.IPRouteFactory;
import com.obroren.dm.fcip.IPRouteImpl;
import com.obroren.transport.Property;
import com.obroren.wtcommon.debug.Debug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class IPRouteDaoImpl implements IPRouteDao {
    private SessionContext sessionContext;

    private DataSource ds;

    /**
     * Constant for the name of the CIM object that this extension model
     * abstracts for IP Routes.
     */
    public static final String OBROREN_IP_ROUTE = "Obroren_IPRoute";

    private static boolean stub = true;

    /**
     * Static counter shared by all instances. It starts at 0 and advances once per stubbed read,
     * including a read that throws, and it varies the addresses and metrics of the built-in
     * routes.
     */
    private static int callNumber = 0;

    public IPRouteDaoImpl(SessionContext sessionContext,
                          DataSource ds) {
        this.sessionContext = sessionContext;

        this.ds = ds;
    }

    /**
     * Any DaoException from the full read propagates unchanged.
     */
    public Collection getAllIPRoutes(GigEPort gigePort)
            throws DaoException {


        Collection ipRoutes = getAllIPRoutes();

        Iterator it = ipRoutes.iterator();
        Collection ipRoutesForGigePort = new ArrayList();
        while (it.hasNext()) {
            IPRoute ipRoute = (IPRoute) it.next();
            // Routes are matched on both slot and port number, and matching ones get a
            // back-reference to the port.
            if ((ipRoute.getSlotNum() == gigePort.getSlotNumber()) &&
                    (ipRoute.getGigePortNum() ==
                            gigePort.getPortNumber())) {
                // This IPRoute is for the specified GigEPort
                ipRoute.setGigEPort(gigePort);
                ipRoutesForGigePort.add(ipRoute);
            }
        }

        // The filtered list is stored on the port, and the result is read back through
        // getIPRoutes(false).values(), so the caller gets the port's view rather than the local
        // list.
        gigePort.setIPRoutes(ipRoutesForGigePort);

        return gigePort.getIPRoutes(false).values();

    }



    public Collection getAllIPRoutes() throws DaoException {

        // *WORKAROUND*  Provide dummy data for the stub
        if (StubUtil.isStubbed(getClass().getName() + "." + "getAllIPRoutes")) {

            Collection ipRoutes = new ArrayList();
            // Create 2 IPRoutes
            IPRouteImpl ipRoute = new IPRouteImpl(3, 0,
                    IpAddress.fromString("10.132.19." +
                    callNumber % 256),
                    IpAddress.fromString("255.255.255.0"),
                    IpAddress.fromString("10.114.62.11"));
            ipRoute.setMetric(100 + callNumber);
            ipRoutes.add(ipRoute);

            ipRoute = new IPRouteImpl(3, 0,
                    IpAddress.fromString("10.132.19.122"),
                    IpAddress.fromString("255.255.255.0"),
                    IpAddress.fromString("10.114.62.11"));
            ipRoute.setMetric(200 + callNumber + 3);
            ipRoutes.add(ipRoute);

            if ((callNumber % 2) == 0) {
                ipRoute = new IPRouteImpl(3, 0,
                        IpAddress.fromString("10.132.19.2" + callNumber % 56),
                        IpAddress.fromString("255.255.255.0"),
                        IpAddress.fromString("10.114.62.11"));
                ipRoute.setMetric(300 + callNumber);
                ipRoutes.add(ipRoute);
            }

            // Since 0 is a multiple of 5, the very first stubbed call may already throw if
            // StubUtil allows it. The counter is advanced first, so the next call gets past this
            // check.
            if ((callNumber % 5 == 0) &&
                    StubUtil.shouldIntroduceError(this.getClass().getName() + "." + "getAllIPRoutes")) {
                callNumber++;
                throw new DaoException("Artificial error introduced in stub");
            }

            callNumber++;

            return ipRoutes;

        }


        Collection ipRoutes = new ArrayList();
        try {
            DaoFactory factory = DaoFactory.getInstance();
            DAO dao = factory.getDao(sessionContext, ds);
            // Every instance of the class is fetched, with no filtering at this level.
            Collection dtos = dao.getAllInstances(OBROREN_IP_ROUTE);
            DTO dto;
            Iterator iterator = dtos.iterator();
            while (iterator.hasNext()) {
                dto = (DTO) iterator.next();
                IPRoute ipRoute = IPRouteFactory.createIPRoute(dto);
                ipRoutes.add(ipRoute);
            }

        } catch (Exception ex) {
            throw new DaoException(ex);
        }

        return ipRoutes;
    }



    //////////////////////////////////////////////////////////////////////////////////////////////////

    public void createDomainObject(DomainObjectI domainObject) throws DaoException {
        // Casting outside the try means a wrong argument type surfaces as ClassCastException, not
        // DaoException.
        IPRoute ipRoute = (IPRoute) domainObject;

        Map propertiesMap = getPropertyMap(ipRoute);
        DTO dto = new DtoImpl(OBROREN_IP_ROUTE, propertiesMap);
        try {
            DaoFactory factory = DaoFactory.getInstance();
            DAO dao = factory.getDao(sessionContext, ds);
            dao.createObject(dto);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new DaoException(ex);
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////

    public void removeDomainObject(DomainObjectI domainObject) throws DaoException {
        IPRoute ipRoute = (IPRoute) domainObject;
        // Deletion identifies the route by its full property map, the same one used to create it.
        Map propertiesMap = getPropertyMap(ipRoute);
        DTO dto = new DtoImpl(OBROREN_IP_ROUTE, propertiesMap);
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
     * Produces six string entries: SlotNumber, GigEPortNumber, IPAddress, NetMask, Gateway and
     * Metric. Unlike the interface map, NetMask and Gateway are always included, so a null net
     * mask or gateway throws NullPointerException at its toString call.
     */
    public static Map getPropertyMap(IPRoute ipRoute) {

        // Create a collection of properties
        Collection props = new ArrayList();
        Property prop = new Property("SlotNumber",
                new Integer(ipRoute.getSlotNum()).toString());
        props.add(prop);

        prop = new Property("GigEPortNumber",
                new Integer(ipRoute.getGigePortNum()).toString());
        props.add(prop);

        prop = new Property("IPAddress", ipRoute.getIpAddress().toString());
        props.add(prop);

        prop = new Property("NetMask", ipRoute.getNetMask().toString());
        props.add(prop);

        prop = new Property("Gateway", ipRoute.getGateway().toString());
        props.add(prop);

        prop = new Property("Metric",
                new Integer(ipRoute.getMetric()).toString());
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


        // Host, user and password must be the first three arguments; fewer throw
        // ArrayIndexOutOfBoundsException before the try.
        String ipAddress = args[0];
        String user = args[1];
        String password = args[2];

        try {


            // Authentication comes before the DAO is built or any data is read.
            Debug.setDebug("DA_MODULE", true);
            CALXMLRequestFormatter.authenticate("http://" + ipAddress,
                    user, password);
            System.out.println("back from authenticate");

            // A null session context is passed with a URL data source for the same host.
            IPRouteDaoImpl ipRouteDaoImpl =
                    new IPRouteDaoImpl(
                            null,
                            new UrlDataSource("http://" + ipAddress));

            // Print the list of all IPRoutes.
            /////////////////////////////////////
            Collection ipRoutes = ipRouteDaoImpl.getAllIPRoutes();
            System.out.println("List of All IP Routes>");
            System.out.println(ipRoutes);

            System.out.println("Trying to create IP Route for: 10.114.62.27");
            // Create a new IPRoute
            IPRouteImpl ipRoute = new IPRouteImpl(7, 0,
                    IpAddress.fromString("10.114.62.27"),
                    IpAddress.fromString("255.255.255.0"),
                    IpAddress.fromString("10.114.62.1"));

            ipRoute.setMetric(10);
            // Create it in the system.
            ipRouteDaoImpl.createDomainObject(ipRoute);

            System.out.println("== Done creating ===");
        } catch (Exception e) {
            // Any failure, including a DaoException from the reads or the create, is only printed,
            // and main then returns normally.
            e.printStackTrace();
        }
    }




}
