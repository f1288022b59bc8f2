/*
 * Checks the XML text that CALXMLRequestFormatter.format builds from an opcode, a class name, a
 * map of properties and, optionally, an association name and a session context. The reader it
 * returns is turned into a string and matched as text. In two tests the string is also parsed with
 * the JDK DOM parser and queried with XPath, which shows that it is well-formed and that escaped
 * values come back unchanged.
 */
package com.obroren.da.xml.cal;

import static org.junit.Assert.*;

import com.obroren.da.SessionAccessor;
import com.obroren.da.SessionContext;
import com.obroren.da.SessionId;
import com.obroren.transport.Property;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.Test;
import org.w3c.dom.Document;

public class CALXMLRequestFormatterTest
{
	/**
	 * Rejoins the lines with '\n' after each one, so assertions that span lines, such as
	 * ">\n</Class>", match whatever line ending the formatter wrote.
	 */
	private static String read(Reader r) throws Exception
	{
		StringBuffer b = new StringBuffer();
		BufferedReader br = new BufferedReader(r);
		for (String line; (line = br.readLine()) != null; )
			b.append(line).append('\n');
		return b.toString();
	}

	@Test
	public void requestCarriesTypedEscapedProperties() throws Exception
	{
		Map p = new HashMap();
		// The numeric text "3" comes out typed uint32 and the other value comes out typed string,
		// as the assertions below check.
		p.put("SlotNumber", new Property("SlotNumber", "3"));
		p.put("LocalWWN", new Property("LocalWWN", "a<b & \"c\" 'd'>"));
		String xml = read(new CALXMLRequestFormatter().format(null, "GetInstance", "Obroren_FCIPTunnelCfg", p));

		assertTrue(xml, xml.contains("opcode=\"GetInstance\" objectCount=\"1\">"));
		assertTrue(xml, xml.contains("<Class name=\"Obroren_FCIPTunnelCfg\" majorVersion=\"1\" minorVersion=\"0\" propertyCount=\"2\" >"));
		assertTrue(xml, xml.contains("<Property name=\"SlotNumber\" type=\"uint32\" encoding=\"No Encoding\" typeLength=\"1\" >"));
		// typeLength is the length of the value before escaping: a<b & "c" 'd'> has 14 characters,
		// and "3" has 1.
		assertTrue(xml, xml.contains("<Property name=\"LocalWWN\" type=\"string\" encoding=\"No Encoding\" typeLength=\"14\" >"));
		assertTrue(xml, xml.contains("<Value>a&lt;b &amp; &quot;c&quot; &apos;d&apos;&gt;</Value>"));
		// With a null session context, no Authentication element is written.
		assertFalse(xml, xml.contains("Authentication"));

		// well-formed, and the value comes back as it was given
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		// XPath returns the parser's unescaped text, so this round trip proves that all five
		// entities were written correctly.
		assertEquals("a<b & \"c\" 'd'>", XPathFactory.newInstance().newXPath().evaluate("//Property[@name='LocalWWN']/Value", doc));
	}

	@Test
	public void associationAndClassRequests() throws Exception
	{
		Map p = new HashMap();
		p.put("FabricID", new Property("FabricID", "5"));
		// The fifth argument names the association. It is written as an empty Association element
		// placed just ahead of the properties.
		String xml = read(new CALXMLRequestFormatter().format(null, "EnumerateAssociatedInstances", "Obroren_Fabric", p, "First_Route"));
		assertTrue(xml, xml.contains("<Association name=\"First_Route\"></Association><Property name=\"FabricID\" type=\"uint32\""));

		xml = read(new CALXMLRequestFormatter().format(null, "EnumerateInstances", "Obroren_Switch", new HashMap()));
		// An empty map gives propertyCount 0, and the Class element closes on the following line.
		assertTrue(xml, xml.contains("propertyCount=\"0\" >\n</Class>"));
	}

	@Test
	public void authenticationCarriesTheSessionIdAndRole() throws Exception
	{
		// The angle brackets in the id check that attribute values are escaped as well.
		SessionContext sc = new SessionContext("ad", new SessionAccessor() {
			public SessionId getSessionId()
			{
				return new SessionId("id<1>");
			}
		});
		String xml = read(new CALXMLRequestFormatter().format(sc, "GetInstance", "Obroren_Switch", new HashMap()));
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		assertEquals("id<1>", XPathFactory.newInstance().newXPath().evaluate("/Request/Authentication/@AuthId", doc));
		// With the context built here, AuthType is the number SessionId.USER.
		assertEquals(String.valueOf(SessionId.USER), XPathFactory.newInstance().newXPath().evaluate("/Request/Authentication/@AuthType", doc));
	}

	@Test
	public void missingOpcodeOrClassIsRefused()
	{
		CALXMLRequestFormatter f = new CALXMLRequestFormatter();
		try {
			// An opcode of a single space counts as missing, as does the empty class name below.
			f.format(null, " ", "Obroren_Switch", new HashMap());
			fail();
		} catch (IllegalArgumentException e) {
		}
		try {
			f.format(null, "GetInstance", "", new HashMap());
			fail();
		} catch (IllegalArgumentException e) {
		}
	}
}
