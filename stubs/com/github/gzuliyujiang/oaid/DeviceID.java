// TEMPORARY placeholder by the lead; helper hb replaces this file.
package com.github.gzuliyujiang.oaid;
import android.content.Context;
public class DeviceID {
    public static boolean supportedOAID(Context c) { return false; }
    public static void getOAID(Context c, IGetter g) { g.onOAIDGetError(new Exception("none")); }
}
