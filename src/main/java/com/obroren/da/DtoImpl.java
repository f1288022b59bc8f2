/*
 * Wraps a class name and a property map, storing the caller's map itself rather than a copy, so
 * changes made through either side are seen by both; equality and hashing use the same two fields.
 */
package com.obroren.da;

import com.obroren.transport.Property;

import java.io.Serializable;
import java.util.Map;

/**
 *	Default implementations of the DTO interface. 
 */
public class DtoImpl implements DTO, Serializable
{
	private String clas;
	private Map properties;

	public DtoImpl(String clas, Map properties)
	{
		if (clas == null || properties == null)
			throw new NullArgumentException();

		this.clas = clas;
		this.properties = properties;
	}

	/**
	 *	@see DTO
	 */
	public void addProperty(Property p)
	{
		if (p == null || p.getName() == null)
			throw new NullArgumentException();
		// Properties are keyed by their own name, so adding a second property with an existing
		// name replaces the earlier one.
		properties.put(p.getName(), p);
	}


	/**
	 *	@see DTO
	 */
	public String getClassName()
	{
		return clas;
	}

	/**
	 *	@see DTO
	 */
	public Property getProperty(String key)
	{
		return (Property)properties.get(key);
	}

	/**
	 *	@see DTO
	 */
	public void clearProperties()
	{
		properties.clear();
	}

	/**
	 *	@see DTO
	 */
	public Map getProperties()
	{
		return properties;
	}

	/**
	 *	@see DTO
	 */
	public void setProperties(Map properties)
	{
		if (properties == null)
			throw new NullArgumentException();
		this.properties = properties;
	}

	public String toString()
	{
		return "DtoImpl[class=" + clas + ", properties=" + properties + "]";
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof DtoImpl))
			return false;
		return (clas.equals(((DtoImpl)o).getClassName())) && 
				properties.equals(((DtoImpl)o).getProperties());
	}

	public int hashCode() 
	{
		// XOR of the class-name and map hashes keeps hashCode consistent with equals, which
		// compares exactly these two fields.
		return clas.hashCode() ^ properties.hashCode();
	}
}
