/*
 * Reports SAX parse problems by sending a message with the severity label, the exception text, the
 * line, the column and the public and system ids to Debug under DA_MODULE, then printing the stack
 * trace. None of the three callbacks rethrows the exception, so parsing goes on after errors and
 * warnings, and after a fatal error the parser alone decides whether to stop.
 */
package com.obroren.da.xml.cal;

import com.obroren.wtcommon.debug.Debug;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class CALXMLSyntaxErrorHandler implements ErrorHandler
{

	public CALXMLSyntaxErrorHandler()
   	{

   	}
   	public void error(SAXParseException exception)
	throws SAXException 
	{
		Debug.print("DA_MODULE", buildSAXErrorMessage("Error : ", exception));
		exception.printStackTrace();
	}
   	
	public void warning(SAXParseException exception)
	throws SAXException 
	{
		Debug.print("DA_MODULE", buildSAXErrorMessage("Warning : ", exception));
		exception.printStackTrace();
	}
	
	public void fatalError(SAXParseException exception)
	throws SAXException 
	{
		Debug.print("DA_MODULE", buildSAXErrorMessage("Fatal : ", exception));
		exception.printStackTrace();
	}
	
	private String buildSAXErrorMessage(String message, SAXParseException spe)
	{
		StringBuffer sb = new StringBuffer();
			
		sb.append(message).append(": ").append(spe.getMessage());
		
		sb.append(": line=").append(spe.getLineNumber());
		sb.append(", col=").append(spe.getColumnNumber());
		// A null public or system id is appended as the text null, giving for example PUBLIC=null.
		sb.append(", PUBLIC=").append(spe.getPublicId());
		sb.append(", SYSTEM=").append(spe.getSystemId());
		
		return sb.toString();
	}

}
