package com.obroren.transport;

/**
 * Operation Error Helper Class: the error of a whole class operation
 */
public class OperationError extends TransportError {

	public OperationError() {
	}
}
