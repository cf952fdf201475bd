/*
 * Stand-in for JPush's JPushInterface (a push service that can't be reached here).
 * Only the extra keys and getRegistrationID the app names; no registration ever happens.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	// 没有推送服务,也就没有注册ID
	public static String getRegistrationID(Context context) {
		return "";
	}
}
