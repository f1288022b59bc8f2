package com.obroren.da;

import com.obroren.transport.ClassResponse;
import com.obroren.transport.TransportError;
import com.obroren.transport.TransportResponse;
import com.obroren.wtcommon.debug.Debug;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXException;

/**
 *	This is the default implementation of the DAO. There are a set of default
 *	formatters and parsers supported by this implementation. 
 */
public class DaoImpl implements DAO
{

	/**
	 * These strings are passed as the operation argument to DataFormatter.format. They are public,
	 * non-final instance fields, so a caller can change them for one DAO.
	 */
	public String GET_INSTANCE = "GetInstance";
	public String SET_INSTANCE = "SetInstance";
	public String GET_ALL_ASSOCIATED_INSTANCES = "EnumerateAssociatedInstances";
	public String GET_ALL_ASSOCIATED_INSTANCE_KEYS = "EnumerateAssociatedInstanceKeys";
	public String GET_ALL_INSTANCES = "EnumerateInstances";
	public String GET_ALL_INSTANCE_KEYS = "EnumerateInstanceKeys";
	public String CREATE_INSTANCE = "CreateInstance";
	public String DELETE_INSTANCE = "DeleteInstance";

	public static final boolean NEW_ASSOCIATION = true;
	private ObrorenTransport transport;
	private SessionContext sessionContext;

	/**
	 * Class names this DAO accepts. getFormatterAndParser looks them up with Arrays.binarySearch,
	 * so the array must be sorted before any lookup.
	 */
	private String xmlClasses[] = {
			"Obroren_Lsan_Zone",
			"Obroren_Fabric",
			"Obroren_Zone",
			"Obroren_Device",
			"Obroren_FCR_Route",
			"Obroren_Account",
			"Obroren_FCIPStats",
			"Obroren_GigEStats",
			"Obroren_IpPortStats",
			"Obroren_FCIPTunnelCfg",
			"Obroren_FCIPRoute",
			"Obroren_SwitchPortIPInterface",
			"Obroren_GIGEPort",
			"Obroren_Phantom_Switch",
			"Obroren_FCRRoute",
			"Obroren_EdgeFabric",
			"Obroren_Phantom_Port",
			"Obroren_Phantom_PortModule",
			"Obroren_Switch",
			"Obroren_LsanZone",
			"Obroren_LsanDevice",
			"Obroren_IPRoute",
			"Obroren_SwitchFCPort",
		};

	/**
	 * Once setFakeResponse has been called, every response is read from this file and the
	 * transport is never used.
	 */
	private File fakeResponseFile = null;
	private boolean fakeResponse = false;

	public DaoImpl(SessionContext sessionContext, ObrorenTransport transport) 
	{
		if (transport == null)
			throw new NullArgumentException();
		this.transport = transport;
		this.sessionContext = sessionContext;
		// Sorts this instance's own array in place. binarySearch gives meaningless results on an
		// unsorted array, so this must run before any operation.
		Arrays.sort(xmlClasses);
	}


	public DTO getObject(DTO dto) 
		throws OperationException, TransportException, DataException, ObrorenSecurityException
	{
		Debug.print(DA_MODULE, "getObject: " + dto);
		return doInstanceOperation(dto, GET_INSTANCE);
	}

	public void setObject(DTO dto) 
		throws DataException, TransportException, OperationException, SecurityException
	{
		Debug.print(DA_MODULE, "setObject: " + dto);
		doInstanceOperation(dto, SET_INSTANCE);
		return;
	}

	public void createObject(DTO dto) 
		throws DataException, TransportException, OperationException, SecurityException
	{
		Debug.print(DA_MODULE, "createObject: " + dto);
		doInstanceOperation(dto, CREATE_INSTANCE);
		return;
	}


	public void deleteObject(DTO dto) 
		throws DataException, TransportException, OperationException, SecurityException
	{
		Debug.print(DA_MODULE, "deleteObject: " + dto);

		doInstanceOperation(dto, DELETE_INSTANCE);
		return;
	}


