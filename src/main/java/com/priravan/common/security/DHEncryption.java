/*
 * Runs a two-party key agreement, then encrypts and decrypts bytes with RC4 under the agreed key.
 * The sponsor is made with asClient and publishes its base, modulus and public value as a JSON
 * array of three Base64 strings through getPublicKey. The responder is made with asServer from
 * that string, derives the key at once and publishes only its own public value. The sponsor passes
 * that value to setPublicKeyB to derive the same key. encrypt and decrypt throw
 * EncryptorNotReadyException until an RC4 encryptor exists, unless asClient(String) supplied a
 * ready key.
 */
package com.priravan.common.security;

import com.priravan.common.util.Base64;
import com.priravan.common.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 迪菲-赫尔曼密钥交换（Diffie-Hellman key exchange，又：迪菲-赫尔曼密钥协商）是一种安全协议。
 * 它可以让双方在完全没有对方任何预先信息的条件下通过不安全信道创建起一个密钥。 <br/>
 * 保持密钥的秘密性是保持消息的秘密性的一个前提。即使原则上通信的内容是在一个公共信道上传播的，
 * 但通过共同建立密钥，通信双方却永远无法被期望第三方所破获。目前，密钥通常是用于对称加密方法（symmetric key）的。
 * <p/>
 * 
 * DH容易受到中间人攻击（MITM：man-in-the-middle attack）。
 */
public class DHEncryption implements IEncryption {
	/**
	 * Byte length of the random exponents and the minimum length that DHBigInteger.toByteArray
	 * pads to.
	 */
	private static final int KEY_LENGTH = 64;

	private DHKeyGenerator mKeyGenerator;

	/**
	 * Null until a key is agreed or supplied; encrypt and decrypt check it before use.
	 */
	private RC4Encryptor mEncryptor;

	/**
	 * Selects which form getPublicKey returns and whether setPublicKeyB does anything.
	 */
	private boolean mIsSponsor;

	private DHEncryption() {

	}

	/**
	 * Runs a full exchange in memory: a sponsor and a responder swap public keys, then each
	 * decrypts what the other encrypted, logging every step.
	 */
	public static void test() {
		DHEncryption a = asClient();
		DHEncryption b = asServer(a.getPublicKey());

		a.setPublicKeyB(b.getPublicKey());
		try {
			String str = "What the hell!";
			byte[] bb = a.encrypt(str.getBytes("UTF-8"));
			LogUtils.d(new String(bb, "UTF-8"));

			bb = b.decrypt(bb);
			LogUtils.d(new String(bb, "UTF-8"));

			str = "Are you kidding me?";
			bb = b.encrypt(str.getBytes("UTF-8"));
			LogUtils.d(new String(bb, "UTF-8"));

			bb = a.decrypt(bb);
			LogUtils.d(new String(bb, "UTF-8"));

		} catch (UnsupportedEncodingException e) {
			LogUtils.e(e);
		} catch (EncryptorNotReadyException e) {
			LogUtils.e(e);
		}
	}

	/**
	 * 初始化一个密钥协商发起方（即客户端A或客户端C）；
	 * 
	 * @return
	 */
	public static DHEncryption asClient() {
		DHEncryption en = new DHEncryption();
		en.mIsSponsor = true;
		// 初始化客户端密钥对。
		en.mKeyGenerator = new DHKeyGenerator(KEY_LENGTH);

		return en;
	}

	/**
	 * 初始化一个密钥协商发起方（即客户端A或客户端C）；
	 * 
	 * @param prime
	 *            素数p
	 * @param m
	 *            模数
	 * @param exponent
	 *            指数x
	 * @return
	 */
	public static DHEncryption asClient(DHBigInteger prime, DHBigInteger m, DHBigInteger exponent) {
		DHEncryption en = new DHEncryption();
		en.mIsSponsor = true;
		// 初始化客户端密钥对。
		en.mKeyGenerator = new DHKeyGenerator(prime, m, exponent);

		return en;
	}

	/**
	 * 用已协商好的密钥（Base64编码）初始化一个发起方，直接用于RC4加解密；
	 * 
	 * @return 加密对象（参数为 null 时返回 null）。
	 */
	public static DHEncryption asClient(String publicKey) {
		if (publicKey == null) {
			return null;
		}

		DHEncryption en = new DHEncryption();
		en.mIsSponsor = true;

		// The decoded bytes become the RC4 key as they are. No generator is created, so
		// getPublicKey logs an error and returns null, and getSecretKey returns null.
		byte[] secret = Base64.decode(publicKey);

		en.mEncryptor = new RC4Encryptor(secret);

		return en;
	}

	/**
	 * 初始化一个密钥协商响应方（即服务端B或服务端C）；
	 * 
	 * @param publicKey
	 *            发起方的公钥，格式为【p,m,X】的JSON字串
	 * @return
	 */
	public static DHEncryption asServer(String publicKey) {
		DHEncryption en = new DHEncryption();
		en.mIsSponsor = false;

		try {
			JSONArray array = new JSONArray(publicKey);
			// Index order must match the sponsor's getPublicKey: 0 is the base, 1 the modulus, 2
			// the sponsor's public value.
			DHBigInteger prime = new DHBigInteger(Base64.decode(array.getString(0)));
			DHBigInteger m = new DHBigInteger(Base64.decode(array.getString(1)));
			DHBigInteger x = new DHBigInteger(Base64.decode(array.getString(2)));

			// Reuses the sponsor's base and modulus with a fresh random exponent, so both sides
			// compute in the same group.
			en.mKeyGenerator = new DHKeyGenerator(prime, m, KEY_LENGTH);
			en.mKeyGenerator.genSecretKey(x);
			en.mEncryptor = new RC4Encryptor(en.mKeyGenerator.getSecretKey());
		} catch (JSONException e) {
			LogUtils.e(e);

			return null;
		}

		return en;
	}

