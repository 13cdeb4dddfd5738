/*
 * Models the server response for ads. AdData carries the integer switches c00 to b01 that AdConfig
 * tests against zero. AdUnitList carries unit id strings, each starting from an AdUnitDefaults
 * constant. The top-level fields hold status values such as code, msg and valid. Both nested
 * objects are created by field initializers, so a fresh AdResponse has non-null data and adlist.
 */
package com.jaltalor.ad;

import android.text.TextUtils;

import com.StringDecoder;

public class AdResponse {

    /**
     * Each field starts at its default, so any entry that is never assigned keeps the
     * AdUnitDefaults value.
     */
    public static class AdUnitList {

        public String jl1 = AdUnitDefaults.stringConst4;
        public String jl2 = AdUnitDefaults.stringConst5;
        public String jl3 = AdUnitDefaults.stringConst6;

        public String qp1 = AdUnitDefaults.stringConst7;
        public String qp2 = AdUnitDefaults.stringConst8;

        public String xbn1 = AdUnitDefaults.stringConst9;

        public String xbn2 = AdUnitDefaults.stringConst10;

        public String cp1 = AdUnitDefaults.stringConst14;
        public String cp2 = AdUnitDefaults.stringConst15;
        public String cp3 = AdUnitDefaults.stringConst16;
        public String cp4 = AdUnitDefaults.stringConst17;
        public String cp5 = AdUnitDefaults.stringConst18;

        public String xftb1 = AdUnitDefaults.stringConst11;
        public String xftb2 = AdUnitDefaults.stringConst12;

        public String kp1 = AdUnitDefaults.stringConst1;
        public String kp2 = AdUnitDefaults.stringConst2;
        public String kp3 = AdUnitDefaults.stringConst3;

        public String bp1 = AdUnitDefaults.stringConst13;


        /**
         * Equality is the equality of the toString texts, so it covers all 18 fields in a fixed
         * order; a null other throws NullPointerException.
         */
        public boolean isEqual(AdUnitList other) {
            return toString().equals(other.toString());
        }

        /**
         * Replaces every null or empty id with its default, in place, and returns this so the call
         * can be chained. For example, jl1 = "" becomes stringConst4 while a non-empty jl1 is
         * kept. A new field needs a line here, in toString and among the declarations.
         */
        public AdUnitList check() {
            jl1 = checkId(jl1) ? jl1 : AdUnitDefaults.stringConst4;
            jl2 = checkId(jl2) ? jl2 : AdUnitDefaults.stringConst5;
            jl3 = checkId(jl3) ? jl3 : AdUnitDefaults.stringConst6;

            qp1 = checkId(qp1) ? qp1 : AdUnitDefaults.stringConst7;
            qp2 = checkId(qp2) ? qp2 : AdUnitDefaults.stringConst8;

            xbn1 = checkId(xbn1) ? xbn1 : AdUnitDefaults.stringConst9;

            xbn2 = checkId(xbn2) ? xbn2 : AdUnitDefaults.stringConst10;

            cp1 = checkId(cp1) ? cp1 : AdUnitDefaults.stringConst14;
            cp2 = checkId(cp2) ? cp2 : AdUnitDefaults.stringConst15;
            cp3 = checkId(cp3) ? cp3 : AdUnitDefaults.stringConst16;
            cp4 = checkId(cp4) ? cp4 : AdUnitDefaults.stringConst17;
            cp5 = checkId(cp5) ? cp5 : AdUnitDefaults.stringConst18;

            xftb1 = checkId(xftb1) ? xftb1 : AdUnitDefaults.stringConst11;
            xftb2 = checkId(xftb2) ? xftb2 : AdUnitDefaults.stringConst12;

            kp1 = checkId(kp1) ? kp1 : AdUnitDefaults.stringConst1;
            kp2 = checkId(kp2) ? kp2 : AdUnitDefaults.stringConst2;
            kp3 = checkId(kp3) ? kp3 : AdUnitDefaults.stringConst3;

            bp1 = checkId(bp1) ? bp1 : AdUnitDefaults.stringConst13;
            return this;
        }

        private boolean checkId(String adId) {
            // TextUtils.isEmpty is true for both null and a zero-length string, so either one
            // fails the check.
            return !TextUtils.isEmpty(adId);
        }

        /**
         * Puts a decoded label before each field in declaration order; a null field appears as the
         * text "null".
         */
        @Override
        public String toString() {
            return StringDecoder.decode(new byte[]{}, "") + jl1 + ""
                    + StringDecoder.decode(new byte[]{}, "") + jl2 + ""
                    + StringDecoder.decode(new byte[]{}, "") + jl3 + ""
                    + StringDecoder.decode(new byte[]{}, "") + qp1 + ""
                    + StringDecoder.decode(new byte[]{}, "") + qp2 + ""
                    + StringDecoder.decode(new byte[]{}, "") + xbn1 + ""
                    + StringDecoder.decode(new byte[]{}, "") + xbn2 + ""
                    + StringDecoder.decode(new byte[]{}, "") + cp1 + ""
                    + StringDecoder.decode(new byte[]{}, "") + cp2 + ""
                    + StringDecoder.decode(new byte[]{}, "") + cp3 + ""
                    + StringDecoder.decode(new byte[]{}, "") + cp4 + ""
                    + StringDecoder.decode(new byte[]{}, "") + cp5 + ""
                    + StringDecoder.decode(new byte[]{}, "") + xftb1 + ""
                    + StringDecoder.decode(new byte[]{}, "") + xftb2 + ""
                    + StringDecoder.decode(new byte[]{}, "") + kp1 + ""
                    + StringDecoder.decode(new byte[]{}, "") + kp2 + ""
                    + StringDecoder.decode(new byte[]{}, "") + kp3 + ""
                    + StringDecoder.decode(new byte[]{}, "") + bp1 + "";
        }
    }

    /**
     * A non-static inner class, so an instance needs an enclosing AdResponse; the data initializer
     * below supplies one.
     */
    public class AdData {
        /**
         * Every switch defaults to 0, and AdConfig treats 0 as off, so any value the response does
         * not set leaves that slot disabled.
         */
        public int c00 = 0;
        public int c01 = 0;
        public int c02 = 0;
        public int c03 = 0;
        public int c04 = 0;
        public int c05 = 0;
        public int c06 = 0;
        public int c07 = 0;
        public int c08 = 0;
        public int c09 = 0;
        public int c10 = 0;
        public int c11 = 0;
        public int c12 = 0;
        public int c13 = 0;
        public int c14 = 0;
        public int c15 = 0;
        public int c16 = 0;
        public int c17 = 0;
        public int c20 = 0;
        public int b01 = 0;

        /**
         * Stays null unless assigned.
         */
        public String ds;
    }

    /**
     * Replacing either object with null would break the AdConfig getters, since they read
     * AdReporter.adResponse.data without a null check.
     */
    public AdData data = new AdData();
    public AdUnitList adlist = new AdUnitList();

    public String adid;

    public String msg;

    public int code;

    public String advertiserId;

    public String ufrom;

    public boolean valid;

    public int activation;

    public int ret;

    public String accessToken;
    public String imei;

}
