/*
 * Pins SingleTableEncryption.encode to exact output bytes for a two-character imei and a
 * three-character key.
 */
package com.priravan.common.security;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class SingleTableEncryptionTest {

    @Test
    public void encodeShiftsEachByteByImeiAndKeyCyclingBoth() throws Exception {
        // imei "12" = 49,50; key "abc" = 97,98,99
        byte[] out = new SingleTableEncryption("12").encode("abc", new byte[] {0, 1, 2, 3});
        // Byte i is input[i] + imei[i mod 2] + key[i mod 3], cast to byte. The last one is 3 + 50
        // + 97 = 150, which is stored as -106.
        assertArrayEquals(new byte[] {(byte) (0 + 49 + 97), (byte) (1 + 50 + 98),
                (byte) (2 + 49 + 99), (byte) (3 + 50 + 97)}, out);
    }
}
