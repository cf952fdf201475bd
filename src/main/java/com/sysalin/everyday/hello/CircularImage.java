/*
 * Draws the ImageView normally into an offscreen layer, then erases everything outside the largest
 * circle centred in the view, leaving a round picture. The mask path is rebuilt only when the size
 * changes.
 */
package com.sysalin.everyday.hello;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像，按控件大小裁成圆
 */
public class CircularImage extends ImageView {

	private Paint maskPaint;
	private Path maskPath = new Path();
	/**
	 * The value -1 makes the first draw with a real size build the mask.
	 */
	private int maskW = -1, maskH = -1;

	public CircularImage(Context context) {
		super(context);
		init();
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// 把圆外面的部分擦掉
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// With no drawable or no size there is nothing to clip, so the plain drawing is used.
		if (getDrawable() == null || w == 0 || h == 0) {
			super.onDraw(canvas);
			return;
		}
		if (w != maskW || h != maskH) {
			// 大小变了重新算遮罩：整个矩形减去中间的圆
			maskW = w;
			maskH = h;
			maskPath.reset();
			// EVEN_ODD turns the circle into a hole in the rectangle: with w 200 and h 100 the
			// radius is 50, so everything outside that centred circle is erased.
			maskPath.setFillType(Path.FillType.EVEN_ODD);
			maskPath.addRect(0, 0, w, h, Path.Direction.CW);
			maskPath.addCircle(w / 2.0f, h / 2.0f, Math.min(w, h) / 2.0f, Path.Direction.CW);
		}
		// The separate layer makes DST_OUT erase only this view's own pixels, not what is already
		// on the canvas beneath it.
		int count = canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		canvas.drawPath(maskPath, maskPaint);
		canvas.restoreToCount(count);
	}
}
