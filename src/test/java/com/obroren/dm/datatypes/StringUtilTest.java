/*
 * Checks StringUtil conversions between delimited text and byte arrays in a given radix, and the
 * joining of a collection under a header line.
 */
package com.obroren.dm.datatypes;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class StringUtilTest
{
	@Test
	public void stringToBytes()
	{
		assertArrayEquals(new byte[] {1, 2, (byte)0xff}, StringUtil.stringToByteArray("01:02:ff", ":", 16));
		// The count given must match the number of parts: "10.20" has two parts, so asking for
		// three throws.
		assertArrayEquals(new byte[] {10, 20}, StringUtil.stringToByteArray("10.20", ".", 2, 10));
		try {
			StringUtil.stringToByteArray("10.20", ".", 3, 10);
			fail();
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void bytesToString()
	{
		byte[] b = {0x0a, (byte)0xff, 0};
		assertEquals("0a:ff:00", StringUtil.byteArrayToString(b, ':', 16));
		// Without a separator the bytes are written back to back, two hex digits each, with a
		// leading zero where needed.
		assertEquals("0aff00", StringUtil.byteArrayToString(b, 16));
		assertEquals("10.255.0", StringUtil.byteArrayToString(b, '.', 10));
		// The header and then each element, each followed by a newline.
		assertEquals("head\na\nb\n", StringUtil.collectionToString("head", Arrays.asList(new String[] {"a", "b"})));
	}
}
