/*
 * Stand-in for the SlidingMenu library's SlidingMenu (the library is not served as a jar).
 * A FrameLayout: the content lies above a left menu and a right (secondary) menu.
 * showMenu/showSecondaryMenu slide the content aside; a tap on the content closes the menu.
 * Mode, touch mode, shadow and fade are only kept.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_MARGIN = 0;

	private int mMode = LEFT_RIGHT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mShadowWidth;
	private int mShadowDrawable;
	private int mSecondaryShadowDrawable;
	private int mBehindOffset;
	private float mFadeDegree;

	private FrameLayout mMenu;// 左菜单
	private FrameLayout mSecondary;// 右菜单
	private FrameLayout mAbove;// 内容
	private View mCatcher;// 菜单打开时盖住露出的内容,点一下关闭

	public SlidingMenu(Context context) {
		super(context);
		mMenu = new FrameLayout(context);
		mSecondary = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		mCatcher = new View(context);
		mMenu.setVisibility(View.GONE);
		mSecondary.setVisibility(View.GONE);
		mCatcher.setVisibility(View.GONE);
		mCatcher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showContent();
			}
		});
		addView(mMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mSecondary, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mCatcher, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	// 内容(SlidingFragmentActivity.setContentView)
	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view);
	}

	// 左菜单(SlidingFragmentActivity.setBehindContentView)
	public void setMenu(View view) {
		mMenu.removeAllViews();
		mMenu.addView(view);
	}

	// 右菜单
	public void setSecondaryMenu(int res) {
		mSecondary.removeAllViews();
		LayoutInflater.from(getContext()).inflate(res, mSecondary, true);
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void setShadowWidthRes(int res) {
		mShadowWidth = getResources().getDimensionPixelSize(res);
	}

	public void setShadowDrawable(int res) {
		mShadowDrawable = res;
	}

	public void setSecondaryShadowDrawable(int res) {
		mSecondaryShadowDrawable = res;
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	// 菜单打开后内容露出的宽度
	public void setBehindOffsetRes(int res) {
		mBehindOffset = getResources().getDimensionPixelSize(res);
		((LayoutParams) mMenu.getLayoutParams()).rightMargin = mBehindOffset;
		((LayoutParams) mSecondary.getLayoutParams()).leftMargin = mBehindOffset;
		requestLayout();
	}

	/**
	 * The content jumps aside at once, to the width minus the behind offset (say 1080 - 180 = 900
	 * px), unlike the library's showMenu(), which scrolls it over with an animation.
	 */
	public void showMenu() {
		open(mMenu, mSecondary, getWidth() - mBehindOffset);
	}

	public void showSecondaryMenu() {
		open(mSecondary, mMenu, mBehindOffset - getWidth());
	}

	// 关闭菜单,内容回到原位
	public void showContent() {
		// Closing likewise snaps back with no animation, whereas the library slides the content
		// home.
		mMenu.setVisibility(View.GONE);
		mSecondary.setVisibility(View.GONE);
		mCatcher.setVisibility(View.GONE);
		mAbove.setTranslationX(0);
		mCatcher.setTranslationX(0);
	}

	public boolean isMenuShowing() {
		return mMenu.getVisibility() == View.VISIBLE
				|| mSecondary.getVisibility() == View.VISIBLE;
	}

	private void open(ViewGroup menu, ViewGroup other, int x) {
		other.setVisibility(View.GONE);
		menu.setVisibility(View.VISIBLE);
		mAbove.setTranslationX(x);
		mCatcher.setTranslationX(x);
		mCatcher.setVisibility(View.VISIBLE);
	}
}
