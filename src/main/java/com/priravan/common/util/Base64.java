package com.priravan.common.util;

/**
 * Base64 text for byte arrays, on one line with no wrapping.
 */
public class Base64 {

    /**
     * Throws IllegalArgumentException when the text is not valid Base64.
     */
    public static byte[] decode(String str) {
        return android.util.Base64.decode(str, android.util.Base64.NO_WRAP);
    }

    /**
     * NO_WRAP leaves out the line break the Android encoder otherwise adds every 76 characters.
     */
    public static String encodeToString(byte[] input) {
        return android.util.Base64.encodeToString(input, android.util.Base64.NO_WRAP);
    }
}
