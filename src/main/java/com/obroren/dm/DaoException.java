package com.obroren.dm;

/**
 * Signals a failure in a domain-object DAO; a lower-level failure is kept as the cause.
 */
public class DaoException extends Exception {

    public DaoException(String msg) {
        super(msg);
    }

    public DaoException(Exception e) {
        super(e);
    }
}
