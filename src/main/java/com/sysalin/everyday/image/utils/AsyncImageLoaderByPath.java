/*
 * Loads bitmaps by file path behind a soft-reference cache. A cached bitmap that is still alive is
 * returned at once. Otherwise a worker thread decodes the bytes from PicOpt.decodeBitmap, caches
 * the result and posts it to a Handler, which passes it to the ImageCallback, while the call
 * itself returns null.
 */
package com.sysalin.everyday.image.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.sysalin.everday.in.ImageCallback;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncImageLoaderByPath {
	// 工作线程写、界面线程读，要用线程安全的map
	private ConcurrentHashMap<String, SoftReference<Bitmap>> imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

	private Context context;
	public AsyncImageLoaderByPath(Context context) {
		this.context = context;
	}

	public Bitmap loadBitmapByPath(final String imagePath,
			final ImageView imageView, final ImageCallback imageCallback) {
		// 如果缓存过就会从缓存中取出数据
		if (imageCache.containsKey(imagePath)) {
			SoftReference<Bitmap> softReference = imageCache.get(imagePath);
			// The garbage collector may already have cleared the soft reference, so a null bitmap
			// falls through to a fresh load.
			Bitmap bitmap = softReference.get();
			if (bitmap != null) {
				return bitmap;
			}
		}
		// A Handler built without a Looper binds to the calling thread's looper, so imageLoaded
		// runs back on the thread that asked, not on the worker.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Bitmap) message.obj, imageView,
						imagePath);
			}
		};
		// 建立新一个用于按路径读取图片的线程
		new Thread() {
			@Override
			public void run() {
				// 把读取到的字节解析成bitmap对象
				
				Bitmap		bitmap=BitmapFactory.decodeByteArray(PicOpt.decodeBitmap(imagePath), 0, PicOpt.decodeBitmap(imagePath).length);
				imageCache.put(imagePath, new SoftReference<Bitmap>(bitmap));
				Message message = handler.obtainMessage(0, bitmap);
				handler.sendMessage(message);
			}
		}.start();
		// Null tells the caller the bitmap will arrive later through imageCallback.
		return null;
	}

}