	/**
	 * 返回初始化密钥信息，具体如下：<br/>
	 * 若为发起方，返回格式为【p,m,X】的JSON字串；否则返回X的Base64字串。
	 * 
	 * @return 公钥
	 */
	public String getPublicKey() {
		if (mKeyGenerator == null) {
			LogUtils.e("This encryption never initializes a key pair.");

			return null;
		}

		String publicKey = null;
		// The sponsor sends all three numbers because the responder has none of them; the
		// responder sends only its public value.
		if (mIsSponsor) {
			BigInteger prime = mKeyGenerator.getPrime();
			BigInteger m = mKeyGenerator.getM();
			BigInteger x = mKeyGenerator.getX();

			if (prime != null && m != null && x != null) {
				try {
					JSONArray array = new JSONArray();
					array.put(0, Base64.encodeToString(prime.toByteArray()));
					array.put(1, Base64.encodeToString(m.toByteArray()));
					array.put(2, Base64.encodeToString(x.toByteArray()));

					publicKey = array.toString();
				} catch (JSONException e) {
					LogUtils.e(e);
				}
			}
		} else {
			BigInteger x = mKeyGenerator.getX();
			if (x != null) {
				publicKey = Base64.encodeToString(x.toByteArray());
			}
		}

		return publicKey;
	}

	/**
	 * 返回协商密钥
	 * 
	 * @return
	 */
	public String getSecretKey() {
		if (mKeyGenerator == null) {
			return null;
		}

		return mKeyGenerator.getSecretKeyStr();
	}

	/**
	 * 设置协商对方的公钥。
	 * 
	 * @param publicKeyB
	 */
	public void setPublicKeyB(String publicKeyB) {
		// Ignored on a responder, which already derived its key in asServer, and on null input.
		if (!mIsSponsor || publicKeyB == null) {
			return;
		}

		try {
			byte[] seed = Base64.decode(publicKeyB);
			// 生成协商密钥

			DHBigInteger x = new DHBigInteger(seed);
			mKeyGenerator.genSecretKey(x);
			mEncryptor = new RC4Encryptor(mKeyGenerator.getSecretKey());
		} catch (Exception e) {
			LogUtils.e(e);
		}

	}

	public DHKeyGenerator getKeyGenerator() {
		return mKeyGenerator;
	}

	@Override
	public byte[] encrypt(byte[] input) throws EncryptorNotReadyException {
		if (mEncryptor == null) {
			throw new EncryptorNotReadyException();
		}

		return mEncryptor.encrypt(input);
	}

	@Override
	public byte[] decrypt(byte[] cipher) throws EncryptorNotReadyException {
		if (mEncryptor == null) {
			throw new EncryptorNotReadyException();
		}

		return mEncryptor.decrypt(cipher);
	}

	/**
	 * BigInteger whose byte form is left-padded to KEY_LENGTH, so equal values always yield the
	 * same bytes for hashing on both sides.
	 */
	public static class DHBigInteger extends BigInteger {
		private static final long serialVersionUID = -8496502876943602436L;

		public DHBigInteger(byte[] magnitude) {
			super(magnitude);
		}

		public DHBigInteger(int signum, byte[] magnitude) {
			super(signum, magnitude);
		}

		public DHBigInteger(int bitLength, int certainty, Random rnd) {
			super(bitLength, certainty, rnd);
		}

		public DHBigInteger(int numBits, Random rnd) {
			super(numBits, rnd);
		}

		public DHBigInteger(String val, int radix) {
			super(val, radix);
		}

		public DHBigInteger(String val) {
			super(val);
		}

		@Override
		public byte[] toByteArray() {
			return bigInt2Bytes(super.toByteArray());
		}

		/**
		 * The result of the operation may be different from the super class's
		 * behavior.
		 */
		@Override
		public DHBigInteger modPow(BigInteger exponent, BigInteger m) {
			BigInteger result = super.modPow(exponent, m);
			// Wrap the result so that toByteArray() pads it to KEY_LENGTH bytes.
			return new DHBigInteger(result.toString());
		}

		/**
		 * Prepends zero bytes up to KEY_LENGTH; longer arrays come back unchanged. Example: 255
		 * has raw bytes 00 FF, so 62 zero bytes go in front for 64 in all. Leading zeros do not
		 * change the value when it is read back.
		 */
		private byte[] bigInt2Bytes(byte[] raw) {
			int padLength = KEY_LENGTH - raw.length;

			if (padLength > 0) {
				byte[] padded = new byte[KEY_LENGTH];
				for (int i = 0; i < padLength; i++) {
					padded[i] = 0;
				}
				System.arraycopy(raw, 0, padded, padLength, raw.length);

				return padded;
			} else {
				return raw;
			}
		}
	}

	/**
	 * Thrown by encrypt and decrypt while no RC4 encryptor has been set up.
	 */
	public static class EncryptorNotReadyException extends Exception {
		private static final long serialVersionUID = 7513257377273133485L;

		public EncryptorNotReadyException() {
			super("S-Key not ready yet to start Midas.");
		}
	}

}
