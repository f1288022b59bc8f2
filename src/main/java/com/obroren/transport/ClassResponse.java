/*
 * Collects what a transport reply says about one CAL class, built from the SAX attributes of its
 * class element. Properties are stored by name, property errors are merged field by field through
 * addErrorProperty, and operation-level error fields arrive through setOperationError(Property).
 * Both error paths fold their severity into one class-wide value that keeps the smallest number
 * seen, and hasWarning compares that value against the warning constant.
 */
package com.obroren.transport;

import java.util.HashMap;
import java.util.Map;

import com.obroren.da.xml.cal.CALXMLConstants;

import org.xml.sax.Attributes;

/**
 * Response data and errors for a single CAL class
 */
public class ClassResponse {

	/**
	 * Marks severity as not yet set; getIntValue also returns this value for a non-numeric string.
	 */
	private static final int UNINITIALIZED = -1;

	private String 		name;
	private boolean 	hasError = false;
	/**
	 * Lowest severity number reported by any property or operation error; for severities 3 then 1
	 * it ends at 1.
	 */
	private int 		severity = UNINITIALIZED;
	private String 		severityDescription;

	private Map 		properties;
	private Map 		propertyErrors;
	private OperationError operationError;

	/**
	 * Constructs a ClassResponse Object. Retrieves info about the class and
	 * if it has error
	 * @param attributes
	 */	
	public ClassResponse(Attributes attributes) {

		name  		  = attributes.getValue("name");
		String propertyCount = attributes.getValue("propertyCount");
       // A missing or non-numeric propertyCount makes parseInt throw, which leaves an initial map
       // capacity of 0; the map still grows as properties are added.
       int count        = 0;
       try {
            count       = Integer.parseInt (propertyCount);
       } catch (NumberFormatException ex) {
			count       = 0;
       }
		properties 	  = new HashMap(count);

		String error  = attributes.getValue("hasError");
		if (error != null) {
			// Any value other than exactly "0", such as "1", flags an error; a missing attribute
			// keeps false.
			hasError = !"0".equals(error);
		}
		if (hasError) {
			// Created up front only when the class reports an error; otherwise addErrorProperty
			// creates it on first use.
			propertyErrors	= new HashMap();
		}
	}

	public String getClassName() {
		return name;	
	}

	public boolean hasError() {
		return hasError;
	}

	public boolean hasWarning() {
		return severity == CALXMLConstants.SEVERITY_WARNING;
	}

	public Map getProperties() {
		return properties;
	}

	public void addProperty(String name, Property property) {
		properties.put(name, property);
	}

	public Property getProperty(String name) {
		return (Property) properties.get(name);
	}

	/**
	 * Each error field arrives as a separate Property whose name identifies the field. The first
	 * call for a name creates a PropertyError linked to the property in error and stores it, then
	 * calls itself so the branch above applies this field. Later calls for the same name update
	 * that same PropertyError.
	 */
	public void addErrorProperty(String name, Property propertyInError, Property error) {

		if (propertyErrors == null) {
			propertyErrors = new HashMap();
		}

		if (propertyErrors.containsKey(name)) { // Retrieve previous PropertyError
			PropertyError propertyError = (PropertyError) propertyErrors.remove(name);
			String errorName = error.getName();

			if (isReturnCodeProperty(errorName)) {
				propertyError.setReturnCode(getIntValue(error.getValue(0)));

			} else if (isErrorDescriptionProperty(errorName)) {
				propertyError.setDescription(error.getValue(0));

			} else if (isAreaProperty(errorName)) {
				propertyError.setArea(getIntValue(error.getValue(0)));

			} else if (isSeverityDescriptionProperty(errorName)) {
				// Tested before the plain severity names, because the severity name is also a
				// substring of the severity description name.
				propertyError.setSeverityDescription(error.getValue(0));

			} else if (isSeverityProperty(errorName)) {
				int propSeverity = getIntValue(error.getValue(0));
				propertyError.setSeverity(propSeverity);
				// Keeps the smaller number: a current 3 and a new 2 gives 2, and while severity is
				// still UNINITIALIZED the first value is always taken.
				if (propSeverity < severity || severity == UNINITIALIZED) {
					severity = propSeverity;
				}
			}
			propertyErrors.put(name, propertyError);

		} else {	// Create PropertyError object and add property
			PropertyError propertyError = new PropertyError();
			propertyError.setProperty(propertyInError);
			propertyErrors.put(name, propertyError);
			addErrorProperty(name, propertyInError, error); // Recursive Call
			// Links the property back to its error so that Property.toString can print it.
			propertyInError.setError(propertyError);
		}
	}

