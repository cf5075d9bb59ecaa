/*
 * Turns strings into URL-safe ciphertext and back. encrypt runs the UTF-8 bytes through
 * AesEncryption, Base64-encodes them with Android's DEFAULT flags, then URL-encodes; decrypt
 * undoes those steps in reverse order. Either method returns null if any step throws, because
 * exceptions are printed and swallowed.
 */
package com.gartaza.network.io.login.encryption;

import android.util.Base64;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class WebAesEncryptionHelper {
	private AesEncryption aesEncryption;
	
	public WebAesEncryptionHelper(String keyString) {
		aesEncryption = new AesEncryption(keyString);
	}
	
	public String encrypt(String plainText) {
		String result = null;
		
		try {
			byte[] bytes = plainText.getBytes("UTF-8");
			byte[] encText = aesEncryption.encrypt(bytes);
			// DEFAULT adds line breaks every 76 chars and a trailing newline; URL encoding then
			// escapes those along with '+', '/' and '='.
			byte[] encTextBase64 = Base64.encode(encText, Base64.DEFAULT);
			String encTextBase64Str = new String(encTextBase64,"UTF-8");
			result = URLEncoder.encode(encTextBase64Str, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public String decrypt(String cipherText) {
		String result = null;
		
		try {
			// URL decoding comes first so %2B, %2F, %3D and %0A turn back into Base64 characters
			// and newlines, which Base64.decode accepts.
			String cipherTextUrlDecoded = URLDecoder.decode(cipherText, "UTF-8");
			byte[] cipherTextBase64Str = cipherTextUrlDecoded.getBytes("UTF-8");
			byte[] cipherTextDecoded = Base64.decode(cipherTextBase64Str, Base64.DEFAULT);
			byte[] resultStr = aesEncryption.decrypt(cipherTextDecoded);
			result = new String(resultStr, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
