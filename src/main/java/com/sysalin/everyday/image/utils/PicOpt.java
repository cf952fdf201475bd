/*
 * Loads an image file at reduced size and returns it as JPEG bytes at quality 80, using a
 * bounds-only decode first to choose the sample size.
 */
package com.sysalin.everyday.image.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 读本地图片，缩小后压成jpeg字节
 */
public class PicOpt {
	/**
	 * 最长边不超过这个值
	 */
	private static final int MAX_SIZE = 800;

	/**
	 * 解不出来返回空数组
	 */
	public static byte[] decodeBitmap(String imagePath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, opts);
		int sample = 1;
		// The sample doubles until both sides fit: a 3000x2000 image needs 4, which decodes to
		// about 750x500.
		while (opts.outWidth / sample > MAX_SIZE || opts.outHeight / sample > MAX_SIZE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, opts);
		if (bitmap == null) {
			return new byte[0];
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		bitmap.recycle();
		return baos.toByteArray();
	}
}
