/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns 32 lowercase hex digits, treating null
 * as the empty string.
 */
package com.sysalin.everyday.md5;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5，小写16进制，用作文件名
 */
public class Md5Utils {

	public static String encode(String str) {
		if (str == null) {
			str = "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				int i = b & 0xff;
				// Pads single-digit values: 0x0a would print as "a", so a 0 is added to keep two
				// digits per byte.
				if (i < 0x10) {
					sb.append("0");
				}
				sb.append(Integer.toHexString(i));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
