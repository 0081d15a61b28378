/*
 * Applies the same additive byte shift as STEncryption, with the secret key's bytes in place of
 * the time. Only the forward shift is provided.
 */
package com.priravan.common.security;

import java.io.UnsupportedEncodingException;

/**
 * 单表加密算法
 */
public class SingleTableEncryption {
	private String imei;

	public SingleTableEncryption(String imei) {
		this.imei = imei;
	}

	/**
	 * The input text is encoded as UTF-8, while imei and key bytes use the platform charset.
	 */
	public byte[] encode(String secrectKey, String input) throws UnsupportedEncodingException {
		return encode(secrectKey, input.getBytes("UTF8"));
	}

	public byte[] encode(String secrectKey, byte[] input) throws UnsupportedEncodingException {
		byte[] output = new byte[input.length];

		int i = 0;
		int j = 0;
		byte[] ii = imei.getBytes();
		byte[] kk = secrectKey.getBytes();
		for (int k = 0; k < input.length; k++) {
			if (i == ii.length) {
				i = 0;
			}
			if (j == kk.length) {
				j = 0;
			}

			int shift = ii[i] + kk[j];
			output[k] = (byte) ((input[k] + (shift)) % 256);
			i++;
			j++;
		}

		return output;
	}
}
