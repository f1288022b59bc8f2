package com.obroren.da;

import com.obroren.transport.OperationError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 *	This exception can be raised when processing a request. The OperationError
 *	is captured by this class can be an operation error or the generic ERROR. 
 */
public class OperationException extends Exception 
{
	private HashMap operationErrors;

	public OperationException()
	{
		super();
	}

	public OperationException(String msg)
	{
		super(msg);
	}

	/**
	 * Errors are grouped per class name and appended in arrival order.
	 */
	public void addOperationError(String clas, OperationError oe)
	{
		if (operationErrors == null)
			operationErrors = new HashMap();

		ArrayList list = (ArrayList)operationErrors.get(clas);
		if (list == null)
			list = new ArrayList();

		list.add(oe);
		// The put is needed so that a newly created list gets stored.
		operationErrors.put(clas, list);
	}

	/**
	 *	Get the list of errors received from the switch keyed by each class. 
	 */
	public Map getOperationErrors()
	{
		return operationErrors;
	}

	/**
	 *  Get the list of errors received from the switch
	 */
	public Collection getSingleInstanceOperationError()
	{
		// The result holds one list of OperationError objects, not the errors themselves. The
		// result is null unless exactly one class reported errors.
		if (operationErrors == null || operationErrors.size() != 1)
			return null;
		return operationErrors.values();
	}


	/**
	 *	Checks if this is actually a warning. 
	 */
	public boolean isWarning()
	{
		return false;
	}

	public String getSimplifiedMessage()
	{
		if (operationErrors == null)
			return getMessage();
		StringBuffer sbuf = new StringBuffer();
		String msg = super.getMessage();
		if (msg != null)
			sbuf.append(msg);

		Collection col = operationErrors.values();
		Iterator iter = col.iterator();
		while (iter.hasNext()) {
			Collection errors = (Collection)iter.next();
			Iterator errorIterator = errors.iterator();
			while (errorIterator.hasNext()) {
				OperationError oe = (OperationError)errorIterator.next();
				String severity = oe.getSeverityDescription();
				String desc = oe.getDescription();
				// The severity is prefixed only when the description does not already start with
				// it. For example, severity "Error" with "port offline" gives "Error: port
				// offline". desc must not be null.
				if (severity != null && !desc.startsWith(severity)) {
					sbuf.append(severity).append(": ");
				}
				sbuf.append(desc).append("\n");
			}
		}

		return sbuf.toString();
	}

	/**
	 *	Get list of errors in a full fashion. This is useful, to process the list
	 *	of OperationError. 
	 */
	public String getMessage()
	{
		// This is the error map's toString followed directly by the base message, with no
		// separator. The result is never null, so it is empty when neither is present.
		StringBuffer sbuf = new StringBuffer();
		if (operationErrors != null)
			sbuf.append(operationErrors);

		String msg = super.getMessage();
		if (msg != null)
			sbuf.append(msg);
		return sbuf.toString();

	}
}
