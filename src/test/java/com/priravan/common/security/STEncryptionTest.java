/*
 * Round-trip test for STEncryption built from two digit strings: the ciphertext must differ from
 * the input, and decrypt must restore it byte for byte.
 */
package com.priravan.common.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

public class STEncryptionTest {

    @Test
    public void decryptGivesBackTheInput() throws Exception {
        STEncryption encryption = new STEncryption("860000000000001", "1700000000");
        // 0, 127, -128 and -1 cover the sign edges of a byte. The letters bring the total to 16
        // bytes.
        byte[] plain = {0, 1, 127, -128, -1, 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k'};
        byte[] cipher = encryption.encrypt(plain);
        assertFalse(Arrays.equals(plain, cipher));
        assertArrayEquals(plain, encryption.decrypt(cipher));
    }
}
