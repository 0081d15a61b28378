package com.priravan.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest.
 */
public class MD5 {

    /**
     * @return the raw 16-byte digest of the input
     */
    public static byte[] encode(byte[] input) {
        try {
            // A new MessageDigest on every call: instances hold state and are not thread-safe, so
            // none is shared between callers.
            return MessageDigest.getInstance("MD5").digest(input);
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android runtime provides MD5.
            throw new IllegalStateException(e);
        }
    }
}
