/*
 * Shows the signed-in user's collected items of type 5 in a pull-to-refresh list backed by
 * FourCollectAdapter. onCreateView reads the user id from preferences, then loads page 1 from the
 * server and caches the raw reply in welfare.txt, or reads that file when there is no network;
 * either way parseJson appends the items and builds the adapter. Pulling down resets the page to 1
 * and replaces the list, and pulling up advances the page and appends. The data list is shared
 * with the adapter, which can remove items from it.
 */
package com.sysalin.everyday.fragment.collect;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysalin.everday.entity.BelleImage;
import com.sysalin.everday.entity.BelleImageResponse;
import com.sysalin.everday.in.ReadFileCallback;
import com.sysalin.everyday.R;
import com.sysalin.everyday.utils.CheckNet;
import com.sysalin.everyday.utils.Constant;
import com.sysalin.everyday.utils.FileUitl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏Fragment
 * 
 */
public class FourFragmentCollect extends Fragment {
	public PullToRefreshListView lv;
	private static final String tag = "FourFragment";
	/**
	 * The one list handed to every adapter built here; it is cleared and refilled in place, never
	 * replaced, so the adapter keeps seeing the current items.
	 */
	private List<BelleImage> data;
	private BelleImage belle;
	private FourCollectAdapter adapter;
	private RequestQueue mQueue;

	private View rootView;
	private String person;

	public RelativeLayout four_rela;
	public RelativeLayout four_collect;
	// 网络请求中的部分变量
	public String web = "webUserId=";
	/**
	 * The parts join into NETMYCOLLECT + "webUserId=" + person +
	 * "&currentPage=1&rowSize=15&type=5".
	 */
	public String currentPage = "&currentPage=";
	/**
	 * Page number put into every list query: a pull-down sets it back to 1 and a pull-up adds 1
	 * before its request is built.
	 */
	public int currentP = 1;
	public String rowSize = "&rowSize=15";
	public String type = "&type=";
	public String mType = "5";

