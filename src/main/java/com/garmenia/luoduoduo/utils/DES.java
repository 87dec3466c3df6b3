package com.garmenia.luoduoduo.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES encryption of the request sign and of passwords: DES/CBC/PKCS5Padding over the UTF-8 text,
 * the first 8 bytes of the UTF-8 key as both key and IV, the result in Base64 (no line breaks).
 */
public class DES {

	public static String encryptDES(String encryptString, String encryptKey) throws Exception {
		// DESKeySpec uses the first 8 key bytes and throws when there are fewer than 8. The IV
		// takes those same 8 bytes.
		byte[] key = encryptKey.getBytes("UTF-8");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE,
				SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
				new IvParameterSpec(key, 0, 8));
		// PKCS5 padding always adds bytes: 5 bytes of text encrypt to 8, and 8 bytes encrypt to
		// 16.
		byte[] encrypted = cipher.doFinal(encryptString.getBytes("UTF-8"));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}
}
