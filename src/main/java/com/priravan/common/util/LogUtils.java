/*
 * Writes app log lines under one tag held in static state; setTag and setDebugable affect every
 * later call, and w and e write whatever the debug flag says.
 */
package com.priravan.common.util;

import android.util.Log;

/**
 * Logging under one tag. Debug and info lines are written only when debugging is on.
 */
public class LogUtils {
    private static String sTag = "priravan";
    /**
     * Off by default, so d and i stay silent until setDebugable(true) is called.
     */
    private static boolean sDebugable = false;

    public static void setTag(String tag) {
        sTag = tag;
    }

    public static void setDebugable(boolean debugable) {
        sDebugable = debugable;
    }

    public static void d(String msg) {
        if (sDebugable) {
            Log.d(sTag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (sDebugable) {
            Log.i(sTag, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        Log.w(sTag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(sTag, String.valueOf(msg));
    }

    public static void e(Throwable t) {
        // Passing t as well logs its stack trace, not just its text.
        Log.e(sTag, String.valueOf(t), t);
    }
}
