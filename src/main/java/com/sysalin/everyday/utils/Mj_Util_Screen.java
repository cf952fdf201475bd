/*
 * getInstence wraps the given context in a new object on each call, and getDisPlayWidthInt reads
 * the current display width in pixels from that context's resources.
 */
package com.sysalin.everyday.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸。每次按传入的context取，不留住Activity
 */
public class Mj_Util_Screen {
	private Context context;

	private Mj_Util_Screen(Context context) {
		this.context = context;
	}

	public static Mj_Util_Screen getInstence(Context context) {
		return new Mj_Util_Screen(context);
	}

	/**
	 * 屏幕宽度，px
	 */
	public int getDisPlayWidthInt() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}
}
