/*
 * Drawer page that signs the user in through QQ or Sina Weibo with ShareSDK and then records the
 * login. A click sets mark to the source code, clears any stored authorization and calls
 * authorize, which requests the user's info with this fragment as the PlatformActionListener.
 * onComplete copies the name, id and photo URL into the static fields and calls
 * getCountManagerActivity. That method saves them, sends them to the server on a background thread
 * through getDataNet, and restarts MainInterfaceActivity. Status toasts are posted as messages to
 * UIHandler and shown by handleMessage.
 */
package com.sysalin.everyday.sliding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler.Callback;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sysalin.everyday.R;
import com.sysalin.everyday.ui.CountManagerActivity;
import com.sysalin.everyday.ui.FaBiaoHuiFuActivity;
import com.sysalin.everyday.ui.FaBiaoPingLunActivity;
import com.sysalin.everyday.ui.IssueWant;
import com.sysalin.everyday.ui.MainInterfaceActivity;
import com.sysalin.everyday.ui.RecommendDownload;
import com.sysalin.everyday.ui.UserSetActivity;
import com.sysalin.everyday.utils.Base64;
import com.sysalin.everyday.utils.Constant;
import com.sysalin.everyday.utils.UserInfor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/*
 * 提供登录功能的抽屉页面
 * */
