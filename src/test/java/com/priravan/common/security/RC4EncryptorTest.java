/*
 * Checks that RC4Encryptor, built from one key, changes the bytes when it encrypts and restores
 * them exactly when it decrypts.
 */
package com.priravan.common.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

public class RC4EncryptorTest {

    @Test
    public void decryptGivesBackWhatEncryptChanged() {
        RC4Encryptor rc4 = new RC4Encryptor("secret-key".getBytes());
        byte[] plain = "What the hell!".getBytes();
        byte[] cipher = rc4.encrypt(plain);
        // Requiring the ciphertext to differ makes an encrypt that returns its input fail the
        // test.
        assertFalse(Arrays.equals(plain, cipher));
        assertArrayEquals(plain, rc4.decrypt(cipher));
    }
}
