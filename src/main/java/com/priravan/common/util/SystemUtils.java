package com.priravan.common.util;

public class SystemUtils {

    /** Reads a system property such as "ro.miui.ui.version.code"; null when it can't be read. */
    public static String getSystemProperty(String key) {
        // ReflectUtils catches its own failures and returns null for a String result, so this
        // catch only covers a missing class.
        try {
            return ReflectUtils.invoke(String.class, Class.forName("android.os.SystemProperties"),
                    "get", new Class<?>[]{String.class}, null, new Object[]{key});
        } catch (ClassNotFoundException e) {
            LogUtils.e(e);
            return null;
        }
    }
}
