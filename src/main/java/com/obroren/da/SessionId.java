/*
 * Holds a non-null session identifier string and defines the role codes ADMIN and USER. The user
 * name and role it reports don't depend on the identifier: every instance returns the same fixed
 * name and the USER role.
 */
package com.obroren.da;

public class SessionId {
    
    public static final int ADMIN = 0;
    public static final int USER = 1;

    private String sessionId;
    
    public SessionId(String sessionId){
	setSessionId(sessionId);
    }

    public String getSessionId(){
	return sessionId;
    }

    /**
     * The constructor also goes through this setter, so no instance can carry a null identifier.
     */
    public void setSessionId(String sessionId){
	if(sessionId == null) {
	    throw new com.obroren.da.NullArgumentException();
	}
	this.sessionId = sessionId;
    }

    public String getUserName() {
	return "admin";
    }

    public int getUserRole(){
	return USER;
    }
    
}
