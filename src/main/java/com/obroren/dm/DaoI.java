package com.obroren.dm;

/**
 * Marks a DAO of domain objects.
 */
public interface DaoI {
}
