package com.obroren.dm.fcr.dao;

import com.obroren.dm.DaoException;
import com.obroren.dm.DaoI;
import com.obroren.dm.fcr.LsanFabric;
import com.obroren.dm.fcr.LsanZone;

import java.util.Collection;

/**
 * LSAN device DAO
 *
 */
public interface LsanDeviceDao extends DaoI {

    /**
     * Retrieve all LSAN device ports
     *
     * @param physicalCollection filled with the physical device ports
     * @param proxyCollection filled with the proxy device ports
     * @return all device ports
     * @throws DaoException if error occurs
     */
    public Collection getAllLsanDevices(Collection physicalCollection,
            Collection proxyCollection) throws DaoException;

    /**
     * Retrieve the device ports of a fabric and set them on it
     *
     * @param lsanFabric fabric to retrieve the device ports for
     * @return the fabric's device ports
     * @throws DaoException if error occurs
     */
    public Collection getLsanDevicesForFabric(LsanFabric lsanFabric) throws DaoException;

    /**
     * Retrieve the device ports of a zone and set them on it
     *
     * @param lsanZone zone to retrieve the device ports for
     * @return the zone's device ports
     * @throws DaoException if error occurs
     */
    public Collection getLsanDevicesForZone(LsanZone lsanZone) throws DaoException;
}
