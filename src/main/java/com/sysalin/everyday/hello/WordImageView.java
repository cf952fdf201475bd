/*
 * Draws the ImageView as usual, then paints its content description in 13sp grey text, centred
 * horizontally along the bottom.
 */
package com.sysalin.everyday.hello;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * 带文字的图标：图片画在paddingBottom以上，contentDescription的文字画在下面留出的地方，
 * 隐藏图标时文字一起隐藏
 */
public class WordImageView extends ImageView {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WordImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#333333"));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
				getResources().getDisplayMetrics()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getContentDescription() != null) {
			// The baseline sits one descent() above the bottom, so descenders end at the view's
			// bottom edge; with no content description only the image is drawn.
			canvas.drawText(getContentDescription().toString(), getWidth() / 2f,
					getHeight() - paint.descent(), paint);
		}
	}
}
