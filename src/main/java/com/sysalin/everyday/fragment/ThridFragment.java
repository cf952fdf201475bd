/*
 * Shows a paged list of videos for the stored user in a pull-to-refresh list, fetching JSON pages
 * from a server with Volley. On creation it loads page one: from the network when it is available,
 * caching the raw reply in video.txt, and otherwise from that cached file. Pulling from the top
 * resets the page to one and replaces the list, while pulling from the bottom advances currentP
 * and appends the next page. All paths fill the one shared data list, and the single adapter built
 * by addAdapter shows it; later loads only notify that adapter.
 */
package com.sysalin.everyday.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.sysalin.everday.entity.My_Video;
import com.sysalin.everday.in.ReadFileCallback;
import com.sysalin.everyday.R;
import com.sysalin.everyday.adapter.ThirdFragmentAdapter;
import com.sysalin.everyday.utils.CheckNet;
import com.sysalin.everyday.utils.Constant;
import com.sysalin.everyday.utils.FileUitl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: ThridFragment
 * @Description: 用于显示视频信息
 *
 */
public class ThridFragment extends Fragment {

	private static final String tag = "ThridFragment";
	/**
	 * Shared by all three parse methods and handed to the adapter, so refreshes change this list
	 * in place rather than creating a new one.
	 */
	private List<My_Video> data; // 创建一个保存信息的list
	private My_Video video;

	/**
	 * Its mode and listener are set in RefreshListener, and the parse methods close its refresh
	 * header.
	 */
	public PullToRefreshListView lv;
	/**
	 * It is hidden only once a load has put at least one item into data.
	 */
	public RelativeLayout third_rela;// 该层用来显示无网页面

	/* 以下string与url进行拼接，用于网络请求 */
	public String web = "webUserId=";
	/**
	 * Read once in onCreateView and placed after "webUserId=" in every request URL.
	 */
	private String person;

	private RequestQueue mQueue; // 创建一个请求队列

	public String currentPage = "&currentPage=";
	/**
	 * Page number sent to the server; down refresh sets it to 1, and each up pull adds one before
	 * its request.
	 */
	public int currentP = 1; // 当前页

	public String rowSize = "&rowSize=";
	public int mRow = 15; // 每页显示的条数

	public String type = "&type=";
	public String mType = "4"; // 不同的type,视频的类型不同

	/**
	 * Stays null until the first successful parse reaches addAdapter; the refresh parsers check it
	 * to decide between building and notifying.
	 */
	private ThirdFragmentAdapter adapter;

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// 获取SharedPreferences对象
		Context ctx = getActivity().getApplicationContext();
		SharedPreferences sharedPreferences = ctx.getSharedPreferences("SPF",
				Context.MODE_PRIVATE);

		// If no ID is stored, the literal "aaa" is used as the user ID in every request.
		person = sharedPreferences.getString("phoneUserID", "aaa");
		rootView = inflater.inflate(R.layout.activity_fragment_video, null);

		lv = (PullToRefreshListView) rootView.findViewById(R.id.lv_video);
		third_rela = (RelativeLayout) rootView
				.findViewById(R.id.third_rela_interface);

