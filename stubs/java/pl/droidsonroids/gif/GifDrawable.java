/*
 * Stand-in for android-gif-drawable's GifDrawable, whose native decoder can't load here.
 * Shows the first frame, decoded with BitmapFactory; no animation.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

	public GifDrawable(byte[] bytes) throws IOException {
		super((Resources) null, decode(bytes));
	}

	private static Bitmap decode(byte[] bytes) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		if (bitmap == null) {
			throw new IOException("not an image");
		}
		return bitmap;
	}

	// 不播放动画
	public void start() {
	}
}
