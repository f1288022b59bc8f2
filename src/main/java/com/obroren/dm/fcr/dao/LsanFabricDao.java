package com.obroren.dm.fcr.dao;

import com.obroren.dm.DaoException;
import com.obroren.dm.DaoI;
import com.obroren.dm.UpdatableObjectsDao;

import java.util.Collection;

/**
 * LSAN fabric DAO
 *
 */
public interface LsanFabricDao extends UpdatableObjectsDao, DaoI {

    /**
     * Retrieve all <code>LsanFabric</code>s
     *
     * @return collection of <code>LsanFabric</code>s
     * @throws DaoException if error occurs
     */
    public Collection getAllLsanFabrics() throws DaoException;
}
