/*
 * Checks how ErrorInfo builds its message from a plain string or from an exception, when two
 * ErrorInfo objects count as equal, and the shortened text meant for display.
 */
package com.obroren.dm;

import static org.junit.Assert.*;

import com.obroren.da.OperationException;
import com.obroren.da.PropertyException;
import com.obroren.transport.OperationError;
import com.obroren.transport.Property;
import com.obroren.transport.PropertyError;

import java.util.HashMap;

import org.junit.Test;

public class ErrorInfoTest
{
	@Test
	public void messageComesFromTheStringOrTheException()
	{
		PropertyError pe = new PropertyError(-1, "bad value", 2, 2, "Error");
		pe.setProperty(new Property("speed", "4"));
		HashMap errors = new HashMap();
		errors.put("speed", pe);
		PropertyException p = new PropertyException();
		p.addPropertyErrors("Obroren_SwitchFCPort", new HashMap(), errors);
		ErrorInfo info = new ErrorInfo("Port", "1", false, p);
		// For a property exception, the message names each property with its value, followed by
		// the error description on a line of its own.
		assertEquals("Operation requested with speed = 4\nError: bad value\n", info.getErrorMessage());
		assertFalse(info.isWarning());

		OperationError oe = new OperationError();
		oe.setDescription("Error: port offline");
		oe.setSeverityDescription("Error");
		OperationException o = new OperationException();
		o.addOperationError("Obroren_SwitchFCPort", oe);
		// For an operation exception, the message is the error's description plus a newline; no
		// prefix is added to the "Error:" already in the description.
		assertEquals("Error: port offline\n", new ErrorInfo("Port", "1", false, o).getErrorMessage());

		// Any other exception gives its message as it is, with no newline added.
		assertEquals("timed out", new ErrorInfo("Port", "1", false, new Exception("timed out")).getErrorMessage());
		assertEquals("plain", new ErrorInfo("Port", "1", true, "plain").getErrorMessage());
	}

	@Test
	public void equalByClassKeyAndMessage()
	{
		ErrorInfo a = new ErrorInfo("Port", "1", false, new Exception("down"));
		// The boolean flag plays no part in equality, and an exception's message matches the same
		// plain string.
		assertEquals(a, new ErrorInfo("Port", "1", true, "down"));
		assertFalse(a.equals(new ErrorInfo("Port", "2", false, "down")));
		assertFalse(a.equals(new ErrorInfo("Port", "1", false, "up")));
		// an exception without a message
		assertEquals(new ErrorInfo("Port", "1", false, new Exception()), new ErrorInfo("Port", "1", false, new Exception()));
		assertFalse(new ErrorInfo("Port", "1", false, new Exception()).equals(a));
	}

	@Test
	public void guiFriendlyString()
	{
		// Null text gives "Switch is not reachable".
		assertEquals("Switch is not reachable", ErrorInfo.getGUIFriendlyString(null, 40));
		// Only the text after the colon is kept, including its leading space.
		assertEquals(" Connection refused", ErrorInfo.getGUIFriendlyString("java.net.ConnectException: Connection refused", 40));
		// An exception without a message gives the same "Switch is not reachable" text.
		assertEquals("Switch is not reachable", new ErrorInfo("Port", "1", false, new Exception()).getGuiFriendlyErrorMessage());
	}
}
