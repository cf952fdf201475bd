/*
 * Thin wrappers over android.util.Base64: encoding uses NO_WRAP so the result is one line, and
 * decoding uses DEFAULT.
 */
package com.sysalin.everyday.utils;

/**
 * 标准Base64(+/=)，单行不换行，拼进url和表单发给服务器。
 */
public class Base64 {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	/**
	 * ""解出空数组
	 */
	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}
}
