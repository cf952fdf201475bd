package com.sysalin.everyday.dao.impl;

import android.graphics.Bitmap;

/**
 * 本类用于返回加载的图片
 *
 */
public interface ImageCallback {

	/**
	 * 返回的参数，便于系统自带的异步处理
	 * @param url
	 * @param rb
	 */
	public void loadImage(String url,Bitmap rb);
	
}
