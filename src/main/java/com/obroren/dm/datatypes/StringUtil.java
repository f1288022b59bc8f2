package com.obroren.dm.datatypes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;

public class StringUtil {
    /**
     * @param in A String containing a number subsequences of digits separated
     * by the characters in <code>tokenSeparators</code>
     * @param tokenSeparators A String of characters which act as token separators
     * in the input string <code>in</code>.
     * @param length The expected number of numbers in the <code>in</code> string.
     * @param radix Radix (between <code>java.Character.MIN_RADIX</code> and 
     * <code>java.Character.MAX_RADIX</code>) used to interpret each sequence 
     * in <code>in</code>.
     * @return A byte array representing then numbers in a byte array.  The
     * number of numbers in <code>in</code> must be equal to <code>length</code>.
     */
    public static byte[] stringToByteArray(String in, String tokenSeparators, int length, int radix) {
        // A zero length is rejected before any parsing.
        if (length == 0) {
            throw new IllegalArgumentException();
        }

        byte[] retArray = stringToByteArray(in, tokenSeparators, radix);
        
        if (retArray.length != length) {
            throw new IllegalArgumentException();
        }
        
        return retArray;
    }
    
    /**
     * @param in A String containing a number subsequences of digits separated
     * by the characters in <code>tokenSeparators</code>
     * @param tokenSeparators A String of characters which act as token separators
     * in the input string <code>in</code>.
     * @param radix Radix (between <code>java.Character.MIN_RADIX</code> and 
     * <code>java.Character.MAX_RADIX</code>) used to interpret each sequence 
     * in <code>in</code>.
     * @return A byte array representing then numbers in a byte array.
     */
    public static byte[] stringToByteArray(String in, String tokenSeparators, int radix) {
        // Only negative radices are caught here; other out-of-range radices reach Integer.valueOf,
        // which throws NumberFormatException.
        if (in == null || tokenSeparators == null || radix < 0) {
            throw new IllegalArgumentException();
        }
        
        // Consecutive separators yield no empty tokens, so "01::02" gives two bytes; input of only
        // separators gives an empty array.
        StringTokenizer tokenizer = new StringTokenizer(in, tokenSeparators);
        int i = 0;
        ArrayList list = new ArrayList();
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            list.add(Integer.valueOf(token,radix));
            i++;
        }
        
        byte[] retArray = new byte[list.size()];
        i = 0;
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Integer j = (Integer) iterator.next();
            // Keeps the low 8 bits only: "ff" becomes -1, "100" wraps to 0.
            retArray[i] = (byte) j.intValue();
            i++;
        }
        
        return retArray;
    }
    
    public static String byteArrayToString(byte[] in, int radix) {
        return byteArrayToString(in, ' ', radix, false);
    }

    public static String byteArrayToString(byte[] in, char separator, int radix) {
        return byteArrayToString(in, separator, radix, true);
    }

    /**
     * Hex digits are lowercase and padded to two per byte; other radices are not padded. E.g.
     * {0x0A, 0xFF} with ':' in radix 16 gives "0a:ff", or "0aff" without separation.
     */
    private static String byteArrayToString(byte[] in, char separator, int radix, boolean separate) {
        StringBuffer buf = new StringBuffer();
        if (in == null || radix < 0) {
            throw new IllegalArgumentException();
        }
        int ilast = in.length -1;
        for (int i = 0; i < in.length; i++) {
            String s = Integer.toString(in[i] & 0xFF, radix);
            if (s.length() == 1 && radix == 16) {
                buf.append("0");
            }
            buf.append(s);
            if (i != ilast && separate) {
                buf.append(separator);
            }
        }
        
        return buf.toString();
    }
    
    public static String collectionToString(String prefix, Collection list) {
        StringBuffer sbuf = new StringBuffer();
        
        if (prefix != null) {
            sbuf.append(prefix);
        }
        
        // A newline always follows the prefix, even a null one, and each element.
        sbuf.append("\n");
        
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            sbuf.append(obj).append("\n");
        }
        return sbuf.toString();
    }
}
