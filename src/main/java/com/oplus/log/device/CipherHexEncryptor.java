/*
 * Encrypts a string with a Cipher whose key-spec algorithm and transformation names are decoded
 * from encodedChars. The ciphertext is then turned into text by toHex, two characters per byte.
 */
package com.oplus.log.device;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CipherHexEncryptor {
	private static short[] encodedChars = {9981,9977,9967,760,764,746,662,766,762,756,662,759,726,745,728,733,
		733,720,727,734,2931,2930,2929,2928,2935,2934,2933,2932,2939,2938,2850,2849,2848,2855,
		2854,2853,};

	private static String decode(int offset, int length, int key) {
		char[] buff = new char[length - offset];
		for (int i=0; i<(length - offset); i++) {
			buff[i] = (char) (encodedChars[offset + i] ^ key);
		}
		return new String(buff);
	}

	/**
	 * 使用密钥加密原始字符串，返回16进制字符串
	 */
	public static String encrypt(String skey, String data) throws Exception {
		// The IV is the raw bytes of the key text (platform charset), while the key is its Base64
		// decoding; init throws if either length does not suit the decoded algorithm.
		IvParameterSpec iv = new IvParameterSpec(skey.getBytes());
		SecretKeySpec skeySpec = new SecretKeySpec(Base64.decode(skey, Base64.NO_WRAP), decode(0, 3, 9916));
		Cipher cipher = Cipher.getInstance(decode(3, 20, 697));
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
		byte[] encrypted = cipher.doFinal(data.getBytes());
		return toHex(encrypted);
	}

	/**
	 * 字节数组转化为16进制字符串
	 */
	private static String toHex(byte b[]) {
		if (b == null || b.length == 0) {
			return "";
		}
		String hexDigits = decode(20, 36, 2883);
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			// High nibble first, then low. & 0x0f strips sign extension, so byte -1 gives
			// (0xFFFFFFFF >> 4) & 0x0f = 15 and 15 & 0x0f = 15, i.e. the table character at index
			// 15 twice.
			sb.append(hexDigits.charAt((b[i] >> 4) & 0x0f));
			sb.append(hexDigits.charAt(b[i] & 0x0f));
		}
		return sb.toString();
	}
}
