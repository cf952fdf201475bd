/*
 * Binds a NetworkImageView to a url through Volley. Every call shares one request queue, one
 * ImageLoader and one BFImageCache through static fields. setDefaultImg must run before initLoader
 * to take effect, because initLoader reads resId when it sets the default image. BFImageCache
 * keeps up to ten bitmaps in a map. When an eleventh arrives it writes all ten as JPEG files in
 * the app cache directory, named by the url's md5, and empties the map; getBitmap checks the map
 * first, then those files.
 */
package com.sysalin.everyday.image.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.sysalin.everyday.R;
import com.sysalin.everyday.md5.Md5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;

public class Zhang_LoadImgFromNetwork {

	/**
	 * 0 means no default was chosen, so initLoader falls back to R.drawable.lost.
	 */
	private static int resId = 0;
	private NetworkImageView image;
	private static String url;
	Context context;

	private static ImageLoader imageLoader;
	private static RequestQueue mQueue;
	private static BFImageCache bitmapCache;

	/**
	 * The first call makes the request queue, the loader and the shared memory map; later calls
	 * reuse them, so what is cached stays cached.
	 */
	public static void initLoader(NetworkImageView image, Context context,
			String url) {

		if (imageLoader == null) {
			mQueue = Volley.newRequestQueue(context);
			bitmapCache = BFImageCache.getInstance();
			bitmapCache.initilize(context);
			imageLoader = new ImageLoader(mQueue, bitmapCache);
		}
		image.setImageUrl(url, imageLoader);
		if (resId == 0) {
			image.setDefaultImageResId(R.drawable.lost);
		} else {
			image.setDefaultImageResId(resId);
		}

	}

	public static void setDefaultImg(int resId) {
		Zhang_LoadImgFromNetwork.resId = resId;
	}

	public static class BFImageCache implements ImageLoader.ImageCache {

		/**
		 * Created on first getInstance. initilize must run before getBitmap or putBitmap, since
		 * memory and cacheDir are only set there.
		 */
		private static BFImageCache cache;
		private HashMap<String, Bitmap> memory;
		private String cacheDir;

		public static BFImageCache getInstance() {
			if (cache == null)
				cache = new BFImageCache();
			return cache;
		}

		@SuppressWarnings("deprecation")
		public void initilize(Context context) {
			// Each call starts a new empty map. initLoader calls it only once, when it first
			// builds the loader.
			memory = new HashMap<String, Bitmap>();
			cacheDir = context.getCacheDir().getPath();
		}

		@Override
		public Bitmap getBitmap(String url) {
			try {
				String key = url;
				// Memory is checked first, then the file in cacheDir named by the md5 of the url; any
				// exception returns null.
				if (memory.containsKey(key)) {
					Bitmap temp = memory.get(key);
					return temp;
				} else {
					File file = new File(cacheDir, Md5Utils.encode(key));
					if (file.exists()) {
						Bitmap temp = BitmapFactory.decodeFile(file.toString());
						return temp;
					}
				}
			} catch (Exception e) {
				return null;
			}
			return null;
		}

		@Override
		@SuppressWarnings("deprecation")
		public void putBitmap(String url, Bitmap bitmap) {
			// 内存中满10张时写入文件并清空
			if (memory.size() == 10) {
				Iterator<String> iterator = memory.keySet().iterator();
				while (iterator.hasNext()) {
					try {
						String key = iterator.next();
						Bitmap temp = memory.get(key);
						File file = new File(cacheDir, Md5Utils.encode(key));
						FileOutputStream stream = new FileOutputStream(file,
								false);
						// Quality 100 is the highest JPEG setting. The stream is opened with
						// append false, so a file already there for the key is overwritten; a
						// failure is logged and the loop goes on to the next key.
						temp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						stream.flush();
						stream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The clear happens even after failed writes, so a bitmap whose file could not be
				// written is no longer held anywhere.
				memory.clear();
			}
			memory.put(url, bitmap);
		}
	}

}
