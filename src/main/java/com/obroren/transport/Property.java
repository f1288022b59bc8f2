/*
 * Holds one named CAL property: type, encoding, type length, item count and an ordered list of
 * values, plus an optional link to the PropertyError that describes a failure on it. It is built
 * either from SAX attributes or directly by name, and values are read back as Strings. toString
 * and PropertyError.toString each call the other's "without" variant, so a property and its error
 * can print each other without looping.
 */
package com.obroren.transport;

import com.obroren.da.xml.cal.CALXMLConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

public class Property implements CALXMLConstants {

    private String    name;
    private String    type;
    private String    encoding;
    private int       typeLength;
    private int       itemCount;
    /**
     * Values are stored as Objects, but getValue casts them to String, so only String values can
     * be read that way.
     */
    private List      values = new ArrayList();
    private PropertyError error = null;

    /**
     * A missing or non-numeric typeLength becomes 0; itemCount is parsed only when present,
     * otherwise stays 0, and also becomes 0 if it is non-numeric.
     */
    public Property(Attributes attributes) {
        name = attributes.getValue("name");
        type = attributes.getValue("type");
        encoding = attributes.getValue("encoding");
        typeLength = getIntegerValue(attributes.getValue("typeLength"));
        if(attributes.getValue("itemCount") != null) {
            itemCount = getIntegerValue(attributes.getValue("itemCount"));
        }
    }

    public Property() {
        // Defaults to an empty name, an empty type and the encoding "No Encoding".
        this("");
    }

    public Property(String name) {
        this(name, "", "No Encoding");
    }

    public Property(String name, Object value) {
        this(name, "", "No Encoding");
        addValue(value);
    }

    public Property(String name, String type, String encoding) {
        this.name     = name;
        this.type     = type;
        this.encoding = encoding;
    }

    public void addValue(Object value) {
        values.add(value);
    }

    /**
     * Replaces every existing value with the single given one.
     */
    public void setValue(Object value) {
        values.clear();
        addValue(value);
    }

    public int getItemCount() {
        return itemCount;
    }

    /** Retrieve one value. Returns an empty string if there is no value and
    * throws an exception if there is more than one value.
    */
    public String getValue() {
        // For example, no values gives "", ["a"] gives "a", and ["a","b"] throws a
        // RuntimeException.
        if(values.isEmpty()) {
            return "";
        }
        if(values.size() == 1) {
            return getValue(0);
        }
        throw new RuntimeException("The value object is a list. Use getValues()");
    }

    public String getValue(int idx) {
        return (String)values.get(idx);
    }

    /** Retrieves a java.util.List of values. The value of the property is a transport
    * item list.
    *
    */
    public List getValues() {
        // Returns the live list, so changes made by the caller alter this property.
        return values;
    }

    public void clearValues() {
        values.clear();
    }

    public String toStringWithoutError() {

        StringBuffer sbuf = new StringBuffer("Name: ");

        sbuf.append(name).append(", Type: ").append(type).append(", Encoding: ").append(encoding);
        sbuf.append(", Type Length: ").append(typeLength);
        // An item count of 0 is left out of the text.
        if(this.itemCount != 0) {
            sbuf.append(", Item Count: ").append(itemCount);
        }
        sbuf.append(", Value: ").append(values);
        return sbuf.toString();
    }

    public String toString() {
        StringBuffer sbuf = new StringBuffer("[");
        sbuf.append(toStringWithoutError());
        if(error != null) {
            sbuf.append(", Error: ");
            sbuf.append(error.toStringWithoutProperty());
        }
        sbuf.append("]\n");
        return sbuf.toString();
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTypeLength() {
        return typeLength;
    }

    public void setTypeLength(int typeLength) {
        this.typeLength = typeLength;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setValues(ArrayList values) {
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean equals(Object obj) {

        // obj is cast without a type check, so it must be a Property. Names must match exactly,
        // and types are compared only when the other property's type is non-null.
        Property prop = (Property) obj;

        if(!prop.getName().equals(name)) {
            return false;
        }
        if(prop.getType() != null && !prop.getType().equals(type)) {
            return false;
        }
        if((values == null) && (prop.getValues() != null)) {
            return false;
        }
        if((values != null) && (prop.getValues() == null)) {
            return false;
        }
        // Values are compared by containment in both directions, so order and duplicates are
        // ignored: ["a","a","b"] equals ["b","a"].
        Iterator valuesIt = values.iterator();
        while(valuesIt.hasNext()) {
            Object value = valuesIt.next();
            if(!(prop.getValues().contains(value))) {
                return false;
            }
        }
        Iterator propValuesIt = prop.getValues().iterator();
        while(propValuesIt.hasNext()) {
            Object propValue = propValuesIt.next();
            if(!values.contains(propValue)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keys each property by its name; when names repeat, the later one in iteration order wins.
     */
    public static Map convertPropertyCollectionToMap(Collection properties) {
        Map propMap = new HashMap();
        Iterator it = properties.iterator();
        while (it.hasNext()) {
            Property prop = (Property) it.next();
            propMap.put(prop.getName(), prop);
        }
        return   propMap ;
    }

    private int getIntegerValue(String value) {
        try {
            return Integer.parseInt(value);
        } catch(NumberFormatException ex) {
            return 0;
        }
    }

    /**
     * Set by ClassResponse.addErrorProperty when the first error field for this property arrives.
     */
    public void setError(PropertyError propertyError) {
        error = propertyError;
    }

    public PropertyError getError() {
        return error;
    }
}
