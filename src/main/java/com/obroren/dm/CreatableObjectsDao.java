package com.obroren.dm;

/**
 * A DAO that creates domain objects on the switch.
 */
public interface CreatableObjectsDao {

    public void createDomainObject(DomainObjectI domainObject) throws DaoException;
}
