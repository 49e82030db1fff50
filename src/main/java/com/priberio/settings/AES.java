/*
 * Static helpers that AES-encrypt and decrypt strings in CBC mode with PKCS7 padding, exchanging
 * ciphertext as Base64 without line wraps. Both use the fixed Base64 IV field; encrypt can take a
 * Base64 key argument, while decrypt always uses the key field. getKey turns the decoded key bytes
 * into a 32-byte key.
 */
package com.priberio.settings;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES {

	private static String iv = "laWJ0pRzQPslfZXhGaBj2A==";
	private static String key = "YOUR_BASE64_AES_KEY";

	public static String encrypt(String data) {
		return encrypt(data, key);
	}

	/**
	 * Returns null for null or empty data and when any crypto step throws, after printing the
	 * exception.
	 */
	public static String encrypt(String data, String key) {
		byte[] encrypted = null;

		byte[] iv_byte = Base64.decode(iv, Base64.NO_WRAP);
		if (data == null || data.length() == 0) {
			return null;

		}
		String outcome = null;
		try {

			IvParameterSpec ivSpec = new IvParameterSpec(iv_byte);

			SecretKeySpec skeySpec = getKey(Base64.decode(key,
					Base64.NO_WRAP));

			byte[] clearText = data.getBytes("UTF8");

			// CBC requires an initialization vector
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);

			encrypted = cipher.doFinal(clearText);
			outcome = new String(Base64.encode(encrypted, Base64.NO_WRAP));
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		return outcome;

	}

	public static String decrypt(String data) {
		byte[] output = null;

		byte[] iv_byte = Base64.decode(iv, Base64.NO_WRAP);
		if (data == null || data.length() == 0) {
			// Empty input returns this message string, while a failed decryption returns null.
			return "Data is null / empty.";

		} else {

			try {
				IvParameterSpec ivSpec = new IvParameterSpec(iv_byte);

				SecretKeySpec skey = getKey(Base64.decode(key,
						Base64.NO_WRAP));

				byte[] encryptedBytes = Base64.decode(data,
						Base64.NO_WRAP);
				// cipher is not thread safe
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
				cipher.init(Cipher.DECRYPT_MODE, skey, ivSpec);

				output = cipher.doFinal(encryptedBytes);

			} catch (Exception e) {
				System.out.println(e.toString());
				Log.i("ErrorMessage", "Exception---" + e.getMessage());
				return null;
			}
		}

		// Decoded with the platform default charset, whereas encrypt encodes with UTF-8.
		return new String(output);
	}

	/**
	 * Copies up to 32 bytes of pwd into a zero-filled 32-byte array: a 16-byte input gets 16
	 * trailing zeros and a 40-byte one loses its last 8, so the key is always 256-bit.
	 */
	private static SecretKeySpec getKey(byte[] pwd)
			throws UnsupportedEncodingException {

		int keyLength = 256;

		byte[] keyBytes = new byte[keyLength / 8];
		// explicit is better than implicit
		Arrays.fill(keyBytes, (byte) 0x0);

		byte[] passwordBytes = pwd;

		int length = passwordBytes.length < keyBytes.length ? passwordBytes.length
				: keyBytes.length;
		System.arraycopy(passwordBytes, 0, keyBytes, 0, length);
		SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
		return key;
	}

}
