/*
 * Stand-in for ShareSDK's PlatformDb: the stored account of one platform, read from the
 * preferences Platform writes.
 */
package cn.sharesdk.framework;

import android.content.SharedPreferences;

public class PlatformDb {

	private SharedPreferences sp;
	private String name;

	PlatformDb(SharedPreferences sp, String name) {
		this.sp = sp;
		this.name = name;
	}

	public String getUserId() {
		return sp.getString(name + "_id", "");
	}

	public String getUserName() {
		return sp.getString(name + "_name", "");
	}

	public String getUserIcon() {
		return sp.getString(name + "_icon", "");
	}
}
