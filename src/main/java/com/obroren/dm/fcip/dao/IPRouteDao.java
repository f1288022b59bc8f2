package com.obroren.dm.fcip.dao;

import com.obroren.dm.CreatableObjectsDao;
import com.obroren.dm.DaoException;
import com.obroren.dm.DaoI;
import com.obroren.dm.RemovableObjectsDao;
import com.obroren.dm.fcip.GigEPort;

import java.util.Collection;

/**
 * The definition of Dao (data access objects) operations supported by the
 * FCIP IPRoute object.
 *
 */

public interface IPRouteDao extends CreatableObjectsDao, RemovableObjectsDao, DaoI {

    /**
     * The port-scoped form narrows the full route list to those on one GigEPort's slot and port.
     */
    public Collection getAllIPRoutes(GigEPort gigePort) throws DaoException;
    public Collection getAllIPRoutes() throws DaoException;

}
