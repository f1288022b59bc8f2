package com.obroren.dm.fcr.dao;

import com.obroren.dm.DaoException;
import com.obroren.dm.DaoI;
import com.obroren.dm.UpdatableObjectsDao;
import com.obroren.dm.fcr.ExPortProperties;
import com.obroren.web.common.fabric.Port;

/**
 * EX Port DAO 
 *
 */
public interface EXPortDao extends UpdatableObjectsDao, DaoI {
	/**
	 * Retrieve the <code>ExPortProperties</code> for port
	 * 
	 * @param port port to retrieve EX port properties for
	 * @return EX port properties
	 * @throws DaoException if error occurs 
	 */
    public ExPortProperties getExPortPropertiesForPort(Port port) throws DaoException;
 

}
