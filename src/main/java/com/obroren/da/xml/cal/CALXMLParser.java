/*
 * Binds one CALXMLHandler and one CALXMLSyntaxErrorHandler to the XMLReader built by XMLParser and
 * parses response XML into a TransportResponse. The same handler instance serves every parse, so
 * parse is synchronized and returns whatever response the handler holds when SAX finishes. main
 * parses the file named by its first argument and prints the result.
 */
package com.obroren.da.xml.cal;

import com.obroren.da.xml.XMLParser;
import com.obroren.transport.TransportResponse;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CALXMLParser extends XMLParser{
    
    private CALXMLHandler contentHandler;
    private CALXMLSyntaxErrorHandler errorHandler;
    
    public CALXMLParser() throws ParserConfigurationException, SAXException{
	super();
	contentHandler = new CALXMLHandler();
	errorHandler = new CALXMLSyntaxErrorHandler();
	// parse reads its result from the contentHandler field, so this handler must remain the one
	// attached to the reader.
	getXMLReader().setContentHandler(contentHandler);
	getXMLReader().setErrorHandler(errorHandler);
    }

    /**
     * Synchronized because the handler's fields are shared; a second thread's parse would
     * otherwise overwrite response in the middle of a document.
     */
    public synchronized TransportResponse parse(Reader reader) throws IOException, SAXException{
	getXMLReader().parse(new InputSource(reader));
	// If the document has no Response element, this returns the response from an earlier parse, or
	// null on the first parse.
	return contentHandler.getResponse();
    }

    public ContentHandler getContentHandler(){
	return contentHandler;
    }
    
    public ErrorHandler getErrorHandler() {
	return errorHandler;
    }
    
    public static void main(String[] args) throws ParserConfigurationException, IOException, SAXException {
	CALXMLParser parser = new CALXMLParser();
	// Expects a file path as the first argument; with none, args[0] throws
	// ArrayIndexOutOfBoundsException.
	TransportResponse response = parser.parse(new FileReader(args[0]));

        System.out.println(response);
    }
}
