/*
 * Checks how SwitchUtil splits block text into maps and how its lenient getters fall back to
 * defaults.
 */
package com.obroren.web.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Iterator;

import org.junit.Test;

public class SwitchUtilTest
{
	@Test
	public void blocksArePartedByBlankLinesAndLinesSplitAtTheFirstEquals()
	{
		// The leading blank line and a line of only spaces produce no empty block. The CRLF ending
		// is trimmed, a second equals sign stays in the value, an empty value is kept, and a line
		// without an equals sign is dropped, so each block has two entries.
		Iterator it = SwitchUtil.parseInputStream("\nBLOCK_ID=A\r\nurl=a=b\n\n  \n"
		                + "BLOCK_ID=B\nempty=\nno equals sign\n");
		HashMap a = (HashMap) it.next();
		HashMap b = (HashMap) it.next();
		assertFalse(it.hasNext());
		assertEquals("A", a.get("BLOCK_ID"));
		assertEquals("a=b", a.get("url"));
		assertEquals(2, a.size());
		assertEquals("B", b.get("BLOCK_ID"));
		assertEquals("", b.get("empty"));
		assertEquals(2, b.size());
	}

	@Test
	public void safeGettersFallBackOnAbsentOrBadValues()
	{
		HashMap map = new HashMap();
		map.put("n", "12");
		map.put("bad", "x1");
		map.put("t", "TRUE");
		map.put("one", "1");
		map.put("yes", "yes");
		assertEquals("", SwitchUtil.getSafeStringValue(map, "absent"));
		assertEquals(12, SwitchUtil.getSafeIntValue(map, "n"));
		assertEquals(0, SwitchUtil.getSafeIntValue(map, "bad"));
		assertEquals(0, SwitchUtil.getSafeIntValue(map, "absent"));
		assertTrue(SwitchUtil.getSafeBooleanValue(map, "t"));
		assertTrue(SwitchUtil.getSafeBooleanValue(map, "one"));
		// TRUE and 1 both read as true, but yes reads as false.
		assertFalse(SwitchUtil.getSafeBooleanValue(map, "yes"));
		assertFalse(SwitchUtil.getSafeBooleanValue(map, "absent"));
		assertEquals(-3, SwitchUtil.getIntegerParsedValue("-3"));
		assertEquals(0, SwitchUtil.getIntegerParsedValue(null));
	}
}
