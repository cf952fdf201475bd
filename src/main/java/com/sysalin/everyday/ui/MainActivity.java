/*
 * Launch activity: onCreate sets up the image loader if needed and makes sure a device id is
 * stored. It then forwards two extras from its own intent to MainInterfaceActivity and finishes
 * itself.
 */
package com.sysalin.everyday.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sysalin.everyday.R;

import java.util.UUID;

/**
 * 启动页：初始化图片加载、保存设备号，然后进入首页
 */
public class MainActivity extends Activity {
	public static boolean isLogin;
	private static final String tag = "MainActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// 图片加载框架初始化
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		saveDeviceId();
		Intent intent = new Intent(MainActivity.this, MainInterfaceActivity.class);
		// 推送打开时带过来的新闻id
		intent.putExtra("itemID", getIntent().getStringExtra("itemID"));
		// COLLECT is passed on as is; a missing extra is forwarded as null.
		intent.putExtra("COLLECT", getIntent().getStringExtra("COLLECT"));
		startActivity(intent);
		finish();
	}

	/*
	 * 设备号作为用户id，只在第一次保存
	 */
	private void saveDeviceId() {
		SharedPreferences sp = getSharedPreferences("SPF", Context.MODE_PRIVATE);
		String imei = sp.getString("IMEI", null);
		if (imei == null) {
			imei = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
			// When ANDROID_ID is empty, the first 16 hex characters of a random UUID are used
			// instead.
			if (TextUtils.isEmpty(imei)) {
				imei = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
			}
			Log.d(tag, "设备号：" + imei);
			sp.edit().putString("IMEI", imei).commit();
		}
		// phoneUserID starts as the same value as IMEI and is left alone once any value is stored.
		if (sp.getString("phoneUserID", null) == null) {
			sp.edit().putString("phoneUserID", imei).commit();
		}
	}
}
