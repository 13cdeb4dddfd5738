// Stand-in for the device-id library: this machine has no OAID provider, so there is no OAID
// unless a test plays one with setOAID.
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.text.TextUtils;

public class DeviceID {
    static String oaid = "";

    // The stand-in's own: a test plays a device's OAID provider by handing it the OAID ("" for none).
    public static void setOAID(String value) {
        oaid = value;
    }

    public static boolean supportedOAID(Context context) {
        return !TextUtils.isEmpty(oaid);
    }

    public static void getOAID(Context context, IGetter getter) {
        if (supportedOAID(context)) {
            getter.onOAIDGetComplete(oaid);
        } else {
            getter.onOAIDGetError(new UnsupportedOperationException("no OAID provider"));
        }
    }
}
