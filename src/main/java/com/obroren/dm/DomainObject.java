package com.obroren.dm;

import com.obroren.transport.Property;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Base of every model object: errors, model-change listeners, object state (1 added, 3 removed)
 * and the properties changed by the user, plus the helpers that merge freshly read children into
 * the cached ones.
 */
public abstract class DomainObject implements DomainObjectI, Cloneable {

    private ArrayList m_errors = new ArrayList();
    private ArrayList m_listeners = new ArrayList();
    private HashMap m_modifiedProperties = new HashMap();
    private int m_objectState;

    public abstract Object getKey();

    public abstract void updateFrom(DomainObjectI domainObject);

    public abstract String toChecksumString();

    public int getObjectState() {
        return m_objectState;
    }

    public void setObjectState(int objectState) {
        m_objectState = objectState;
    }

    /**
     * An equal error already held counts one more occurrence instead of being added again.
     */
    public void addError(ErrorInfo errorInfo) {
        int index = m_errors.indexOf(errorInfo);
        if (index != -1) {
            ((ErrorInfo) m_errors.get(index)).incrementNumOccurences();
        } else {
            m_errors.add(errorInfo);
        }
    }

    public void clearErrorsFor(String modelClass) {
        for (Iterator it = m_errors.iterator(); it.hasNext();) {
            ErrorInfo errorInfo = (ErrorInfo) it.next();
            if (errorInfo.getModelClass().equals(modelClass)) {
                it.remove();
            }
        }
    }

    public void clearAllErrors() {
        m_errors.clear();
    }

    /**
     * Drops this object's own errors and keeps those rolled up from its children.
     */
    public void clearSelfError() {
        for (Iterator it = m_errors.iterator(); it.hasNext();) {
            ErrorInfo errorInfo = (ErrorInfo) it.next();
            if (!errorInfo.isChildError()) {
                it.remove();
            }
        }
    }

    public Collection getErrors() {
        return m_errors;
    }

    public void addModelChangeListener(ModelChangeListener listener) {
        if (!m_listeners.contains(listener)) {
            m_listeners.add(listener);
        }
    }

    public void fireModelChange(ModelChangeEvent mce) {
        // A copy, so a listener may add listeners while being told.
        Object[] listeners = m_listeners.toArray();
        for (int i = 0; i < listeners.length; i++) {
            ((ModelChangeListener) listeners[i]).modelChanged(mce);
        }
    }

    /**
     * Records a user change as a Property holding the new value as a String, which is what the
     * request formatter sends; a later change of the same property replaces it.
     */
    protected void updatePropertyMap(String name, Object oldValue, Object newValue) {
        m_modifiedProperties.put(name, new Property(name, String.valueOf(newValue)));
    }

    /**
     * Property name to Property; a copy, so the DAO may add its key properties to it.
     */
    public HashMap getModifiedProperties() {
        return new HashMap(m_modifiedProperties);
    }

    /**
     * The copy gets its own errors and modified properties, and no listeners.
     */
    protected Object clone() throws CloneNotSupportedException {
        DomainObject copy = (DomainObject) super.clone();
        copy.m_errors = new ArrayList(m_errors);
        copy.m_listeners = new ArrayList();
        copy.m_modifiedProperties = new HashMap(m_modifiedProperties);
        return copy;
    }

    /**
     * Key to object; a null collection gives an empty map.
     */
    public static HashMap convertCollectionOfDomainObjectsToMap(Collection domainObjects) {
        HashMap map = new HashMap();
        if (domainObjects != null) {
            for (Iterator it = domainObjects.iterator(); it.hasNext();) {
                DomainObjectI domainObject = (DomainObjectI) it.next();
                map.put(domainObject.getKey(), domainObject);
            }
        }
        return map;
    }

