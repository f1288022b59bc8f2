/*
 * Ties a TransportError's fields to the Property they concern. toString appends the property
 * through toStringWithoutError, while toStringWithoutProperty prints only the inherited fields, so
 * Property.toString can include this error without recursing.
 */
package com.obroren.transport;

/**
 * Property Error Helper Class
 */
public class PropertyError extends TransportError {

	private Property property;

	public PropertyError(int rc, String desc, int area, int severity, String severityDescription) {

		super(rc, desc, area, severity, severityDescription);
	}

	public PropertyError() {
	}
 
	public void setProperty(Property property) {
		this.property = property;
	}
 
	public Property getProperty() {
		return property;
	}

	public String toStringWithoutProperty() {
		return super.toString();
	}

	public String toString() {

		StringBuffer string = new StringBuffer(toStringWithoutProperty());
		// setProperty must have been called before toString, because the property is dereferenced
		// here.
		string.append(", Property: ").append("[").append(property.toStringWithoutError()).append("]");
		return string.toString();
	} 
}
