/*
 * Exception for transport failures that can carry a TransportError, whose severity text and
 * description feed a short readable message.
 */
package com.obroren.da;

import com.obroren.transport.TransportError;

public class TransportException extends Exception {

    private TransportError error;
    
    public TransportException(String msg){
	super(msg);
    }
    public TransportException(Exception e){
	super(e);
    }

    public TransportException(TransportError error){
	// error must be non-null, since its toString becomes the exception message.
	super(error.toString());
	this.error = error;
    }

    public boolean isWarning(){
	return false;
    }
    
    public String getSimplifiedMessage(){
	// Without a TransportError this falls back to the full message; otherwise it gives, for
	// example, "Transport Error: timeout" from the severity description and the description.
	if(error == null) {
	    return getMessage();
	}
	return new StringBuffer().append("Transport ").append(error.getSeverityDescription()).append(": ").
	    append(error.getDescription()).toString();
    }
}
