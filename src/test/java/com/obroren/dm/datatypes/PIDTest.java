/*
 * Checks PID parsing from six hex digits into domain, area and port, printing back, and building
 * from an int.
 */
package com.obroren.dm.datatypes;

import static org.junit.Assert.*;

import org.junit.Test;

public class PIDTest
{
	@Test
	public void domainAreaPortFromHex()
	{
		PID p = PID.fromString("0aff03");
		assertEquals(10, p.getDomain());
		assertEquals(255, p.getArea());
		assertEquals(3, p.getPort());
		assertEquals("0aff03", p.toString());
		assertEquals(p, PID.fromInteger(0x0aff03));
		// Only the low 24 bits count, so 0x7f010203 gives the same PID as 0x010203.
		assertEquals(PID.fromInteger(0x010203), PID.fromInteger(0x7f010203));
	}

	@Test
	public void refusesBadText()
	{
		// Five digits, seven digits and a non-hex digit are each refused.
		String[] bad = {null, "10203", "0102030", "01020g"};
		for (int i = 0; i < bad.length; i++) {
			try {
				PID.fromString(bad[i]);
				fail(bad[i]);
			} catch (IllegalArgumentException e) {
			}
		}
	}
}
