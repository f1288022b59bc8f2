package com.obroren.da;

import com.obroren.transport.TransportResponse;

import java.io.IOException;
import java.io.Reader;

import org.xml.sax.SAXException;

/**
 * Interface <code>Parser</code> abstracts out the work involved in
 * parsing a received response into a <code>TransportResponse</code>.
 */
public interface Parser {
	/**
	 * parse the xml message stream.
	 * @param reader associated streamreader in which all the XML is stored.
	 * @return TransportResponse the parsed response
	 * @throws IOException
	 * @throws SAXException
	 */
	public TransportResponse parse(Reader reader)
			throws IOException, SAXException;
}