  /**
   *  Gets all the instances of the object specified by name
   *  @param clazz is the name of the class
   *  E.g. Obroren_Switch
   *  @returns a collection of DTO objects 
   */


	public Collection getAllInstances(String clazz) 
		throws DataException, TransportException, OperationException, SecurityException
	{
		Debug.print(DA_MODULE, "getAllInstances for class: " + clazz);
		return doClassOperation(clazz, GET_ALL_INSTANCES);		
	}

	/**
	 *	Only gets the keys. Equivalent of EnumerateInstanceKeys. 
	 */

	public Collection getAllInstanceKeys(String clazz)
		throws DataException, TransportException, OperationException, SecurityException
	{
		Debug.print(DA_MODULE, "getAllInstanceKeys for class: " + clazz);
		return doClassOperation(clazz, GET_ALL_INSTANCE_KEYS);		
	}


  /**
   *  Given an instance DTO and the name of a association this gets all the 
   *  instances on the other side of that association 
   *  i.e. Gets the HubPorts associated with a given HubCard 
   *  @param ofThisObject instance of the association 
   *  @param associationType type of the object on the other side of the 
   *         associator 
   *  @return collection of DTO objects 
   */

	public Collection getAllAssociatedInstances(DTO ofThisObject, 
			String associationType)
		throws DataException, TransportException, OperationException, SecurityException
	{
		Debug.print(DA_MODULE, "getAllAssociations for instance: " + ofThisObject);
		return doAssociationOperation(ofThisObject, GET_ALL_ASSOCIATED_INSTANCES, associationType);	
	}


	/**
	 *  Same as above but, only gets the keys. Equivalent of EnumerateAssociatedInstanceKeys. 
	 */

	public Collection getAllAssociatedInstanceKeys(DTO ofThisObject, 
		         	String associationType)
		throws DataException, TransportException, OperationException, SecurityException
		{
			Debug.print(DA_MODULE, "getAllAssociatedInstanceKeys for instance: " + ofThisObject);
			return doAssociationOperation(ofThisObject, GET_ALL_ASSOCIATED_INSTANCE_KEYS, associationType);
		}


	private Collection doAssociationOperation(DTO key, String operation, String associationType)
		throws DataException, TransportException, OperationException, SecurityException
	{

		if (key == null || operation == null || associationType == null) {
  		throw new NullArgumentException();
  	}


		String clazz = key.getClassName();
		if (clazz == null) 
			{ 	
				throw new NullArgumentException("DTO class: " + key);
			}

		// Index 0 holds the formatter and index 1 holds the parser, as filled in by
		// getFormatterAndParser.
		Object retVal[] = getFormatterAndParser(clazz);
		DataFormatter formatter = (DataFormatter)retVal[0];
		Parser parser = (Parser)retVal[1];		

		Reader request = formatter.format(sessionContext, operation, clazz, key.getProperties(),associationType);

		return getAssociationResponse(key, associationType, request, parser);

	}

	private DTO doInstanceOperation(DTO key, String operation)
		throws DataException, TransportException, OperationException, SecurityException
	{
		if (key == null || operation == null) {
			throw new NullArgumentException();
		}

		String clazz = key.getClassName();
		if (clazz == null)
			{
				throw new NullArgumentException("DTO class: " + key);
			}


		Object retVal[] = getFormatterAndParser(clazz);
		DataFormatter formatter = (DataFormatter)retVal[0];
		Parser parser = (Parser)retVal[1];		

		//Get the format we need to send the xml in
		Reader request = formatter.format(sessionContext, operation, clazz, key.getProperties());

		//Send the Xml and get the result back 
		return getSingleInstanceResponse(key, request,parser);
	}

