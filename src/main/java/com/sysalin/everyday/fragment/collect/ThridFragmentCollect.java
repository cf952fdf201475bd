/*
 * Shows the user's collected videos in a pull-to-refresh list, fetched page by page from a server
 * URL built from the stored user id. onCreateView registers a broadcast receiver, loads the first
 * page and wires the pull listener. The first load goes through getDataNet and parseJson. Pulling
 * down resets to page one and replaces the list, and pulling up fetches the next page and appends
 * it. All paths share the data list, the adapter and the currentP page counter; with no network,
 * the first-page reply cached in video.txt is parsed instead.
 */
package com.sysalin.everyday.fragment.collect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysalin.everday.entity.My_Video;
import com.sysalin.everday.in.ReadFileCallback;
import com.sysalin.everyday.R;
import com.sysalin.everyday.utils.CheckNet;
import com.sysalin.everyday.utils.Constant;
import com.sysalin.everyday.utils.FileUitl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThridFragmentCollect extends Fragment {
	private static final String tag = "ThridFragment";
	private View rootView;
	public PullToRefreshListView lv;
	private RequestQueue mQueue;
	private ThirdCollectAdapter adapter;
	private List<My_Video> data;
	private My_Video video;
	private String person;
	private myBroadCast receiver;
	public RelativeLayout third_rela;
	public RelativeLayout third_collect;
	public String web = "webUserId=";
	public String currentPage = "&currentPage=";
	/**
	 * Page counter shared by the URL builders, both pull tasks and the receiver. It is reset to 1
	 * on pull-down or broadcast and raised by one before each pull-up.
	 */
	public int currentP = 1;
	public String rowSize = "&rowSize=15";
	public String type = "&type=";
	public String mType = "4";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// When nothing is stored under phoneUserID, the query is sent with the default "aaa" as
		// the user id.
		person = getActivity().getApplicationContext()
				.getSharedPreferences("SPF", getActivity().MODE_PRIVATE)
				.getString("phoneUserID", "aaa");
		rootView = inflater.inflate(R.layout.activity_fragment_video, null);
		lv = (PullToRefreshListView) rootView.findViewById(R.id.lv_video);
		mQueue = Volley.newRequestQueue(getActivity());
		third_rela = (RelativeLayout) rootView
				.findViewById(R.id.third_rela_interface);
		third_collect = (RelativeLayout) rootView
				.findViewById(R.id.third_rela_content);
		registerBoradcastReceiver();
		// The list must exist before getDataNet, because its reply appends to it and the adapter
		// is built over this same list.
		data = new ArrayList<My_Video>();
		getDataNet();
		RefreshListener();
		return rootView;
	}

	/**
	 * Builds a fresh adapter over the shared data list and sets it on the list view. Both branches
	 * hide third_rela; an empty list also reveals third_collect.
	 */
	public void addAdapter() {
		// a reply that lands after the user left has no activity to build on
		if (!isAdded()) {
			return;
		}
		adapter = new ThirdCollectAdapter(getActivity().getApplicationContext(), data, getActivity(), lv);
		if (data.size() > 0) {
			third_rela.setVisibility(View.GONE);
		}
		if (data.size() == 0) {
			third_rela.setVisibility(View.GONE);
			// The empty-state layout is shown from a Runnable posted to the UI thread. Its 500 ms
			// sleep runs inside that Runnable, before the layout becomes visible.
			new Thread() {
				public void run() {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								sleep(500);
								third_collect.setVisibility(View.VISIBLE);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					});
				}
			}.start();
		}
		lv.setAdapter(adapter);

	}

	/**
	 * Parses a reply of the form {result, resultObj:[...]} into My_Video entries appended to data.
	 * Each entry reads its poster's name and id from a nested user object. An "error" result only
	 * stops the refresh indicator, and data is never cleared here.
	 */
	private void parseJson(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.optString("result").equals("error")) {
				lv.onRefreshComplete();
			} else {
				JSONArray arry = obj.optJSONArray("resultObj");
				for (int i = 0; i < arry.length(); i++) {
					JSONObject duanz = arry.optJSONObject(i);
					JSONObject user = duanz.optJSONObject("user");
					video = new My_Video();
					video.setNice(duanz.optBoolean("isNice"));
					video.setCollect(duanz.optBoolean("isCollect"));
					video.setVideo_id(duanz.optString("video_id"));
					video.setUser_name(user.optString("user_name"));
					video.setUser_name_id(user.optString("user_id"));
					video.setVideo_image_url(duanz.optString("video_image_url"));
					video.setVideo_description(duanz
							.optString("video_description"));
					video.setVideo_bf_num(duanz.optInt("video_bf_num"));
					video.setVideo_from(duanz.optString("video_from"));
					data.add(video);
				}
				// The adapter is created here. parseJsonUpLoading and parseJsonDownRefresh notify
				// it, or build it when this never ran.
				addAdapter();
			}
		} catch (JSONException e) {
			Log.d("ThridFragment", "难道是在这里出现了异常情况了");
			e.printStackTrace();
		}
	}

	/**
	 * Handles the reply to a pull-up by appending the next page to data. An empty resultObj only
	 * ends the refresh indicator; currentP is not rolled back, so the next pull-up asks for the
	 * page after it.
	 */
	private void parseJsonUpLoading(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.optString("result").equals("error")) {
				lv.onRefreshComplete();
			} else {
				JSONArray arry = obj.optJSONArray("resultObj");
				if (arry.length() == 0) {
					lv.onRefreshComplete();
				} else {
					for (int i = 0; i < arry.length(); i++) {
						JSONObject duanz = arry.optJSONObject(i);
						JSONObject user = duanz.optJSONObject("user");
						video = new My_Video();
						video.setNice(duanz.optBoolean("isNice"));
						video.setCollect(duanz.optBoolean("isCollect"));
						video.setVideo_id(duanz.optString("video_id"));
						video.setUser_name(user.optString("user_name"));
						video.setUser_name_id(user.optString("user_id"));
						video.setVideo_image_url(duanz
								.optString("video_image_url"));
						video.setVideo_description(duanz
								.optString("video_description"));
						video.setVideo_bf_num(duanz.optInt("video_bf_num"));
						video.setVideo_from(duanz.optString("video_from"));
						data.add(video);
						// The adapter holds this same list, so notifying it is enough to show the
						// new row.
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
					// a failed first load built no adapter: build it as the first load does
					if (adapter == null) {
						addAdapter();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the reply to a pull-down or a broadcast by replacing data with the page in the
	 * reply. An "error" result changes nothing and leaves the old list on screen.
	 */
	private void parseJsonDownRefresh(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			if (!obj.optString("result").equals("error")) {
				JSONArray arry = obj.optJSONArray("resultObj");
				data.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();// 取消最后一条收藏时列表也要更新
				}
				for (int i = 0; i < arry.length(); i++) {
					JSONObject duanz = arry.optJSONObject(i);
					JSONObject user = duanz.optJSONObject("user");
					video = new My_Video();
					video.setNice(duanz.optBoolean("isNice"));
					video.setCollect(duanz.optBoolean("isCollect"));
					video.setVideo_id(duanz.optString("video_id"));
					video.setUser_name(user.optString("user_name"));
					video.setUser_name_id(user.optString("user_id"));
					video.setVideo_image_url(duanz
							.optString("video_image_url"));
					video.setVideo_description(duanz
							.optString("video_description"));
					video.setVideo_bf_num(duanz.optInt("video_bf_num"));
					video.setVideo_from(duanz.optString("video_from"));
					data.add(video);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				// a failed first load built no adapter: build it as the first load does
				if (adapter == null) {
					addAdapter();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Performs the first load. Online, it fetches page currentP (still 1 here), writes the raw
	 * reply to video.txt and parses it. Offline, it parses whatever video.txt holds from the last
	 * online first load.
	 */
	private void getDataNet() {
		if (CheckNet.isNetworkAvailable(getActivity())) {
			Log.e(tag, "当前网络可用，开始从服务器读取数据");
			// The query is built by plain concatenation. With currentP = 2 the tail reads
			// "webUserId=<person>&currentPage=2&rowSize=15&type=4". All three request methods
			// build the same URL, so the page requested depends only on currentP at call time.
			StringRequest stringRequest = new StringRequest(Request.Method.GET,
					Constant.NETMYCOLLECT + web + person + currentPage
							+ currentP + rowSize + type + mType,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// the user may have left before the reply came
							if (!isAdded()) {
								return;
							}
							Log.e(tag, "开始写入文件");
							Log.e(tag, "response="+response);
							// The cache is written before parsing, so a reply whose result is
							// "error" also replaces the cached copy.
							FileUitl.writeFile(getActivity(), "video.txt",
									response, false);
							parseJson(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A failed request only logs, so no adapter is built and neither
							// empty-state layout changes.
							Log.e("TAG", error.getMessage(), error);
						}
					});
			mQueue.add(stringRequest);
		} else {
			Log.e(tag, "当前网络不可用，开始读取本地文件");
			FileUitl.readFile(getActivity(), "video.txt", new ReadFileCallback() {

				@Override
				public void readComplete(String result) {
					if (result != null) {
						Log.e(tag, "读取文件成功，开始解析json");
						// This callback has no isAdded check of its own; parseJson reaches
						// addAdapter, which has one.
						parseJson(result);
					} else {
						Log.e(tag, "读取文件失败");
					}
				}
			});
		}
	}

	/**
	 * Sends the pull-up request. It uses the same URL as the other loads, with currentP already
	 * raised by GetDataTaskUpLoading.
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
	 * Sends the pull-down request, with currentP already reset to 1 by the caller.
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

	public void RefreshListener() {
		// 上拉加载 下拉刷新
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// With mode BOTH, PULL_FROM_START is the pull at the top of the list; any other
				// mode reaching here is the pull at the bottom.
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
					// 下拉刷新
					new GetDataTaskDownRefresh().execute();

				} else {
					// 上拉加载一页
					new GetDataTaskUpLoading().execute();
				}
			}
		});
	}

	/**
	 * Runs the pull-down reload. doInBackground only queues the Volley request and returns at
	 * once, so onPostExecute ends the indicator before the reply arrives, and the returned list
	 * goes unused.
	 */
	private class GetDataTaskDownRefresh extends
			AsyncTask<Void, Void, List<My_Video>> {
		@Override
		protected List<My_Video> doInBackground(Void... params) {
			try {
				currentP = 1;
				getDataNetDownRefresh();
			} catch (Exception e) {
			}
			return data;
		}

		@Override
		protected void onPostExecute(List<My_Video> result) {
			lv.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * Runs the pull-up load: it raises currentP, waits 2 s on the background thread, then queues
	 * the request. For example, after the first load currentP is 1, so the first pull-up asks for
	 * page 2.
	 */
	private class GetDataTaskUpLoading extends
			AsyncTask<Void, Void, List<My_Video>> {
		@Override
		protected List<My_Video> doInBackground(Void... params) {
			try {
				currentP++;
				Thread.sleep(2000);
				getDataNetUpLoading();
			} catch (InterruptedException e) {
			}
			return data;
		}

		@Override
		protected void onPostExecute(List<My_Video> result) {
			// Ends the pull indicator about 2 s after the pull, whenever the reply itself arrives.
			lv.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * Listens for the action string below. A new receiver is created on each call and kept in the
	 * receiver field so onDestroyView can remove that same instance.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.sysalin.everyday.ui.VideoActivity");
		// 注册广播
		receiver = new myBroadCast();
		getActivity().registerReceiver(receiver, myIntentFilter);
	}

	@Override
	public void onDestroyView() {
		// registered in onCreateView: a new view registers a new one
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}

	public class myBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e(tag, "收到广播");
			// A broadcast reloads from page one through the pull-down path, which replaces the
			// whole list.
			currentP = 1;
			getDataNetDownRefresh();

		}
	}
}
