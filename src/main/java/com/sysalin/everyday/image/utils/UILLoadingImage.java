/*
 * Shows images through Universal Image Loader's singleton. displayImage passes the url, the
 * ImageView and the options from getOpts (memory and disk caching, RGB_565 decoding, a fallback
 * drawable on failure) to the loader and logs progress; a null url only logs an error.
 */
package com.sysalin.everyday.image.utils;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sysalin.everyday.R;

public class UILLoadingImage {
	private static final String tag = "UILLoadingImage";

	public static DisplayImageOptions getOpts() {

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.lost)// 图片加载失败后显示的默认图片
				.cacheInMemory(true) // 开启内存缓存
				.cacheOnDisk(true) // 开启硬盘缓存
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置解码方式
				.build();

		return options;
	}

	/**
	 * 下载图片
	 * 
	 * @param iv
	 * @param url
	 */
	public static void displayImage(ImageView iv, String url) {
		ImageLoader imageloader = ImageLoader.getInstance();
		if (url != null) {
			// getOpts builds a fresh options object on every call.
			imageloader.displayImage(url, iv, getOpts(),
					new SimpleImageLoadingListener(),
					new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri, View view, int total,
								int current) {
							Log.e(tag, "这是如何调用我的呢----" + imageUri + "---" + total
									+ "---" + current);
						}
					});
		} else {
			Log.e(tag, "图片加载出现错误");
		}
	}

}
