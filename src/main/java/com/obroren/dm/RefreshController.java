package com.obroren.dm;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Keeps the running refreshers of one part of the GUI by fully qualified class name.
 */
public class RefreshController {

    private HashMap m_refreshers = new HashMap();

    /**
     * The first time, makes the named refresher for the domain object and starts it; after that,
     * points the running one at the domain object.
     */
    public void addOrUpdateRefresher(String className, DomainObjectI domainObject) {
        AbstractRefresher refresher = (AbstractRefresher) m_refreshers.get(className);
        if (refresher != null) {
            refresher.setDomainObject(domainObject);
            return;
        }
        try {
            refresher = (AbstractRefresher) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        refresher.setDomainObject(domainObject);
        m_refreshers.put(className, refresher);
        refresher.start();
    }

    /**
     * Stops and drops every refresher whose class name is not in the list.
     */
    public void stopRefreshersNotInList(Collection classNames) {
        for (Iterator it = m_refreshers.keySet().iterator(); it.hasNext();) {
            String className = (String) it.next();
            if (!classNames.contains(className)) {
                ((AbstractRefresher) m_refreshers.get(className)).stop();
                it.remove();
            }
        }
    }
}
