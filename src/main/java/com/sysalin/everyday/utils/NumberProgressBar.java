/*
 * Draws a thin progress line with a percentage label that travels along it. onDraw places the text
 * where the progress fraction falls within the padded width. It draws the reached bar up to a gap
 * before the text and the unreached bar from a gap after it. setMax and setProgress keep mProgress
 * within 0..mMax and redraw.
 */
package com.sysalin.everyday.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 带百分比数字的进度条：左边已完成的条，中间百分比文字，右边未完成的条。
 * 颜色和尺寸都写在代码里，布局里只需要宽高。
 */
public class NumberProgressBar extends View {

	/**
	 * Stays above 0 because setMax ignores non-positive values; onDraw divides by it.
	 */
	private int mMax = 100;
	private int mProgress = 0;

	private int mReachedColor = Color.rgb(66, 145, 241);// 已完成部分
	private int mUnreachedColor = Color.rgb(204, 204, 204);// 未完成部分
	private int mTextColor = Color.rgb(66, 145, 241);

	private float mReachedHeight;
	private float mUnreachedHeight;
	private float mTextSize;
	private float mTextOffset;// 文字两边的空隙

	private Paint mReachedPaint;
	private Paint mUnreachedPaint;
	private Paint mTextPaint;

	private RectF mReachedRect = new RectF();
	private RectF mUnreachedRect = new RectF();

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NumberProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Sizes are converted from dp and sp once, at construction, using the current display
		// metrics.
		mReachedHeight = dp2px(1.5f);
		mUnreachedHeight = dp2px(1.0f);
		mTextSize = sp2px(10);
		mTextOffset = dp2px(3.0f);
		initPaint();
	}

	private void initPaint() {
		mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mReachedPaint.setColor(mReachedColor);

		mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mUnreachedPaint.setColor(mUnreachedColor);

		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(mTextColor);
		mTextPaint.setTextSize(mTextSize);
	}

	public void setMax(int max) {
		if (max > 0) {
			mMax = max;
			// Lowering the maximum pulls progress down with it: progress 80 with a new max of 50
			// becomes 50.
			if (mProgress > mMax) {
				mProgress = mMax;
			}
			invalidate();
		}
	}

	public void setProgress(int progress) {
		// 超出范围的值截到0..max
		if (progress < 0) {
			progress = 0;
		}
		if (progress > mMax) {
			progress = mMax;
		}
		mProgress = progress;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度取文字和条中较高的一个
		int textHeight = (int) (mTextPaint.descent() - mTextPaint.ascent());
		int barHeight = (int) Math.max(mReachedHeight, mUnreachedHeight);
		int minHeight = Math.max(textHeight, barHeight) + getPaddingTop() + getPaddingBottom();
		// Measured with "100%", the longest label that progress can produce.
		int minWidth = (int) mTextPaint.measureText("100%") + getPaddingLeft() + getPaddingRight();
		// resolveSize uses these minimums for wrap_content and keeps exact sizes given by the
		// layout.
		setMeasuredDimension(resolveSize(Math.max(minWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(minHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float width = right - left;
		if (width <= 0) {
			return;
		}
		float centerY = getHeight() / 2.0f;

		// Integer percent: progress 33 of max 200 gives 3300 / 200 = 16%.
		String text = (mProgress * 100 / mMax) + "%";
		float textWidth = mTextPaint.measureText(text);
		// With left 0, width 400 and progress 50 of 100, the text starts at 200, plus the gap when
		// progress is above 0.
		float textStart = left + width * mProgress / mMax;
		if (mProgress > 0) {
			textStart += mTextOffset;
		}
		// 文字不能超出右边界
		if (textStart + textWidth > right) {
			// At 100% the text would start at the right edge, so it is pulled back to end there.
			textStart = right - textWidth;
		}
		float textEnd = textStart + textWidth;

		// 已完成的条，到文字左边为止
		if (mProgress > 0) {
			// The reached bar stops one gap before the text and is skipped when that leaves no
			// length.
			float reachedEnd = textStart - mTextOffset;
			if (reachedEnd > left) {
				mReachedRect.set(left, centerY - mReachedHeight / 2.0f, reachedEnd,
						centerY + mReachedHeight / 2.0f);
				canvas.drawRect(mReachedRect, mReachedPaint);
			}
		}

		// 百分比文字，垂直居中
		float textY = centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2.0f;
		// textY is offset by half of descent plus ascent; ascent is negative, so the middle of the
		// glyphs lands on centerY.
		canvas.drawText(text, textStart, textY, mTextPaint);

		// 未完成的条，从文字右边开始
		float unreachedStart = textEnd + mTextOffset;
		// Near 100% the text plus gap reaches the right edge, and no unreached bar is drawn.
		if (unreachedStart < right) {
			mUnreachedRect.set(unreachedStart, centerY - mUnreachedHeight / 2.0f, right,
					centerY + mUnreachedHeight / 2.0f);
			canvas.drawRect(mUnreachedRect, mUnreachedPaint);
		}
	}

	private float dp2px(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	private float sp2px(float sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				getResources().getDisplayMetrics());
	}
}
