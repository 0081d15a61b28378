/*
 * Tests a Diffie-Hellman key agreement wrapper. A client makes a public key and a server is built
 * from it. Once the client takes the server's key, both hold the same secret and each can decrypt
 * what the other encrypts. The tests also build a client straight from a Base64 agreed key and
 * check that bad input gives null.
 */
package com.priravan.common.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.priravan.common.util.Base64;

import java.math.BigInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DHEncryptionTest {

    @Test
    public void clientAndServerAgreeAndReadEachOther() throws Exception {
        DHEncryption client = DHEncryption.asClient();
        DHEncryption server = DHEncryption.asServer(client.getPublicKey());
        // Until setPublicKeyB has been called the client has no shared secret, so encrypt throws
        // EncryptorNotReadyException.
        try {
            client.encrypt("early".getBytes());
            throw new AssertionError("encrypted before the key was agreed");
        } catch (DHEncryption.EncryptorNotReadyException expected) {
        }
        client.setPublicKeyB(server.getPublicKey());
        assertNotNull(client.getSecretKey());
        assertEquals(server.getSecretKey(), client.getSecretKey());
        BigInteger m = client.getKeyGenerator().getM();
        // The modulus must be at least 2048 bits. isProbablePrime(64) leaves at most a 2^-64
        // chance of accepting a composite.
        assertTrue(m.bitLength() >= 2048 && m.isProbablePrime(64));

        byte[] question = "What the hell!".getBytes("UTF-8");
        assertArrayEquals(question, server.decrypt(client.encrypt(question)));
        byte[] answer = "Are you kidding me?".getBytes("UTF-8");
        assertArrayEquals(answer, client.decrypt(server.encrypt(answer)));
    }

    @Test
    public void clientFromAgreedKeyReadsTheServerAndBadKeysGiveNone() throws Exception {
        DHEncryption client = DHEncryption.asClient();
        DHEncryption server = DHEncryption.asServer(client.getPublicKey());
        // The server's secret, encoded as Base64, is the form that asClient(String) takes.
        String agreed = Base64.encodeToString(server.getKeyGenerator().getSecretKey());
        byte[] text = "hello".getBytes("UTF-8");
        assertArrayEquals(text, DHEncryption.asClient(agreed).decrypt(server.encrypt(text)));

        // Both a null string and text that is not a key give null rather than throwing.
        assertNull(DHEncryption.asClient((String) null));
        assertNull(DHEncryption.asServer("not a key"));
    }
}
