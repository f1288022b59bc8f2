package com.obroren.dm.fcip.dao;

import com.obroren.dm.CreatableObjectsDao;
import com.obroren.dm.DaoException;
import com.obroren.dm.DaoI;
import com.obroren.dm.RemovableObjectsDao;
import com.obroren.dm.fcip.FCIPTunnel;
import com.obroren.dm.fcip.GigEPort;

import java.util.Collection;

/**
 * This class is used as DAO for a FCIPTunnel object.
 * This DAO layer object acts as controller for a FCIPTunnel
 * manipulation request from/to Domain Model/Dao layer.
 * It allows domain model classes to manipulate FCIPTunnel instances.
 *
 */
public interface FCIPTunnelDao extends CreatableObjectsDao, RemovableObjectsDao, DaoI {
	
	/**
	 * Returns only the tunnels whose local end is on the given GigE port.
	 */
	public Collection getAllFCIPTunnels(GigEPort gigePort) throws DaoException;
	
	public Collection getAllFCIPTunnels() throws DaoException;
	
	/**
	 * A tunnel is identified by slot, GigE port and tunnel number together, not by tunnel number
	 * alone.
	 */
	public FCIPTunnel getFCIPTunnel(int slotNumber,int gigePortNumber,int tunnelNumber) throws DaoException;
	
}
