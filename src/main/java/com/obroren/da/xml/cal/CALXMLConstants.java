/*
 * Shared string and number constants for writing request XML and for reading response XML in the
 * same format. Request pieces such as START_REQUEST, START_CLASS and START_PROPERTY leave their
 * tag open, so attributes built from names like OPCODE or PROPERTY_COUNT, with SPACE and EQUALS,
 * can follow before END_TAG closes the tag. CALXMLHandler compares the response names against SAX
 * qualified names and attribute names. The property and operation error names are matched by
 * prefix, so a shorter constant covers every longer name in its group.
 */
package com.obroren.da.xml.cal;

public interface CALXMLConstants{

    //request constants
    String XML_HEADER = "<?xml version=\"1.0\"?>";
    /**
     * Ends with a space and no '>', so the opcode and objectCount attributes must be appended
     * before END_TAG closes the tag.
     */
    String START_REQUEST = "<Request xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"calobject.xsd\" ";
    String END_REQUEST = "</Request>";
    String OPCODE = "opcode";
    String OBJECT_COUNT = "objectCount";
    /**
     * Same open-tag pattern as START_REQUEST, with the AuthId and AuthType attributes to follow.
     */
    String START_AUTH = "<Authentication ";
    String AUTH_ID = "AuthId";
    String AUTH_TYPE = "AuthType";
    String END_AUTH = "</Authentication>";
    /**
     * Unlike START_REQUEST these have no trailing space, so a caller adds SPACE before the first
     * attribute.
     */
    String START_CLASS = "<Class";
    String END_CLASS = "</Class>";
    String MAJOR_VERSION = "majorVersion";
    String MINOR_VERSION = "minorVersion";		
    String PROPERTY_COUNT = "propertyCount";
    String START_ASSOCIATION = "<Association";
    String END_ASSOCIATION = "</Association>";
    String START_PROPERTY = "<Property";
    String END_PROPERTY = "</Property>";

    /**
     * Complete tags, unlike the open start tags above; each pair wraps one value of a property.
     */
    String START_VALUE = "<Value>";
    String END_VALUE = "</Value>";

    char SPACE = ' ';
    char EQUALS = '=';
    char END_TAG = '>';
    char NEW_LINE = '\n';
    
    //response constants
    String RESPONSE = "Response";
    String ITEMCOUNT = "itemCount";
    String TYPELENGTH = "typeLength";
    String ENCODING = "encoding";
    String TYPE = "type";
    /**
     * Matched exactly against element names: Class starts and ends a ClassResponse, Property one
     * property, and Value one value of that property.
     */
    String CLASS = "Class";
    String NAME = "name";
    String VALUE = "Value";
    String PROPERTY = "Property";
    String HASERROR = "hasError";
    String ZERO = "0";
    String NO_ENCODING = "No Encoding";

    
    //error constants
    String TOP_LEVEL_ERROR = "Error";
    /**
     * Attribute names of the top-level Error element; rc, area and severity are read as integers,
     * giving 0 when absent or not numeric.
     */
    String TOP_LEVEL_ERROR_RC = "rc";
    String TOP_LEVEL_ERROR_DESC = "descr";
    String TOP_LEVEL_ERROR_AREA = "area";
    String TOP_LEVEL_ERROR_SEVERITY = "severity";
    String TOP_LEVEL_ERROR_SEVERITY_DESCRIPTION = "severity_descr";
    
    //severity values
    int SEVERITY_INFO = 8;
    int SEVERITY_WARNING = 4;
    int SEVERITY_ERROR = 2;
    
    //fos/cal error on property
    String CAL_PROPERTY_FOS_ERROR = "cal_property.fos_error";
    /**
     * The handler tests names with startsWith, so the bare CAL_PROPERTY_FOS_ERROR also matches
     * every longer name in this group, such as the _rc and _desc ones.
     */
    String CAL_PROPERTY_FOS_ERROR_RC = "cal_property.fos_error_rc";
    String CAL_PROPERTY_FOS_ERROR_DESC = "cal_property.fos_error_desc";
    String CAL_PROPERTY_FOS_ERROR_AREA = "cal_property.fos_error_area";
    String CAL_PROPERTY_FOS_ERROR_SEVERITY = "cal_property.fos_error_severity";
    String CAL_PROPERTY_FOS_ERROR_SEVERITY_DESCRIPTION = "cal_property.fos_error_severity_desc";

    /**
     * Same prefix matching as the fos group above, for the cal_error property names.
     */
    String CAL_PROPERTY_CAL_ERROR = "cal_property.cal_error";
    String CAL_PROPERTY_CAL_ERROR_RC = "cal_property.cal_error_rc";
    String CAL_PROPERTY_CAL_ERROR_DESC = "cal_property.cal_error_desc";
    String CAL_PROPERTY_CAL_ERROR_AREA = "cal_property.cal_error_area";
    String CAL_PROPERTY_CAL_ERROR_SEVERITY = "cal_property.cal_error_severity";
    String CAL_PROPERTY_CAL_ERROR_SEVERITY_DESCRIPTION = "cal_property.cal_error_severity_desc";
    

    /**
     * A shorter prefix than the error names below: any property name starting with
     * "cal_operation.fos_" counts as an operation error, whatever follows.
     */
    String CAL_OPERATION_FOS = "cal_operation.fos_";
    String CAL_OPERATION_FOS_ERROR = "cal_operation.fos_error";
    String CAL_OPERATION_FOS_ERROR_RC = "cal_operation.fos_error_rc";
    String CAL_OPERATION_FOS_ERROR_DESC = "cal_operation.fos_error_desc";
    String CAL_OPERATION_FOS_ERROR_AREA = "cal_operation.fos_error_area";
    String CAL_OPERATION_FOS_ERROR_SEVERITY = "cal_operation.fos_error_severity";
    String CAL_OPERATION_FOS_ERROR_SEVERITY_DESCRIPTION = "cal_operation.fos_error_severity_desc";

    /**
     * Same role as CAL_OPERATION_FOS, for names starting with "cal_operation.cal_".
     */
    String CAL_OPERATION_CAL = "cal_operation.cal_";
    String CAL_OPERATION_CAL_ERROR = "cal_operation.cal_error";
    String CAL_OPERATION_CAL_ERROR_RC = "cal_operation.cal_error_rc";
    String CAL_OPERATION_CAL_ERROR_DESC = "cal_operation.cal_error_desc";
    String CAL_OPERATION_CAL_ERROR_AREA = "cal_operation.cal_error_area";
    String CAL_OPERATION_CAL_ERROR_SEVERITY = "cal_operation.cal_error_severity";
    String CAL_OPERATION_CAL_ERROR_SEVERITY_DESCRIPTION = "cal_operation.cal_error_severity_desc";

    String OP_GET_INSTANCE = "GetInstance";
    String OP_SET_INSTANCE = "SetInstance";
    String OP_CREATE_INSTANCE = "CreateInstance";
    String OP_DELETE_INSTANCE = "DeleteInstance";
    String OP_ENUMERATE_INSTANCES = "EnumerateInstances";
    String OP_ENUMERATE_INSTANCE_KEYS = "EnumerateInstanceKeys";
    String OP_ENUMERATE_ASSOCIATED_INSTANCES = "EnumerateAssociatedInstances";
    String OP_ENUMERATE_ASSOCIATED_INSTANCE_KEYS = "EnumerateAssociatedInstanceKeys";
     
}
