package com.obroren.da.xml;

import com.obroren.da.DataFormatter;

/**
 * Base of the formatters that write a request as XML.
 */
public abstract class XMLFormatter implements DataFormatter {

}