	/**
	 * 在Fragment创建时初始化组件
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ShareSDK.initSDK(getActivity().getApplicationContext());
		rootView = inflater.inflate(R.layout.activity_fragment_welfare, null);

		lv = (PullToRefreshListView) rootView.findViewById(R.id.lv_welfare);
		four_rela = (RelativeLayout) rootView
				.findViewById(R.id.four_rela_interface);
		four_collect = (RelativeLayout) rootView
				.findViewById(R.id.four_rela_content);

		// The user id stored under phoneUserID; "aaa" is used when the key is absent.
		person = getActivity().getApplicationContext()
				.getSharedPreferences("SPF", getActivity().MODE_PRIVATE)
				.getString("phoneUserID", "aaa");
		data = new ArrayList<BelleImage>();

		// One queue per created view, shared by the three list requests.
		mQueue = Volley.newRequestQueue(getActivity());

		// 请求网络加载数据
		getDataNet();
		RefreshListener();
		return rootView;
	}

	/**
	 * 添加适配器到lv
	 */
	public void addAdapter() {
		// a reply that lands after the user left has no activity to build on
		if (!isAdded()) {
			return;
		}
		// A new adapter is built on each call, over the same data list.
		adapter = new FourCollectAdapter(getActivity(), data, getActivity(),
				person, lv);
		if (data.size() > 0) {
			four_rela.setVisibility(View.GONE);
		}
		// four_rela is hidden whatever the size; only an empty list also shows four_collect, after
		// a 500 ms sleep inside the Runnable posted to the UI thread.
		if (data.size() == 0) {
			four_rela.setVisibility(View.GONE);
			new Thread() {
				public void run() {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							try {
								sleep(500);
								four_collect.setVisibility(View.VISIBLE);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				};
			}.start();
		}
		lv.setAdapter(adapter);
	}

	/**
	 * 解析JSON字符串
	 */
	private void parseJson(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			// optString gives an empty string when result is absent, so a reply without that
			// field, such as the list the adapter writes after a like, is still parsed.
			String result = obj.optString("result");
			if (!result.equals("error")) {// 如果返回的值不是error，才可以解析Json
				Gson g = new Gson();
				BelleImageResponse response = g.fromJson(json,
						BelleImageResponse.class);
				// Items are appended to whatever the list already holds.
				data.addAll(response.resultObj);
				addAdapter();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析下拉刷新的JSON字符串
	 */
	private void parseJsonDownRefresh(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			String result = obj.optString("result");
			if (!result.equals("error")) {// 如果返回的值不是error，才可以解析Json
				// Clearing first makes the page-1 reply replace the list instead of adding to it.
				data.clear();
				Gson g = new Gson();
				BelleImageResponse response = g.fromJson(json,
						BelleImageResponse.class);
				data.addAll(response.resultObj);
				// a failed first load built no adapter: build it as the first load does
				if (adapter == null) {
					addAdapter();
				} else {
					adapter.notifyDataSetChanged();
				}
				lv.onRefreshComplete();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析上拉加载更多的JSON字符串
	 */
	private void parseJsonUpLoading(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			String result = obj.optString("result");
			// An error reply only ends the refresh animation; currentP keeps the value the pull-up
			// gave it, so the next pull-up asks for the page after that.
			if (result.equals("error")) {
				lv.onRefreshComplete();
			} else {
				Gson g = new Gson();
				BelleImageResponse response = g.fromJson(json,
						BelleImageResponse.class);
				data.addAll(response.resultObj);
				// a failed first load built no adapter: build it as the first load does
				if (adapter == null) {
					addAdapter();
				} else {
					adapter.notifyDataSetChanged();
				}
				lv.onRefreshComplete();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 联网读取数据
	 */
	private void getDataNet() {
		boolean network = CheckNet.isNetworkAvailable(getActivity());
		if (network) {
			Log.e(tag, "有网络开始加载数据");
			StringRequest stringRequest = new StringRequest(Request.Method.GET,
					Constant.NETMYCOLLECT + web + person + currentPage
							+ currentP + rowSize + type + mType,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.d("TAG", response);
							// the user may have left before the reply came
							if (!isAdded()) {
								return;
							}
							Log.e(tag, "开始写入文件");
							// The raw reply is cached before parsing, so a start without network
							// can read it back through the else branch below.
							FileUitl.writeFile(getActivity(), "welfare.txt",
									response, false);
							parseJson(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("TAG", error.getMessage(), error);
						}
					});
			mQueue.add(stringRequest);
		} else {// 没有网络
			Log.e(tag, "没有网络，开始读取本地文件");
			FileUitl.readFile(getActivity(), "welfare.txt",
					new ReadFileCallback() {
						@Override
						public void readComplete(String result) {
							// A null result means the read failed; no adapter is set until a pull
							// loads the list.
							if (result != null) {// 读取文件成功。
								Log.e(tag, "读取文件成功，开始解析json");
								parseJson(result);
							} else {
								Log.e(tag, "读取文件失败");
							}
						}
					});
		}
	}

	/**
	 * 上拉加载更多调用的方法
	 */
	private void getDataNetUpLoading() {
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				Constant.NETMYCOLLECT + web + person + currentPage + currentP
						+ rowSize + type + mType,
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

	/**
	 * 下拉刷新调用的方法
	 */
	private void getDataNetDownRefresh() {
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				Constant.NETMYCOLLECT + web + person + currentPage + currentP
						+ rowSize + type + mType,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);
						parseJsonDownRefresh(response);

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
	 * 上拉加载更多和下拉刷新
	 */
	public void RefreshListener() {
		// BOTH enables the header pull-down and the footer pull-up; the current mode tells them
		// apart.
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The header pull reports PULL_FROM_START; any other mode, the footer pull, loads
				// the next page.
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
					new GetDataTaskDownRefresh().execute();
				} else {
					new GetDataTaskUpLoading().execute();
				}
			}
		});
	}

	/**
	 * 上拉加载更多和下拉刷新的内部类
	 */
	private class GetDataTaskDownRefresh extends
			AsyncTask<Void, Void, List<BelleImage>> {
		@Override
		protected List<BelleImage> doInBackground(Void... params) {
			try {
				// Runs on a background thread; the 1 s sleep only delays queueing the request, and
				// the reply is handled by parseJsonDownRefresh.
				currentP = 1;
				Thread.sleep(1000);
				getDataNetDownRefresh();
			} catch (InterruptedException e) {
			}
			return data;
		}

		@Override
		protected void onPostExecute(List<BelleImage> result) {
			// This runs once the request is queued, before its reply arrives; parseJsonDownRefresh
			// calls onRefreshComplete again when the reply is handled.
			lv.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	private class GetDataTaskUpLoading extends
			AsyncTask<Void, Void, List<BelleImage>> {
		@Override
		protected List<BelleImage> doInBackground(Void... params) {
			try {
				// Example: after the first load currentP is 1, so the first pull-up requests
				// currentPage=2 and the second currentPage=3.
				currentP++;
				Thread.sleep(1000);
				getDataNetUpLoading();
			} catch (InterruptedException e) {
			}
			return data;
		}

		@Override
		protected void onPostExecute(List<BelleImage> result) {
			// As with the pull-down, this runs before the reply; parseJsonUpLoading ends the
			// refresh again in both its branches.
			lv.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
