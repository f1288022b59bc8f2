package com.obroren.dm.datatypes;

import java.util.Arrays;
import java.util.StringTokenizer;

/**
 * A WWN is 8 bytes long.  This class encapsulates the bytes and also 
 * provides conversion to and from strings.
 */
public class WWN implements Cloneable {
	
    /**
	 * 
	 * This method provides a stricter check on the name space: exactly
	 * eight colon-separated two-digit hex values, not all zero.
	 * 
     * @param str  string to be validated 
     * 
     * @return if the string validates to be a incoming WWN : true else false
     * 
     */
	public static boolean isFormatStrictlyValid(String str){
		
		if(str == null){
			return false;
		}
		if(str.trim().equals("00:00:00:00:00:00:00:00")){
			return false;
		}
		
		// The tokenizer skips empty fields, so "::" and leading or trailing colons must be
		// rejected explicitly.
		if(str.trim().indexOf("::") != -1){
			return false;
		}
		
		boolean isWWNValid = false;
		int temp = 0;
		StringTokenizer stk = new StringTokenizer(str,":");
		if(stk.countTokens() == 8){
			if(str.startsWith(":") || str.endsWith(":")){
				return false;
			}else{
				while(stk.hasMoreTokens()){
					String elem = stk.nextToken();
						try{
							// Each field must be exactly two characters.
							if(!(elem.length() == 2)){
								return false;
							}
							temp = Integer.parseInt(elem,16);
							
							// parseInt accepts a sign, so a field like "-1" or "+1" passes the
							// length check and is rejected here.
							if(temp >= 0 && elem.charAt(0) != '+'){
								isWWNValid = true;
							}else{
								isWWNValid = false;
								break;
							}
						}catch(NumberFormatException excp){
							isWWNValid = false;
							break;
						}
				  }
				}
			
			}
		 return isWWNValid;
		}
	
    //--------------------------------
    // Members
    //-------------------------------
    private byte[] wwn;

    //--------------------------------
    // P U B L I C
    //-------------------------------
    /**
     * Creates an WWN object
     * 
     * @param wwn A byte array which represents a WWN.  It must 
     * be of size 8 exactly.
     */
    public WWN(byte[] wwn) {
        if (wwn == null || wwn.length != 8) {
            throw new IllegalArgumentException();
        }
        // Stored without copying; the caller's array is shared.
        this.wwn = wwn;
    }

    public byte[] getWwn() {
        return wwn;
    }

    public static WWN fromString(String in) {
        // 15 characters is the shortest form of eight one-digit fields and seven colons;
        // stringToByteArray enforces the exact count of 8.
        if (in == null || in.length() < 15) throw new IllegalArgumentException();
        byte[] bin = StringUtil.stringToByteArray(in, ":", 8, 16);
        return new WWN(bin);

    }

    public String toString() {
        String wwnStr = StringUtil.byteArrayToString(wwn, ':', 16);
        // An all-zero WWN prints as an empty string, which fromString rejects.
        if (wwnStr.equals("00:00:00:00:00:00:00:00")) {
            wwnStr = "";
        }
        return wwnStr;
    }

    public boolean equals(Object o) {
        if (!(o instanceof WWN)) {
            return false;
        }
        return Arrays.equals(this.wwn, ((WWN)o).getWwn());
    }

    public int hashCode() {
        // XOR of sign-extended bytes; equal arrays always give equal hashes, matching equals.
        int hash = wwn[0];
        for (int i = 1; i < 8; i++) {
            hash ^= wwn[i];
        }
        
        return hash;
    }

    /**
     * Shallow copy: the clone shares the byte array with the original.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
