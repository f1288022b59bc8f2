package com.obroren.dm;

import java.util.EventListener;

/**
 * Told when a domain object or its children change.
 */
public interface ModelChangeListener extends EventListener {

    public void modelChanged(ModelChangeEvent mce);
}
