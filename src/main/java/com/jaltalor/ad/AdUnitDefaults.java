/*
 * Holds string constants, each computed by one StringDecoder.decode call when the class is first
 * initialized. Because the fields are static final, every later read returns the same value, and
 * no decode call runs again.
 */
package com.jaltalor.ad;

import com.StringDecoder;

/**
 * Encoded string constants, decoded at class initialization.
 */
public class AdUnitDefaults {

    /**
     * Static initializers run in declaration order. An exception thrown by any decode call here
     * would surface as ExceptionInInitializerError at the first use of the class, and every later
     * use would fail with NoClassDefFoundError.
     */
    public static final String stringConst1 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst2 = StringDecoder.decode(new byte[]{}, "");

    public static final String stringConst3 = StringDecoder.decode(new byte[]{}, "");
    
    public static final String stringConst4 = StringDecoder.decode(new byte[]{}, "");
    
    public static final String stringConst5 = StringDecoder.decode(new byte[]{}, "");
    
    public static final String stringConst6 = StringDecoder.decode(new byte[]{}, "");
    
    public static final String stringConst7 = StringDecoder.decode(new byte[]{}, "");
    
    public static final String stringConst8 = StringDecoder.decode(new byte[]{}, "");
    
    public static final String stringConst9 = StringDecoder.decode(new byte[]{}, "");
    
    public static final String stringConst10 = StringDecoder.decode(new byte[]{}, "");
    
    public static final String stringConst11 = StringDecoder.decode(new byte[]{}, "");
    
    public static final String stringConst12 = StringDecoder.decode(new byte[]{}, "");
    
    public static final String stringConst13 = StringDecoder.decode(new byte[]{}, "");
    
    public static final String stringConst14 = StringDecoder.decode(new byte[]{}, "");
    
    public static final String stringConst15 = StringDecoder.decode(new byte[]{}, "");
    
    public static final String stringConst16 = StringDecoder.decode(new byte[]{}, "");
    
    public static final String stringConst17 = StringDecoder.decode(new byte[]{}, "");
    
    public static final String stringConst18 = StringDecoder.decode(new byte[]{}, "");
    
    public static final String stringConst19 = StringDecoder.decode(new byte[]{}, "");
    
    public static final String stringConst20 = StringDecoder.decode(new byte[]{}, "");

    public static final String stringConst21 = StringDecoder.decode(new byte[]{}, "");

    public static final String stringConst22 = StringDecoder.decode(new byte[]{}, "");
}
