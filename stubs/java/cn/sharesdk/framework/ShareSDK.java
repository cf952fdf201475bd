/*
 * Stand-in for ShareSDK's entry point (a sign-in and share service that can't be reached
 * here). No app key to read; each platform signs in with a local account (see Platform).
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(context, name);
	}
}
