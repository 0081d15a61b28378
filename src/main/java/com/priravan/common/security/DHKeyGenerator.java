/*
 * Holds one side's numbers for the key agreement: a base (kept in prime), a modulus m, a secret
 * exponent, and the public value x = prime^exponent mod m. Every constructor computes x.
 * genSecretKey takes the other side's public value, computes the shared value and turns it into
 * the RC4 key. key, hexKey, y and sharedSecret stay null until that call.
 */
package com.priravan.common.security;

import com.priravan.common.util.MD5;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;

/**
 * Diffie-Hellman modular exponentiation; derives the key used by the RC4 encryptor.
 * 
 */
public class DHKeyGenerator {
	private byte[] key;
	private BigInteger x;
	private BigInteger prime;
	private BigInteger m;
	private BigInteger exponent;
	private String hexKey;
	/** public value received from the other party **/
	BigInteger y;

	/** shared value y^exponent mod m **/
	BigInteger sharedSecret;

	/** RFC 3526 2048-bit MODP group: a safe prime modulus, with 2 as its base **/
	private static final String MODP_2048 = "FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74"
			+ "020BBEA63B139B22514A08798E3404DDEF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245"
			+ "E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7EDEE386BFB5A899FA5AE9F24117C4B1FE6"
			+ "49286651ECE45B3DC2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F83655D23DCA3AD96"
			+ "1C62F356208552BB9ED529077096966D670C354E4ABC9804F1746C08CA18217C32905E462E36CE3B"
			+ "E39E772C180E86039B2783A2EC07A28FB5C55DF06F4C52C9DE2BCBF6955817183995497CEA956AE5"
			+ "15D2261898FA051015728E5A8AACAA68FFFFFFFFFFFFFFFF";

	public DHKeyGenerator(int keyLength) {
		Random r = new SecureRandom();
		byte[] sp;

		sp = new byte[keyLength];
		prime = new DHEncryption.DHBigInteger("2");
		m = new DHEncryption.DHBigInteger(MODP_2048, 16);

		r.nextBytes(sp);
		// Clearing the top bit keeps the two's-complement value non-negative. Setting the lowest
		// bit makes it odd, so it is never zero. With 64 bytes the exponent lies below 2^511.
		sp[0] &= 0x7F;
		sp[keyLength - 1] |= 1;
		exponent = new DHEncryption.DHBigInteger(sp);

		x = prime.modPow(exponent, m);
	}

	public DHKeyGenerator(DHEncryption.DHBigInteger prime, DHEncryption.DHBigInteger m, DHEncryption.DHBigInteger exponent) {
		this.prime = prime;
		this.m = m;

		this.exponent = exponent;
		x = this.prime.modPow(exponent, m);
	}

	/**
	 * Responder form: takes the peer's base and modulus and draws its own exponent the same way as
	 * the first constructor.
	 */
	public DHKeyGenerator(DHEncryption.DHBigInteger prime, DHEncryption.DHBigInteger m, int keyLength) {
		this.prime = prime;
		this.m = m;

		Random r = new SecureRandom();
		byte[] sp1 = new byte[keyLength];
		r.nextBytes(sp1);
		sp1[0] &= 0x7F;
		sp1[keyLength - 1] |= 1;
		this.exponent = new DHEncryption.DHBigInteger(sp1);

		x = this.prime.modPow(exponent, m);
	}

	public BigInteger getPrime() {
		return prime;
	}

	public BigInteger getM() {
		return m;
	}

	public BigInteger getX() {
		return x;
	}

	public byte[] getSecretKey() {
		return key;
	}

	public String getSecretKeyStr() {
		return hexKey;
	}

	public BigInteger getExponent() {
		return exponent;
	}

	public BigInteger getK() {
		return sharedSecret;
	}

	public BigInteger getB() {
		return y;
	}

	public void genSecretKey(DHEncryption.DHBigInteger y) {
		this.y = y;
		sharedSecret = y.modPow(exponent, m);

		// Padded to at least KEY_LENGTH bytes, because y.modPow returns a DHBigInteger.
		byte[] ik = sharedSecret.toByteArray();

		ik = MD5.encode(ik);

		StringBuffer sb = new StringBuffer();
		// Each digest byte becomes two lowercase hex digits. For example, 0x0A gives "0a", and
		// 0xFF, read as 255 through the mask, gives "ff".
		for (int i = 0; i < ik.length; i++) {
			int value = ik[i] & 0xff;
			String hex = Integer.toHexString(value);
			if (hex.length() == 1) {
				sb.append('0');
				sb.append(hex);
			} else {
				sb.append(hex);
			}
		}
		// The RC4 key is the bytes of this hex text in the platform charset, twice the digest
		// length, not the raw digest.
		ik = sb.toString().getBytes();
		hexKey = sb.toString();
		key = ik;
	}
}
