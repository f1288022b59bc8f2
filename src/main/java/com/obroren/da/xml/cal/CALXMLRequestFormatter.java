/*
 * Builds CAL XML request documents as text and, through a static main, sends request files to a
 * switch over SecureRequest and parses each reply. Every builder writes the XML declaration, a
 * Request element with opcode and objectCount attributes, an Authentication element, then one
 * Class element per class name. generateClassTags writes each Class and calls
 * generatePropertiesTags for its Property children, while makeString and escapeXml quote and
 * escape every attribute and value. main calls authenticate once, before processFile sends any
 * request, and each reply goes through parseOutput.
 */
package com.obroren.da.xml.cal;

import com.obroren.da.SessionContext;
import com.obroren.da.xml.XMLFormatter;
import com.obroren.da.xml.XMLParser;
import com.obroren.da.xml.XMLTypeTranslator;
import com.obroren.transport.Property;
import com.obroren.transport.TransportResponse;
import com.obroren.web.net.Response;
import com.obroren.web.secsan.Debug;
import com.obroren.web.secsan.SecureRequest;
import com.obroren.web.secsan.SecureSANException;
import com.obroren.web.secsan.SecureSANManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class CALXMLRequestFormatter extends XMLFormatter {

	public synchronized Reader format(SessionContext sessionContext, String opcode , String calClassName, Map properties) {
		return format(sessionContext, opcode , calClassName, properties, null);
	}

	/**
	 * Returns a reader over a complete one-class request whose objectCount is always "1". A null
	 * or blank opcode or class name throws IllegalArgumentException, and any other opcode is
	 * accepted. With a null sessionContext no Authentication element is written at all, whereas
	 * the getXMLRequest variants always write an empty one.
	 */
	public synchronized Reader format(SessionContext sessionContext, String opcode , String calClassName, Map properties, String associationClass) {

		if (validateOpcode(opcode) == false) {
			// an unrecognised opcode is tolerated; only a null or empty one is rejected
		}

		if (calClassName == null || calClassName.trim().length() == 0) {
			throw new IllegalArgumentException("CAL Class Name cannot be null");
	    }
		 
		StringBuffer xmlRequest = new StringBuffer();
	    
		/* create XML Declaration */
		xmlRequest.append("<?xml version=\"1.0\"?>");
		xmlRequest.append('\n');
		
		/* create <REQUEST> element */
		xmlRequest.append("<Request xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"calobject.xsd\" ");
		// makeString supplies the surrounding quotes itself, so only the attribute name and '='
		// are written here.
		xmlRequest.append("opcode").append('=').append(makeString(opcode)).append(' ');
		xmlRequest.append("objectCount").append('=').append(makeString("1"));
		xmlRequest.append('>');
		xmlRequest.append('\n');
		
		/* create <AUTHENTICATION> element */
		if (sessionContext != null) {
			xmlRequest.append("<Authentication ");
			xmlRequest.append("AuthId").append('=');
			// Without a session id nothing is written between AuthId= and the following space.
			if (sessionContext.getSessionId() != null)
			{
				xmlRequest.append(makeString(sessionContext.getSessionId().getSessionId()));
			}
			xmlRequest.append(' ');
			xmlRequest.append("AuthType").append('=');
			
			// String.valueOf turns the role into text before it is quoted and escaped.
			xmlRequest.append( makeString(String.valueOf(sessionContext.getUserRole())) );
			xmlRequest.append('>');
			xmlRequest.append("</Authentication>").append('\n');
		}
		    
		// Request is closed only after the Class element, its optional Association and its
		// Property elements have been written.
		xmlRequest.append(generateClassTags(calClassName, properties, associationClass));
		
		/* close </REQUEST> element */
		xmlRequest.append("</Request>");

		// The whole document is built in memory and returned as a StringReader; the test helpers
		// read it back into a String with getContent.
		return new StringReader(xmlRequest.toString());
	}
	
	/**
	 * Builds a multi-class request in which the i-th class name is paired with the i-th properties
	 * map, and objectCount is the list size, so two names give objectCount="2". A null list, or
	 * lists of different sizes, throw IllegalArgumentException. Each map must hold Property values
	 * because generatePropertiesTags casts them, and a null map yields a Class with
	 * propertyCount="" and no Property children.
	 */
	public StringBuffer getXMLRequest( ArrayList calClassNames, String opcode, ArrayList listOfProperties ) throws Exception {
		   
		if ( calClassNames == null || listOfProperties == null || calClassNames.size() != listOfProperties.size() ) {
			throw new IllegalArgumentException("Invalid arguments");
	    }
		
        String objectCount = "";
		StringBuffer xmlRequest = new StringBuffer();		
		String className = null;
		
		if (calClassNames != null) {
			// String concatenation turns the int size into its decimal text.
			objectCount += calClassNames.size();
		}
		
		/* create XML Declaration */
		xmlRequest.append("<?xml version=\"1.0\"?>");
		xmlRequest.append('\n');

		/* create <REQUEST> element */
		xmlRequest.append("<Request xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"calobject.xsd\" ");
		xmlRequest.append(' ');
		xmlRequest.append('\n');
		// Unlike format, no opcode check runs here.
		xmlRequest.append("opcode").append('=').append(makeString(opcode)).append(' ');
		xmlRequest.append("objectCount").append('=').append(makeString(objectCount));
		xmlRequest.append('>');
		xmlRequest.append('\n');

		/* create <AUTHENTICATION> element */
		xmlRequest.append("<Authentication ").append('>').append("</Authentication>");
		xmlRequest.append('\n');

		Map ht = null;

		// The size check above keeps get(i) in range on both lists, and Class elements appear in
		// list order.
		for ( int i=0; i<calClassNames.size(); i++) {
			className = (String) calClassNames.get(i);
			ht = (Map) listOfProperties.get(i);

			xmlRequest.append(generateClassTags(className, ht, null));
		}
		
		xmlRequest.append("</Request>");

		return xmlRequest;
	}
	
	/**
	 * Single-class counterpart of the list form: objectCount is always "1", no argument checks are
	 * made and no Association is written.
	 */
	public StringBuffer getXMLRequest( String calClassName, String opcode,Map properties ) {
		StringBuffer xmlRequest = new StringBuffer();		
		
		/* create XML Declaration */
		xmlRequest.append("<?xml version=\"1.0\"?>");
		xmlRequest.append('\n');

		/* create <REQUEST> element */
		xmlRequest.append("<Request xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"calobject.xsd\" ");
		xmlRequest.append(' ');
		xmlRequest.append('\n');
		xmlRequest.append("opcode").append('=').append(makeString(opcode)).append(' ');
		xmlRequest.append("objectCount").append('=').append(makeString("1")).append('>');
		xmlRequest.append('\n');

		/* create <AUTHENTICATION> element */
		xmlRequest.append("<Authentication ").append('>').append("</Authentication>");
		xmlRequest.append('\n');

		xmlRequest.append(generateClassTags(calClassName, properties, null));
		
		xmlRequest.append("</Request>");

		return xmlRequest;
	}

	/**
	 * Throws IllegalArgumentException for a null or blank opcode and otherwise returns the result
	 * of the comparison below. format ignores the returned boolean, so only the exception has any
	 * effect.
	 */
	private boolean validateOpcode(String opcode) {
		boolean retVal = false;
		if (opcode == null || opcode.trim().length() == 0) {
		   throw new IllegalArgumentException("Opcode cannot be null.");
		}
		if ((opcode == "GetInstance") ||
				(opcode == "SetInstance") ||
				(opcode == "CreateInstance") ||
				(opcode == "DeleteInstance") ||
				(opcode == "CreateInstance") || 
				(opcode == "EnumerateInstanceKeys") ||
				(opcode == "EnumerateInstances") ||
				(opcode == "EnumerateAssociatedInstanceKeys") ) {
					retVal = true;
		}
		return retVal;
	}
	
	/**
	 * Writes one Class element with name, majorVersion "1", minorVersion "0" and propertyCount,
	 * which is the map size as text, for example propertyCount="2" for two entries, or "" for a
	 * null map. When associationClass is non-null an Association element comes before the Property
	 * elements.
	 */
	private StringBuffer generateClassTags(String calClassName, Map properties, String associationClass)
	{
		StringBuffer xmlRequest = new StringBuffer();
		String propertyCount = "";
		if (properties != null) {
			propertyCount += properties.size();
		}
		/* create <CLASS> element */
		xmlRequest.append("<Class").append(' ');
		xmlRequest.append("name").append('=').append(makeString(calClassName)).append(' ');
		xmlRequest.append("majorVersion").append('=').append(makeString("1")).append(' ');
		xmlRequest.append("minorVersion").append('=').append(makeString("0")).append(' ');
		xmlRequest.append("propertyCount").append('=').append(makeString(propertyCount)).append(' ');
		xmlRequest.append('>');
		xmlRequest.append('\n');
		if (associationClass != null)
		{
			xmlRequest.append("<Association").append(' ');
			xmlRequest.append("name").append('=').append(makeString(associationClass)).append('>');
			xmlRequest.append("</Association>");
		}

		xmlRequest.append(generatePropertiesTags(calClassName, properties));

		/* close <CLASS> element */
		xmlRequest.append("</Class>");
		xmlRequest.append('\n');
		
		return xmlRequest;
	}
	
	/**
	 * Writes one Property element per map entry in the map's iteration order, which for a HashMap
	 * is not insertion order. Keys must be Strings and values Property objects, or the casts throw
	 * ClassCastException. The type attribute comes from XMLTypeTranslator by class name and key,
	 * not from the Property's own type. A null or empty map gives an empty buffer.
	 */
	private StringBuffer generatePropertiesTags(String className, Map properties)
	{
		StringBuffer buffer = new StringBuffer();
		
		if (properties == null || properties.isEmpty()) {
			return buffer;
		}
		
		Set keyset = properties.keySet();
		
		Iterator keys = keyset.iterator();
		
		while (keys.hasNext()) {
		
			String key = (String)keys.next();		
			Property property = (Property)properties.get(key);
			
			buffer.append("<Property").append(' ');
			buffer.append("name").append('=').append(makeString(property.getName())).append(' ');		
			String type = XMLTypeTranslator.getXMLType(className, key);
			buffer.append("type").append('=').append(makeString(type)).append(' ');		
			buffer.append("encoding").append('=').append(makeString(property.getEncoding())).append(' ');

			List values = property.getValues();
			
			String typeLength = "";
			
			if (values != null )
			{
				// typeLength is written only for a single value and counts its characters before
				// escaping, so "port_zero" gives typeLength="9". A property with several values
				// gets no typeLength attribute.
				if ( values.size() == 1){
					typeLength += ((String)values.get(0)).length();
					buffer.append("typeLength").append('=').append(makeString(typeLength)).append(' ');
				}
				
				buffer.append('>');
				buffer.append('\n');
				
				for (int i = 0; i < values.size(); i++)
				{	
					String value = (String)values.get(i);
					
					buffer.append("<Value>");
					// A null value comes back from escapeXml as null, and StringBuffer appends
					// that as the four letters null.
					buffer.append(escapeXml(value));
					buffer.append("</Value>").append('\n');
				}
			}
			else
			{
				// With no value list the start tag is closed at once and the element has no Value
				// children.
				buffer.append('>');
			}
			buffer.append("</Property>");
			buffer.append('\n');
			
		}
		return buffer;
	}
	
	
	/**
	 * Returns the escaped value wrapped in double quotes, e.g. a"b becomes "a&quot;b". A null
	 * gives "" with no quotes at all.
	 */
	private static String makeString(String string)
	{
		if (string == null)
		{
			return "";
		}
		
		return new StringBuffer().append("\"").append(escapeXml(string)).append("\"").toString();
	}
	
	/**
	 * Single pass over the characters, so an escape that was just produced is never escaped again.
	 * For example, a<b & c becomes a&lt;b &amp; c. A null input returns null.
	 */
	private static String escapeXml(String string)
	{
		if (string == null)
		{
			return null;
		}
		StringBuffer sb = new StringBuffer(string.length());
		for (int i = 0; i < string.length(); i++)
		{
			char c = string.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	private static String dummyOutput() {
		 return "<?xml version=\"1.0\"?>\n" +
		"<Response xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "+
   "xsi:noNamespaceSchemaLocation=\"/etc/fabos/calobject.xsd\" "+
   "opcode=\"EnumerateInstances\" "+
   "objectCount=\"1\">\n"+
"<Class name=\"Obroren_Switch\" "+
      "majorVersion=\"1\" "+
      "minorVersion=\"1\" "+
      "propertyCount=\"44\" "+
      "hasError=\"0\">\n"+
"<Property name=\"CreationClassName\" type=\"string\" encoding=\"No Encoding\" typeLength=\"14\">\n"+
"<Value>Obroren_Switch</Value>\n"+
"</Property>\n"+
"<Property name=\"Name\" type=\"string\" encoding=\"No Encoding\" typeLength=\"23\">\n"+
"<Value>10:00:00:60:69:e2:06:82</Value>\n"+
"</Property>\n"+
"<Property name=\"Dedicated\" type=\"uint16\" encoding=\"No Encoding\" typeLength=\"1\">\n"+
"<Value>5</Value>\n"+
"</Property>\n"+
"<Property name=\"OtherIdentifyingInfo\" type=\"string\" encoding=\"No Encoding\" typeLength=\"8\">\n"+
"<Value>16776325</Value>\n"+
"</Property>\n"+
"<Property name=\"IdentifyingDescriptions\" type=\"string\" encoding=\"No Encoding\" typeLength=\"8\">\n"+
"<Value>DomainID</Value>\n"+
"</Property>\n"+
"<Property name=\"SwitchID\" type=\"string\" encoding=\"No Encoding\" typeLength=\"8\">\n"+
"<Value>16776325</Value>\n"+
"</Property>\n"+
"<Property name=\"ElementName\" type=\"string\" encoding=\"No Encoding\" typeLength=\"14\">\n"+
"<Value>msit_test_name</Value>\n"+
"</Property>\n"+
"</Class>\n"+
"<Class name=\"Obroren_Switch\" "+
      "majorVersion=\"1\" "+
      "minorVersion=\"1\" "+
      "propertyCount=\"44\" "+
      "hasError=\"1\">\n"+
"<Property name=\"CreationClassName\" type=\"string\" encoding=\"No Encoding\" typeLength=\"14\">\n"+
"<Value>Obroren_Switch</Value>\n"+
"</Property>\n"+
"<Property name=\"Name\" type=\"string\" encoding=\"No Encoding\" typeLength=\"23\">\n"+
"<Value>10:00:00:60:69:e2:06:82</Value>\n"+
"</Property>\n"+
"<Property name=\"Dedicated\" type=\"uint16\" encoding=\"No Encoding\" typeLength=\"1\">\n"+
"<Value>5</Value>\n"+
"</Property>\n"+
"<Property name=\"OtherIdentifyingInfo\" type=\"string\" encoding=\"No Encoding\" typeLength=\"8\">\n"+
"<Value>16776325</Value>\n"+
"</Property>\n"+
"<Property name=\"IdentifyingDescriptions\" type=\"string\" encoding=\"No Encoding\" typeLength=\"8\">\n"+
"<Value>DomainID</Value>\n"+
"</Property>\n"+
"<Property name=\"SwitchID\" type=\"string\" encoding=\"No Encoding\" typeLength=\"8\">\n"+
"<Value>16776325</Value>\n"+
"</Property>\n"+
"<Property name=\"ElementName\" type=\"string\" encoding=\"No Encoding\" typeLength=\"14\">\n"+
"<Value>msit_test_name</Value>\n"+
"</Property>\n"+
"<Property name=\"ElementName\" type=\"string\" encoding=\"No Encoding\" typeLength=\"4\"><Value>foo bar</Value></Property><Property name=\"cal_property.fos_error_rc.ElementName\" type=\"sint32\" encoding=\"No Encoding\" typeLength=\"1\"><Value>-1</Value></Property><Property name=\"cal_property.fos_error_desc.ElementName\" type=\"string\" encoding=\"No Encoding\" typeLength=\"35\"><Value>em_GetSwitchName failed</Value></Property><Property name=\"cal_property.fos_error_area.ElementName\" type=\"sint32\" encoding=\"No Encoding\" typeLength=\"1\"><Value>2</Value></Property><Property name=\"cal_property.fos_error_severity.ElementName\" type=\"sint32\" encoding=\"No Encoding\" typeLength=\"1\"><Value>3</Value></Property></Class>\n"+
"<Class name=\"Obroren_SwitchFCPort\" majorVersion=\"1\" minorVersion=\"1\" propertyCount=\"0\" hasError=\"1\"><Property name=\"cal_operation.cal_error_rc\" type=\"sint32\" encoding=\"No Encoding\" typeLength=\"8\"><Value>16715779</Value></Property><Property name=\"cal_operation.cal_error_desc\" type=\"string\" encoding=\"No Encoding\" typeLength=\"20\"><Value>cannot get port list</Value></Property><Property name=\"cal_operation.cal_error_area\" type=\"sint32\" encoding=\"No Encoding\" typeLength=\"1\"><Value>2</Value></Property><Property name=\"cal_operation.cal_error_severity\" type=\"sint32\" encoding=\"No Encoding\" typeLength=\"1\"><Value>1</Value></Property></Class></Response>";
	}
	
	/**
	 * readLine drops line terminators, so every line is joined with no newline between them. On
	 * IOException the trace is printed and the error is thrown on, so no partial request is sent.
	 * The reader is not closed here.
	 */
	private static String getContent(Reader reader)
	{
		BufferedReader br = new BufferedReader(reader);
		StringBuffer b = new StringBuffer();
		try {
			String line = "";
			while ((line = br.readLine()) != null)
			{
				b.append(line);
			}

		} catch (IOException e) {
			e.printStackTrace();
			throw new UncheckedIOException(e);
		}
		return b.toString();
	}
	
	/**
	 * Writes data to output.data.txt in the working directory, replacing any earlier content. An
	 * IOException is only printed, so the caller carries on.
	 */
	private static void writeToFile(String data)
	{
        File temp = new File("output.data.txt");

        //dump the generated xml into the file
        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(temp));
            writer.write(data);
            writer.close();
        } catch (IOException e) {
                e.printStackTrace();
        }
	}
	
	/**
	 * Builds an EnumerateInstances request for one class with an empty property map, giving
	 * propertyCount="0" and no Property children. The null session means no Authentication element
	 * is written. The request is printed and returned.
	 */
	private static String getObrorenSwitchInstanceRequest()
	{
		String opcode = "EnumerateInstances";
		String className = "Obroren_LsanZone";
		Map p = new HashMap();
		
		CALXMLRequestFormatter formatter = new CALXMLRequestFormatter();
		Reader reader = formatter.format(null, opcode, className, p);
		String xmlRequest = getContent(reader);
		System.out.println(xmlRequest);
		
		return xmlRequest;
	}
	
	/**
	 * Builds a SetInstance request with two single-valued string properties, each keyed by its own
	 * Property name. HashMap order decides which Property element comes first.
	 */
	private static String getBrocdeSwitchFCPortSetRequest()
	{
		String opcode = "SetInstance";
		
		Map p = new HashMap();
		
		Property prop = new Property();
		prop.setName("PortName");
		prop.setType("string");
		prop.setEncoding("No Encoding");
		prop.addValue("port_zero");
		p.put("PortName", prop);
		
		prop = new Property();
		prop.setName("DeviceID");
		prop.setType("string");
		prop.setEncoding("No Encoding");
		prop.addValue("20:00:00:60:69:f0:00:85");
		p.put("DeviceID", prop);
		
		String className = "Obroren_SwitchFCPort";

		CALXMLRequestFormatter formatter = new CALXMLRequestFormatter();		
		Reader reader = formatter.format(null, opcode, className, p);
		
		String xmlRequest = getContent(reader);
		System.out.println(xmlRequest);
		return xmlRequest;
	
	}
	
	private static String getHBAAccessSwitchFCPortRequest() throws Exception
	{
		String opcode = "GetInstance";
		
		ArrayList classNames = new ArrayList(2);
		ArrayList listOfProperties = new ArrayList(2);
		
		classNames.add("Obroren_HBAAccess");
		listOfProperties.add(new Hashtable());
		
		Map ht = new HashMap();
		
		classNames.add("Obroren_SwitchFCPort");
		
		ht.put("DeviceID", "20:06:00:05:1e:34:78:8d");
		
		ht.put("PortType", "23");
		
		listOfProperties.add(ht);

		StringBuffer xmlRequest = new StringBuffer();
		
		System.out.println("\n\n" +  xmlRequest);
		
		return xmlRequest.toString();
	}
	
	
	public static Response getResponse(String switchName, String xmlRequest) throws MalformedURLException
	{
		long start = System.currentTimeMillis();
		
		SecureRequest request = new SecureRequest("cal.xml",
				new Hashtable(), xmlRequest);
		Response response = request.sendWithRetry(new URL(switchName));
		
		long end  = System.currentTimeMillis();
		System.out.println("Request Took " + (end - start) + " ms");
		
		return response;
	}
	
	/**
	 * Parses a response string with CALXMLParser, prints the parse time and the resulting
	 * TransportResponse, and returns it. Parser configuration, I/O and SAX errors reach the
	 * caller.
	 */
	public static TransportResponse parseOutput(String data) throws ParserConfigurationException, IOException, SAXException
	{
		XMLParser parser = new CALXMLParser();
		StringReader reader = new StringReader(data);
		long start = System.currentTimeMillis();
		TransportResponse result = parser.parse(reader);
		long end = System.currentTimeMillis();
		System.out.println("Parsing Took " + (end - start) + " ms");
		System.out.println(result);
		return result;
	}
	
	
	//======================================MAIN TEST CASE METHODS========================================/
	
	private static void obrorenSwitchFCPortGetInstance(String switchName) throws ParserConfigurationException, IOException, SAXException
	{
		String request = getObrorenSwitchFCPortInstanceRequest();
		Response response = getResponse(switchName, request);
		String data = response.getData();
		System.out.println("Output " + data);
		parseOutput(data);
	}
	
	/**
	 * Builds a GetInstance request keyed by one DeviceID Property. No type is set on that
	 * Property, and none is needed, because generatePropertiesTags takes the type from
	 * XMLTypeTranslator.
	 */
	private static String getObrorenSwitchFCPortInstanceRequest()
	{
		String opcode = "GetInstance";
		String className = "Obroren_SwitchFCPort";
		Map p = new HashMap();

		Property prop = new Property();
		prop.setName("DeviceID");
		prop.setEncoding("No Encoding");
		prop.addValue("20:04:00:60:69:f0:00:85");
		p.put("DeviceID", prop);

		CALXMLRequestFormatter formatter = new CALXMLRequestFormatter();
		Reader reader = formatter.format(null, opcode, className, p);
		String xmlRequest = getContent(reader);
		System.out.println(xmlRequest);
		
		return xmlRequest;
	}
	
	private static void multipleClassGetInstance(String switchName) throws Exception
	{
		String request = getHBAAccessSwitchFCPortRequest();
		Response response = getResponse(switchName, request);
		String data = response.getData();
		System.out.println("Output " + data);
		parseOutput(data);

	}
	
	private static void obrorenSwitchFCPortSetInstance(String switchName) throws ParserConfigurationException, IOException, SAXException
	{
		String setRequest = getBrocdeSwitchFCPortSetRequest();
		Response response = getResponse(switchName, setRequest);
		String data = response.getData();
		System.out.println("Output " + data);
		parseOutput(data);
	}
	
	private static void obrorenSwitchGetInstance(String switchName) throws ParserConfigurationException, IOException, SAXException
	{
		String obrorenSwitchInstanceRequest = getObrorenSwitchInstanceRequest();
		// The generated request is also dumped to output.data.txt before it is sent.
		writeToFile(obrorenSwitchInstanceRequest);
		Response response = getResponse(switchName, obrorenSwitchInstanceRequest);
		String data = response.getData();
		System.out.println("Output " + data);
		parseOutput(data);
	}
	
	
	
	//======================================MAIN=============================================/
		
	public static void authenticate(String hostName) throws IOException, SecureSANException
	{
		// Delegates with a fixed built-in user name and password.
		authenticate(hostName, "root", "password");
	}
	
	/**
	 * Turns debug output off, binds the peer name to switchName, then passes the user name and
	 * password pair to verifyAuthen on the SecureSANManager instance. A failed check surfaces as
	 * SecureSANException or IOException.
	 */
	public static void authenticate(String switchName, String userName, String password) throws IOException, SecureSANException
	{
		Debug.setDebug(false);

		SecureSANManager.bindPeerName(switchName);
		SecureSANManager instance = SecureSANManager.getInstance();
		String[] auth = {userName, password};
		instance.verifyAuthen(auth);
	}
	
	public static void main(String args[]) throws Exception
	{
		String switchName = "http://" + args[0];
		String fileName = args[1];
		String userName = "root";
		String password = "<password>";
		
		if ( args.length >= 4 ){
			userName = args[2];
			password = args[3];
		}
		
		authenticate(switchName, userName, password);
		
		 File f = new File(fileName);
		 
		 // In a directory, each file whose name ends in xml is sent in the order listFiles
		 // returns. The suffix test alone decides, so a name such as dataxml also matches.
		 if ( f.isDirectory() ){
			 FilenameFilter filter = new FilenameFilter() {
		         public boolean accept(File dir, String name) {
		             return name.endsWith("xml");
		         }
		     };

		     File[] files = f.listFiles(filter);
		        	     
		     // listFiles returns null on an I/O error, and that case, like finding no match, ends
		     // the run without output.
		     if ( files == null || files.length == 0 ){
		    	 return;
		     }
		     
		     for ( int i=0; i<files.length; i++ ){
		    	 processFile( switchName, files[i] );
		     }
		     
		 }
		 else {
			 processFile( switchName, f );
		 }

	}
	
	/**
	 * Reads the whole file into one string, closes the reader, sends the string and parses the
	 * reply. getContent joins lines without separators, so text split across lines in the file is
	 * sent run together.
	 */
	private static void processFile( String switchName, File f) throws ParserConfigurationException, IOException, SAXException {
		FileReader fr = new FileReader( f.getPath() );

        String request = getContent(fr);
		fr.close();
		Response response = getResponse(switchName, request);
		String data = response.getData();
		System.out.println("Output " + data);
		parseOutput(data);
	}

}
