/*
 * Shows a pull-to-refresh list of BelleImage items, fetched by GET from Constant.NET with type 5
 * and 15 rows per page. onCreateView reads the user id from shared preferences, starts the first
 * load and installs the refresh listener. The first load goes to the network, or to the cached
 * welfare.txt when offline. A pull-down resets currentP to 1 and replaces the list, while a
 * pull-up raises currentP and appends the next page. Every path fills the shared data list, which
 * the adapter renders, and every query reads currentP when it is built.
 */
package com.sysalin.everyday.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.sysalin.everday.entity.BelleImage;
import com.sysalin.everday.entity.BelleImageResponse;
import com.sysalin.everday.in.ReadFileCallback;
import com.sysalin.everyday.R;
import com.sysalin.everyday.adapter.FourFragmentAdapter;
import com.sysalin.everyday.utils.CheckNet;
import com.sysalin.everyday.utils.Constant;
import com.sysalin.everyday.utils.FileUitl;
import com.sysalin.everyday.utils.UserInfor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 福利的fragment
 * 
 */
public class FourFragment extends Fragment {
	/**
	 * Also handed to the adapter; the parse methods and the tasks close its header or footer
	 * through onRefreshComplete.
	 */
	public PullToRefreshListView lv;
	private FourFragmentAdapter adapter;
	private List<BelleImage> data;
	private RequestQueue mQueue;
	private View rootView;
	/**
	 * Placeholder layout, hidden only once a successful parse leaves at least one item; error or
	 * empty responses keep it visible.
	 */
	public RelativeLayout four_rela;
	private BelleImage belle;

	/**
	 * The query is built from these parts. With no stored phoneUserID, person falls back to "aaa".
	 * Page 2 then gives Constant.NET followed by webUserId=aaa&currentPage=2&rowSize=15&type=5.
	 */
	public String web = "webUserId=";
	private String person;
	public String currentPage = "&currentPage=";
	/**
	 * Page counter starting at 1: GetDataTaskUpLoading raises it before requesting, and pull-down
	 * sets it back to 1.
	 */
	public int currentP = 1;
	public String rowSize = "&rowSize=15";
	public String type = "&type=";
	public String mType = "5";

	private static final String tag = "FourFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 初始化SDK
		ShareSDK.initSDK(getActivity().getApplicationContext());
		rootView = inflater.inflate(R.layout.activity_fragment_welfare, null);
		lv = (PullToRefreshListView) rootView.findViewById(R.id.lv_welfare);
		four_rela = (RelativeLayout) rootView
				.findViewById(R.id.four_rela_interface);
		// 加载用户ID
		person = getActivity()
				.getApplicationContext()
				.getSharedPreferences("SPF", getActivity().MODE_PRIVATE)
				.getString("phoneUserID", "aaa");

		// The same list instance is given to the adapter, so clear/addAll followed by
		// notifyDataSetChanged is enough to redraw.
		data = new ArrayList<BelleImage>();
		// 初始化请求队列
		mQueue = Volley.newRequestQueue(getActivity());
		// 获取数据并加入到适配器
		getDataNet();
		// 开启刷新监听
		RefreshListener();

