/*
 * A ViewPager that decides from the horizontal distance moved since touch-down whether its parent
 * may intercept the gesture. It records the down point, blocks the parent on a move past mOffset,
 * and releases it on up or cancel.
 */
package com.sysalin.everyday.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

//自定义的ViewPager
class PicAndListviewPager extends ViewPager {
	/**
	 * Threshold in pixels for horizontal movement.
	 */
	private int mOffset = 20;

	int mLastMotionX;
	int mLastMotionY;

	float x_down = 0;
	float y_down = 0;

	public PicAndListviewPager(Context context) {
		super(context);
	}

	public PicAndListviewPager(Context context, AttributeSet set) {
		super(context, set);
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				x_down = x;
				y_down = y;
				break;
			case MotionEvent.ACTION_UP:
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
			case MotionEvent.ACTION_MOVE:
				float deX = Math.abs(x - x_down);
				System.out.println("####### " + deX);
				// E.g. down at x=100: a move to x=130 gives 30, over 20, so the parent is blocked;
				// a move to x=110 gives 10 and lets the parent intercept. A move with no
				// horizontal change also blocks it.
				if (deX > mOffset || deX == 0) {
					getParent().requestDisallowInterceptTouchEvent(true);
				} else {
					getParent().requestDisallowInterceptTouchEvent(false);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
		}
		// Every event still reaches the ViewPager after the parent flag is set.
		return super.dispatchTouchEvent(ev);
	}
}
