/*
 * Shows the current user's like list as a pull-to-refresh list filled by paged GET requests.
 * onCreate reads the user id from preferences and queues page 1. parseJson turns the response's
 * resultObj array into MyComment items in the shared data list and builds the adapter, or shows
 * the empty-content layout when there are none. Pulling up from the end runs an AsyncTask that
 * bumps page and queues the next request, whose items parseJsonUpLoading appends to the same list.
 */
package com.sysalin.everyday.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysalin.everday.entity.MyComment;
import com.sysalin.everyday.R;
import com.sysalin.everyday.adapter.MyNicePageAdapter;
import com.sysalin.everyday.utils.Constant;
import com.sysalin.everyday.utils.TestError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞列表界面。
 */
public class MyZanActivity extends Activity implements OnClickListener {

	/**
	 * Both parsers append to this list and the adapter reads it. It is created once in onCreate
	 * and only ever grows.
	 */
	private List<MyComment> data;
	private LinearLayout pinglunBack;
	private PullToRefreshListView ptrlv;
	private MyNicePageAdapter adapter;
	/**
	 * Holds the item being filled by a parse loop. After a parse it refers to the last item added.
	 */
	private MyComment mycom;
	private String user_id;
	private RequestQueue mQueue;
	private String mess;

	/**
	 * Query fragments joined in order to build the URL. With page 1 and row 10 the tail reads
	 * "webUserId=<id>&currentPage=1&rowSize=10".
	 */
	private String webUserId = "webUserId=";// 网络请求
	private String currentPage = "&currentPage=";
	/**
	 * Starts at 1 for the first load and is incremented before each load-more, so the first pull
	 * asks for page 2.
	 */
	private int page = 1;
	private String rowSize = "&rowSize=";
	private int row = 10;
	/**
	 * Hidden by both addContent and addAdapter. re_content becomes visible only when a parse
	 * leaves the list empty, and both are hidden once items exist.
	 */
	private RelativeLayout re_interface;
	private RelativeLayout re_content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_zan);

		re_interface=(RelativeLayout) findViewById(R.id.mynice_rela_interface);
		re_content=(RelativeLayout) findViewById(R.id.mynice_rela_content);
		
		// 获取用户ID，用于网络请求
		SharedPreferences sp = this.getSharedPreferences("SPF", MODE_PRIVATE);
		// When no id is stored, the literal "aaa" is sent as webUserId.
		user_id = sp.getString("phoneUserID", "aaa");

		ptrlv = (PullToRefreshListView) findViewById(R.id.lv_my_pinglun);
		data = new ArrayList<MyComment>();

		mQueue = Volley.newRequestQueue(this);// 创建消息队列
		// The response arrives later on the main thread, by which time the refresh listener and
		// the back button below are wired.
		getDataNet();

		RefreshListener();
		initLinearLayout();// 初始化控件

	}

	/**
	 * Called by parseJson when the first page has no items; it shows the empty-content layout.
	 */
	public void addContent(){
		re_interface.setVisibility(View.GONE);
		re_content.setVisibility(View.VISIBLE);
	}
	/**
	 * 添加适配器
	 */
	public void addAdapter() {

		// Created from the first page's result, or by the first load-more that brings items when
		// the first page brought none; later load-mores notify it.
		adapter = new MyNicePageAdapter(this, data,this);

		// With items, both overlay layouts are hidden so the list shows.
		if(data.size()>0){
			re_interface.setVisibility(View.GONE);
			re_content.setVisibility(View.GONE);
		}
		if(data.size() == 0){
			re_interface.setVisibility(View.GONE);
			// With no items, the posted Runnable sleeps 500 ms on the UI thread and then shows
			// re_content.
			new Thread() {
				public void run() {
					MyZanActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							try {
								sleep(500);
								re_content.setVisibility(View.VISIBLE);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}.start();
		}

		// Each call attaches a fresh adapter over the same data list.
		ptrlv.setAdapter(adapter);
	}

	private void parseJson(String json) {
		JSONObject obj;
		try {
			obj = new JSONObject(json);
			mess = obj.getString("result");
			// The result string goes to TestError before the array is read, and parsing continues
			// afterwards regardless.
			TestError.getResult(mess, this);

			// optJSONArray yields null when resultObj is missing or not an array, and that case is
			// treated like an empty page.
			JSONArray arry = obj.optJSONArray("resultObj");
			// 判断是否有数据
			if (arry == null || arry.length() == 0) {
				ptrlv.onRefreshComplete();
				addContent();
			} else {
				for (int i = 0; i < arry.length(); i++) {
					JSONObject duanz = arry.optJSONObject(i);
					mycom = new MyComment();
					mycom.setReplay_photo(duanz.optString("photoHeadId"));
					mycom.setUser_name(duanz.optString("webUsername"));
					mycom.setCom_time(duanz.optString("addDateStr"));
					mycom.setComment(duanz.optString("content"));
					// Each element becomes one MyComment; keys missing from an element give empty
					// strings through optString.
					data.add(mycom);				
				}
				// Runs once, after the whole page has been appended.
				addAdapter();
			}

		} catch (JSONException e) {
			// A malformed body or a missing result key ends here; the list and layouts stay
			// unchanged.
			e.printStackTrace();
		}
	}
	/**
	 * 上拉刷新的结果分析
	 */
	private void parseJsonUpLoading(String json) {
		// Handles a load-more page. Items are appended to the existing list, and an empty or absent
		// array only ends the refresh indicator.
		JSONObject obj;
		try {
			obj = new JSONObject(json);
			mess = obj.getString("result");
			TestError.getResult(mess, this);

			JSONArray arry = obj.optJSONArray("resultObj");
			// 判断是否有数据
			if (arry == null || arry.length() == 0) {
				// Nothing is appended and the layouts are left as they are, so earlier pages stay
				// visible.
				ptrlv.onRefreshComplete();
			} else {
				for (int i = 0; i < arry.length(); i++) {
					JSONObject duanz = arry.optJSONObject(i);
					mycom = new MyComment();
					// Unlike parseJson, an empty photoHeadId leaves the item's photo unset rather
					// than setting an empty string.
					if(!duanz.optString("photoHeadId").isEmpty()){
						mycom.setReplay_photo(duanz.optString("photoHeadId"));
					}
					mycom.setUser_name(duanz.optString("webUsername"));
					mycom.setCom_time(duanz.optString("addDateStr"));
					mycom.setComment(duanz.optString("content"));
					data.add(mycom);
					// 首次加载失败或为空时还没有适配器
					if (adapter == null) {
						// This runs inside the loop, so the first item creates the adapter and
						// later items of the same page go through notifyDataSetChanged.
						addAdapter();
					} else {
						adapter.notifyDataSetChanged();
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void getDataNet() {
		StringRequest stringRequest = new StringRequest(Method.GET,
				Constant.NETMYNICEPAGE + webUserId + user_id + currentPage
						+ page + rowSize + row,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						parseJson(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
					}
				});
		mQueue.add(stringRequest);
	}
	/**
	 * Builds the same URL as getDataNet, but page has already been incremented by
	 * GetDataTaskUpLoading, and the body goes to parseJsonUpLoading.
	 */
	private void getDataNetUpLoading() {
		StringRequest stringRequest = new StringRequest(Method.GET,
				Constant.NETMYNICEPAGE + webUserId + user_id + currentPage
						+ page + rowSize + row,
				
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);
						
						parseJsonUpLoading(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure nothing is appended, but page stays advanced, so the next
						// pull asks for the page after it.
						Log.e("TAG", error.getMessage(), error);
					}

				});
		mQueue.add(stringRequest);
	}
	/**
	 * 上拉刷新监听
	 * 
	 */
	public void RefreshListener() {

		// PULL_FROM_END allows only the pull-up gesture at the list's end, so the only refresh
		// offered is load-more.
		ptrlv.setMode(Mode.PULL_FROM_END);
		ptrlv.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 刷新中的任务
				new GetDataTaskUpLoading().execute();
			}
		});
	}

	/**
	 * Runs the load-more on a background thread: it bumps page, waits 2 s, then queues the
	 * request.
	 */
	private class GetDataTaskUpLoading extends
			AsyncTask<Void, Void, List<MyComment>> {

		@Override
		protected List<MyComment> doInBackground(Void... params) {

			try {
				// 在后台线程里面发送网络请求,请求数据
				page++;
				Thread.sleep(2000);
				// Example: after the first pull, page is 2 and the URL ends in
				// currentPage=2&rowSize=10.
				getDataNetUpLoading();

			} catch (InterruptedException e) {
			}
			return data;
		}

		@Override
		protected void onPostExecute(List<MyComment> result) {
			// Both branches stop the pull indicator. This happens once the request is queued, not
			// when its response arrives.
			if (result == null) {
				ptrlv.onRefreshComplete();// 取消刷新效果
			} else {
				ptrlv.onRefreshComplete();
				super.onPostExecute(result);
			}
		}
	}
	private void initLinearLayout() {
		pinglunBack = (LinearLayout) findViewById(R.id.account_manager_mypinglun_back);
		// 设置监听
		pinglunBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_manager_mypinglun_back:
			finish();
			break;
		default:
			break;
		}
	}

}
