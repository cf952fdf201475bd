/*
 * Shows the current user's replies in a pull-to-refresh list, loaded from the server one page at a
 * time. onCreate reads the user id from preferences and requests page 1 through getDataNet, whose
 * parseJson fills data and then installs the adapter or shows the empty view. Pulling up at the
 * end of the list runs GetDataTaskUpLoading. It increments page and calls getDataNetUpLoading,
 * whose parseJsonUpLoading appends to the same list. Both requests build their URL from page and
 * row.
 */
package com.sysalin.everyday.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysalin.everday.entity.MyComment;
import com.sysalin.everyday.R;
import com.sysalin.everyday.adapter.MyReplyAdapter;
import com.sysalin.everyday.utils.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取发表的回复，用ListView显示
 */
public class MyHuiFuActivity extends Activity implements View.OnClickListener {
	private PullToRefreshListView ptrlv;
	private List<MyComment> data;
	private MyComment mycom;
	private MyReplyAdapter adapter;
	/**
	 * Read from the "SPF" preferences, with "aaa" when nothing is stored; sent as webUserId.
	 */
	private String user_id;
	private LinearLayout pinglunBack;
	/**
	 * re_interface is hidden once a response is handled; re_content is made visible when there is
	 * nothing to list.
	 */
	private RelativeLayout re_interface, re_content;
	private String webUserId = "webUserId=", currentPage = "&currentPage=";
	private int page = 1;
	/**
	 * Fixed at "1" when the object is built; incrementing page does not change it.
	 */
	private String mPage = page + "";
	private String rowSize = "&rowSize=";
	/**
	 * Rows requested per page.
	 */
	private int row = 10;
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_huifu);

		SharedPreferences sp = getSharedPreferences("SPF", MODE_PRIVATE);
		user_id = sp.getString("phoneUserID", "aaa");
		ptrlv = (PullToRefreshListView) findViewById(R.id.lv_my_pinglun);
		re_interface = (RelativeLayout) findViewById(R.id.myreply_rela_interface);
		re_content = (RelativeLayout) findViewById(R.id.myreply_rela_content);
		mQueue = Volley.newRequestQueue(this);
		data = new ArrayList<MyComment>();

		// Views and the queue are assigned first, because the response handlers use them; the
		// response arrives later on the main thread.
		getDataNet();
		RefreshListener();
		initLinearLayout();

	}
	/**
	 * Builds a new adapter over data. When data is empty, the posted Runnable calls sleep on the
	 * UI thread, so re_content appears after a 500 ms pause.
	 */
	private void addAdapter(){
		adapter = new MyReplyAdapter(this, data, this);
		if(data.size()>0){
			re_interface.setVisibility(View.GONE);
			re_content.setVisibility(View.GONE);
		}
		if (data.size()==0) {
			re_interface.setVisibility(View.GONE);
			Thread thread=new Thread(){
				public void run() {
					  runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								sleep(500);
								re_content.setVisibility(View.VISIBLE);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				};
			};
			thread.start();
		}
		ptrlv.setAdapter(adapter);
	}

/**
 * Shows the empty view; used for an "error" result or an empty resultObj.
 */