	private Collection doClassOperation(String clazz, String operation)
		throws DataException, TransportException, OperationException, SecurityException
	{
		if (clazz == null || operation == null) {
			throw new NullArgumentException();
		}

		Object retVal[] = getFormatterAndParser(clazz);
		DataFormatter formatter = (DataFormatter)retVal[0];
		Parser parser = (Parser)retVal[1];		

		// Class-wide operations carry no key properties, so an empty map is sent.
		Reader request = formatter.format(sessionContext, operation, clazz, new HashMap());

		return getSingleClassResponse(clazz, 
				request, parser);

	}

	/**
	 *	Retrieve the data formatter for this object. 
	 */
	public DataFormatter getFormatter(String clas)
		throws DataException
	{
		Object[] r = getFormatterAndParser(clas);
		return (DataFormatter)r[0];
	}

	/**
	 *	Retrieve the parser for this object. 
	 */
	public Parser getParser(String clas)
		throws DataException
	{
		Object[] r = getFormatterAndParser(clas);
		return (Parser)r[1];
	}

	private Object[] getFormatterAndParser(String clas) 
		throws DataException
	{
		Object retVal[] = new Object[2];
		DataFormatter formatter = null;
		Parser parser = null;

		if (Arrays.binarySearch(xmlClasses, clas) >= 0)
		{
			
			/* 
			 * Data Formatter takes the criteria on which this query is to be coducted and puts
			 * it into an appropriate format for the parser
			 */
			DataFormatterFactory dataFormatterFactory = DataFormatterFactory.getInstance();
			// Every accepted class uses formatter type 0 and parser type 0.
			formatter = dataFormatterFactory.getFormatter(0);

			/* 
			 * Parser converts the XML Response from the Transport to TransportResponse
			 */			
			ParserFactory parserFactory = ParserFactory.getInstance();
			try {
				parser = parserFactory.getParser(0);		
			} catch (Exception e) {
				// Any failure from the parser factory is reported as DataException, so callers
				// need to handle only the declared exceptions.
				throw new DataException(e);
			}

			retVal[0] = formatter;
			retVal[1] = parser;
			return retVal;
		}

		throw new DataException("Invalid class");
	}


	/**
	 *	Retrieve the transport used by the DAO. 
	 */
	public ObrorenTransport getTransport()
	{
		return transport;
	}
	
    private Collection getAssociationResponse(DTO ofThisObject, String associationType, Reader request, Parser parser)
    	throws DataException, TransportException, OperationException, SecurityException
    {
    	// The request is sent and parsed here. The null checks below cover
    	// a caller that bypasses doAssociationOperation.
    	HashMap map = getMultipleClassResponse(request, parser);

    	//Have dto, association type and map of returned objects. Need to
    	//1. Remove objects of same class as dto from List
    	//2. Then assert that at most one class (other than dto's) is
    	//   returned, 
    	//3. return this object.
    	//remove ofThisObject
    	if (ofThisObject == null || ofThisObject.getClassName() == null){
    		throw new NullArgumentException();
    	}

    	// Removes the source object's own class from the map. For example, a Obroren_Fabric DTO
    	// whose response holds Obroren_Fabric and Obroren_Switch entries returns the
    	// Obroren_Switch list. No other class left gives an empty list, and two or more other
    	// classes give DataException.
    	map.remove(ofThisObject.getClassName());
    	if (map.size() == 0) {
    		return new ArrayList();
    	} else if (map.size() != 1) {
    		throw new DataException("Expecting maximum one target association class. Received " + map.size() + "classes");
    	}

    	Set keySet = map.keySet();
    	Iterator rl = keySet.iterator();
    	Object object = rl.next();
    	Debug.print(DA_MODULE, "class returned=" + object);
    	Collection col = (Collection)map.get(object);
    	Debug.print(DA_MODULE, col);
    	return col;
    	
    }
	
