/*
 * Supplies the current SessionId on demand; SessionContext asks it again on every user lookup.
 */
package com.obroren.da;

public interface SessionAccessor {

    SessionId getSessionId();
    
}
