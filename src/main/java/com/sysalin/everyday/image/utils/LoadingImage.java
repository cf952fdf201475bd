/*
 * Two image helpers. getImageFromUrl shows a remote image through Universal Image Loader, first
 * initialising it with defaults if needed. downloadImage saves a remote image into the Welfare
 * folder on a background AsyncTask. getPath picks that folder, falling back to internal storage,
 * and creates it when missing.
 */
package com.sysalin.everyday.image.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 大图显示和保存图片
 */
public class LoadingImage {
	private static final String tag = "LoadingImage";

	/**
	 * 显示网络图片，交给UIL
	 */
	public static void getImageFromUrl(Context context, ImageView iv, String url) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// 还没初始化时先用默认配置初始化，否则UIL直接抛异常
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context
					.getApplicationContext()));
		}
		UILLoadingImage.displayImage(iv, url);
	}

	/**
	 * 存放图片的目录，不存在就建
	 * 
	 * @param dirName 子目录名
	 */
	public static File getPath(Context context, String dirName) {
		File dir = context.getExternalFilesDir(dirName);
		if (dir == null) {// 没有sd卡时放到内部存储
			dir = new File(context.getFilesDir(), dirName);
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 后台下载图片，保存为 getPath(context,"Welfare")/fileName.jpg
	 */
	public static void downloadImage(final Context context, final String url,
			final String fileName) {
		// The folder is resolved on the calling thread; only the network and file work run in the
		// background.
		final File dir = getPath(context, "Welfare");
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				File file = new File(dir, fileName + ".jpg");
				// 先写临时文件，下完再改名，下到一半的不算已下载
				File temp = new File(dir, fileName + ".tmp");
				HttpURLConnection conn = null;
				try {
					Log.d(tag, "开始下载图片" + url);
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(6 * 1000);
					conn.setReadTimeout(20 * 1000);
					// Any status other than 200 writes nothing, and the finally block still
					// disconnects.
					if (conn.getResponseCode() != 200) {
						Log.e(tag, "下载图片失败" + conn.getResponseCode());
						return null;
					}
					InputStream in = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(temp);
					byte[] buffer = new byte[1024];
					int len;
					while ((len = in.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
					fos.flush();
					fos.close();
					in.close();
					// After a successful rename the temp file no longer exists, so the delete in
					// finally only removes a partial or unrenamed temp file.
					if (temp.renameTo(file)) {
						Log.d(tag, "下载图片完成" + file.getAbsolutePath());
					}
				} catch (Exception e) {
					// Errors are only logged; the caller gets no result in any case.
					Log.e(tag, "下载图片出错" + url, e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
					temp.delete();
				}
				return null;
			}
		}.execute();
	}
}