	public PropertyError getPropertyError(String name) {

		// Decided only by the constructor's hasError flag, so this returns null for a response
		// built without an error even if errors were added later.
		if (hasError) {
			return (PropertyError) propertyErrors.get(name);
		} else {
			return null;	
		}	
	}

	public Map getPropertyErrors() {
		return propertyErrors;
	}

	public void setOperationError(OperationError operationError) {
		this.operationError = operationError;
	}

	public boolean hasOperationError() {
		return operationError != null;	
	}

	public OperationError getOperationError() {
		return operationError;	
	}

	/**
	 * Applies one operation-level error field to the shared OperationError, creating it on first
	 * use; names are matched by substring for both the fos and cal prefixes.
	 */
	public void setOperationError(Property property) {

		if (operationError == null) {
			operationError = new OperationError();
		}

		String errorName = property.getName();

		if (errorName.indexOf("cal_operation.fos_error_rc") != -1 ||
			errorName.indexOf("cal_operation.cal_error_rc") != -1) {
			operationError.setReturnCode(getIntValue(property.getValue(0)));

		} else if (errorName.indexOf("cal_operation.fos_error_desc") != -1 ||
				   errorName.indexOf("cal_operation.cal_error_desc") != -1) {
			operationError.setDescription(property.getValue(0));

		} else if (errorName.indexOf("cal_operation.fos_error_area") != -1 ||
			errorName.indexOf("cal_operation.cal_error_area") != -1) {
			operationError.setArea(getIntValue(property.getValue(0)));

		} else if (errorName.indexOf("cal_operation.fos_error_severity_desc") != -1 ||
			errorName.indexOf("cal_operation.cal_error_severity_desc") != -1) {
			// Reached before the plain severity branch because the severity description names
			// contain the severity names, so their order matters.
			operationError.setSeverityDescription(property.getValue(0));	

		} else if (errorName.indexOf("cal_operation.fos_error_severity") != -1 ||
			errorName.indexOf("cal_operation.cal_error_severity") != -1) {
			int opSeverity = getIntValue(property.getValue(0));
 			if (opSeverity < severity || severity == UNINITIALIZED) {
				severity = opSeverity;
			}
			operationError.setSeverity(opSeverity);
		}
	}

	public String toString() {

		StringBuffer sbuf = new StringBuffer("Class Response["); 
		sbuf.append("hasError: ").append(hasError).append(", operationError: ").append(hasOperationError());
		sbuf.append(", hasWarning: ").append(hasWarning()).append(", highest severity: ").append(severity);
		if (hasOperationError()) {
			sbuf.append("\n   Operation Error:\n").append(operationError).append("]");
		}
		if (propertyErrors != null && propertyErrors.size() != 0) {
			sbuf.append("\n   Property Errors:\n").append(propertyErrors);
		}
		sbuf.append("\n   Properties :\n").append(properties.toString());
		return sbuf.toString();
	}

	private int getIntValue(String value) {
		
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException nfe) {
			return UNINITIALIZED;	
		}
	}

	private boolean isReturnCodeProperty(String errorName) {
		return errorName.indexOf("cal_property.fos_error_rc") != -1 ||
			   errorName.indexOf("cal_property.cal_error_rc") != -1;
	}

	private boolean isErrorDescriptionProperty(String errorName) {
		return errorName.indexOf("cal_property.fos_error_desc") != -1 ||
			   errorName.indexOf("cal_property.cal_error_desc") != -1;
	}

	private boolean isAreaProperty(String errorName) {
		return errorName.indexOf("cal_property.fos_error_area") != -1 ||
			   errorName.indexOf("cal_property.cal_error_area") != -1;
	}

	private boolean isSeverityProperty(String errorName) {
		return errorName.indexOf("cal_property.fos_error_severity") != -1 ||
			   errorName.indexOf("cal_property.cal_error_severity") != -1;
	}
	
	private boolean isSeverityDescriptionProperty(String errorName) {
		return errorName.indexOf("cal_property.fos_error_severity_desc") != -1 ||
			   errorName.indexOf("cal_property.cal_error_severity_desc") != -1;
	}
}
