/*
 * Checks CALXMLParser against one sample response file kept next to this class. The file is read
 * in two ways: through the command-line main, which prints every part of the response, and through
 * parse, which sorts the answer into a top-level error, the classes answered without error, and
 * the classes carrying property or operation errors. Both tests read the same resource, so editing
 * the sample changes what both expect.
 */
package com.obroren.da.xml.cal;

import static org.junit.Assert.*;

import com.obroren.transport.ClassResponse;
import com.obroren.transport.PropertyError;
import com.obroren.transport.TransportResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class CALXMLParserTest
{
	/**
	 * main takes a file path rather than a stream, so the resource is turned into a path on disk.
	 */
	private static String sample() throws Exception
	{
		return new File(CALXMLParserTest.class.getResource("sample-response.xml").toURI()).getPath();
	}

	@Test
	public void mainPrintsEveryPartOfTheResponse() throws Exception
	{
		// System.out is swapped for a buffer so the printed text can be checked; restoring it in
		// finally keeps later tests printing to the console even when main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			CALXMLParser.main(new String[] {sample()});
		} finally {
			System.setOut(out);
		}
		String printed = buffer.toString();
		assertTrue(printed, printed.contains("Has Error: true"));
		assertTrue(printed, printed.contains("Description: switch busy"));
		assertTrue(printed, printed.contains("Description: name refused"));
		assertTrue(printed, printed.contains("Description: cannot get port list"));
		// The WWN is printed as a bracketed list, as each property's values are.
		assertTrue(printed, printed.contains("Value: [10:00:00:60:69:e2:06:82]"));
	}

	@Test
	public void parseSortsClassesAndErrors() throws Exception
	{
		TransportResponse response = new CALXMLParser().parse(new FileReader(sample()));

		assertEquals("switch busy", response.getTopLevelError().getDescription());
		assertEquals("Error", response.getTopLevelError().getSeverityDescription());

		// Only the first class answered without error is checked.
		ClassResponse ok = (ClassResponse)response.getOkClassResponses("Obroren_Switch").iterator().next();
		// Members is a multi-valued property whose values keep their order.
		List members = ok.getProperty("Members").getValues();
		assertEquals(2, members.size());
		assertEquals("a & b", members.get(0));
		assertEquals("c", members.get(1));

		// Exactly one Obroren_Switch class carries errors: a warning on one property, with no
		// operation error.
		Iterator errors = response.getErrorClassResponses("Obroren_Switch").iterator();
		ClassResponse withPropertyError = (ClassResponse)errors.next();
		assertFalse(errors.hasNext());
		assertFalse(withPropertyError.hasOperationError());
		assertTrue(withPropertyError.hasWarning());
		PropertyError pe = withPropertyError.getPropertyError("ElementName");
		assertEquals("name refused", pe.getDescription());
		assertEquals("Warning", pe.getSeverityDescription());
		// The property error keeps the property with the value that was refused.
		assertEquals("foo bar", pe.getProperty().getValue());

		ClassResponse withOperationError = (ClassResponse)response.getErrorClassResponses("Obroren_SwitchFCPort").iterator().next();
		assertEquals("cannot get port list", withOperationError.getOperationError().getDescription());
		assertEquals("Error", withOperationError.getOperationError().getSeverityDescription());
		// A class that failed with an operation error comes back with no properties at all.
		assertTrue(withOperationError.getProperties().isEmpty());
	}
}
