package com.obroren.transport;

/**
 * An error reported by the switch: return code, description, area and severity. It is the
 * top-level error of a response, and the base of the operation and property errors of a class.
 */
public class TransportError {

	private int returnCode;
	private String description;
	private int area;
	private int severity;
	private String severityDescription;

	public TransportError(int rc, String desc, int area, int severity, String severityDescription) {
		this.returnCode = rc;
		this.description = desc;
		this.area = area;
		this.severity = severity;
		this.severityDescription = severityDescription;
	}

	public TransportError() {
	}

	public void setReturnCode(int rc) {
		returnCode = rc;
	}

	public void setDescription(String desc) {
		description = desc;
	}

	public String getDescription() {
		return description;
	}

	public void setArea(int area) {
		this.area = area;
	}

	public void setSeverity(int severity) {
		this.severity = severity;
	}

	public void setSeverityDescription(String severityDescription) {
		this.severityDescription = severityDescription;
	}

	public String getSeverityDescription() {
		return severityDescription;
	}

	public String toString() {
		StringBuffer sbuf = new StringBuffer("Return Code: ");
		sbuf.append(returnCode).append(", Description: ").append(description);
		sbuf.append(", Area: ").append(area).append(", Severity: ").append(severity);
		sbuf.append(", Severity Description: ").append(severityDescription);
		return sbuf.toString();
	}
}
