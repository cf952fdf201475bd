/*
 * Stand-in for Umeng's MobclickAgent (an analytics service that can't be reached here):
 * the session calls do nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
