package com.gartaza.network.io.login.encryption;

import java.security.MessageDigest;

public class HashUtils {

	/**
	 * Lower-case hex digest of the UTF-8 text with the named algorithm (e.g. SHA-256, MD5), or null
	 * when the algorithm is unknown.
	 */
	public static String getStringHash(String text, String algorithm) {
		try {
			byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
