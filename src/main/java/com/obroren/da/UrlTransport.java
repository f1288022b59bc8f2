/*
 * Sends request text read from a Reader to the URL of its data source and returns the response
 * body as a new Reader. The request is fully buffered, wrapped in a SecureRequest and sent with
 * retry. The response must then pass the web license check and the optional ResponseFilter before
 * its data is returned. An empty or whitespace-only body raises NullDataException, while filter
 * failures and read errors become TransportException.
 */
package com.obroren.da;

import com.obroren.web.common.license.LicenseHandler;
import com.obroren.web.net.Request;
import com.obroren.web.net.Response;
import com.obroren.web.secsan.SecureRequest;
import com.obroren.wtcommon.debug.Debug;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Hashtable;

public class UrlTransport implements ObrorenTransport {

    private DataSource ds;
    private ResponseFilter responseFilter;
    private boolean fakeResponse = false;

    public UrlTransport(DataSource ds, ResponseFilter responseFilter){
	if(ds == null){
	    throw new NullArgumentException();
	}
	this.ds = ds;
	// responseFilter may be null, in which case send skips filtering; ds may be any DataSource
	// here, but send casts it to UrlDataSource.
	this.responseFilter =responseFilter;
    }
	
    public java.io.Reader send(java.io.Reader reader) throws DataException, SecurityException, TransportException, OperationException{
	
	if(reader == null){
	    throw new NullArgumentException();
	}
	
	// Reads the whole reader before sending, so the request body sits in memory and the reader is
	// at its end afterwards.
	String content = getContent(reader);
	Debug.print("DA_MODULE", new StringBuffer().append("****sending request:\n").append(content).toString());

	SecureRequest request =
	    new SecureRequest(
			      "cal.xml",
			      new Hashtable(),
			      content);

        Response response;
        if(!fakeResponse) {
            // Throws ClassCastException if the data source given to the constructor is not a
            // UrlDataSource.
            response = request.sendWithRetry(((UrlDataSource)ds).getUrl());
        } else {
            // With fakeResponse set, no network call is made; a Response built locally from an
            // empty Request goes through the same license check.
            response = new Response(new Request("", null), -1, (Exception) null);
        }
        Debug.print("DA_MODULE", new StringBuffer().append("Response ").append(response).toString());


	// The license check comes before the filter, so an unlicensed response fails without the
	// filter ever seeing it.
	if (!LicenseHandler.getInstance().hasWebLicense(response)) {
	    throw new TransportException("Web License is not present");
	} else {	
	    if (responseFilter != null) {
		try {
		    responseFilter.handleResponse(response);
		} catch (Exception e) {
		    // Any exception from the filter, checked or unchecked, is rewrapped so callers see a
		    // TransportException.
		    throw new TransportException(e);
		}
	    }
	    String data = response.getData();
	    
	    // Rejects null, "" and whitespace-only text such as " \n" before any parser sees it.
	    if(data == null || data.length() == 0 || data.trim().length() == 0){
		Debug.print("DA_MODULE", "Received null or empty response");
		throw new NullDataException();
	    }
	    
	    Debug.print("DA_MODULE", new StringBuffer().append("****received response:\n").append(data).toString());	    
	    return new StringReader(data);
	}
    }

    public DataSource getDataSource(){
	return ds;
    }

    /**
     * Each line gets a trailing newline, so "a\r\nb" comes back as "a\nb\n": line endings become
     * \n, and a final newline is present whenever there is any line.
     */
    private static String getContent(Reader reader) throws TransportException {

	BufferedReader bufferedReader = new BufferedReader(reader);
	StringBuffer buffer =
	    new StringBuffer();
	
	String s;
	try{
	    s = "";
	    while((s = bufferedReader.readLine()) !=  null){
		buffer.append(s).append("\n");
	    }
	}
	catch(IOException e){
	   throw new TransportException(e);
	}
	return buffer.toString();
    }

}
