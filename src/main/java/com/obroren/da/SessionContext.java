/*
 * Pairs an editable name with a SessionAccessor and resolves user details through that accessor on
 * each call. getUserName, getUserRole and getSessionId all ask the accessor afresh, so
 * setSessionAccessor changes what they return, and with a null accessor they throw
 * NullPointerException.
 */
package com.obroren.da;

public class SessionContext {

    private String adName;
    private SessionAccessor sessionAccessor;

    public SessionContext(String adName, SessionAccessor sessionAccessor){
	this.adName = adName;
	this.sessionAccessor = sessionAccessor;
    }
    
    public String getAdName(){
	return adName;
    }

    public void setAdName(String adName){
	this.adName = adName;
    }

    public void setSessionAccessor(SessionAccessor sessionAccessor) {
        this.sessionAccessor = sessionAccessor;
    }

    public String getUserName(){
        return getSessionId().getUserName();
    }

    public int getUserRole() {
	return getSessionId().getUserRole();
    }
    
    public SessionId getSessionId(){
        return  sessionAccessor.getSessionId();
    }
    
}
