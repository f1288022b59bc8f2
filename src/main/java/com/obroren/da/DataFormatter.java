package com.obroren.da;

import java.io.Reader;
import java.util.Map;

/**
 *	This is the interface implemented by business objects to enable their data
 *	to be formatted for the transport. A DataFormatter formats a DTO into a
 *	specific format for sending over a transport.
 */
public interface DataFormatter 
{	
    /*
     *   Function converts an ObjectDTO into the format recognized by the 
     *   transport. The method returns a java.io.Reader object. This might
     *   make it easy for different transports, but the request should be
     *   created in memory.
     *   
     */

    public Reader format(SessionContext sessionContext , String operation, String className, Map properties); 
    /**
     * DaoImpl uses this form for association operations, passing the source DTO's class and
     * properties plus associationType. The four-argument form serves instance and class
     * operations, with an empty map for class operations.
     */
    public Reader format(SessionContext sessionContext , String operation, String className, Map properties, String associationType); 

}
