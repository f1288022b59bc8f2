package com.obroren.dm;

import java.util.Collection;
import java.util.HashMap;

/**
 * What every model object offers: a key, refresh from a fresh copy, errors, listeners, state and
 * the properties changed by the user.
 */
public interface DomainObjectI {

    public Object getKey();

    public void updateFrom(DomainObjectI domainObject);

    public String toChecksumString();

    public int getObjectState();

    public void setObjectState(int objectState);

    public void addError(ErrorInfo errorInfo);

    public void clearErrorsFor(String modelClass);

    public void clearAllErrors();

    public void clearSelfError();

    public Collection getErrors();

    public void addModelChangeListener(ModelChangeListener listener);

    public void fireModelChange(ModelChangeEvent mce);

    public HashMap getModifiedProperties();
}
