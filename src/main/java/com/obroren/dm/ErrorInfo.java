package com.obroren.dm;

import com.obroren.da.OperationException;
import com.obroren.da.PropertyException;

import java.util.Date;

/**
 * Records one error or warning against a model class and key, with when it first occurred and how
 * often it has recurred.
 */
public class ErrorInfo {
    
    private String modelClass;
    private Object modelKey;
    private boolean isChildError;
    /**
     * The string constructors never set this, so it stays a blank exception there; the exception
     * constructor leaves errorString empty, so messages fall back to the exception.
     */
    private Exception error = new Exception();
    private String errorString = "";
    private boolean isResolved;
    private Date firstOccuredAtTime;
    private Date resolvedAtTime;
    private boolean isWarning;
    /**
     * Starts at 1 because constructing the object records the first occurrence.
     */
    private int numOccurences = 1;


    /**
     * Error Info which maintains an Info regarding an Error has occurred
     * for a particular modelClass and modelKey.  It also maintains the time
     * at which the error has occured.
     * 
     * @param _modelClass
     * @param _modelKey
     * @param _isChildError
     * @param error
     */
    public ErrorInfo(String _modelClass, Object _modelKey, boolean _isChildError, Exception error) {
        modelClass = _modelClass;
        modelKey = _modelKey;
        isChildError = _isChildError;
        this.error = error;
        firstOccuredAtTime = new Date();
        
        // Only PropertyException and OperationException carry a warning flag; any other exception
        // counts as an error.
        isWarning = false;
        if(error instanceof PropertyException) {
            isWarning = ((PropertyException)error).isWarning();
        }
        
        if(error instanceof OperationException) {
            isWarning = ((OperationException)error).isWarning();
        }
        
    }

    public ErrorInfo(String _modelClass, Object _modelKey, boolean _isChildError, String errorString) {
        this(_modelClass, _modelKey, _isChildError, errorString, false);
    }

    /**
     * Error Info which maintains an Info regarding an Error has occurred
     * for a particular modelClass and modelKey.  It also maintains the time
     * at which the error has occured.
     * 
     * @param _modelClass
     * @param _modelKey
     * @param _isChildError
     * @param errorString
     * @param _isWarning
     */
    public ErrorInfo(String _modelClass, Object _modelKey, boolean _isChildError, String errorString, boolean _isWarning) {
        modelClass = _modelClass;
        modelKey = _modelKey;
        isChildError = _isChildError;
        this.errorString = errorString;
        firstOccuredAtTime = new Date();
        isWarning = _isWarning;
    }
    
    
    /**
     * @return Returns the isResolved.
     */
    public boolean isResolved() {
        return isResolved;
    }
    /**
     * @param isResolved The isResolved to set.
     */
    public void setResolved(boolean isResolved) {
        this.isResolved = isResolved;
    }
    
    /**
     * @return Returns the resolvedAtTime.
     */
    public Date getResolvedAtTime() {
        return resolvedAtTime;
    }
    /**
     * @param resolvedAtTime The resolvedAtTime to set.
     */
    public void setResolvedAtTime(Date resolvedAtTime) {
        this.resolvedAtTime = resolvedAtTime;
    }

    public void incrementNumOccurences() {
        numOccurences++;
    }
    public int getNumOccurences() {
	return numOccurences;
    }
    
    
    /**
     * @return Returns the error.
     */
    public Exception getError() {
        return error;
    }

    /**
     * @return Returns the errorString.
     */
    public String getErrorString() {
        return errorString;
    }
    
    /**
     * 
     * @return Returns the time at which this error occured for the first time.
     */
    public Date getFirstOccuredAtTime() {
        return firstOccuredAtTime;
    }

    /**
     * Every model object can have errors.  An error can be because of itself
     * of any of its children.  This method tells you if this error belongs
     * to the current model by this type (<code>modelClass</code>) or belongs
     * to the child and is being rolled up. 
     * 
     * @return Returns true if this error belongs to a child of the current object.
     */
    public boolean isChildError() {
        return isChildError;
    }

    /**
     * @return Returns the modelClass.
     */
    public String getModelClass() {
        return modelClass;
    }
    /**
     * @return Returns the modelKey.
     */
    public Object getModelKey() {
        return modelKey;
    }

    /**
     * Returns the class name, not modelKey, so all errors of one model class share this key.
     */
    public Object getKey(){
            return modelClass;    
    }

    
    /**
     * 
     * @return Returns a simple error message.
     */
    public String getErrorMessage() {
        // A non-empty errorString always wins; null or "" falls through to the wrapped exception.
        if(errorString != null && !errorString.equals("")) {
            return errorString;
        } else {
        
        	String message = "";
            if(error instanceof PropertyException) {
                message = ((PropertyException)error).getSimplifiedMessage();
            } else if(error instanceof OperationException) {
                message = ((OperationException)error).getSimplifiedMessage();
            } else {
                // May be null, which getGUIFriendlyString turns into its fixed "not reachable"
                // text.
                message = error.getMessage();
            }
            return message;
        }
    }

    /**
     * 
     * @return Returns a root cause of this error.
     */
    public Exception getRootCause() {
        return error;
    }
    
    /**
     * Equal when class name, key and message match; occurrence count, warning flag, resolution
     * state and times are ignored. modelClass and modelKey must be non-null here.
     */
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (this == o) {
            return true;
        } else if (getClass() != o.getClass()) {
            return false;
        } else {
            ErrorInfo errorInfo;
            errorInfo = (ErrorInfo) o;
            if (  modelClass.equals(errorInfo.getModelClass())
             && (modelKey.equals(errorInfo.getModelKey()))
             && (getErrorMessage() == null ? errorInfo.getErrorMessage() == null
                     : getErrorMessage().equals(errorInfo.getErrorMessage()))
             ) {
                return true;
            }
        }
        return false;
    }
    
    public int hashCode() {
        String message = getErrorMessage();
        return modelClass.hashCode() ^ modelKey.hashCode() ^ (message == null ? 0 : message.hashCode());
    }

    public boolean isWarning() {
    	return isWarning;
    }
    
    public String toString() {
    	return getErrorMessage();
    }
    
    public String getGuiFriendlyErrorMessage() {
    	String message = getErrorMessage();
    	return getGUIFriendlyString(message, 40);
    }

    public String getGuiFriendlyErrorMessage(int maxLineSize) {
    	String message = getErrorMessage();
    	return getGUIFriendlyString(message,maxLineSize);
    }    
    
    /**
     * Null input returns a fixed message instead of failing.
     */
    public static String getGUIFriendlyString(String inString, int maxLineSize) {
        String outString = "";
        
    	if (inString == null) {
    		outString = "Switch is not reachable";
    		return outString;
    	}
        
        int stringLength = inString.length();
       
       int index;
       index = inString.indexOf("Exception:");
       
       if (index != -1) {
           // Drops "Exception:" (10 characters) and everything before it, e.g.
           // "java.io.IOException: timeout" becomes " timeout", leading space kept.
           inString = inString.substring(index+10);
       }
         
        if (stringLength <= (maxLineSize + 5)) {
            outString = inString;
            return outString;
        }
        
        return inString;
        }
    }
