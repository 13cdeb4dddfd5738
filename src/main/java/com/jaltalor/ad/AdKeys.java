/*
 * Holds string constants that StringDecoder.decode computes once, when the class is first loaded.
 */
package com.jaltalor.ad;

import com.StringDecoder;

public class AdKeys {

    /**
     * Because these fields are static final, a failure inside decode would surface as an
     * ExceptionInInitializerError on first access to AdKeys.
     */
    public static final String keyFirst = StringDecoder.decode(new byte[]{}, "");
    public static final String initUrl = StringDecoder.decode(new byte[]{}, "");
    public static final String keyThird = StringDecoder.decode(new byte[]{}, "");
    public static final String keyFourth = StringDecoder.decode(new byte[]{}, "");
    public static final String reportUrl = StringDecoder.decode(new byte[]{}, "");
    public static final String keySixth = StringDecoder.decode(new byte[]{},
            "");
    public static final String keySeventh = StringDecoder.decode(new byte[]{}, "");
    public static final String loadReportUrl = StringDecoder.decode(new byte[]{}, "");
    public static final String keyNinth = StringDecoder.decode(new byte[]{}, "");

}
