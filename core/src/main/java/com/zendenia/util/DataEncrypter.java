package com.zendenia.util;

import com.zendenia.core.exceptions.AgileException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Two-way encryption of the passwords kept in objects and saved connections: AES-128 in CBC mode
 * with a key derived from a fixed phrase, written as Base64. The initialisation vector is fixed
 * too, so a password always encrypts to the same text and an unchanged password does not show as
 * a change when objects are compared.
 */
public final class DataEncrypter {

	private static final String KEY_PHRASE = "awf-repository-password-key";
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private static final DataEncrypter INSTANCE = new DataEncrypter();

	private final SecretKeySpec key;
	private final IvParameterSpec iv;

	private DataEncrypter() {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(KEY_PHRASE.getBytes(StandardCharsets.UTF_8));
			key = new SecretKeySpec(Arrays.copyOfRange(digest, 0, 16), "AES");
			iv = new IvParameterSpec(Arrays.copyOfRange(digest, 16, 32));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public static DataEncrypter getInstance() {
		return INSTANCE;
	}

	/**
	 * The encrypted text of the string; null stays null.
	 */
	public String encryptString(String text) throws AgileException {
		if (text == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key, iv);
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new AgileException("Cannot encrypt the text", e);
		}
	}

	/**
	 * The plain text of a string made by encryptString; null stays null.
	 */
	public String decryptString(String encrypted) throws AgileException {
		if (encrypted == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key, iv);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new AgileException("Cannot decrypt the text", e);
		}
	}
}
