/*
 * Hashes a string's UTF-8 bytes into a lowercase hex MD5 digest; the login test expects the stored
 * password to equal this value.
 */
package com.utility;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SBEncryptHelper {
	/**
	 * @return 입력 문자열(UTF-8)의 MD5 값, 소문자 16진수 32자
	 */
	public static String convertMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Formatting a Byte with %02x adds 256 to negative values, so -1 becomes "ff" and
				// 10 becomes "0a", and every byte stays two characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
