/*
 * Checks IpAddress parsing of dotted-decimal text, printing it back, equality with an instance
 * built from bytes and a matching hash code, and the rejection of malformed strings.
 */
package com.obroren.dm.datatypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class IpAddressTest {

    @Test
    public void parsesDottedDecimalAndPrintsItBack() {
        IpAddress ip = IpAddress.fromString("10.0.255.1");
        assertEquals("10.0.255.1", ip.toString());
        // The octet 255 is held as the signed byte -1, hence the cast.
        assertEquals((byte) 255, ip.getIpAddress()[2]);
        IpAddress same = new IpAddress(new byte[] { 10, 0, (byte) 255, 1 });
        assertEquals(same, ip);
        assertEquals(same.hashCode(), ip.hashCode());
    }

    @Test
    public void rejectsWhatIsNoIPv4Address() {
        // Null, empty, too few or too many octets, 256, an empty field, letters and a trailing dot
        // must each throw IllegalArgumentException.
        String[] bad = { null, "", "1.2.3", "1.2.3.4.5", "1.2.3.256", "1..2.3", "a.b.c.d", "1.2.3.4." };
        for (int i = 0; i < bad.length; i++) {
            try {
                IpAddress.fromString(bad[i]);
                fail("accepted " + bad[i]);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