	private Collection getSingleClassResponse(String clazz, 
			Reader r, Parser parser)
	throws DataException, TransportException, OperationException, SecurityException
	{
		
		Reader responseReader = getResponseReader(r);
		
		// A null reader comes from a missing fake response file or from a transport returning
		// null, as FileTransport does.
		if (responseReader == null)
			throw new DataException("Null reader");
		
		//Get the xml response and parse it
		TransportResponse response = parseResponse(parser, responseReader);
		Debug.print(DA_MODULE, response);
		
		if (response == null)
			throw new DataException("Null response received");
			
		Collection collection = null;
		
		// In fake mode the values are per-class collections, not ClassResponse objects. The loop
		// below handles that.
		if (fakeResponse) {
			collection = response.getOkClassResponses().values();
		} else {
		
			collection = response.getOkSingleClassResponses();
		}
		
		if (collection == null) {	
			Debug.print(DA_MODULE, "Null class Response. No instance found");
			return(new ArrayList(0));
		}
		
		Iterator iterator = collection.iterator();
		ArrayList dtos = new ArrayList(collection.size());
		
		while (iterator.hasNext()) {
			
			try {
					ClassResponse cr = null;
					Object o = iterator.next();
					// The outer iterator is replaced by the first class's list, so only that
					// class's instances become DTOs. An empty list ends the loop with no DTOs.
					if (fakeResponse && o instanceof Collection) {
						iterator = ((Collection)o).iterator();
						try {
							o = iterator.next();
						} catch (Exception e) {
							break;
						}
					}
					cr = (ClassResponse)o;
					
					DTO dto = new DtoImpl (cr.getClassName(), cr.getProperties());
					dtos.add(dto);
					
			} catch (ClassCastException e) {
					// The ClassCastException is logged and rethrown unchanged. It is unchecked, so
					// it escapes the declared exceptions.
					System.err.println("Exception=" + e);
					throw e;
			}			
		}//while iterator
		
		return dtos;
	}

		/**
		* Actual data retrieved from the Switch. This is the case of Dao.getObject()
		*/
	private DTO getSingleInstanceResponse(DTO dto, Reader reader, Parser parser)
		throws DataException, TransportException, OperationException, SecurityException
	{
		DTO newDto = null;
		Collection dtos = getSingleClassResponse(dto.getClassName(), reader, parser);
			
		try {
				// Zero results and several results are both treated as an error. A get must match
				// exactly one instance.
				if (dtos.size() != 1)
					throw new DataException("Expecting only one instance: " + dtos);

				Iterator iterator = dtos.iterator();
				newDto = (DTO) iterator.next();
		} catch (ClassCastException e) {
				throw new DataException(e);
		}		
		return newDto;			
	}
	
	private HashMap getMultipleClassResponse(Reader r, Parser parser)
		throws DataException, TransportException, OperationException, SecurityException
	{
		
			Reader responseReader = getResponseReader(r);
		
			if (responseReader == null)
				throw new DataException("null reader");
			
			//Get the xml response and parse it
			TransportResponse response = parseResponse(parser, responseReader);
			if (response == null)
				throw new DataException("Null response received");

			// Result entries are grouped by class name. A class whose collection is empty gets no
			// entry in retMap, which is why getAssociationResponse can end up with an empty map.
			Map classResponseMap = response.getOkClassResponses();

			if (classResponseMap == null)
				throw new DataException("Null Class Responses");
			
			Set    keySet   = classResponseMap.keySet();
			Iterator iterator = keySet.iterator();
			HashMap retMap = new HashMap();
			
			while (iterator.hasNext()) {
			
				try {
						String className = (String)iterator.next();
						Collection classResponses = (Collection)classResponseMap.get(className);
						Iterator iter = classResponses.iterator();
						
						while (iter.hasNext()) {
							
							ClassResponse cr = (ClassResponse) iter.next();
							ArrayList dtos = (ArrayList)retMap.get(className);
							
							if (dtos == null) {
								dtos = new ArrayList();
								retMap.put(className, dtos);
							}
							DTO dto = new DtoImpl (className, cr.getProperties());
							dtos.add(dto);
						}				
								
				} catch (ClassCastException e) {
						throw new DataException(e);
				}			
			}//while iterator
			
			return retMap;			
	}

