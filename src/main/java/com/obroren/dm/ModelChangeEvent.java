package com.obroren.dm;

import java.util.Collection;
import java.util.EventObject;

/**
 * A change of a domain object (the source), or of some of its children, named by their class and
 * keys.
 */
public class ModelChangeEvent extends EventObject {

    public final static int EVENT_TYPE_ADD = 1;
    public final static int EVENT_TYPE_CHANGED = 2;
    public final static int EVENT_TYPE_REMOVE = 3;

    private int m_changeType;
    private String m_childClassName;
    private Collection m_childModelKeys;

    /**
     * A change of the source itself; child class and keys stay null.
     */
    public ModelChangeEvent(Object source, int changeType) {
        super(source);
        m_changeType = changeType;
    }

    public ModelChangeEvent(Object source, int changeType, String childClassName, Collection childModelKeys) {
        super(source);
        m_changeType = changeType;
        m_childClassName = childClassName;
        m_childModelKeys = childModelKeys;
    }

    public int getChangeType() {
        return m_changeType;
    }

    public String getChildClassName() {
        return m_childClassName;
    }

    public Collection getChildModelKeys() {
        return m_childModelKeys;
    }
}