		return rootView;
	}

	/**
	 * 加入适配器
	 */
	public void addAdapter() {
		// Builds a fresh adapter on every call, so the first-load path replaces the adapter
		// instead of notifying it.
		adapter = new FourFragmentAdapter(getActivity(), data, getActivity(), person, lv);
		if (data.size() > 0) {
			four_rela.setVisibility(View.GONE);
		}
		lv.setAdapter(adapter);
	}

	/**
	 * 解析数据并加入adapter
	 */
	private void parseJson(String json) {
		try {
			// A body that is not a JSON object throws JSONException, which is only printed,
			// leaving data unchanged. A missing "result" gives an empty string and is parsed like
			// success.
			JSONObject mJsonObject = new JSONObject(json);
			String str = mJsonObject.optString("result");
			if (!(str.equals("error"))) {
				Gson g = new Gson();
				BelleImageResponse response = g.fromJson(json,
						BelleImageResponse.class);
				data.addAll(response.resultObj);
				addAdapter();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析数据并加入adapter
	 */
	private void parseJsonDownRefresh(String json) {
		// Collapses the header before parsing, so it closes even for an error or malformed body.
		lv.onRefreshComplete();// 刷新完成，悬浮按钮的刷新也要收起头部
		try {
			JSONObject mJsonObject = new JSONObject(json);
			String str = mJsonObject.optString("result");
			if (!(str.equals("error"))) {
				// Cleared only after the response is accepted, so an error response keeps the old
				// items on screen.
				data.clear();
				Gson g = new Gson();
				BelleImageResponse response = g.fromJson(json,
						BelleImageResponse.class);
				data.addAll(response.resultObj);
				if (adapter == null) {// 首次加载失败时还没有适配器
					addAdapter();
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析数据并加入adapter
	 */
	private void parseJsonUpLoading(String json) {
		try {
			JSONObject mJsonObject = new JSONObject(json);
			String str = mJsonObject.optString("result");
			// A JSONException skips both onRefreshComplete calls and leaves the footer to the
			// task's onPostExecute.
			if (str.equals("error")) {
				lv.onRefreshComplete();// 刷新完成
			} else {
				Gson g = new Gson();
				BelleImageResponse response = g.fromJson(json,
						BelleImageResponse.class);
				data.addAll(response.resultObj);
				if (adapter == null) {// 首次加载失败时还没有适配器
					addAdapter();
				} else {
					adapter.notifyDataSetChanged();
				}
				lv.onRefreshComplete();// 刷新完成
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取数据
	 */
	private void getDataNet() {
		// 根据当前联网状况选择是否加载本地文件
		if (CheckNet.isNetworkAvailable(getActivity())) {
			Log.e(tag, "有网络开始加载数据");
			// The first load uses currentP as it stands, 1 at creation, so this caches page 1.
			StringRequest stringRequest = new StringRequest(Method.GET,
					Constant.NET + web + person + currentPage + currentP
							+ rowSize + type + mType,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Log.d("TAG", response);
							// After detach getActivity returns null, so the response is dropped
							// before the file write or any view work.
							if (!isAdded()) {// 已离开页面
								return;
							}
							// 把json写进welfare.txt
							Log.e(tag, "开始写入文件");
							// Only first-load responses are saved; refresh and paging responses
							// are never written to welfare.txt.
							FileUitl.writeFile(getActivity(), "welfare.txt",
									response, false);
							// 解析数据
							parseJson(response);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// Failures are only logged: the list, currentP and the placeholder
							// stay as they were.
							Log.e("TAG", error.getMessage(), error);
						}
					});
			mQueue.add(stringRequest);// 开始请求
		} else {
			Log.e(tag, "没有网络，开始读取本地文件");
			FileUitl.readFile(getActivity(), "welfare.txt",
					new ReadFileCallback() {
						@Override
						public void readComplete(String result) {
							// A null result means the cached file could not be read, so nothing is
							// parsed.
							if (result != null) {
								Log.e(tag, "读取文件成功，开始解析json");
								// 解析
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
		// Reads currentP after GetDataTaskUpLoading has already raised it, so the first pull-up
		// asks for page 2.
		StringRequest stringRequest = new StringRequest(Method.GET, Constant.NET
				+ web + person + currentPage + currentP + rowSize + type
				+ mType, new Response.Listener<String>() {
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
		// Also reset here, so a direct call to this public method requests page 1 too.
		currentP = 1;
		StringRequest stringRequest = new StringRequest(Method.GET, Constant.NET
				+ web + person + currentPage + currentP + rowSize + type
				+ mType, new Response.Listener<String>() {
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
		// BOTH enables pull-down from the header and pull-up from the footer. The current mode tells
		// the two gestures apart.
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
			AsyncTask<Void, Void, List<BelleImage>> {
		@Override
		protected List<BelleImage> doInBackground(Void... params) {
			try {
				currentP = 1;
				// Runs on a worker thread: it waits one second and then only queues the Volley
				// request, whose response arrives later on the main thread.
				Thread.sleep(1000); // 线程暂停1秒
				getDataNetDownRefresh();
			} catch (InterruptedException e) {
			}
			return data;
		}

		@Override
		protected void onPostExecute(List<BelleImage> result) {
			// Runs right after the request is queued, so the header can close before the response;
			// the parse methods close it again when it arrives.
			lv.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * 异步加载上拉加载数据
	 */
	private class GetDataTaskUpLoading extends
			AsyncTask<Void, Void, List<BelleImage>> {
		@Override
		protected List<BelleImage> doInBackground(Void... params) {
			try {
				// Raised whether or not the request later succeeds, for example from 1 to 2 on the
				// first pull-up.
				currentP = currentP + 1;
				Thread.sleep(1000); // 线程暂停1秒
				getDataNetUpLoading();
			} catch (InterruptedException e) {
			}
			return data;
		}

		@Override
		protected void onPostExecute(List<BelleImage> result) {
			lv.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	// 点击返回跳转
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first back press, not auto-repeats. It passes "1" when logged out or
		// "2" when logged in to UserInfor.FromLogin, then finishes the host activity. It returns
		// true for every key code.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (!UserInfor.isLogin(getActivity())) {// 没有登陆
				UserInfor.FromLogin(getActivity(), "1");
			} else {
				UserInfor.FromLogin(getActivity(), "2");
			}
			getActivity().finish();
		}
		return true;
	}
}
