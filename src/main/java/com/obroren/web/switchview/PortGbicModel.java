package com.obroren.web.switchview;

/**
 * The GBIC (media) details of one port; the model objects only hold it.
 */
public class PortGbicModel
{
}
