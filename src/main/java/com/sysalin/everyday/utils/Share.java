/*
 * Offers two ways to share. showShare opens ShareSDK's one-key share screen with a fixed title,
 * link and comment plus the given text and image URL. shareServer sends a Volley GET whose path is
 * built from the user id, item id and type; the response is only logged.
 */
package com.sysalin.everyday.utils;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sysalin.everyday.R;

public class Share
{
	protected static final String tag = "Share";
	private static RequestQueue mQueue;//请求队列，第一次请求时才建，以后共用

	public static void showShare(Context context, String content, String imageUrl)
	{

		// The SDK is initialized on every call, before the share object is built.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.icon_0336, "天天有料");
		// title标题
		oks.setTitle("天天有料");
		// 标题跳转链接
		oks.setTitleUrl("http://download.example/app/");

		// 分享文本
		oks.setText(content);
		// 图片的网络路径
		oks.setImageUrl(imageUrl);
		// 分享链接
		oks.setUrl("http://download.example/app/");
		// 对这条分享的评论
		oks.setComment("说点什么吧!!");
		// 分享此内容的网站名称
		oks.setSite("http://download.example/app/");
		// 分享此内容的网站地址
		oks.setSiteUrl("http://download.example/app/");

		// 启动分享GUI
		oks.show(context);
	}

	public static void shareServer(Context context,String itemID,int type){
		// The Volley queue is made on the first call and shared by later ones.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(context.getApplicationContext());
		}

		// The path is plain concatenation, with itemID and type appended as they are, without URL
		// encoding.
		String path= Constant.SHARE+ UrlParams.webUserId
				+UserInfor.getUserID(context)+UrlParams.mItemId
				+itemID +UrlParams.type+type;

		// Both the success and error listeners only log; nothing is returned to the caller.
		StringRequest stringRequest = new StringRequest(Request.Method.GET, path,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);
						Log.d(tag,"response="+response);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.e("TAG", volleyError.getMessage(), volleyError);
			}
		});mQueue.add(stringRequest);
	}
}