public void addContent(){
		
		re_interface.setVisibility(View.GONE);
		re_content.setVisibility(View.VISIBLE);
		
		
		
		
	}
	/**
	 * A "result" of "error" shows the empty view; optString returns "" for a missing key, so a
	 * missing result is not treated as an error. Otherwise each element of resultObj becomes one
	 * MyComment.
	 */
	private void parseJson(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.optString("result").equals("error")) {
				addContent();
			} else {
				JSONArray arry = obj.optJSONArray("resultObj");
				if (arry != null && arry.length() != 0) {

					for (int i = 0; i < arry.length(); i++) {
						JSONObject duanz = arry.optJSONObject(i);
						mycom = new MyComment();
						mycom.setReplay_photo(duanz.optString("photoHeadId"));
						mycom.setUser_name(duanz.optString("webUsername"));
						mycom.setCom_time(duanz.optString("addDateStr"));
						mycom.setComment(duanz.optString("content"));
						mycom.setFrom_type(duanz.optString("type"));
						// Type "1" or "2" stores target with setTarget; any other type stores it
						// as the reply thumbnail. Example: {"type":"3","target":"x"} sets
						// replay_target_photo to "x".
						if (duanz.optString("type").equals("1")
								|| duanz.optString("type").equals("2")) {
							// 取选项内容（含图片）
							mycom.setTarget(duanz.optString("target"));
						} else { // 取“我的回复”的原图的缩略图
							mycom.setReplay_target_photo(duanz
									.optString("target"));
						}
						data.add(mycom);

					}
					// The adapter is created once, after the whole page has been added.
					addAdapter();
					
				}else {
					addContent();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * An "error" result or an empty array only closes the refresh indicator. Otherwise each
	 * element is appended. The first appended element creates the adapter if none exists, and
	 * later elements call notifyDataSetChanged.
	 */
	private void parseJsonUpLoading(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.optString("result").equals("error")) {
				ptrlv.onRefreshComplete();
			} else {
				JSONArray arry = obj.optJSONArray("resultObj");
				if (arry == null || arry.length() == 0) {
					ptrlv.onRefreshComplete();
				} else {
					for (int i = 0; i < arry.length(); i++) {
						JSONObject duanz = arry.optJSONObject(i);
						mycom = new MyComment();
						mycom.setReplay_photo(duanz.optString("photoHeadId"));
						mycom.setUser_name(duanz.optString("webUsername"));
						mycom.setCom_time(duanz.optString("addDateStr"));
						mycom.setComment(duanz.optString("content"));
						mycom.setFrom_type(duanz.optString("type"));
						if (duanz.optString("type").equals("1")
								|| duanz.optString("type").equals("2")) {
							// 取选项内容（含图片）
							mycom.setTarget(duanz.optString("target"));
						} else { // 取“我的回复”的原图的缩略图
							mycom.setReplay_target_photo(duanz
									.optString("target"));
						}
						data.add(mycom);
						// 首次加载失败或为空时还没有适配器
						if (adapter == null) {
							addAdapter();
						} else {
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Example URL for page 2 and the default id: NETMYREPLAY +
	 * "webUserId=aaa&currentPage=2&rowSize=10". Failures are only logged, so after a failed first
	 * load adapter stays null until the pull-up path creates it.
	 */
	private void getDataNet() {

		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				Constant.NETMYREPLAY + webUserId + user_id + currentPage + page
						+ rowSize + row,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);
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
	 * Same URL as getDataNet; the two differ only in which parser handles the response.
	 */
	private void getDataNetUpLoading() {

		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				Constant.NETMYREPLAY + webUserId + user_id + currentPage + page
						+ rowSize + row,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);
						parseJsonUpLoading(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
					}
				});
		mQueue.add(stringRequest);

	}

	public void RefreshListener() {
		// Add Listener

		ptrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉更新
				new GetDataTaskUpLoading().execute();
			}
		});
	}

	/**
	 * doInBackground increments page, waits 2 s and queues the request, then returns data at once.
	 * As a result, onPostExecute closes the indicator before the response arrives, and
	 * parseJsonUpLoading appends the rows later. page is incremented even if the request then
	 * fails, so the next pull asks for the following page.
	 */
	private class GetDataTaskUpLoading extends
			AsyncTask<Void, Void, List<MyComment>> {

		@Override
		protected List<MyComment> doInBackground(Void... params) {
			try {
				page++;
				Thread.sleep(2000);
				getDataNetUpLoading();
			} catch (InterruptedException e) {
			}
			return data;
		}

		@Override
		protected void onPostExecute(List<MyComment> result) {
			// data is assigned in onCreate and never reassigned, so the else branch is the one
			// taken.
			if (result == null) {
				ptrlv.onRefreshComplete();

			} else {
				ptrlv.onRefreshComplete();
				super.onPostExecute(result);
			}
		}
	}

	/** 初始化控件 */
	private void initLinearLayout() {
		pinglunBack = (LinearLayout) findViewById(R.id.account_manager_mypinglun_back);
		pinglunBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back bar only finishes this screen.
		case R.id.account_manager_mypinglun_back:
			finish();
			break;
		}
	}

}