		/* 初始化data */
		data = new ArrayList<My_Video>();
		// One queue per view creation, used by the initial load and by both refresh requests.
		mQueue = Volley.newRequestQueue(getActivity());
		// The first load starts before the refresh listener is attached; the listener is set on
		// the same call, so pulls can only begin after this returns.
		getDataNet();
		RefreshListener();
		return rootView;
	}

	// 为listview添加Adapater
	public void addAdapter() {
		/* 添加适配器 */
		adapter = new ThirdFragmentAdapter(getActivity()
				.getApplicationContext(), data, getActivity(), lv);
		// With an empty list the no-network layer keeps whatever visibility the layout gives it.
		if (data.size() > 0) {
			third_rela.setVisibility(View.GONE);
		}
		lv.setAdapter(adapter);
	}

	/**
	 * 
	 * @Description: 解析从服务器获得的json数据
	 * @param @param
	 *            json
	 * @return void
	 * @throws
	 */
	private void parseJson(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			// optString yields an empty string when "result" is missing, so any reply that does
			// not say "error" is parsed as data.
			if (!obj.optString("result").equals("error")) {
				/* 获取resultobj对象，该对象中存在的是数据的各种信息 */
				JSONArray arry = obj.optJSONArray("resultObj");

				/* 开始循环解析,得到json中所有的信息 */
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
					// optInt gives 0 when the play count is absent or not numeric.
					video.setVideo_bf_num(duanz.optInt("video_bf_num"));
					video.setVideo_from(duanz.optString("video_from"));

					/* 将数据加载进list中 */
					data.add(video);
				}
				// The adapter is created here, or by a later pull when this first load fails.
				addAdapter();
			} else {
				// On an error reply nothing is added and no adapter is built.
				lv.onRefreshComplete();
			}
		} catch (JSONException e) {
			// A malformed reply is only logged; items parsed before the failure stay in data, but
			// addAdapter is not reached.
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @Description: 从服务器获取的json中解析数据,用于刷新
	 * @param @param
	 *            json
	 * @return void
	 * @throws
	 */
	private void parseJsonUpLoading(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			/* 没有更多数据了 */
			if (obj.optString("result").equals("error")) {
				lv.onRefreshComplete();
			} else {
				/* 有更多数据继续解析 */
				JSONArray arry = obj.optJSONArray("resultObj");
				// An empty page means there is nothing more to load, so the header is closed and
				// the list is left as it was.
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

						/* 将数据加载进list中 */
						data.add(video);
						lv.onRefreshComplete();
					}

					// New items are appended to the existing list, and the current adapter is
					// notified instead of being replaced; after a failed first load it is built.
					if (adapter == null) {
						addAdapter();
					} else {
						adapter.notifyDataSetChanged();// 刷新适配器
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @Description: 从服务器获取的json中解析数据,用于下拉刷新
	 * @param @param
	 *            json
	 * @return void
	 * @throws
	 */
	private void parseJsonDownRefresh(String json) {
		// Closed before parsing so the header closes even when the reply is an error or fails to
		// parse.
		lv.onRefreshComplete();// 刷新完成，悬浮按钮的刷新也要收起头部
		try {
			JSONObject obj = new JSONObject(json);
			// On an error reply the old list is kept, because data is cleared only inside this
			// branch.
			if (!obj.optString("result").equals("error")) {
				/* 获取resultobj对象，该对象中存在的是数据的各种信息 */
				JSONArray arry = obj.optJSONArray("resultObj");

				/* 下拉刷新，清空list */
				data.clear();

				/* 开始循环解析,得到json中所有的信息 */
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

					/* 将数据加载进list中 */
					data.add(video);
				}

				// The adapter is null if the first load never reached addAdapter, for example an
				// error result, or no network and no cached file; then it is built here.
				if (adapter == null) {
					addAdapter();
				} else {
					adapter.notifyDataSetChanged();// 刷新适配器
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @Description: 从网络获取数据
	 * @param
	 * @return void
	 * @throws
	 */
	private void getDataNet() {

		// Chooses between a live request and the cached reply from the last successful first-page
		// load.
		if (CheckNet.isNetworkAvailable(getActivity())) {
			Log.e(tag, "当前网络可用，开始从服务器读取数据");
			//请求入口
			StringRequest stringRequest = new StringRequest(Method.GET, Constant.NET + web + person + currentPage + currentP + rowSize + mRow + type + mType,
					new Response.Listener<String>() {
						@Override
		                public void onResponse(String response) {
							// The reply can arrive after the fragment is detached, when
							// getActivity would no longer give an activity to write the file or
							// build the adapter with.
							if (!isAdded()) {// 已离开页面
								return;
							}
			                //然后开始解析
							Log.e(tag, "开始写入文件");
							// The raw reply is cached before parsing, so the offline branch below
							// can rebuild the same page from video.txt later.
							FileUitl.writeFile(getActivity(), "video.txt", response, false);
							parseJson(response);
		                }
		    }, new Response.ErrorListener() {
		    	@Override
		        public void onErrorResponse(VolleyError error) {
		                // Failures are only logged; the list keeps its current state.
		                Log.e("TAG", error.getMessage(), error);
		        }
		    });
			mQueue.add(stringRequest);	
		}else{	
			Log.e(tag, "当前网络不可用，开始读取本地文件");
			/* 当网络不可用时，从文件中读取数据 */
			FileUitl.readFile(getActivity(), "video.txt", new ReadFileCallback() {
				@Override
	            public void readComplete(String result) {
					if (result != null) {
						
						Log.e(tag, "读取文件成功，开始解析json");
						parseJson(result);
					}else{
						// With nothing read, the adapter stays null and a later successful pull
						// builds it.
						Log.e(tag, "读取文件失败");
					}
	            }
			});
		}
	}

	/**
	 * Uses currentP as already advanced by GetDataTaskUpLoading: after the first load at page 1,
	 * the first up pull requests currentPage=2 with 15 rows.
	 */
	private void getDataNetUpLoading() {
		// 请求入口
		StringRequest stringRequest = new StringRequest(
				Method.GET,
				Constant.NET + web + person + currentPage + currentP + rowSize
						+ mRow + type + mType,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);
						if (!isAdded()) {
							return;
						}
						// 开始解析json，将解析出来的json再次转化为list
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
	 * Resetting currentP means the next up pull asks for page 2 again, matching the freshly
	 * reloaded first page.
	 */
	public void getDataNetDownRefresh() {
		/* 下拉刷新，在此增加刷新功能 */
		currentP = 1;
		// 请求入口
		StringRequest stringRequest = new StringRequest(
				Method.GET,
				Constant.NET + web + person + currentPage + currentP + rowSize
						+ mRow + type + mType,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);
						if (!isAdded()) {
							return;
						}
						// 开始解析json，将解析出来的json再次转化为list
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
		/* 下拉刷新和上划刷新都受用 */
		lv.setMode(Mode.BOTH);
		/* 为lv添加监听器 */
		lv.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull from the top reloads page one; any other mode, which here is pull from the
				// bottom, loads the next page.
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
					new GetDataTaskDownRefresh().execute();
				} else {
					new GetDataTaskUpLoading().execute();
				}
			}
		});
	}

	/**
	 * 
	 * @Description: 下拉刷新
	 * @param
	 * @return void
	 * @throws
	 */
	private class GetDataTaskDownRefresh extends
			AsyncTask<Void, Void, List<My_Video>> {
		@Override
		protected List<My_Video> doInBackground(Void... params) {
			// Runs on a worker thread: it waits two seconds, then only enqueues the Volley
			// request, whose reply is handled later by its listener.
			try {
				currentP = 1;
				Thread.sleep(2000);
				getDataNetDownRefresh();
			} catch (InterruptedException e) {
			}
			// The returned list is passed to onPostExecute, which does not use it.
			return data;
		}

		@Override
		protected void onPostExecute(List<My_Video> result) {
			// Runs once the request is queued, not when its reply arrives, so the header may close
			// before the new items appear.
			lv.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * 
	 * @Description: 上划刷新Task
	 * @param
	 * @return void
	 * @throws
	 */
	private class GetDataTaskUpLoading extends
			AsyncTask<Void, Void, List<My_Video>> {
		@Override
		protected List<My_Video> doInBackground(Void... params) {
			try {
				// The page counter advances before the request is built, so getDataNetUpLoading
				// puts the new value into the URL.
				currentP++;
				Thread.sleep(2000);
				getDataNetUpLoading();
			} catch (InterruptedException e) {
			}
			return data;
		}

		@Override
		protected void onPostExecute(List<My_Video> result) {
			// Closes the header after queuing; parseJsonUpLoading closes it again when the reply
			// arrives.
			lv.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
