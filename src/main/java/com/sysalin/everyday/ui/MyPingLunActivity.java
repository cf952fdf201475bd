/*
 * Shows the current user's comments in a pull-to-refresh list, loaded page by page from the
 * server. onCreate reads the user id and requests page 1 through getDataNet; its parseJson uses
 * Gson to map the body to MyCommentResponse, appends resultObj to data and installs the adapter.
 * Pulling up at the end runs GetDataTaskUpLoading. It increments page and calls
 * getDataNetUpLoading, whose parseJsonUpLoading appends the next page to the same list.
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
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysalin.everday.entity.MCom;
import com.sysalin.everday.entity.MyComment;
import com.sysalin.everday.entity.MyCommentResponse;
import com.sysalin.everyday.R;
import com.sysalin.everyday.adapter.MyCommentAdapter;
import com.sysalin.everyday.utils.Constant;

import java.util.ArrayList;
import java.util.List;

/** 获取发表的评论，用ListView显示
 *   */
public class MyPingLunActivity extends Activity implements View.OnClickListener {
	private static final String tag = "MyPingLunActivity";
	private PullToRefreshListView ptrlv;
	/**
	 * Filled from MyCommentResponse.resultObj on every response; the adapter reads this same list.
	 */
	private List<MCom> data;
	private MyComment mycom;
	private MyCommentAdapter adapter;
	private String user_id;
	private LinearLayout pinglunBack;
	private RelativeLayout re_interface, re_content;
	private String webUserId = "webUserId=", currentPage = "&currentPage=";
	/**
	 * The page requested next; it starts at 1, and each pull-up adds one before its request.
	 */
	private int page = 1;
	private String rowSize = "&rowSize=";
	private int row = 10;
	private RequestQueue mQueue;


@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_pinglun);
		re_interface = (RelativeLayout) findViewById(R.id.mycomment_rela_interface);
		re_content = (RelativeLayout) findViewById(R.id.mycomment_rela_content);

		SharedPreferences sp = getSharedPreferences("SPF", MODE_PRIVATE);
		// Read from the "SPF" preferences, falling back to "aaa"; sent as webUserId.
		user_id = sp.getString("phoneUserID", "aaa");
		ptrlv = (PullToRefreshListView) findViewById(R.id.lv_my_pinglun);
		data = new ArrayList<MCom>();

		mQueue = Volley.newRequestQueue(this);
		getDataNet();
		RefreshListener();
		initLinearLayout();
	}
	/**
	 * Builds a new adapter over data. A non-empty list hides re_interface and leaves re_content as
	 * it is. An empty list hides re_interface and, after a 500 ms sleep on the UI thread, shows
	 * re_content.
	 */
	private void addAdapter(){
		adapter = new MyCommentAdapter(this, data, this);
		if(data.size()>0){
			re_interface.setVisibility(View.GONE);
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
	public void addContent(){
		
		re_interface.setVisibility(View.GONE);
		re_content.setVisibility(View.VISIBLE);
		
		
		
		
	}


	/**
	 * Gson maps the whole body. If resultObj is missing, addAll throws; the catch only prints it,
	 * so neither the adapter nor the empty view is set up.
	 */
	private void parseJson(String json) {
		try {
			Gson g = new Gson();
			MyCommentResponse response = g.fromJson(json,MyCommentResponse.class);
			data.addAll(response.resultObj);
			addAdapter();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends the next page to data; a missing resultObj throws inside the try and only prints.
	 */
	private void parseJsonUpLoading(String json) {
		try {
			Gson g = new Gson();
			MyCommentResponse response = g.fromJson(json,MyCommentResponse.class);
			data.addAll(response.resultObj);
			if (adapter == null) {// 首次加载失败时还没有适配器
				addAdapter();
			} else {
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Example URL for page 1 and the default id: NETMYCOMLIST +
	 * "webUserId=aaa&currentPage=1&rowSize=10". Errors are only logged.
	 */
	private void getDataNet() {

		String url_back = Constant.NETMYCOMLIST + webUserId + user_id
				+ currentPage + page + rowSize + row;
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				url_back, new Response.Listener<String>() {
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
	 * Same URL form as getDataNet, sent after the pull-up task has incremented page; only the
	 * parser differs.
	 */
	private void getDataNetUpLoading() {

		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				Constant.NETMYCOMLIST + webUserId + user_id + currentPage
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
	 * doInBackground increments page, waits 2 s and queues the request, then returns data
	 * immediately. The new rows therefore arrive through parseJsonUpLoading after onPostExecute
	 * has already closed the refresh indicator.
	 */
	private class GetDataTaskUpLoading extends
			AsyncTask<Void, Void, List<MCom>> {

		@Override
		protected List<MCom> doInBackground(Void... params) {
			try {
				page++;
				Thread.sleep(2000);
				getDataNetUpLoading();
			} catch (InterruptedException e) {
			}
			return data;
		}

		@Override
		protected void onPostExecute(List<MCom> result) {
			ptrlv.onRefreshComplete();
			super.onPostExecute(result);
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