    /**
     * Merges the fresh children into the cached map in place, so cached objects keep their
     * identity: a changed checksum updates the cached object from the fresh one, new keys are
     * added and gone keys dropped. The parent then fires REMOVE, ADD and CHANGED with the child
     * class and keys. With nothing cached yet, the new map is taken as it is and no event fires:
     * the parent's field still holds null while listeners would be told.
     */
    public static HashMap updateCachedMapFromNewMap(HashMap cachedMap, HashMap newMap, DomainObjectI parent) {
        if (cachedMap == null) {
            return newMap;
        }
        String removedClass = null;
        String addedClass = null;
        String changedClass = null;
        Collection removedKeys = new ArrayList();
        Collection addedKeys = new ArrayList();
        Collection changedKeys = new ArrayList();

        for (Iterator it = cachedMap.keySet().iterator(); it.hasNext();) {
            Object key = it.next();
            if (!newMap.containsKey(key)) {
                removedClass = cachedMap.get(key).getClass().getName();
                removedKeys.add(key);
                it.remove();
            }
        }

        for (Iterator it = newMap.keySet().iterator(); it.hasNext();) {
            Object key = it.next();
            DomainObjectI newObj = (DomainObjectI) newMap.get(key);
            DomainObjectI cachedObj = (DomainObjectI) cachedMap.get(key);
            if (cachedObj == null) {
                cachedMap.put(key, newObj);
                addedClass = newObj.getClass().getName();
                addedKeys.add(key);
            } else if (cachedObj != newObj
                    && !cachedObj.toChecksumString().equals(newObj.toChecksumString())) {
                cachedObj.updateFrom(newObj);
                changedClass = cachedObj.getClass().getName();
                changedKeys.add(key);
            }
        }

        fireChildChange(parent, ModelChangeEvent.EVENT_TYPE_REMOVE, removedClass, removedKeys);
        fireChildChange(parent, ModelChangeEvent.EVENT_TYPE_ADD, addedClass, addedKeys);
        fireChildChange(parent, ModelChangeEvent.EVENT_TYPE_CHANGED, changedClass, changedKeys);
        return cachedMap;
    }

    /**
     * The same for a single child: a new or gone child is handed to the parent's setter named
     * setterName (called by reflection) and fires ADD or REMOVE; a changed one updates the cached
     * object and fires CHANGED. Returns the child the parent now holds.
     */
    public static DomainObjectI updateCachedObjectFromNewObject(DomainObjectI cachedObj, DomainObjectI newObj,
            DomainObjectI parent, String setterName) {
        Collection keys = new ArrayList();
        if (cachedObj == null && newObj == null) {
            return null;
        } else if (cachedObj == null) {
            callSetter(parent, setterName, newObj);
            keys.add(newObj.getKey());
            fireChildChange(parent, ModelChangeEvent.EVENT_TYPE_ADD, newObj.getClass().getName(), keys);
            return newObj;
        } else if (newObj == null) {
            callSetter(parent, setterName, null);
            keys.add(cachedObj.getKey());
            fireChildChange(parent, ModelChangeEvent.EVENT_TYPE_REMOVE, cachedObj.getClass().getName(), keys);
            return null;
        } else if (cachedObj != newObj
                && !cachedObj.toChecksumString().equals(newObj.toChecksumString())) {
            cachedObj.updateFrom(newObj);
            keys.add(cachedObj.getKey());
            fireChildChange(parent, ModelChangeEvent.EVENT_TYPE_CHANGED, cachedObj.getClass().getName(), keys);
        }
        return cachedObj;
    }

    private static void fireChildChange(DomainObjectI parent, int changeType, String childClassName, Collection keys) {
        if (!keys.isEmpty()) {
            parent.fireModelChange(new ModelChangeEvent(parent, changeType, childClassName, keys));
        }
    }

    /**
     * Calls the parent's one-argument public method of that name.
     */
    private static void callSetter(DomainObjectI parent, String setterName, DomainObjectI child) {
        Method[] methods = parent.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(setterName) && methods[i].getParameterTypes().length == 1) {
                try {
                    methods[i].invoke(parent, new Object[] { child });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }
}
