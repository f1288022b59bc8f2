package com.obroren.transport;

import com.obroren.da.DataException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Groups class responses by class name into separate ok and error maps. Both maps are created on
 * first use, so their getters can return null.
 */
public class TransportResponse {

	private Map okClassResponses;
	private Map errorClassResponses;
	private TransportError topLevelError;

	public Map getOkClassResponses() {
		return okClassResponses;
	}  

	public Map getErrorClassResponses() {
		return errorClassResponses;
	}
	/** Retrieves all responses without class level errors from the transport packet
         * for the given class name.
         *
         * @param calClassName
         *
         * @return a collection of valid Responses
         */
	public Collection getOkClassResponses(String calClassName) {
 		return getClassResponses(okClassResponses, calClassName);
	}

    /** This method is used to retrieve valid data from
     * query requests for a single class. If only a single
     * class is requested then clients should use this method.
     *
     * @return a collection of valid responses
     *
     * @throws DataException if the valid responses do not hold exactly one class
     */
    public Collection getOkSingleClassResponses() throws DataException {

      // Returns null when no ok response has been added. More than one class name throws.
      if(okClassResponses == null)
        return null;

      Set classes = okClassResponses.keySet();
      if(classes.size() != 1)
        throw new DataException("multiple classes found for single class request");

      //retrieve the only class name
      Iterator iterator = classes.iterator();
      String clas = (String)iterator.next();
      return getOkClassResponses(clas);
      }

	/** Retrieves all responses from the transport packet for the given class name
	* that have errors. 
         * @param calClassName
	 * @return a Collection of Error Responses
	 */
	public Collection getErrorClassResponses(String calClassName) {
 		return getClassResponses(errorClassResponses, calClassName);
	}

	/** Returns true if an error has occurred during processing of the transport
	 * packet. The error can be a transport level error or a CAL class level error.
	 */
	public boolean hasError() {
		// True for a top-level error or for any class response that carried an error. Ok responses
		// never count.
		boolean classLevelErrors = (errorClassResponses != null && !errorClassResponses.isEmpty());
		return (topLevelError != null)|| classLevelErrors; 
	}

	/**
	 * The routing uses hasError, which is fixed when the ClassResponse is built. Errors added to
	 * it later do not move it between maps.
	 */
	public void addResponse(ClassResponse response) {
		if (response.hasError()) {
			if (errorClassResponses == null) {
				errorClassResponses = new HashMap();	
			}
			updateMap(errorClassResponses, response);
		} else {
			if (okClassResponses == null) {
				okClassResponses = new HashMap();	
			}
			updateMap(okClassResponses, response);
		}
	}

	// Set the top level error object
	public void setTopLevelError(TransportError topLevelError) {
		this.topLevelError = topLevelError;
	}

	// Get the top level error object
	public TransportError getTopLevelError() {
		return topLevelError;
	}

	public String toString() {	
		
		StringBuffer b = new StringBuffer();
		b.append("Transport Response: Has Error: ").append(hasError()).append("\n\n");
		if (topLevelError != null) {
			b.append("Top Level Error:\n").append(topLevelError);
		} 
		if (errorClassResponses != null && !errorClassResponses.isEmpty()) {
			b.append("Error Responses:\n");
			Set set = errorClassResponses.keySet();
			for(Iterator iterator= set.iterator(); iterator.hasNext();) {
				String className = (String) iterator.next();
				b.append("Class Name :: ").append(className).append("\n");
				Collection list = (Collection) errorClassResponses.get(className);
				b.append(list.toString()).append("\n");
			}
		}
		if (okClassResponses != null) {
			Set set = okClassResponses.keySet();
			b.append("OK Responses:\n");
			for(Iterator iterator= set.iterator(); iterator.hasNext();) {
				String className = (String) iterator.next();
				b.append("Class Name:: ").append(className).append("\n");
				List list = (List) okClassResponses.get(className);
				b.append(list.toString()).append("\n");
			}
		}
		return b.toString();
	}

	/**
	 * Appends in arrival order, so several responses with the same class name share one list.
	 */
	private void updateMap(Map map, ClassResponse responseClass) {
		List list = null;
		String className = responseClass.getClassName();
		if (map.containsKey(className)) {
			list = (List) map.get(className);
		} else {	
			list = new ArrayList();	
		}
		list.add(responseClass);
		map.put(className, list);
	}

	/**
	 * Returns the stored list itself, or null when the map or the class name is absent.
	 */
	private Collection getClassResponses(Map map, String className) {
		if (map != null && map.containsKey(className)) {
			return (Collection) map.get(className);
		} else {
			return null;	
		}
	}
}
