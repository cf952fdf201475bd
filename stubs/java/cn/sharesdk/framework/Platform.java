/*
 * Stand-in for ShareSDK's Platform (the sign-in service can't be reached here).
 * showUser signs in at once with a local account made from the platform name and the
 * device, kept in SharedPreferences "ShareSDK" until removeAccount; the listener hears
 * onComplete on the main thread.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;

public class Platform {

	public static final int ACTION_USER_INFOR = 8;

	// 头像,由替身服务器提供
	private static final String ICON = "http://api.example:8889/ttlq/files/avatar.png";

	Context context;
	private String name;
	private PlatformDb db;
	private PlatformActionListener listener;
	private boolean ssoDisable;

	Platform(Context context, String name) {
		this.context = context;
		this.name = name;
		this.db = new PlatformDb(prefs(), name);
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return !TextUtils.isEmpty(db.getUserId());
	}

	public void removeAccount() {
		prefs().edit().remove(name + "_id").remove(name + "_name").remove(name + "_icon").commit();
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	/**
	 * The flag is only kept here, so turning SSO off changes nothing in this stub.
	 */
	public void SSOSetting(boolean disable) {
		ssoDisable = disable;
	}

	// 本地账号: id 与昵称由平台名和设备得出
	public void showUser(String account) {
		String device = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(device)) {
			device = Build.FINGERPRINT;
		}
		String hex = Integer.toHexString((name + device).hashCode());
		final String id = name.toLowerCase(Locale.US) + "_" + hex;
		final String nickname = name + "用户" + hex.substring(0, Math.min(4, hex.length()));
		prefs().edit().putString(name + "_id", id).putString(name + "_name", nickname)
				.putString(name + "_icon", ICON).commit();
		// The listener hears onComplete on the main thread here, whereas the library calls it on a
		// worker thread; onError and onCancel never come.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null)
					return;
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("id", id);
				res.put("nickname", nickname);
				res.put("icon", ICON);
				listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
			}
		});
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences("ShareSDK", Context.MODE_PRIVATE);
	}
}
