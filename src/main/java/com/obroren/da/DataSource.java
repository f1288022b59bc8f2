package com.obroren.da;

/**
 *	Where a DAO's data comes from. DaoFactory picks the transport by the kind
 *	of data source.
 */
public abstract class DataSource 
{
}
