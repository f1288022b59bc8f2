package com.obroren.dm;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Reloads part of the model for one domain object: once at start, then at a fixed interval on a
 * daemon thread, until stopped. A failing refresh is printed and the next one still runs.
 */
public abstract class AbstractRefresher {

    public final static long REFRESH_INTERVAL = 30000;

    /**
     * Read by the refresh thread, set by the controller's caller.
     */
    protected volatile DomainObjectI m_domainObject;
    private Timer m_timer;

    public abstract void doRefreshTask();

    public DomainObjectI getDomainObject() {
        return m_domainObject;
    }

    public void setDomainObject(DomainObjectI domainObject) {
        m_domainObject = domainObject;
    }

    public void start() {
        m_timer = new Timer(getClass().getName(), true);
        m_timer.schedule(new TimerTask() {
            public void run() {
                try {
                    doRefreshTask();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }, 0, REFRESH_INTERVAL);
    }

    public void stop() {
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
    }
}
