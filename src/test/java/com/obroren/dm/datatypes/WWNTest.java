/*
 * Checks WWN parsing of eight colon-separated hex bytes, printing in lower case, equality and hash
 * code after a round trip, and the stricter format check.
 */
package com.obroren.dm.datatypes;

import static org.junit.Assert.*;

import org.junit.Test;

public class WWNTest
{
	@Test
	public void parsesAndPrintsEightHexBytes()
	{
		WWN w = WWN.fromString("10:00:00:60:69:E2:06:8a");
		assertEquals((byte)0xe2, w.getWwn()[5]);
		assertEquals("10:00:00:60:69:e2:06:8a", w.toString());
		assertEquals(w, WWN.fromString(w.toString()));
		assertEquals(w.hashCode(), WWN.fromString("10:00:00:60:69:e2:06:8a").hashCode());
		assertEquals("", new WWN(new byte[8]).toString());
	}

	@Test
	public void refusesOtherLengths()
	{
		// Five bytes and nine bytes are each refused.
		String[] bad = {null, "10:00:00:60:69", "10:00:00:60:69:e2:06:8a:01"};
		for (int i = 0; i < bad.length; i++) {
			try {
				WWN.fromString(bad[i]);
				fail(bad[i]);
			} catch (IllegalArgumentException e) {
			}
		}
	}

	@Test
	public void strictFormat()
	{
		assertTrue(WWN.isFormatStrictlyValid("10:00:00:60:69:e2:06:8a"));
		assertFalse(WWN.isFormatStrictlyValid("00:00:00:00:00:00:00:00"));
		// The strict check rejects a one-digit byte, an empty field, a non-hex byte and a negative
		// number.
		assertFalse(WWN.isFormatStrictlyValid("1:00:00:60:69:e2:06:8a"));
		assertFalse(WWN.isFormatStrictlyValid("10:00::60:69:e2:06:8a:00"));
		assertFalse(WWN.isFormatStrictlyValid("10:00:00:60:69:e2:06:zz"));
		assertFalse(WWN.isFormatStrictlyValid("10:00:00:60:69:e2:-1:8a"));
		assertFalse(WWN.isFormatStrictlyValid(null));
	}
}
