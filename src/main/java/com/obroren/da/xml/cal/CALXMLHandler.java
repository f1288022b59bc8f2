/*
 * SAX handler that turns a response document into a TransportResponse made of ClassResponse
 * objects. A Response element creates the result, and each Class element creates a ClassResponse
 * that is added to it when the element closes. At its close, each Property is sorted by name
 * prefix into an operation error, an error attached to an earlier property, or a plain property.
 * Text between elements accumulates in value and is trimmed into the current Property at each
 * closing Value. State is kept across callbacks, so elements must nest as Response, Class,
 * Property, Value, and Response must open before any Class closes or any Error appears.
 */
package com.obroren.da.xml.cal;

import static com.obroren.da.xml.cal.CALXMLConstants.*;

import com.obroren.transport.ClassResponse;
import com.obroren.transport.Property;
import com.obroren.transport.TransportError;
import com.obroren.transport.TransportResponse;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CALXMLHandler extends DefaultHandler{

    /**
     * Replaced at each Response start; it keeps the previous parse's result if a document has no
     * Response element.
     */
    private TransportResponse response;
    private ClassResponse responseClass;
    private boolean hasError = false;
    /**
     * Only value starts as ""; name starts null and is set from each Property's name attribute.
     */
    private String name, value = "";
    private Hashtable propertiesHashtable = new Hashtable();
    private Property property;

    public TransportResponse getResponse(){
	return response;
    }
    
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

	if(qName.equals(RESPONSE)){
	    response = new TransportResponse();
	}
	else if(qName.equals(CLASS)){
	    // ClassResponse reads its own attributes; this replaces the previous instance, which was
	    // already added when its Class closed.
	    responseClass = new ClassResponse(attributes);
	}
	else if(qName.equals(PROPERTY)){
	    name = attributes.getValue(NAME);	    
	    property = new Property(attributes);
	}
	else if(qName.equals(TOP_LEVEL_ERROR)) {
	    handleTopLevelError(attributes);
	}
    }
	
    public void endElement(String uri, String localName, String qName) throws SAXException {

	if(qName.equals(CLASS)){
	    response.addResponse(responseClass);
	}
	else if(qName.equals(PROPERTY)){	    
	    // Operation errors are tested first; only names that aren't operation errors can be
	    // property errors or plain properties.
	    if(isOperationError(name)) {
		responseClass.setOperationError(property);
	    } else {
		if(isErrorProperty(name)) {//if property in error
		    Property error = property;
		    String propertyName = getPropertyNameFromErrorProperty(name);
		    // The property in error is looked up among properties already added, so it must come
		    // earlier in the document to be found this way; for "cal_property.fos_error.size" the
		    // lookup name is "size".
		    Property propertyInError = responseClass.getProperty(propertyName);
		    responseClass.addErrorProperty(propertyName, propertyInError, error);
		} else {
		    responseClass.addProperty(name, property);
		}
	    }
	    // Discards text gathered inside the Property but outside its Value elements.
	    value = "";
	}
	else if(qName.equals(VALUE)){
	    // Trims whitespace gathered since the last reset, so "\n  x" from indentation before
	    // <Value> yields "x".
	    property.addValue(value.trim());
	    value = "";
	}
	else if(qName.equals(RESPONSE)){
	    //nothing here anymore
	}
    }
	
    /**
     * SAX may deliver one text node in several chunks, so value accumulates until the closing
     * Value element, which trims the whole, so chunks "a " and "b" give "a b".
     */
    public void characters(char[] ch, int start, int length) throws SAXException {
	String text = new String(ch, start, length);
	value += text;
    }

    private void handleTopLevelError(Attributes attributes) {
	String rc = attributes.getValue(TOP_LEVEL_ERROR_RC);    
	String desc = attributes.getValue(TOP_LEVEL_ERROR_DESC);
	String area = attributes.getValue(TOP_LEVEL_ERROR_AREA); 
	String severity = attributes.getValue(TOP_LEVEL_ERROR_SEVERITY);
	String severityDescription = attributes.getValue(TOP_LEVEL_ERROR_SEVERITY_DESCRIPTION);
	
	// A missing severity description becomes "", while a missing or non-numeric rc, area or
	// severity becomes 0 through getIntegerValue.
	TransportError error = new TransportError(getIntegerValue(rc), desc, getIntegerValue(area), getIntegerValue(severity), severityDescription == null ? "" : severityDescription);
	// Requires the Response element to have opened first, since response is only set there.
	response.setTopLevelError(error);
    }
    
    private boolean isErrorProperty(String propertyName) {
	return propertyName.startsWith(CAL_PROPERTY_FOS_ERROR) || propertyName.startsWith(CAL_PROPERTY_CAL_ERROR);
    }

    private boolean isOperationError(String propertyName) {
	return propertyName.startsWith(CAL_OPERATION_FOS) || propertyName.startsWith(CAL_OPERATION_CAL);
    }

    private String getPropertyNameFromErrorProperty(String errorPropertyName) {
	String propertyName = "";
	if(errorPropertyName.indexOf(".") != -1) {
	    // Takes the text after the last dot of the current property name, e.g. "size" from
	    // "cal_property.cal_error.size"; without a dot the result is "".
	    propertyName = name.substring(errorPropertyName.lastIndexOf(".") + 1);
	}
	return propertyName;
    }

    private int getIntegerValue(String value){
	try{
	    // Integer.parseInt(null) also throws NumberFormatException, so an absent attribute yields
	    // 0 just like a non-numeric one.
	    return Integer.parseInt(value);
	}
	catch(NumberFormatException ex){
	    return 0;
	}
    }    
}
