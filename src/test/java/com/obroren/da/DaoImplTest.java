/*
 * Loads recorded answers into DaoImpl through setFakeResponse and checks how they turn into DTOs,
 * and which exception type each kind of failure raises.
 */
package com.obroren.da;

import static org.junit.Assert.*;

import com.obroren.transport.Property;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.junit.Test;

/**
 * DaoImpl behind the licence check: every answer is read from a CAL response file.
 */
public class DaoImplTest
{
	/**
	 * getResource resolves the relative name against this class's package, so
	 * "xml/cal/sample-response.xml" is looked up under com/obroren/da.
	 */
	private static DaoImpl dao(String file) throws Exception
	{
		DaoImpl dao = (DaoImpl)DaoFactory.getInstance().getDao(null, new UrlDataSource("http://127.0.0.1:1"));
		dao.setFakeResponse(new File(DaoImplTest.class.getResource(file).toURI()));
		return dao;
	}

	/**
	 * A key with one property, Name, holding the switch WWN found in switch.xml.
	 */
	private static DTO switchKey()
	{
		HashMap key = new HashMap();
		key.put("Name", new Property("Name", "10:00:00:60:69:e2:06:82"));
		return new DtoImpl("Obroren_Switch", key);
	}

	private static Collection names(Collection dtos)
	{
		Collection names = new ArrayList();
		// Collects the ElementName values in the collection's iteration order.
		for (Iterator it = dtos.iterator(); it.hasNext(); )
			names.add(((DTO)it.next()).getProperty("ElementName").getValue());
		return names;
	}

	@Test
	public void answersBecomeDtos() throws Exception
	{
		DTO sw = dao("switch.xml").getObject(switchKey());
		assertEquals("Obroren_Switch", sw.getClassName());
		assertEquals("sw1", sw.getProperty("ElementName").getValue());
		assertEquals("10:00:00:60:69:e2:06:82", sw.getProperty("Name").getValue());

		Collection all = dao("switches.xml").getAllInstances("Obroren_Switch");
		assertEquals(2, all.size());
		// containsAll, because the test does not assume an order for the returned instances.
		assertTrue(names(all).containsAll(java.util.Arrays.asList(new String[] {"sw1", "sw2"})));
		assertEquals(2, dao("switches.xml").getAllInstanceKeys("Obroren_Switch").size());

		HashMap fabricKey = new HashMap();
		fabricKey.put("FabricID", new Property("FabricID", "5"));
		// Follows the First_Route association from fabric 5; association.xml gives one switch,
		// edge1.
		Collection edge = dao("association.xml").getAllAssociatedInstances(new DtoImpl("Obroren_Fabric", fabricKey), "First_Route");
		assertEquals(1, edge.size());
		assertEquals("Obroren_Switch", ((DTO)edge.iterator().next()).getClassName());
		assertEquals("[edge1]", names(edge).toString());
	}

	@Test
	public void classNotServedIsADataException() throws Exception
	{
		try {
			dao("switches.xml").getAllInstances("Obroren_Unknown");
			fail();
		} catch (DataException e) {
			assertEquals("Invalid class", e.getMessage());
		}
	}

	@Test
	public void getThatFindsTwoInstancesIsADataException() throws Exception
	{
		try {
			// The same key against a file holding two switches, so getObject must refuse instead
			// of picking one.
			dao("switches.xml").getObject(switchKey());
			fail();
		} catch (DataException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Expecting only one instance"));
		}
	}

	@Test
	public void topLevelErrorWinsAndIsADataException() throws Exception
	{
		try {
			// This file holds a top-level error, and its message must come back ahead of any
			// instance data.
			dao("xml/cal/sample-response.xml").getAllInstances("Obroren_Switch");
			fail();
		} catch (DataException e) {
			assertEquals("switch busy", e.getMessage());
		}
	}

	@Test
	public void operationErrorIsAnOperationException() throws Exception
	{
		try {
			dao("operation-error.xml").setObject(switchKey());
			fail();
		} catch (OperationException e) {
			// The simplified message prefixes the text with "Error: " and ends the line with a
			// newline.
			assertEquals("Error: switch is disabled\n", e.getSimplifiedMessage());
		}
	}

	@Test
	public void propertyErrorsAreAPropertyException() throws Exception
	{
		try {
			dao("property-error.xml").setObject(switchKey());
			fail();
		} catch (PropertyException e) {
			// A property error first names the property and the value it was given, then gives the
			// error line.
			assertEquals("Operation requested with ElementName = bad name\nError: name too long\n", e.getSimplifiedMessage());
		}
	}
}
