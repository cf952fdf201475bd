/*
 * Stand-in for ShareSDK's entry point (a sign-in and share service that can't be reached
 * here). No app key to read; each platform signs in with a local account (see Platform).
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	// 同一平台总是同一个实例(调用方用 == 比较平台)
	private static final HashMap<String, Platform> PLATFORMS = new HashMap<String, Platform>();

	public static Platform getPlatform(Context context, String name) {
		Platform p = PLATFORMS.get(name);
		if (p == null || p.context != context.getApplicationContext()) {
			p = new Platform(context.getApplicationContext(), name);
			PLATFORMS.put(name, p);
		}
		return p;
	}
}
