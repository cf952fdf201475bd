/*
 * Shows a pull-to-refresh list of SillyImage items, fetched by GET from Constant.NET with type 3
 * and VIEW_COUNT rows per page, cached in silly.txt. The load, refresh and paging flow matches the
 * other list fragments: a first load from the network or the cache, pull-down resetting currentP
 * to 1 and replacing data, pull-up raising currentP and appending. On top of that a header view
 * above the list offers two actions. Posting a wish requires login and otherwise opens the login
 * screen tagged with its origin, while checking wishes opens directly.
 */
package com.sysalin.everyday.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysalin.everday.entity.SillyImage;
import com.sysalin.everday.entity.SillyImageResponse;
import com.sysalin.everday.in.ReadFileCallback;
import com.sysalin.everyday.R;
import com.sysalin.everyday.adapter.SecondFragmentGifAdapter;
import com.sysalin.everyday.ui.CheckWant;
import com.sysalin.everyday.ui.IssueWant;
import com.sysalin.everyday.ui.Login_Menu_All;
import com.sysalin.everyday.utils.CheckNet;
import com.sysalin.everyday.utils.Constant;
import com.sysalin.everyday.utils.FileUitl;
import com.sysalin.everyday.utils.UserInfor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搞笑图片fragment
 * 
 */
public class SecondFragment extends Fragment {
	public PullToRefreshListView lv;
	private SecondFragmentGifAdapter gifAdapter;
	private List<SillyImage> data;
	private RequestQueue mQueue;
	private View rootView;
	private SillyImage silly;
	/**
	 * Placeholder hidden only when a successful parse yields at least one item.
	 */
	private RelativeLayout second_rela;

	public String web = "webUserId=";
	public String person;
	public String currentPage = "&currentPage=";
	/**
	 * Shared page counter: pull-up tasks raise it before requesting, pull-down sets it to 1, and
	 * each URL reads it when built.
	 */
	public int currentP = 1;
	public String rowSize = "&rowSize=";
	/**
	 * Appended after "&rowSize=", giving "&rowSize=15" in every query.
	 */
	public int VIEW_COUNT = 15;
	public String type = "&type=";
	public String mType = "3";

	private static final String tag = "SecondFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 初始化SDK
		ShareSDK.initSDK(getActivity().getApplicationContext());

		// 加载用户ID
		person = getActivity().getApplicationContext()
				.getSharedPreferences("SPF", getActivity().MODE_PRIVATE)
				.getString("phoneUserID", "aaa");
		rootView = inflater.inflate(R.layout.activity_fragment_silly_figure,
				null);
		lv = (PullToRefreshListView) rootView.findViewById(R.id.lv_silly_figure);
		second_rela = (RelativeLayout) rootView
				.findViewById(R.id.second_rela_interface);
		// The adapter reuses this exact list, so later clear/addAll plus notifyDataSetChanged
		// update the view in place.
		data = new ArrayList<SillyImage>();
		// 初始化请求队列
		mQueue = Volley.newRequestQueue(getActivity());

