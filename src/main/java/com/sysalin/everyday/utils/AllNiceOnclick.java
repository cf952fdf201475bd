/*
 * Sends fire-and-forget GET requests for likes and favourites through one shared Volley queue.
 * Each public method builds a query string on a base URL from Constant and hands it to send. send
 * logs the response or the error and returns nothing to the caller.
 */
package com.sysalin.everyday.utils;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * 公用的点赞、收藏接口。调用方先改界面，这里只发请求，结果只打日志。
 */
public class AllNiceOnclick {
	private static final String tag = "AllNiceOnclick";
	private static RequestQueue mQueue;//请求队列，第一次请求时才建，以后共用

	/**
	 * 点赞的联网接口。degree 0 给条目点赞，1 给评论点赞(itemId是评论id)
	 */
	public static void getDataNetDZ(String userId, String itemId, Context context,
			int type, int degree) {
		// Parameters are joined as given: userId u1, itemId 9, type 2 and degree 0 give NETDZ +
		// "webUserId=u1&itemId=9&type=2&degree=0".
		String url = Constant.NETDZ + "webUserId=" + userId + "&itemId=" + itemId
				+ "&type=" + type + "&degree=" + degree;
		send(context, url);
	}

	/**
	 * 收藏的联网接口。收藏不带degree，第五个参数不发
	 */
	public static void getDataNetSC(String userId, String itemId, Context context,
			int type, int degree) {
		String url = Constant.NETSC + "webUserId=" + userId + "&itemId=" + itemId
				+ "&type=" + type;
		send(context, url);
	}

	/** 发一个GET请求，结果只打日志 */
	public static void send(Context context, String url) {
		// 初始化RequestQueue，第一次请求时才建，以后共用
		if (mQueue == null) {
			// The application context is used instead of the caller's, so the static queue does
			// not hold an Activity.
			mQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		Log.d(tag, url);
		StringRequest stringRequest = new StringRequest(Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d(tag, response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The "" + turns a null message into the text "null".
						Log.e(tag, "" + error.getMessage(), error);
					}
				});
		// 将请求添加到请求队列当中
		mQueue.add(stringRequest);
	}
}