	private TransportResponse parseResponse(Parser parser, Reader reader)
		throws DataException, TransportException, OperationException, SecurityException
	{
		try
		{
			TransportResponse response = parser.parse(reader);
			Debug.print(DA_MODULE, "response from transport:" + response);
			// Error responses are turned into exceptions before the response is returned, so
			// callers only ever see a response with no errors.
			if (response.hasError()) {
				throwException(response);
			}
			return response;
		}
		catch (IOException e)
		{
			// Read failures are reported as transport errors. Malformed XML is reported as a data
			// error.
			throw new TransportException(e);
		}
		catch (SAXException e)
		{
			throw new DataException(e);
		}
	}

	/**
	 * Reads the reader to its end and appends "\n" after every line. Line endings are therefore
	 * normalized and a trailing newline is always present. The content is used only for printing.
	 */
	private static String getContent(Reader r) throws TransportException
	{
		BufferedReader br = new BufferedReader(r);
		StringBuffer b = new StringBuffer();
		try {
			for (String line = ""; (line = br.readLine()) != null; )
				b.append(line).append("\n");
		} catch (IOException e) {
			throw new TransportException(e);
		}
		return b.toString();
	}

	private void throwException(TransportResponse response) 
		throws DataException, OperationException
	{
		if (!response.hasError())
			return;

		// A top-level error takes precedence over any per-class errors.
		TransportError te = response.getTopLevelError();
		if (te != null) {
			//a top level error in the response
			throw new DataException(te);
		}

		//have error class responses. Process the first one.
		Map ec = response.getErrorClassResponses();
		Set  keySet   = ec.keySet();

		if (keySet.size() == 0) {
			throw new IllegalArgumentException();
		}
		Iterator iterator = keySet.iterator();
		throwException((String)iterator.next(), response);
		return;
	}

	private void throwException(String className, TransportResponse response)
		throws DataException, OperationException
	{
		if (!response.hasError())
			return;

		OperationException o = null;
		PropertyException p = null;


		Map ec = response.getErrorClassResponses();
		// Never null here, because className was taken from this map's key set.
		Collection classResponseCollection = (Collection)ec.get(className);


		Iterator iterator = classResponseCollection.iterator();
		while (iterator.hasNext()) {
			ClassResponse r = (ClassResponse)iterator.next();

			if (r.hasOperationError()) {
				if (o == null)
					o = new OperationException();
				o.addOperationError(r.getClassName(), r.getOperationError());
			} else if (r.hasError()) {
				if (p == null)
					p = new PropertyException();

				Map eMap = r.getPropertyErrors();
				Map pMap = r.getProperties();
				p.addPropertyErrors(r.getClassName(), pMap, eMap);
			}

			// The check sits inside the loop, so the first ClassResponse carrying an error throws
			// at once. Responses without errors are skipped. If none has an error, the method
			// returns normally.
			if (o != null) {
				throw o;
			} else if (p != null) {
				throw p;
			}
		}
		return;
	}


	private Reader getResponseReader(Reader r) 
		throws OperationException, DataException, TransportException
	{
		
		Reader responseReader = null;
		
		if (fakeResponse) {
		   /*
			* Use preformatted sample response from a file instead of the transport. 
			*/
			try {
				// The file is opened twice. The first reader is consumed by printing the content,
				// so a fresh reader is needed for parsing. A missing file returns null, which
				// callers report as DataException.
				Reader fr = new FileReader(fakeResponseFile);
				System.out.println("Response is: \n" + getContent(fr));
				try {
					fr.close();
				} catch (IOException e) {}
				responseReader = new FileReader(fakeResponseFile);
			} catch (FileNotFoundException e) {
				System.err.println("File not found: " + fakeResponseFile);
				return null;
			}
		} else	{
			//Send the request over the transport 
			responseReader = transport.send(r);
		}
		
		return responseReader;	
	
	}
		
	/**
	 * There is no way to switch fake mode off. Every later operation on this DAO reads this same
	 * file.
	 */
	public void setFakeResponse(File xmlData) 
	{
		fakeResponse = true;
		fakeResponseFile = xmlData;
	}
}
