package com.obroren.dm.fcr;

/**
 * A device port that is physically attached to its fabric.
 */
public interface LsanPhysicalDevicePort extends LsanDevicePort
{
}
