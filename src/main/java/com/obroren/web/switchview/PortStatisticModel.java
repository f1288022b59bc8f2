package com.obroren.web.switchview;

/**
 * The statistics of one port; the model objects only hold it.
 */
public class PortStatisticModel
{
}
