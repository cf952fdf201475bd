/*
 * Lets the user sign in through QQ or Sina Weibo with ShareSDK, then registers the account with
 * the server and opens the screen that matches how this one was started. A click picks the
 * platform and sets mark, then authorize asks the SDK for the user's profile. The SDK's onComplete
 * callback fills the static UserName, UserID and UserPhotoUrl fields and calls
 * getCountManagerActivity. That method saves the user, sends the login GET from a background
 * thread and routes on the "FROM" extra. Status toasts are posted through UIHandler and shown by
 * handleMessage.
 */
package com.sysalin.everyday.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sysalin.everyday.R;
import com.sysalin.everyday.utils.Base64;
import com.sysalin.everyday.utils.Constant;
import com.sysalin.everyday.utils.UserInfor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 点击用户图标，进行分享QQ，新浪微博授权
 */
public class Login_Menu_All extends Activity implements View.OnClickListener,
		PlatformActionListener, Handler.Callback {
	private static final String tag = "Login_Menu_All";
	private ImageView iv_sina, iv_qq;
	/**
	 * Message codes posted through UIHandler; handleMessage switches on them, and each code
	 * selects one toast.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	/**
	 * Static, so the values outlive this instance; onComplete writes them, and
	 * getCountManagerActivity and its background thread read them.
	 */
	public static String UserID, UserName, UserPhotoUrl;
	public String valueFrom;

	private LinearLayout ll_setting,ll_back;
	private ImageView iv_back;

	/**
	 * Sent as the source parameter of the login request; onClick sets "5" for Sina Weibo and "1"
	 * for QQ before authorizing.
	 */
	private String mark = "1";

	/**
	 * Read from the "SPF" preferences, falling back to "defaultname" when nothing is stored; it is
	 * URL-encoded into the imei parameter.
	 */
	private String imei;

	public RequestQueue mQueue;
	/**
	 * Value of the "FROM" extra; getCountManagerActivity compares it with "1" to "5" to choose the
	 * next screen.
	 */
	private String from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.left_menu);
		getDataFromOther();
		initView();
	}

	/**
	 * Must run before any login completes, because getDataNet adds its request to mQueue.
	 */
	public void getDataFromOther() {
		mQueue = Volley.newRequestQueue(this);
		SharedPreferences sp = getSharedPreferences("SPF", MODE_PRIVATE);
		imei = sp.getString("IMEI", "defaultname");
		Intent intent = this.getIntent();
		//获取传来的数据
		from = intent.getStringExtra("FROM");
		valueFrom = intent.getStringExtra("INTENTFROM");

	}

	public void initView() {
		ll_back=(LinearLayout)findViewById(R.id.all_menu_ll_back);
		iv_back=(ImageView)findViewById(R.id.all_menu_iv_back);
		ll_setting = (LinearLayout) findViewById(R.id.menu_left_ll_setting);
		iv_sina = (ImageView) findViewById(R.id.sina_menu_login);
		iv_qq = (ImageView) findViewById(R.id.qq_menu_login);

		iv_sina.setOnClickListener(this);
		iv_qq.setOnClickListener(this);
		ll_setting.setOnClickListener(this);
		
		iv_back.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(this);
	}


	@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.all_menu_ll_back:
				finish();
			break;
			case R.id.sina_menu_login:
				mark = "5";
				Platform sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
				if (sina.isValid()) {
					sina.removeAccount();
					authorize(sina);
				} else {
					authorize(sina);
				}
				break;

			case R.id.qq_menu_login:
				mark = "1";
				Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
				if (qq.isValid()) {
					qq.removeAccount();
					authorize(qq);
				} else {
					authorize(qq);
				}
				break;
			// Starts the user settings screen without finishing, so Back returns here.
			case R.id.menu_left_ll_setting:
				// 跳转到个人中心
				Intent intent = new Intent(this, UserSetActivity.class);
				startActivity(intent);
				break;

			}
		}

	/**
	 * Concatenates the parameters into the URL without encoding them, so callers pass values that
	 * are already URL-encoded. Example: pt "1" and channel "123" give NETLOGIN +
	 * "source=1&username=…&sourceId=…&photoHeadId=…&channnelId=123&imei=…". The response is only
	 * logged.
	 */
	private void getDataNet(String pt, String uName, String userid,
			String photoUrl, String channel, String phoneImei) {
		String source = "source=";
		String username = "&username=";
		String sourceId = "&sourceId=";
		String photo = "&photoHeadId=";
		String channelId = "&channnelId=";
		String imei = "&imei=";
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				Constant.NETLOGIN + source + pt + username + uName + sourceId
						+ userid + photo + photoUrl + channelId + channel
						+ imei + phoneImei, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
					}
				});
		mQueue.add(stringRequest);

	}
	/** 返回第二个Activity显示的界面 */
	public void getCountManagerActivity() {
		try {
			Intent intent = new Intent(this, CountManagerActivity.class);
			Intent intentIssue = new Intent(this, IssueWant.class);
			intentIssue.putExtra("INTENTFROM", valueFrom);
			Intent intentCom = new Intent(this, FaBiaoPingLunActivity.class).putExtras(getIntent());
			Intent intentRep = new Intent(this, FaBiaoHuiFuActivity.class).putExtras(getIntent());

			// Runs before the null check, so UserInfor is updated even when UserName is null.
			UserInfor.addUserName(this, UserName);
			UserInfor.addUserUrl(this, UserPhotoUrl);
			System.out.println("#########" + UserName + "----------"
					+ UserPhotoUrl + "----------" + UserID);

			// With a null UserName nothing more happens and this screen stays open.
			if (UserName != null) {// 判断对象是否为空
				new Thread() {
					@Override
					public void run() {
						try {
							// The user name is URL-encoded as UTF-8, its bytes are Base64-encoded,
							// and that result is URL-encoded again. The id, photo URL and imei are
							// URL-encoded once, and the channel is the fixed "123".
							getDataNet(mark, URLEncoder.encode(Base64.encode(URLEncoder.encode(
									UserName, "utf-8").getBytes()), "utf-8"), URLEncoder.encode(UserID, "utf-8"),
									URLEncoder.encode(UserPhotoUrl, "utf-8"), "123", URLEncoder.encode(imei, "utf-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}
				}.start();

				// Persists the profile in the "USER" preferences, which are separate from the
				// "SPF" ones read in getDataFromOther.
				SharedPreferences sp = getSharedPreferences("USER", MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("USERNAME", UserName);
				editor.putString("USERPHOTOURL", UserPhotoUrl);
				editor.putString("USERID", UserID);
				editor.commit();

				UserInfor.LoginF(this, true);
				// 控制从哪个界面跳转到应用程序
				System.out.println("#########" + from);
				// "1" opens CountManagerActivity, "2" opens IssueWant with INTENTFROM, "3" opens
				// the comment screen and "4" opens the reply screen. "5" starts nothing and only
				// records a FromLogin value. Any other value leaves this screen open.
				if (from.equals("1")) {
					startActivity(intent);
					finish();
				} else if (from.equals("2")) {
					startActivity(intentIssue);
					finish();
				} else if (from.equals("3")) {
					startActivity(intentCom);
					finish();
				} else if (from.equals("4")) {
					startActivity(intentRep);
					finish();
				} else if (from.equals("5")) {
					// Records "1" when isLogin reports false and "2" otherwise; the check runs
					// after LoginF(this, true) above.
					if (!UserInfor.isLogin(this)) {
						UserInfor.FromLogin(this, "1");
					} else {
						UserInfor.FromLogin(this, "2");
					}
					finish();
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(tag,"出错啦~~~~~~~~"+e.toString());
		}
	}

	/**
	 * If the platform is valid and has a non-empty stored user id, this posts the found and
	 * logging-in toasts and returns without requesting a profile, so onComplete and
	 * getCountManagerActivity are not reached on that path. Otherwise it registers this activity
	 * as the listener, turns on SSO and calls showUser; the SDK then reports through onComplete,
	 * onError or onCancel.
	 */
	private void authorize(Platform plat) {
		if (plat.isValid()) {// 检查账号是否有效
			String userId = plat.getDb().getUserId();// 获取用户ID
			if (!TextUtils.isEmpty(userId)) {
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				login(plat.getName(), userId, null);
				return;
			}
		}
		plat.setPlatformActionListener(this);// 设置回调
		plat.SSOSetting(true);
		plat.showUser(null);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Only the toast and login message depend on the action; the user fields are read and
		// getCountManagerActivity runs for every action.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			login(platform.getName(), platform.getDb().getUserId(), res);
		}
		System.out.println(res);
		UserName = platform.getDb().getUserName();
		UserID = platform.getDb().getUserId();
		UserPhotoUrl = platform.getDb().getUserIcon();
		this.getCountManagerActivity();// 返回登陆后界面
		System.out.println("-----------UserName--------" + UserName);
		System.out.println("-----------UserID-----------" + UserID);
		Log.d(tag,"##############UserID="+UserID);
		System.out.println("-----------UserPhotoUrl----------" + UserPhotoUrl);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Shows the error toast only for the user-info action; the stack trace is printed for
		// every action.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	/**
	 * Posts MSG_LOGIN with the platform name as obj; handleMessage formats that name into
	 * R.string.logining.
	 */
	private void login(String plat, String userId,
			HashMap<String, Object> userInfo) {
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_USERID_FOUND: {
			Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT)
					.show();
		}
			break;
		case MSG_LOGIN: {
			String text = getString(R.string.logining, msg.obj);
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
			System.out.println("---------------");
		}
			break;
		case MSG_AUTH_CANCEL: {
			Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT)
					.show();
			System.out.println("-------MSG_AUTH_CANCEL--------");
		}
			break;
		case MSG_AUTH_ERROR: {
			Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT)
					.show();
			System.out.println("-------MSG_AUTH_ERROR--------");
		}
			break;
		case MSG_AUTH_COMPLETE: {
			Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT)
					.show();
			System.out.println("--------MSG_AUTH_COMPLETE-------");
		}
			break;
		}
		return false;
	}
}
