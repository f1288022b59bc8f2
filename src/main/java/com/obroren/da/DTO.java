package com.obroren.da;

import com.obroren.transport.Property;

import java.util.Map;

/**
 *	Data Transfer Object. This abstracts the low level details of XML elements
 *	from the framework. 
 */
public interface DTO 
{	
	/**
	 *	Name of the class this DTO abstracts. 
	 */
	public String getClassName();

	/**
	 *  Add a key value pair for a property 
	 *  @param property a Property class
	 */
	public void addProperty(Property property);

 
    /** 
	 *  Returns a Property
	 *  @param name name of the property 
	 *  @return returns Property if one exists for that key else returns null 
     */
	public Property getProperty(String name);

		/**
		 *	Clear all the properties from this DTO. This is useful in case you
		 *	are reusing a DTO and making modifications. 
		 */
		public void clearProperties();

	/**
	 *  getProperties - When we convert the responses back into java objects
	 *  we need a way to access all the Key,value pairs
	 *  @return a Map of all key value pairs
	 */

	public Map getProperties();

	/**
	 *  setProperties - Sets all the properties of the DTO at the same time
	 */
	public void setProperties(Map properties);
}
