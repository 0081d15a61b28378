/*
 * Shifts each byte by the sum of one imei byte and one time byte, cycling through each
 * independently; decrypt subtracts the same shifts. Example: 'A' (65) shifted by '3' (51) plus '1'
 * (49) becomes 165, stored as -91. Subtracting 100 wraps it back to 65.
 */
package com.priravan.common.security;

import java.io.UnsupportedEncodingException;

public class STEncryption implements IEncryption {
	private String imei;
	private String time;

	public STEncryption(String imei, String time) {
		this.imei = imei;
		this.time = time;
	}

	@Override
	public byte[] encrypt(byte[] input) throws UnsupportedEncodingException {
		byte[] output = new byte[input.length];

		int i = 0;
		int j = 0;
		byte[] ii = imei.getBytes();
		byte[] tt = time.getBytes();
		for (int k = 0; k < input.length; k++) {
			if (i == ii.length) {
				i = 0;
			}
			if (j == tt.length) {
				j = 0;
			}
			int shift = ii[i] + tt[j];
			output[k] = (byte) ((input[k] + shift) % 256);
			i++;
			j++;
		}

		return output;
	}

	@Override
	public byte[] decrypt(byte[] cipher) throws UnsupportedEncodingException {
		// encrypt of zeros gives the shifts, which are taken off again
		byte[] output = encrypt(new byte[cipher.length]);
		for (int k = 0; k < cipher.length; k++) {
			output[k] = (byte) (cipher[k] - output[k]);
		}
		return output;
	}
}
