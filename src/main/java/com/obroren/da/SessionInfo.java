/*
 * Process-wide static holder for one SessionContext and one session URL string, shared by every
 * caller in the JVM.
 */
package com.obroren.da;

public class SessionInfo {

    private static SessionContext sessionContext;
    private static String sessionUrl = "";

    public static SessionContext getSessionContext(){
	return sessionContext;
    }

    public static synchronized void setSessionContext(SessionContext context){
	sessionContext = context;
    }

    /**
     * The URL starts as "", so this throws IllegalStateException until setSessionUrl stores text
     * with non-whitespace characters; a null or blank value set later fails the same way.
     */
    public static String getSessionUrl(){
	if(sessionUrl == null || sessionUrl.trim().equals("")) {
	    throw new IllegalStateException("Please set session URL before using Session Info..");
	}
	return sessionUrl;
    }

    public static synchronized void setSessionUrl(String sessionString){
	sessionUrl = sessionString;
    }
    
}
