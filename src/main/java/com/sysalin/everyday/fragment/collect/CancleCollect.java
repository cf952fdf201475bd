package com.sysalin.everyday.fragment.collect;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sysalin.everyday.utils.Constant;

/**
 * 取消收藏。调用方不等结果，直接移除条目并提示。
 */
public class CancleCollect {
	private static final String tag = "CancleCollect";

	/**
	 * 取消收藏的联网接口
	 * 
	 * @param itemId 条目id
	 * @param type 1新闻 2段子 3趣图 4视频 5福利 6话题
	 * @param userId webUserId
	 */
	public static void isCollect(Context context, String itemId, String type,
			String userId) {
		String url = Constant.NETCANCLECOLLECT + "webUserId=" + userId
				+ "&itemId=" + itemId + "&type=" + type;
		// 初始化RequestQueue
		RequestQueue mQueue = Volley.newRequestQueue(context);
		StringRequest stringRequest = new StringRequest(Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d(tag, response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(tag, "" + error.getMessage(), error);
					}
				});
		// 将请求添加到请求队列当中
		mQueue.add(stringRequest);
	}
}
