/*
 * Declares a data access contract for IP interfaces that adds creation and removal and lists
 * interfaces either for one GigE port or without a port argument.
 */
package com.obroren.dm.fcip.dao;

import com.obroren.dm.CreatableObjectsDao;
import com.obroren.dm.DaoException;
import com.obroren.dm.DaoI;
import com.obroren.dm.RemovableObjectsDao;
import com.obroren.dm.fcip.GigEPort;

import java.util.Collection;

public interface IPInterfaceDao extends CreatableObjectsDao, RemovableObjectsDao, DaoI {
	
	public Collection getAllIPInterfaces(GigEPort gigePort) throws DaoException;
	
	public Collection getAllIPInterfaces() throws DaoException;
}
