package com.obroren.da;

/**
 *	Data source served by FileTransport. 
 */
public class FileDataSource extends DataSource 
{
}
