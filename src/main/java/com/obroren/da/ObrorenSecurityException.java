package com.obroren.da;

/**
 * Signal security exception in managing objects
 */
public class ObrorenSecurityException extends Exception {

}
