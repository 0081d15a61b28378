/*
 * Implements RC4: the constructor mixes the key into a 256-byte state once. Each encrypt call
 * works on a copy of that state, so every call restarts the keystream and decrypt is the same XOR.
 */
package com.priravan.common.security;

/**
 * 流加密（RC4）算法
 */
public class RC4Encryptor {
	private static final int N = 256;
	private byte[] mState;
	private byte[] mKey;

	public RC4Encryptor(byte[] key) {
		mKey = key;

		mState = new byte[N];

		for (int i = 0; i < mState.length; i++) {
			mState[i] = (byte) (i & 0xFF);
		}

		int j = 0;
		for (int i = 0; i < mState.length; i++) {
			j += mState[i] + mKey[i % mKey.length];
			// Bytes are signed, so j can be negative. The % keeps the sign, and the mask maps the
			// result into 0..255; for example, -3 becomes 253.
			j %= mState.length;
			j &= 0xFF;

			swap(mState, i, j);
		}

	}

	public byte[] getKey() {
		return mKey;
	}

	private void swap(byte[] state, int k, int l) {
		byte tmp = state[k];
		state[k] = state[l];
		state[l] = tmp;
	}

	public byte[] encrypt(byte[] input) {

		int i = 0;
		int j = 0;

		byte[] tmpState = mState.clone();

		byte[] outCipher = new byte[input.length];

		for (int k = 0; k < input.length; k++) {
			i++;
			i %= tmpState.length;

			j += tmpState[i];
			j %= tmpState.length;
			j &= 0xFF;

			swap(tmpState, i, j);

			int rand = tmpState[(tmpState[i] + tmpState[j]) % tmpState.length & 0xFF];

			rand &= 0xFF;
			outCipher[k] = (byte) (input[k] ^ (rand));
		}

		return outCipher;
	}

	public byte[] decrypt(byte[] cipher) {
		return encrypt(cipher);

	}
}
