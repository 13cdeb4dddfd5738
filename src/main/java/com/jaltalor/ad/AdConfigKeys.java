/*
 * Holds shared string constants for the ad package, each produced once by StringDecoder.decode
 * when the class is first initialized. Other classes read these fields directly. Each value comes
 * from a method call rather than a literal, so none is a compile-time constant. The first read of
 * any field therefore runs the class initializer, which decodes every field in declaration order.
 */
package com.jaltalor.ad;

import com.StringDecoder;

/**
 * The class has no instance state or methods and only groups the decoded fields. Every field is
 * public, static and final, so no value can be reassigned after initialization.
 */
public class AdConfigKeys {

    /**
     * Each initializer below passes a byte array and a second string to the same decoder. If
     * decode throws for any one of them, class initialization fails, and every later access to
     * this class fails as well.
     */
    public static final String configCacheKey = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst02 = StringDecoder.decode(new byte[]{}, "");
    public static final String nativeInterstitialSlot = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst04 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst05 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst06 = StringDecoder.decode(new byte[]{},
            "");
    public static final String stringConst07 = StringDecoder.decode(new byte[]{}, "");
    /**
     * Fields ending in Slot are only named that way, and nothing in this class links them to the
     * slot classes. Find the code that reads them before changing any value.
     */
    public static final String nativeSlot = StringDecoder.decode(new byte[]{}, "");
    public static final String appOpenSlot = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst10 = StringDecoder.decode(new byte[]{}, "");
    public static final String rewardSlot = StringDecoder.decode(new byte[]{}, "");
    public static final String fullScreenVideoSlot = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst13 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst14 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst15 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst16 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst17 = StringDecoder.decode(new byte[]{}, "");
    public static final String bannerSlot = StringDecoder.decode(new byte[]{}, "");
    public static final String splashSlot = StringDecoder.decode(new byte[]{}, "");
    public static final String floatIconSlot = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst21 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst22 = StringDecoder.decode(new byte[]{}, "");
    public static final String interstitialSlot = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst24 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst25 = StringDecoder.decode(new byte[]{}, "");
    public static final String rotationKeySuffix = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst27 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst28 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst29 = StringDecoder.decode(new byte[]{}, "");
    public static final String floatWindowTag = StringDecoder.decode(new byte[]{}, "");
    public static final String adClosedKey = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst32 = StringDecoder.decode(new byte[]{}, "");
    public static final String loadReportedKey = StringDecoder.decode(new byte[]{}, "");
    public static final String ufromKey = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst35 = StringDecoder.decode(new byte[]{}, "");
    public static final String stringConst36 = StringDecoder.decode(new byte[]{}, "");
    public static final String deviceIdKey = StringDecoder.decode(new byte[]{}, "");
    public static final String adEnabledKey = StringDecoder.decode(new byte[]{}, "");
}
