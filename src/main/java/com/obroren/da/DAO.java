package com.obroren.da;

import java.util.Collection;

/**
 *	Some methods throw OperationException. This is usally a "hard" error. The
 *	caller must check this exception and no property of the DTO requested
 *	should be used. 
 *
 *	In case where this is a {@link OperationException OperationException}, but
 *	the request was partially successful, then the properties returned in the
 *	instance can be used and the error must still be flagged to the user.
 */

public interface DAO 
{
	/**
	 * Module tag that DaoImpl passes to Debug.print on every trace line. Because it is an
	 * interface constant, implementing classes can use it unqualified. Changing the value changes
	 * the module under which all data access traces are filed, so any debug settings keyed on the
	 * old value stop matching.
	 */
	public static final String DA_MODULE = "DA_MODULE";

	/**
	 *	Get an instance of the object identified in the DTO passed. 
	 */
	public DTO getObject(DTO key)
		throws DataException, ObrorenSecurityException, TransportException, OperationException;

	/**
	 *	Set the object on the switch with the values set in the DTO. 
	 */
	public void setObject(DTO key)
		throws DataException, TransportException, OperationException, SecurityException;

	/**
	 *	Create the object on the switch with the values set in the DTO. 
	 */
	public void createObject(DTO key)
		throws DataException, TransportException, OperationException, SecurityException;

	/**
	 *	Delete the object on the switch identified by the DTO. 
	 */
	public void deleteObject(DTO key)
		throws DataException, TransportException, OperationException, SecurityException;

	/**
	 *  Gets all the instances of the object specified by name
	 *  @param className is the name of the class
	 *  Example: Obroren_Switch 
	 *  @returns a collection of DTO objects 
	 */


	public Collection getAllInstances(String className) 
	    throws DataException, TransportException, OperationException, SecurityException;

	/**
	 *	Only gets the keys. Equivalent of EnumerateInstanceKeys. 
	 */
	public Collection getAllInstanceKeys(String className)
		throws DataException, TransportException, OperationException, SecurityException; 	


 	/**
	 *  Given an instance DTO and the name of a association this gets all the
	 *  instances on the other side of that association 
	 *  i.e. Gets the HubPorts associated with a given HubCard
	 *  @param ofThisObject instance of the association 
	 *  @param associationType type of the object on the other side of the 
	 *         associator 
	 *  @return collection of DTO objects 
	 */

	public Collection getAllAssociatedInstances(DTO ofThisObject, 
			String associationType)
		throws DataException, TransportException, OperationException, SecurityException; 

	/**
	 *  Same as above but, only gets the keys. Equivalent of EnumerateAssociatedInstanceKeys. 
	 */

	public Collection getAllAssociatedInstanceKeys(DTO ofThisObject, 
			String associationType)
		throws DataException, TransportException, OperationException, SecurityException; 

	/**
	 *	Retrieve the data formatter for this object. 
	 */
	public DataFormatter getFormatter(String clas)
		throws DataException;

	/**
	 *	Retrieve the parser for this object. 
	 */
	public Parser getParser(String clas)
		throws DataException;

	/**
	 *	Retrieve the transport used by the DAO. 
	 */
	public ObrorenTransport getTransport();
}
