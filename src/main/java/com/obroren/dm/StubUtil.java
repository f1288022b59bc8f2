/*
 * Decides, from a fully qualified method name, whether a method is stubbed and whether it should
 * raise an error. It checks fixed tables plus run-time lists that callers fill through the add
 * methods, so those calls must come before the queries they should affect. All state is static, so
 * entries are shared by every caller and are never cleared.
 */
package com.obroren.dm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

public class StubUtil {
    /**
     * Run-time lists filled by the add methods; an add skips a name the list already holds.
     */
    private static Collection m_stubbedClasses = new ArrayList();
    private static Collection m_realClasses = new ArrayList();
    private static Collection m_stubbedMethods = new ArrayList();
    private static Collection m_realMethods = new ArrayList();

    private static final String[] STUBBED_CLASSES = { "", "" };
 
    
    private static final String[] STUBBED_METHODS = { "", "" };
    private static final String[] REAL_METHODS = { "", "" };
    
    /**
     * Fixed table in which any non-null value for a method name means an error should be
     * introduced.
     */
    private static HashMap METHODS_WITH_ERROR = new HashMap();
    static { 
        METHODS_WITH_ERROR.put("","" );
    } 
    
    /**
     * Run-time error flags per method name; an entry here, even false, overrides the fixed table.
     */
    private static HashMap m_methodsWithError = new HashMap();

    /**
     * Checks in order: real methods, stubbed methods, then the class part against real and stubbed
     * classes; the first match wins and anything unmatched is not stubbed.
     */
    public static boolean isStubbed(String methodName) {
        Collection realMethods = Arrays.asList(REAL_METHODS);

        if( m_realMethods.contains(methodName) || realMethods.contains(methodName) ) {
            return false;
        }  
        
        Collection stubbedMethods = Arrays.asList(STUBBED_METHODS);
        
        if( m_stubbedMethods.contains(methodName) || stubbedMethods.contains(methodName) ) {
            return true;
        }  
        
        // The class is everything before the last dot, so "abc.def.ghi.method" gives
        // "abc.def.ghi"; a name with no dot makes lastIndexOf return -1 and substring throw.
        int ind = methodName.lastIndexOf(".");
        String className = methodName.substring(0, ind);
        
        if( m_realClasses.contains( className ) ) {
            return false;
        }
        
        Collection stubbedClasses = Arrays.asList(STUBBED_CLASSES);
        
        if( m_stubbedClasses.contains(className) || stubbedClasses.contains(className) ) {
            return true;
        } 
         
        return false;
    }
    
    public static boolean shouldIntroduceError( String methodName ) {
        
        Boolean shouldIntroduceError = (Boolean)m_methodsWithError.get( methodName );
        
        if(shouldIntroduceError != null ) {
            return shouldIntroduceError.booleanValue();
        }
        
        Object obj = METHODS_WITH_ERROR.get(methodName);
        
        if( obj != null ) {
            return true;
        }
        
        return false;
    }
    
    public static void addRealClass( String className ) {
        if( ! m_realClasses.contains( className ) ) {
            m_realClasses.add( className );
        }
    }
    
    public static void addStubbedClass( String className ) {
        if( ! m_stubbedClasses.contains( className ) ) {
            m_stubbedClasses.add( className );
        }
    }
    
    /**
     * Takes the name off the real list so the two method lists never both hold it, and always
     * records the flag.
     */
    public static void addStubbedMethod( String methodName, boolean introduceError ) {
        if( ! m_stubbedMethods.contains( methodName ) ) {
            m_stubbedMethods.add( methodName );
        }
        
        if( m_realMethods.contains( methodName ) ) {
            m_realMethods.remove( methodName );
        }
        
        if( introduceError ) {
            m_methodsWithError.put( methodName, new Boolean( true ) );
        } else {
            m_methodsWithError.put( methodName, new Boolean( false ) );
        } 
    }
    
    /**
     * Mirror of addStubbedMethod with the two lists swapped.
     */
    public static void addRealMethod( String methodName, boolean introduceError ) {
        if( ! m_realMethods.contains( methodName ) ) {
            m_realMethods.add( methodName );
        }
        
        if ( m_stubbedMethods.contains( methodName ) ) {
            m_stubbedMethods.remove( methodName );
        }
        
        if( introduceError ) {
            m_methodsWithError.put( methodName, new Boolean( true ) );
        } else {
            m_methodsWithError.put( methodName, new Boolean( false ) );
        } 
    }
    
    public static void main(String args[]) {
        addStubbedClass("abc.def.ghi");
        System.out.println( isStubbed("abc.def.ghi.method") );
    }
}
