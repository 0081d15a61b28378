package com.priravan.common.security;

/**
 * A reversible transformation of bytes: decrypt undoes encrypt.
 */
public interface IEncryption {

    /**
     * Implementations may throw any exception, so callers have to catch Exception.
     */
    byte[] encrypt(byte[] input) throws Exception;

    byte[] decrypt(byte[] cipher) throws Exception;
}