public class MenuLeftFragment extends Fragment implements OnClickListener,PlatformActionListener, Callback {
	private LinearLayout ll_jptj;	// 推荐下载
	private RequestQueue mQueue;
	private ImageView qq_iv;
	private ImageView sina_iv;
	private View mView;
	private String imei;
	private LinearLayout ll_setting;
	/**
	 * Sent as the source parameter of the login request; onClick sets "1" for QQ and "5" for Sina
	 * before authorizing.
	 */
	private String mark = "1";
	/**
	 * Message codes posted to UIHandler and mapped to toasts in handleMessage.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	/**
	 * Filled by onComplete and read by getCountManagerActivity and its upload thread; being
	 * static, they are shared by every instance of this fragment.
	 */
	public static String UserName;
	public static String UserID;
	public static String UserPhotoUrl;
	private static final String tag = "MenuLeftFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.left_menu, null);
		initOtherView();
		initView();
		return mView;
	}

	public void initOtherView() {
		// The queue and IMEI set here are needed by getDataNet, so this must run before any login
		// click.
		mQueue = Volley.newRequestQueue(getActivity());
		ShareSDK.initSDK(getActivity());
		// Reads the IMEI from the "SPF" preferences, falling back to "defaultname" when nothing
		// was stored; it is sent as the imei parameter.
		imei = getActivity().getSharedPreferences("SPF", Context.MODE_PRIVATE).getString("IMEI", "defaultname");
	}

	public void initView() {
		sina_iv = (ImageView) mView.findViewById(R.id.sina_menu_login);
		qq_iv = (ImageView) mView.findViewById(R.id.qq_menu_login);
		ll_setting = (LinearLayout) mView.findViewById(R.id.setting);
		ll_jptj = (LinearLayout) mView.findViewById(R.id.download_jptj);
		ll_jptj.setOnClickListener(this);
		ll_setting.setOnClickListener(this);
		sina_iv.setOnClickListener(this);
		qq_iv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sina_menu_login://新浪
			mark = "5";
			Platform sina = ShareSDK.getPlatform(getActivity(), SinaWeibo.NAME);
			// A still-valid account is removed first, so each click starts a fresh authorization
			// rather than reusing the old one.
			if(sina.isValid()){
				sina.removeAccount();
				authorize(sina);
			}else {
				authorize(sina);
			}
			break;
		case R.id.qq_menu_login://QQ
			mark = "1";
			Platform qq = ShareSDK.getPlatform(getActivity(), QQ.NAME);
			if(qq.isValid()){
				qq.removeAccount();
				authorize(qq);
			}else {
				authorize(qq);
			}
			break;
		case R.id.setting://系统设置
			Intent intent = new Intent(getActivity(), UserSetActivity.class);
			startActivity(intent);
			break;
		case R.id.download_jptj://推荐下载
			Intent intent1 = new Intent(getActivity(), RecommendDownload.class);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}
	//上传登陆信息到服务器
	private void getDataNet(final String pt,String pname,final String usrid,final String uphotoUrl,final String chl, final String imei) {
		// The keys are joined in this order after Constant.NETLOGIN, and the values are
		// concatenated raw. Callers must therefore pass values that are already URL-encoded.
		String sourceKey = "source=";
		String usernameKey = "&username=";
		String sourceIdKey = "&sourceId=";
		String photoHeadIdKey = "&photoHeadId=";
		String channelIdKey = "&channnelId=";
		String imeiKey = "&imei=";
		StringRequest stringRequest = new StringRequest(Method.GET,
				Constant.NETLOGIN + 
				sourceKey + pt + 
				usernameKey + pname + 
				sourceIdKey + usrid + 
				photoHeadIdKey + uphotoUrl+ 
				channelIdKey + chl +
				imeiKey + imei,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The server reply is only logged, and errors are only logged below;
						// neither changes the login flow, which has already moved on.
						Log.d("TAG", response);
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
					}
				});
		// Relies on mQueue from initOtherView; the request runs asynchronously in Volley.
		mQueue.add(stringRequest);
	}

	public void getCountManagerActivity() {
		try {
			Intent ii = new Intent(getActivity(),CountManagerActivity.class);
			Intent ii1 = new Intent(getActivity(),IssueWant.class);
			Intent ii2 = new Intent(getActivity(),FaBiaoPingLunActivity.class);
			Intent ii3 = new Intent(getActivity(),FaBiaoHuiFuActivity.class);
			// Name and photo URL are stored in UserInfor before the null check below.
			UserInfor.addUserName(getActivity(), UserName);
			UserInfor.addUserUrl(getActivity(), UserPhotoUrl);
			// The upload, the preference save and the navigation happen only when UserName is
			// non-null.
			if(UserName!=null){
				new Thread(){	//传输登陆成功后的信息到服务器
						public void run() {
							try {
								// The name is URL-encoded as UTF-8, its bytes are Base64-encoded,
								// and that result is URL-encoded again, so Base64 characters such
								// as '+', '/' and '=' stay intact in the query. The id, photo URL
								// and IMEI are encoded only once, and the channel is the fixed
								// value "123".
								getDataNet(mark, URLEncoder.encode(Base64.encode(URLEncoder.encode(UserName, "utf-8").getBytes()), "utf-8"), URLEncoder.encode(UserID, "utf-8"), URLEncoder.encode(UserPhotoUrl, "utf-8"), "123", URLEncoder.encode(imei, "utf-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						};
				}.start();
				//使用SharedPreference来存储登录信息
				SharedPreferences sp = getActivity().getSharedPreferences("USER", Activity.MODE_PRIVATE);
				Editor editor = sp.edit();
				editor.putString("USERNAME", UserName);
				editor.putString("USERPHOTOURL", UserPhotoUrl);
				editor.putString("USERID", UserID);
				editor.commit();
				// Marks the user as logged in, then replaces the current activity with
				// MainInterfaceActivity by starting it and finishing the host.
				UserInfor.LoginF(getActivity(), true);
				Intent inte = new Intent(getActivity(),MainInterfaceActivity.class);
				Log.d(tag, "到这里开始跳转了");
				startActivity(inte);
				getActivity().finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(tag, "出错啦~~~~~~~~"+e.toString());
		}
	}

	// ShareSDK获取QQ与新浪的用户信息
	private void authorize(Platform plat) {
		// When the platform is already valid with a non-empty user id, only the found and login
		// toasts are posted before returning. In that case no user info is fetched and onComplete
		// is not reached from this path.
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				login(plat.getName(), userId, null);
				return;
			}
		}
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		// Requests the current user's info; the result arrives in onComplete, onError or onCancel
		// with the user-info action.
		plat.showUser(null);
	}

	@Override
	public void onComplete(Platform platform, int action,HashMap<String, Object> res) {
		// Only posts toast messages here; the user data below is taken from the platform's stored
		// record, not from res.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			login(platform.getName(), platform.getDb().getUserId(), res);
		}
		System.out.println(res);
		UserName = platform.getDb().getUserName();
		UserID = platform.getDb().getUserId();
		UserPhotoUrl = platform.getDb().getUserIcon();
		// Runs for every completed action, not only the user-info request.
		getCountManagerActivity();
		System.out.println("-----------UserName--------" + UserName);
		System.out.println("-----------UserID-----------" + UserID);
		System.out.println("-----------UserPhotoUrl----------" + UserPhotoUrl);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		// The stack trace is printed for every failed action, while the error toast is shown only
		// for the user-info request.
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	/**
	 * Ignores userId and userInfo and only posts MSG_LOGIN, carrying the platform name that
	 * handleMessage formats into the logining string.
	 */
	private void login(String plat, String userId, HashMap<String, Object> userInfo) {
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Exceptions raised while showing a toast, for example when the fragment no longer has an
		// activity, are caught and printed.
		try {
			switch (msg.what) {
			case MSG_USERID_FOUND: {
				Toast.makeText(getActivity(), R.string.userid_found,Toast.LENGTH_SHORT).show();
			}
				break;
			case MSG_LOGIN: {
				String text = getString(R.string.logining, msg.obj);
				Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
				System.out.println("---------------");
			}
				break;
			case MSG_AUTH_CANCEL: {
				Toast.makeText(getActivity(), R.string.auth_cancel,Toast.LENGTH_SHORT).show();
				System.out.println("-------MSG_AUTH_CANCEL--------");
			}
				break;
			case MSG_AUTH_ERROR: {
				Toast.makeText(getActivity(), R.string.auth_error,Toast.LENGTH_SHORT).show();
				System.out.println("-------MSG_AUTH_ERROR--------");
			}
				break;
			case MSG_AUTH_COMPLETE: {
				Toast.makeText(getActivity(), R.string.auth_complete,Toast.LENGTH_SHORT).show();
				System.out.println("--------MSG_AUTH_COMPLETE-------");
			}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns false for every message.
		return false;
	}
}