		// 获取数据并加入到ListView
		getDataNet();
		// 开启刷新监听
		RefreshListener();
		// The header goes into the inner ListView returned by getRefreshableView, so it scrolls
		// with the items and sits above them.
		addHeader();
		return rootView;
	}

	/**
	 * 添加headView
	 */
	public void addHeader() {
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.add_issue_header, null);
		LinearLayout ll_issue = (LinearLayout) v
				.findViewById(R.id.header_ll_issue);
		LinearLayout ll_check = (LinearLayout) v
				.findViewById(R.id.header_ll_check);
		// Both areas share one listener class, which tells them apart by view id in onClick.
		ll_issue.setOnClickListener(new MyHeaderOnclickListener());
		ll_check.setOnClickListener(new MyHeaderOnclickListener());
		ListView listView = lv.getRefreshableView();
		listView.addHeaderView(v);

	}

	/**
	 * 加入适配器
	 */
	public void addAdapter() {
		// Creates a new adapter on each call, so each successful parseJson replaces it instead of
		// notifying.
		gifAdapter = new SecondFragmentGifAdapter(getActivity()
				.getApplicationContext(), data, getActivity(), person, lv);
		if (data.size() > 0) {
			second_rela.setVisibility(View.GONE);
		}
		lv.setAdapter(gifAdapter);
	}

	/**
	 * 解析数据并加入adapter
	 */
	private void parseJson(String json) {
		try {
			JSONObject mJsonObject = new JSONObject(json);
			// The error check reads "result". optString returns an empty string when the key is
			// absent.
			String str = mJsonObject.optString("result");
			// An error response only closes the refresh indicator; no adapter is built and the
			// placeholder stays.
			if (str.equals("error") || str == null) {
				lv.onRefreshComplete();// 刷新完成
			} else {
				Gson g = new Gson();
				SillyImageResponse response = g.fromJson(json,
						SillyImageResponse.class);
				data.addAll(response.resultObj);
				addAdapter();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析数据并加入适配器
	 */
	private void parseJsonUpLoading(String json) {
		try {
			JSONObject mJsonObject = new JSONObject(json);
			String str = mJsonObject.optString("result");
			// On an error response the footer is not closed here, only by the task's
			// onPostExecute, which ran earlier.
			if (!(str.equals("error")) && !(str == null)) {
				Gson g = new Gson();
				SillyImageResponse response = g.fromJson(json,
						SillyImageResponse.class);
				data.addAll(response.resultObj);
				// gifAdapter stays null until the first load has parsed. A pull-up before then
				// builds it.
				if (gifAdapter == null) {
					addAdapter();
				} else {
					gifAdapter.notifyDataSetChanged();
				}
				lv.onRefreshComplete();// 刷新完成
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析数据并加入适配器
	 */
	private void parseJsonDownRefresh(String json) {
		// Closed before parsing, so the header collapses for error and malformed bodies as well.
		lv.onRefreshComplete();// 刷新完成，悬浮按钮的刷新也要收起头部
		try {
			JSONObject mJsonObject = new JSONObject(json);
			String str = mJsonObject.optString("result");
			if (!(str.equals("error")) && !(str == null)) {
				// Cleared only after the response is accepted, so a failed refresh keeps the
				// current items.
				data.clear();
				Gson g = new Gson();
				SillyImageResponse response = g.fromJson(json,
						SillyImageResponse.class);
				data.addAll(response.resultObj);
				if (gifAdapter == null) {
					addAdapter();
				} else {
					gifAdapter.notifyDataSetChanged();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取数据
	 */
	private void getDataNet() {
		// 根据是否有网络来加载数据
		if (CheckNet.isNetworkAvailable(getActivity())) {
			Log.e(tag, "连接网络成功,开始加载数据");
			// With currentP 1 and no stored id, the query after Constant.NET is
			// webUserId=aaa&currentPage=1&rowSize=15&type=3.
			StringRequest stringRequest = new StringRequest(Method.GET,
					Constant.NET + web + person + currentPage + currentP
							+ rowSize + VIEW_COUNT + type + mType,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							// getActivity is null once detached, so the response is dropped before
							// the file write or view access.
							if (!isAdded()) {// 已离开页面
								return;
							}
							// 把json写到silly.txt
							Log.e(tag, "开始写入文件");
							// Only the first load is cached; pull-down and pull-up responses never
							// overwrite silly.txt.
							FileUitl.writeFile(getActivity(), "silly.txt",
									response, false);
							// 解析数据
							parseJson(response);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// Failures are logged only; data, currentP and the placeholder are
							// left unchanged.
							Log.e("TAG", error.getMessage(), error);
						}
					});
			mQueue.add(stringRequest);
		} else {
			Log.e(tag, "当前网络不可用，开始读取本地文件");
			FileUitl.readFile(getActivity(), "silly.txt", new ReadFileCallback() {

				@Override
				public void readComplete(String result) {
					// A null result marks a failed read, and nothing is parsed.
					if (result != null) {
						Log.e(tag, "读取文件成功开始解析json");
						// 解析数据
						parseJson(result);
					} else {
						Log.e(tag, "读取文件失败");
					}
				}
			});
		}
	}

	/**
	 * 上拉加载网络
	 */
	private void getDataNetUpLoading() {
		// Uses the currentP already raised by GetDataTaskUpLoading, e.g. page 2 on the first
		// pull-up.
		StringRequest stringRequest = new StringRequest(Method.GET, Constant.NET
				+ web + person + currentPage + currentP + rowSize + VIEW_COUNT
				+ type + mType, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("TAG", response);
				if (!isAdded()) {
					return;
				}
				parseJsonUpLoading(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("TAG", error.getMessage(), error);
			}
		});
		mQueue.add(stringRequest);// 开始请求
	}

	/**
	 * 下拉刷新网络
	 */
	public void getDataNetDownRefresh() {
		// Reset here too, so a direct call to this public method also fetches page 1.
		currentP = 1;
		StringRequest stringRequest = new StringRequest(Method.GET, Constant.NET
				+ web + person + currentPage + currentP + rowSize + VIEW_COUNT
				+ type + mType, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("TAG", response);
				if (!isAdded()) {
					return;
				}
				parseJsonDownRefresh(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("TAG", error.getMessage(), error);
			}
		});
		mQueue.add(stringRequest);// 开始请求
	}

	/**
	 * 滑动刷新监听
	 */
	public void RefreshListener() {
		// BOTH enables pull-down and pull-up, and the current mode below decides which task runs.
		lv.setMode(Mode.BOTH);
		lv.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {// 判断是否是headerView，是否下拉
					new GetDataTaskDownRefresh().execute();
				} else {
					new GetDataTaskUpLoading().execute();
				}
			}
		});
	}

	/**
	 * 异步加载下拉刷新数据
	 */
	private class GetDataTaskDownRefresh extends
			AsyncTask<Void, Void, List<SillyImage>> {
		@Override
		protected List<SillyImage> doInBackground(Void... params) {
			try {
				currentP = 1;
				// Waits two seconds on the worker thread, then only queues the request; the result
				// arrives later through parseJsonDownRefresh.
				Thread.sleep(2000); // 线程暂停2秒
				getDataNetDownRefresh();
			} catch (InterruptedException e) {
			}
			return data;
		}

		@Override
		protected void onPostExecute(List<SillyImage> result) {
			// Closes the header as soon as the request is queued; parseJsonDownRefresh closes it
			// again on arrival.
			lv.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * 异步加载上拉加载数据
	 */
	private class GetDataTaskUpLoading extends
			AsyncTask<Void, Void, List<SillyImage>> {
		@Override
		protected List<SillyImage> doInBackground(Void... params) {
			try {
				// Raised before the request and kept even if the request fails.
				currentP = currentP + 1;
				Thread.sleep(2000); // 线程暂停2秒
				getDataNetUpLoading();
			} catch (InterruptedException e) {
			}
			return data;
		}

		@Override
		protected void onPostExecute(List<SillyImage> result) {
			lv.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * 头的点击监听
	 * 
	 */
	class MyHeaderOnclickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.header_ll_issue:
				// Posting needs a logged-in user; otherwise the login screen opens with FROM "2"
				// and INTENTFROM "silly" so it knows where it was called from.
				if (!UserInfor.isLogin(getActivity())) {// 没有登陆
					Intent intent = new Intent(getActivity(),
							Login_Menu_All.class);// 登陆界面
					Bundle bundle = new Bundle();
					bundle.putString("FROM", "2");// 标记跳转到Login_Menu_All的来源
					bundle.putString("INTENTFROM", "silly");
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), IssueWant.class);// 发布愿望界面
					// INTENTFROM "silly" is also passed to IssueWant, matching the value given to
					// the login screen.
					intent.putExtra("INTENTFROM", "silly");
					startActivity(intent);
				}
				break;
			case R.id.header_ll_check:
				// Checking wishes opens without any login check.
				Intent intent = new Intent(getActivity(), CheckWant.class);// 查看愿望界面
				startActivity(intent);
				break;
			}

		}

	}

}
