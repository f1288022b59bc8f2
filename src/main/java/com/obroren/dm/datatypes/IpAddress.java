package com.obroren.dm.datatypes;

import java.util.Arrays;

/**
 * An IPv4 address: four bytes, written in dotted decimal.
 */
public class IpAddress {

    private byte[] ipAddress;

    /**
     * @param ipAddress the four bytes of the address, most significant first.
     */
    public IpAddress(byte[] ipAddress) {
        if (ipAddress == null || ipAddress.length != 4) {
            throw new IllegalArgumentException();
        }
        this.ipAddress = ipAddress;
    }

    public byte[] getIpAddress() {
        return ipAddress;
    }

    /**
     * Exactly four decimal fields of 0 to 255 parted by dots, e.g. "10.1.2.3"; anything else
     * throws IllegalArgumentException (NumberFormatException for a field that is no number).
     */
    public static IpAddress fromString(String in) {
        if (in == null) {
            throw new IllegalArgumentException();
        }
        String[] fields = in.split("\\.", -1);
        if (fields.length != 4) {
            throw new IllegalArgumentException(in);
        }
        byte[] bin = new byte[4];
        for (int i = 0; i < 4; i++) {
            int value = Integer.parseInt(fields[i]);
            if (value < 0 || value > 255) {
                throw new IllegalArgumentException(in);
            }
            bin[i] = (byte) value;
        }
        return new IpAddress(bin);
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < 4; i++) {
            if (i > 0) {
                buf.append('.');
            }
            buf.append(ipAddress[i] & 0xFF);
        }
        return buf.toString();
    }

    public boolean equals(Object o) {
        if (!(o instanceof IpAddress)) {
            return false;
        }
        return Arrays.equals(ipAddress, ((IpAddress) o).getIpAddress());
    }

    public int hashCode() {
        return Arrays.hashCode(ipAddress);
    }
}
