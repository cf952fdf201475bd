/*
 * Reports whether any network listed by the connectivity service is in the CONNECTED state,
 * printing each entry's state and type name to standard output while it scans.
 */
package com.sysalin.everyday.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckNet {

	/**
	 * 判断网络是否可用
	 */
	public static boolean isNetworkAvailable(Activity activity) {
		boolean b = false;
		Context context = activity.getApplicationContext();
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity != null) {
			// 获取网络连接管理的对象
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null && info.length > 0) {
				for (int i = 0; i < info.length; i++) {
					System.out.println(i + "===状态===" + info[i].getState());
					System.out.println(i + "===类型===" + info[i].getTypeName());
					// 判断当前网络状态是否为连接状态
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						// Returns at the first connected entry; with no service, no entries or
						// none connected, the method falls through to false.
						return true;
					}
				}
			}
		}

		return b;
	}
}
