package com.obroren.dm;

/**
 * A DAO that removes domain objects from the switch.
 */
public interface RemovableObjectsDao {

    public void removeDomainObject(DomainObjectI domainObject) throws DaoException;
}
