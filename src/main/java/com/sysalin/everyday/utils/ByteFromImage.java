/*
 * Reads a whole file into memory 1 KB at a time through a ByteArrayOutputStream.
 */
package com.sysalin.everyday.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 把文件整个读成byte[]，读不到返回null
 */
public class ByteFromImage {

	public static byte[] File2byte(String filePath) {
		byte[] buffer = null;
		try {
			FileInputStream fis = new FileInputStream(filePath);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n;
			while ((n = fis.read(b)) != -1) {
				bos.write(b, 0, n);
			}
			fis.close();
			bos.close();
			buffer = bos.toByteArray();
		} catch (IOException e) {
			// On any IOException the stack trace is printed and buffer stays null, which is what
			// the caller gets.
			e.printStackTrace();
		}
		return buffer;
	}
}
