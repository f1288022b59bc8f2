package com.obroren.dm;

/**
 * A DAO that writes the modified properties of domain objects to the switch.
 */
public interface UpdatableObjectsDao {

    public void updateDomainObject(DomainObjectI domainObject) throws DaoException;
}
