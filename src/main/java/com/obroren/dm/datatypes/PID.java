/*
 * Holds a three-byte identifier and reads its bytes as domain, area and port, each 0 to 255.
 * Instances come from a byte array, a 24-bit integer or a six-digit hex string, and PIDs with
 * equal bytes are equal.
 */
package com.obroren.dm.datatypes;

import java.util.Arrays;

public class PID {

    private byte[] pid;

    public PID(byte[] pid) {
        if (pid == null || pid.length != 3) {
            throw new IllegalArgumentException();
        }
        
        setPid(pid);
    }
    
    public static PID fromString (String pid) {
        if (pid == null || pid.length() != 6) {
            throw new IllegalArgumentException(pid);
        }
        
        // "0A1B2C" parses to 0x0A1B2C, giving domain 10, area 27, port 44.
        int i = Integer.parseInt(pid, 16);
        return fromInteger(i);
        
    }


    /**
     * Only the low 24 bits are kept; higher bits are dropped.
     */
    public static PID fromInteger(int pid) {
        byte[] b = new byte[3];
        b[2] = (byte) (pid & 0x0000FF);
        b[1] = (byte) ((pid >> 8) & 0x00FF);
        b[0] = (byte) ((pid >> 16) & 0xFF);
        return new PID(b);
    }


    public byte[] getPid() {
        return pid;
    }
    
    /**
     * Keeps the given array itself, so later writes to it change this PID.
     */
    public void setPid(byte[] pid) {
        if (pid == null || pid.length != 3) {
            throw new IllegalArgumentException();
        }
        this.pid = pid;
    }

    public int getDomain() {
        return pid[0] & 0xFF;
    }
    
    public int getArea() {
        return pid[1] & 0xFF;
    }
    
    public int getPort() {
        return pid[2] & 0xFF;
    }

    public String toString() {
        return StringUtil.byteArrayToString(pid,16);
    }
    
    public boolean equals(Object o) {
        if (!(o instanceof PID)) {
            return false;
        } 

        return  Arrays.equals(pid, ((PID)o).getPid());
    }

    public int hashCode() {
        return pid[0] ^ pid[1] ^ pid[2];
    }

}
