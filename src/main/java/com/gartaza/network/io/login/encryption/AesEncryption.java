/*
 * Wraps one AES cipher in CBC mode with PKCS5 padding, keyed by the UTF-8 bytes of a string and
 * using a fixed 16-byte IV shared by every instance. The constructor builds the cipher, key and IV
 * once. encrypt and decrypt each re-initialise that same Cipher for their direction before a
 * single doFinal, so calls on one instance must not overlap across threads.
 */
package com.gartaza.network.io.login.encryption;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryption {
	
	private Cipher cipher;
	private SecretKeySpec key;
	private IvParameterSpec ivParameterSpec;

	/**
	 * Sixteen bytes, one AES block, as CBC needs; the same IV is used for every message in both
	 * directions, so the other side must use it too.
	 */
	private static final byte[] AES_INITIALIZATION_VECTOR = new byte[]{  
	    (byte) 0x30, (byte) 0x31, (byte) 0x32, (byte) 0x33, (byte) 0x34,  
	    (byte) 0x35, (byte) 0x36, (byte) 0x37, (byte) 0x38, (byte) 0x39,  
	    (byte) 0x61, (byte) 0x62, (byte) 0x63, (byte) 0x64, (byte) 0x65,   
	    (byte) 0x66                                                                  
	}; 
	
	/**
	 * Failures here are printed and swallowed, leaving fields null. A key whose UTF-8 length is
	 * not a valid AES key size is only rejected later, when encrypt or decrypt calls init.
	 */
	public AesEncryption(String encKey) {
		try {
			cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			key = new SecretKeySpec(encKey.getBytes("UTF-8"), "AES");
			ivParameterSpec = new IvParameterSpec(AES_INITIALIZATION_VECTOR);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public byte[] encrypt(byte[] bytes) throws InvalidAlgorithmParameterException, 
											   InvalidKeyException, BadPaddingException, 
											   IllegalBlockSizeException {
		// Re-initialising before each call restarts CBC chaining from the fixed IV, so each
		// message stands alone. Output is rounded up to the next multiple of 16, e.g. 20 bytes
		// become 32 and 16 bytes also become 32.
		cipher.init(Cipher.ENCRYPT_MODE, key, ivParameterSpec);
		 return cipher.doFinal(bytes);
	}
	
	public byte[] decrypt(byte[] bytes) throws InvalidAlgorithmParameterException, 
											   InvalidKeyException, BadPaddingException, 
											   IllegalBlockSizeException {
		// Input must be whole 16-byte blocks or IllegalBlockSizeException is thrown; a wrong key
		// or altered data usually shows up as BadPaddingException.
		cipher.init(Cipher.DECRYPT_MODE, key, ivParameterSpec);
		return cipher.doFinal(bytes);
	}
}
