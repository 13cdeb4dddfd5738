// TEMPORARY placeholder by the lead; helper hb replaces this file.
package com.github.gzuliyujiang.oaid;
import android.content.Context;
public class DeviceIdentifier {
    public static String getOAID(Context c) { return ""; }
    public static String getIMEI(Context c) { return ""; }
    public static String getGUID(Context c) { return "guid"; }
}
