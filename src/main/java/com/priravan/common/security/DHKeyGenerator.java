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

	public DHKeyGenerator(int keyLength) {
		Random r = new SecureRandom();
		byte[] sp;

		sp = new byte[keyLength];
		r.nextBytes(sp);
		sp[0] &= 0x3F;
		sp[keyLength - 1] |= 1;
		prime = new DHEncryption.DHBigInteger(sp);

		r.nextBytes(sp);

		sp[0] &= 0x7F;
		sp[0] |= 0x40;
		sp[keyLength - 1] |= 1;
		m = new DHEncryption.DHBigInteger(sp);

		r.nextBytes(sp);
		sp[0] &= 0x7F;
		sp[keyLength - 1] |= 1;
		exponent = new DHEncryption.DHBigInteger(sp);

		x = prime.modPow(exponent, m);
	}

	public DHKeyGenerator(DHEncryption.DHBigInteger p1, DHEncryption.DHBigInteger m1, DHEncryption.DHBigInteger x1) {
		this.prime = p1;
		this.m = m1;

		this.exponent = x1;
		x = this.prime.modPow(x1, m);
	}

	public DHKeyGenerator(DHEncryption.DHBigInteger p1, DHEncryption.DHBigInteger m1, int bits) {
		this.prime = p1;
		this.m = m1;

		Random r = new SecureRandom();
		byte[] sp1 = new byte[bits];
		r.nextBytes(sp1);
		sp1[0] &= 0x7F;
		sp1[bits - 1] |= 1;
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

		byte[] ik = sharedSecret.toByteArray();

		ik = MD5.encode(ik);

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < ik.length; i++) {
			int intdex = ik[i] & 0xff;
			String str = Integer.toHexString(intdex);
			if (str.length() == 1) {
				sb.append('0');
				sb.append(str);
			} else {
				sb.append(str);
			}
		}
		ik = sb.toString().getBytes();
		hexKey = sb.toString();
		key = ik;
	}
}
