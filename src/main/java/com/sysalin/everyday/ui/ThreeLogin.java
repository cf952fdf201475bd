/*
 * Signs the user in with a QQ or Sina Weibo account through ShareSDK, saves the profile and
 * forwards to a screen chosen by the caller. Tapping a platform icon sets mark and calls
 * authorize, which asks the SDK for the user's profile; the SDK reports back through onComplete,
 * onError or onCancel. onComplete copies the name, id and icon URL into static fields and calls
 * getCountManagerActivity. That method stores them in preferences, sends them to the server on a
 * background thread and starts the next activity based on the FROM extra. Status toasts are posted
 * as messages through UIHandler and shown in handleMessage.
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

public class ThreeLogin extends Activity implements View.OnClickListener,
		PlatformActionListener, Handler.Callback {
	// 返回
	private LinearLayout llBack;
	// 三方登陆
	private ImageView sina, txWb, wx, rr, qq;
	// 消息
	private static final int MSG_USERID_FOUND = 1;
	/**
	 * These codes travel in Message.what, and handleMessage maps each one to a single toast.
	 */
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;

	/**
	 * from holds the FROM extra; "1" to "5" pick what getCountManagerActivity does after login.
	 * valueFrom is forwarded unchanged to IssueWant as INTENTFROM.
	 */
	private String from;
	public String valueFrom;
	/**
	 * mark is sent to the server as the source parameter; onClick sets it to "1" for QQ and "5"
	 * for Sina Weibo before authorizing.
	 */
	private String mark = "1";
	/**
	 * These static fields are filled in onComplete and read by getCountManagerActivity and its
	 * background thread, so every instance of this activity shares them.
	 */
	public static String UserName;
	public static String UserID;
	public static String UserPhotoUrl;
	/**
	 * imei is read from the SPF preferences key IMEI and falls back to "defaultname" when that key
	 * is unset.
	 */
	private String imei;
	/**
	 * mQueue is created once in onCreate; getDataNet adds each login report to it.
	 */
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The SDK is initialized before super.onCreate and before any getPlatform call made later
		// in onClick.
		ShareSDK.initSDK(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_three_login);
		SharedPreferences spf =getSharedPreferences("SPF", MODE_PRIVATE);
		imei=spf.getString("IMEI", "defaultname");
		mQueue = Volley.newRequestQueue(this);
		Intent intent = getIntent();
		from = intent.getStringExtra("FROM");//获取第一个界面传过来的from值(1/2/3/4/5)
		valueFrom = intent.getStringExtra("INTENTFROM");
		initImageView();
	}

	public void initImageView() {
		llBack = (LinearLayout) findViewById(R.id.threelogin_back);
		llBack.setOnClickListener(this);
		sina = (ImageView) findViewById(R.id.iv_login_sina);
		txWb = (ImageView) findViewById(R.id.iv_login_tengxun);
		wx = (ImageView) findViewById(R.id.iv_login_wechat);
		rr = (ImageView) findViewById(R.id.iv_login_renren);
		qq = (ImageView) findViewById(R.id.iv_login_qq);
		// onclick
		sina.setOnClickListener(this);
		txWb.setOnClickListener(this);
		wx.setOnClickListener(this);
		rr.setOnClickListener(this);
		qq.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.threelogin_back:
			finish();
			break;
		case R.id.iv_login_sina:
			mark = "5";
			// If the platform already holds a session, removeAccount is called first; both
			// branches then go through authorize.
			Platform sina = ShareSDK.getPlatform(ThreeLogin.this,
					SinaWeibo.NAME);
			if (sina.isValid()) {
				sina.removeAccount();
				authorize(sina);
			} else {
				authorize(sina);
			}
			break;
		case R.id.iv_login_tengxun:
			// The Tencent Weibo, WeChat and Renren icons only show a toast saying this login
			// method is not available yet.
			Toast.makeText(ThreeLogin.this, "此登陆方式暂未开放",
					Toast.LENGTH_SHORT).show();
			break;
		case R.id.iv_login_wechat:
			// 微信待定
			Toast.makeText(ThreeLogin.this, "此登陆方式暂未开放",
					Toast.LENGTH_SHORT).show();
			break;
		case R.id.iv_login_renren:
			Toast.makeText(ThreeLogin.this, "此登陆方式暂未开放",
					Toast.LENGTH_SHORT).show();
			break;
		case R.id.iv_login_qq:
			mark = "1";
			Platform qq = ShareSDK.getPlatform(ThreeLogin.this, QQ.NAME);
			if (qq.isValid()) {
				qq.removeAccount();
				authorize(qq);
			} else {
				authorize(qq);
			}
			break;
		default:
			break;
		}

	}

	//发送网络请求,向服务器传递用户信息
	private void getDataNet(final String pt, final String uName,
			final String userid,final String photoUrl,final String channel,String phoneImei) {
		// These are the query-parameter prefixes; values are appended as given, so callers must
		// pass them already URL-encoded.
		String source="source=";
		String username="&username=";
		String sourceId="&sourceId=";
		String photo="&photoHeadId=";
		String channelId="&channnelId=";
		String imei="&imei=";
		// The GET URL is Constant.NETLOGIN followed by
		// source=pt&username=uName&sourceId=userid&photoHeadId=photoUrl&channnelId=channel&imei=phoneImei.
		// The response and any error are only logged, and the login flow does not wait for either.
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				Constant.NETLOGIN + 
				source+pt+
				username+uName+
				sourceId+userid+
				photo+photoUrl+channelId+channel+imei+phoneImei ,
				new Response.Listener<String>() {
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
		// Volley runs the request asynchronously; this method is called from the plain thread
		// started in getCountManagerActivity.
		mQueue.add(stringRequest);
	}
	/** 保存用户信息并根据from跳转 */
	public void getCountManagerActivity(){
		// Any exception raised in this block is printed and swallowed, and the activity then stays
		// open.
		try {
			// All four intents are built up front and at most one is started. The comment and
			// reply intents carry every extra this activity received.
			Intent intent = new Intent(this, CountManagerActivity.class);
			Intent intentIssue = new Intent(this, IssueWant.class);
			intentIssue.putExtra("INTENTFROM", valueFrom);
			//评论
			Intent intentCom = new Intent(this,FaBiaoPingLunActivity.class).putExtras(getIntent());
			//回复
			Intent intentRep = new Intent(this,FaBiaoHuiFuActivity.class).putExtras(getIntent());
			//保存用户姓名
			UserInfor.addUserName(this, UserName);
			//保存用户头像地址
			UserInfor.addUserUrl(this,UserPhotoUrl );
			// The name and photo URL go to UserInfor even when UserName is null; the server call,
			// both preference writes and the navigation below run only when there is a name.
			if(UserName != null) {
				// UserName is URL-encoded, its bytes are Base64-encoded, and the result is
				// URL-encoded again; UserID, UserPhotoUrl and imei are URL-encoded once, and the
				// channel is the fixed "123".
				new Thread(){
					@Override
					public void run() {
						try {
							//向服务器传递用户信息
							getDataNet(mark, 
									URLEncoder.encode(Base64.encode(URLEncoder.encode(UserName, "utf-8").getBytes()), "utf-8"),
									URLEncoder.encode(UserID, "utf-8"), URLEncoder.encode(UserPhotoUrl, "utf-8"),"123",URLEncoder.encode(imei, "utf-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}.start();
				//通过SP保存用户信息
				SharedPreferences sp = getSharedPreferences("USER", MODE_PRIVATE);
				// The USER preferences file keeps the name, photo URL and id under the keys
				// USERNAME, USERPHOTOURL and USERID.
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("USERNAME", UserName);
				editor.putString("USERPHOTOURL",UserPhotoUrl);
				editor.putString("USERID", UserID);
				editor.commit();
				//保存登陆状态
				SharedPreferences shareP = getSharedPreferences("SPF",
						MODE_PRIVATE);
				// isLogin is written to SPF, the same file that imei is read from in onCreate.
				SharedPreferences.Editor editor11 = shareP.edit();
				editor11.putBoolean("isLogin", true);
				editor11.commit();
				//根据from判断跳转至哪个Activity
				if(from.equals("1")){
					// "1" opens CountManagerActivity, "2" opens IssueWant, "3" opens the comment
					// screen, "4" opens the reply screen, and "5" only closes this screen. Each of
					// these finishes this activity; any other value leaves it open.
					startActivity(intent);
					finish();
				}else if(from.equals("2")){
					startActivity(intentIssue);
					finish();
				}else if(from.equals("3")){
					startActivity(intentCom);
					finish();
				}else if(from.equals("4")){
					startActivity(intentRep);
					finish();
				}else if(from.equals("5")){
					finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// 授权
	private void authorize(Platform plat) {
		// When a valid session already has a non-empty user id, MSG_USERID_FOUND and MSG_LOGIN are
		// posted and the method returns without calling showUser, so this path does not reach
		// getCountManagerActivity through onComplete.
		if (plat.isValid()) {
			// 判断是否已存在该平台的用户信息，因为有可能已经存在，但是token过期的情况
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				// 直接登录
				ThreeLogin.this.login(plat.getName(), userId, null);
				return;
			}
		}
		// The listener is registered before showUser, so the profile result arrives in onComplete,
		// onError or onCancel.
		plat.setPlatformActionListener(this);
		// true表示使用SSO授权方式
		plat.SSOSetting(true);
		// 获取用户资料
		plat.showUser(null);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// The toast and the login message depend on the action, but the profile copy and
		// getCountManagerActivity below run for any action.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			// 直接登录
			login(platform.getName(), platform.getDb().getUserId(), res);
		}
		System.out.println(res);
		// The profile is read from the platform's stored data, not from res, which is only
		// printed.
		UserName = platform.getDb().getUserName();
		UserID = platform.getDb().getUserId();
		UserPhotoUrl = platform.getDb().getUserIcon();
		// 保存用户信息并跳转
		getCountManagerActivity();
		System.out.println("-----------UserName--------"+UserName);
		System.out.println("-----------UserID-----------"+UserID);
		System.out.println("-----------UserPhotoUrl----------"+UserPhotoUrl);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Only the user-info action posts the error toast; the stack trace is printed for every
		// action.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// A cancelled user-info request posts the cancel toast; other actions are ignored.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	private void login(String plat, String userId,
			HashMap<String, Object> userInfo) {
		// Only the platform name reaches the message; handleMessage formats it into the logining
		// string.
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
			// msg.obj, the platform name set in login, fills the format argument of
			// R.string.logining.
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
		default:
			break;
		}
		return false;
	}
}
