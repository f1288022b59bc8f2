/*
 * Base for SAX parsers that builds one XMLReader per instance at construction and hands it to
 * subclasses through getXMLReader. Subclasses attach their own content and error handlers and
 * implement parse, which turns a Reader into a TransportResponse. makeXMLReader switches off three
 * parser features before creating the SAXParser, and disableFeature lets a factory that lacks a
 * feature proceed without it.
 */
package com.obroren.da.xml;

import com.obroren.da.Parser;
import com.obroren.transport.TransportResponse;

import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

public abstract class XMLParser implements Parser {

    private XMLReader xmlReader;

    public XMLParser() throws ParserConfigurationException, SAXException{
	// Runs before any subclass constructor body, so the reader exists by the time subclasses
	// attach handlers to it.
	xmlReader = makeXMLReader();	
    }
        
    public XMLReader getXMLReader(){
	return xmlReader;
    }

    public abstract TransportResponse parse(Reader reader) throws IOException, SAXException;

    public abstract ContentHandler getContentHandler();
    
    public abstract ErrorHandler getErrorHandler();

    private static XMLReader makeXMLReader() throws ParserConfigurationException, SAXException{

	SAXParserFactory factory = SAXParserFactory.newInstance();
	//keep external entities and DTDs from being resolved
	disableFeature(factory, "http://xml.org/sax/features/external-general-entities");
	disableFeature(factory, "http://xml.org/sax/features/external-parameter-entities");
	disableFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
 	// Features must be set on the factory before this call, since the parser takes its settings
 	// from the factory at creation.
 	SAXParser saxParser = factory.newSAXParser();
	return saxParser.getXMLReader();
    }    

    private static void disableFeature(SAXParserFactory factory, String feature) throws ParserConfigurationException{
	try{
	    // Only the not-recognized and not-supported SAX exceptions are swallowed;
	    // ParserConfigurationException still propagates to the constructor.
	    factory.setFeature(feature, false);
	}
	catch(SAXNotRecognizedException | SAXNotSupportedException e){
	    //parser does not know this feature, go on without it
	}
    }
    
}
