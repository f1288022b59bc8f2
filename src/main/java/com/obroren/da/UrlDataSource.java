/*
 * Data source whose address is parsed into a java.net.URL once at construction, so each later
 * getUrl returns that same parsed object.
 */
package com.obroren.da;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlDataSource extends DataSource {

    private URL url;

    public UrlDataSource(String url){
	if(url == null){
	    throw new NullArgumentException();
	}
	try{
	    this.url = new URL(url);
	}
	catch(MalformedURLException e){
	    // A malformed address is reported as NullArgumentException carrying the rejected string,
	    // not as MalformedURLException.
	    throw new NullArgumentException(url);
	}
    }

    public URL getUrl(){
	return url;
    }   

    public String toString(){
	return new StringBuffer().append("UrlDataSource: ").append(url).toString();
    }
}
