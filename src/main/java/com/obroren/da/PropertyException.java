/*
 * Collects per-class property validation results into one exception and renders them either as a
 * raw dump or as readable text. Each call to addPropertyErrors appends one instance record, a
 * two-element array holding the accepted and the failed property maps, under the class name. The
 * errors map therefore grows as class name to a list of such arrays. getBaseSimplifiedMessage
 * walks only the failed maps and expects their values to be PropertyError objects, while
 * getMessage prints both maps for every instance. Until the first add, errors is null and both
 * renderers fall back to empty text or the superclass message.
 */
package com.obroren.da;

import com.obroren.transport.Property;
import com.obroren.transport.PropertyError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PropertyException extends DataException {

    /**
     * Keyed by class name; each value is an ArrayList of HashMap[2] records, index 0 the ok
     * properties and index 1 the error properties, in the order they were added.
     */
    private Map errors;
    
    public PropertyException(){}

    public PropertyException(String msg){
	super(msg);
    }

    public void addPropertyErrors(String clas, Map okProperties, Map errorProperties) {
	if(clas == null || errorProperties == null) {
	    throw new com.obroren.da.NullArgumentException();
	}
	
	if (errors == null) {
	    errors = new HashMap();
	}
	// Reuses the list already stored for this class, so a second call for the same class adds a
	// second instance rather than replacing the first.
	ArrayList errorInstances = (ArrayList)errors.get(clas);
	if(errorInstances == null) {
	    errorInstances = new ArrayList();
	}
	HashMap[] maps = new HashMap[2];
	// Both maps are copied, so later changes to the caller's maps don't alter the recorded
	// instance; only clas and errorProperties are checked above, and a null okProperties makes
	// this copy throw NullPointerException.
	maps[0] = new HashMap(okProperties);
	maps[1] = new HashMap(errorProperties);
	
	errorInstances.add(maps);
	// Needed only when the list was just created; putting an existing list back changes nothing.
	errors.put(clas, errorInstances);
    }

    public Map getPropertyErrors(){
	return errors;
    }
    
    /* Only works if there is a single instance. If there is an error
     * in each instance for instance we can't return the properties
     * in error since we don't know which instance they belong to.
     * Use getSimplifiedMessage to print user friendly error messages
     */
    public Collection getSingleInstancePropertyErrors() {	
	// The check counts class keys, not instances: one class with two recorded instances still
	// passes and yields a one-element collection whose list holds both records.
	if (errors == null || errors.size() != 1){
	    return null;
	}
	return errors.values();
    }


    //use for user friendly messages    
    public String getSimplifiedMessage(){
	return getBaseSimplifiedMessage();
    }


    /**
     * Builds one text block per failed property across all classes and instances, in HashMap
     * iteration order, so the order of classes in the text is not fixed.
     */
    public String getBaseSimplifiedMessage(){
        StringBuffer sbuf = new StringBuffer();

        if(errors == null) {
            return sbuf.toString();
        }

        Set keys = errors.keySet();
        Iterator keyIterator = keys.iterator();
        while(keyIterator.hasNext()){
            String clas = (String) keyIterator.next();
            Collection errorInstances = (Collection)errors.get(clas);
            Iterator instanceIterator = errorInstances.iterator();
            while(instanceIterator.hasNext()){
                Map[] maps = (Map[])instanceIterator.next();
                // Only the error map is read; ok properties never appear in this text.
                Map errorProps = maps[1];

                Collection values = errorProps.values();
                Iterator valueIterator = values.iterator();
                while(valueIterator.hasNext()){
                    PropertyError error = (PropertyError)valueIterator.next();
                    Property property = error.getProperty();
                    String name = property.getName();
                    String value = property.getValue();	    
                    String severityDescription = error.getSeverityDescription();
                    String description = error.getDescription();

                    sbuf.append("Operation requested with ");
                    sbuf.append(name).append(" = ").append(value).append("\n");	

                    // Avoids repeating the severity label: with severity text "Error", the
                    // description "Error: bad value" is printed as is, while "bad value" becomes
                    // "Error: bad value".
                    if(severityDescription != null && !description.startsWith(severityDescription)){
                        sbuf.append(severityDescription).append(": ");
                    }
                    sbuf.append(description).append("\n");
                }
            }
        }

        return sbuf.toString();
    }

    /**
     * Returns false in every case.
     */
    public boolean isWarning(){
	return false;
    }
    
    public String getMessage(){
	if(errors == null) {
	    return super.getMessage();
	}	
	
	StringBuffer sbuf = new StringBuffer("");
	Set keys = errors.keySet();
	
	Iterator keyIterator = keys.iterator();
	while(keyIterator.hasNext()) {
	    String clas = (String) keyIterator.next();
	    sbuf.append("\nclass=").append(clas);
	    
	    Collection errorInstances = (Collection)errors.get(clas);
	    Iterator instanceIterator = errorInstances.iterator();
	    while(instanceIterator.hasNext()) {
		Map[] maps = (Map[])instanceIterator.next();
		// Prints the maps through their toString, errors first and then ok properties, one pair
		// per instance; the superclass message, if any, follows the last pair with no separator.
		sbuf.append("\nerrorProps=").append(maps[1]).append("\n");
		sbuf.append("okProps=").append(maps[0]);
	    }
	}
	String message = super.getMessage();
	if(message != null) {
	    sbuf.append(message);
	}
	return sbuf.toString();
    }
}
