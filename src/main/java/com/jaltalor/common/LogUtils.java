/*
 * Sends every message to Android Log under one tag, but only while enabled is true. It starts
 * false, and App.onCreate turns it on for debuggable builds. The Object variants use
 * String.valueOf, so a null message prints as "null" instead of throwing.
 */
package com.jaltalor.common;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "LogUtils";
    public static boolean enabled = false;

    public static void e(String msg) {
        if (enabled) Log.e(TAG, msg);
    }

    public static void d(String msg) {
        if (enabled) Log.d(TAG, msg);
    }

    public static void i(String msg) {
        if (enabled) Log.i(TAG, msg);
    }

    public static void w(String msg) {
        if (enabled) Log.w(TAG, msg);
    }

    public static void v(String msg) {
        if (enabled) Log.v(TAG, msg);
    }

    public static void error(Object msg) {
        e(String.valueOf(msg));
    }

    public static void warn(Object msg) {
        w(String.valueOf(msg));
    }

    public static void info(Object msg) {
        i(String.valueOf(msg));
    }

    public static void debug(Object msg) {
        d(String.valueOf(msg));
    }

    public static void verbose(Object msg) {
        v(String.valueOf(msg));
    }
}
