package com.obroren.dm.fcr.dao;

import com.obroren.dm.DaoException;
import com.obroren.dm.DaoI;
import com.obroren.dm.fcr.LsanFabric;

import java.util.Collection;

/**
 * LSAN zone DAO
 *
 */
public interface LsanZoneDao extends DaoI {

    /**
     * Retrieve all <code>LsanZone</code>s
     *
     * @return collection of <code>LsanZone</code>s
     * @throws DaoException if error occurs
     */
    public Collection getAllLsanZones() throws DaoException;

    /**
     * Retrieve the <code>LsanZone</code>s of a fabric and set them on it
     *
     * @param lsanFabric fabric to retrieve the zones for
     * @return the fabric's zones
     * @throws DaoException if error occurs
     */
    public Collection getLsanZonesForFabric(LsanFabric lsanFabric) throws DaoException;
}
