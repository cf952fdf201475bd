/*
 * Shows the user's collected news in a pull-to-refresh list. When the view is created, the
 * fragment reads a user id from preferences, registers a receiver and fetches page 1. It fetches
 * over Volley when the network is up and otherwise from the cached file "news.txt". Every reply is
 * split by its isHot flag into data (the list rows) and dataHot (the header carousel). Pulling
 * from the start sets currentP to 1 and replaces data, while pulling from the end raises currentP
 * and appends a page. A delete broadcast triggers the same page-1 reload.
 */
package com.sysalin.everyday.fragment.collect;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysalin.everday.entity.News;
import com.sysalin.everday.in.ReadFileCallback;
import com.sysalin.everyday.R;
import com.sysalin.everyday.fragment.onPagerClick;
import com.sysalin.everyday.image.utils.UILLoadingImage;
import com.sysalin.everyday.ui.NewsDetails;
import com.sysalin.everyday.utils.CheckNet;
import com.sysalin.everyday.utils.Constant;
import com.sysalin.everyday.utils.FileUitl;
import com.sysalin.everyday.utils.Zhang_ViewPagerAndPoint;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZeroFragmentCollect extends Fragment{
	/**
	 * Holds the non-hot items and is the list handed to ZeroCollectAdapter; refreshes change it in
	 * place and then call notifyDataSetChanged.
	 */
	private List<News> data;
	/**
	 * Holds items flagged isHot, in reply order; pager position i maps to index i here. No shown
	 * path clears it, so each refresh appends its hot items again.
	 */
	private List<News> dataHot;
	/**
	 * Scratch field reused for each parsed item; it only points at the last one built.
	 */
	private News news;

	public PullToRefreshListView lv;
	private ListView listView;
	private News newsHot;
	private LinearLayout li;
	private TextView tvNewsTitle;
	private static final String tag = "ZeroFragment";
	private RequestQueue mQueue;
	/**
	 * Each query-parameter name below is joined with the value field that follows it when a
	 * request URL is built.
	 */
	private String webUserId = "webUserId=";
	private String currentPage = "&currentPage=";
	/**
	 * Page number of the next request: set to 1 by pull-from-start and by the broadcast, and
	 * increased by one on each load-more.
	 */
	public int currentP = 1;
	public String rowSize = "&rowSize=";
	public int mRow = 20;
	public String type = "&type=";
	public String mType = "1";
	public boolean upRefresh = true;
	private ZeroCollectAdapter adapter;
	/**
	 * Keeps the array from the last load-more reply.
	 */
	public JSONArray arryUp;
	private View rootView;
	/**
	 * Set to true once a load-more page comes back empty.
	 */
	private boolean NotData = false;
	private RelativeLayout zero_content;
	private RelativeLayout zero_re;
	/**
	 * User id read from preferences, or "aaa" when none is stored; it fills the webUserId
	 * parameter.
	 */
	private String person;
	private String result;
	/**
	 * Kept in a field so onDestroyView unregisters the same instance that was registered.
	 */
	private myBroadCast receiver;
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SharedPreferences spf = getActivity().getApplicationContext().getSharedPreferences(
				"SPF", Activity.MODE_PRIVATE);
		// Preference file "SPF", key "phoneUserID"; a missing key yields the default "aaa".
		person = spf.getString("phoneUserID", "aaa");
		rootView = inflater.inflate(R.layout.activity_fragment_news, null);
		lv = (PullToRefreshListView) rootView.findViewById(R.id.lv_cross_talk);
		zero_content = (RelativeLayout) rootView.findViewById(R.id.zero_rela_content);
		zero_re = (RelativeLayout) rootView.findViewById(R.id.zero_rela_interface);
		// The receiver is registered once per created view and paired with the unregister call in
		// onDestroyView.
		registerBoradcastReceiver();
		listView = lv.getRefreshableView();
		// Both lists must exist before getDataNet, because the offline branch may call parseJson
		// from the read callback.
		data = new ArrayList<News>();
		dataHot = new ArrayList<News>();

		// 请求数据
		mQueue = Volley.newRequestQueue(getActivity());
		getDataNet();
		// 刷新操作
		RefreshListener();

		return rootView;
    }
	/**
	 * Requires li and tvNewsTitle to be inflated first, which ListViewAddHeader does before
	 * calling here; images come from getViewPager in dataHot order.
	 */
	public void addHeader() {
		LinearLayout ll = (LinearLayout) li.findViewById(R.id.news_li);
		// 初始化
		Zhang_ViewPagerAndPoint vp = new Zhang_ViewPagerAndPoint(getActivity(),
				getViewPager());
		// 添加点击事件，点击图片跳转到新界面，传值（新闻id，是否点赞、收藏）
		vp.setPagerClick(new onPagerClick() {
			@Override
			public void pagerDoSomething(View imageView, int positon) {
				// Only positions 0 to 3 open NewsDetails, passing that hot item's id and
				// like/collect flags; for example, tapping the second image sends dataHot.get(1)'s
				// news_id as itemID. Any other position does nothing.
				if (positon == 0) {
					Intent i = new Intent(getActivity()
							.getApplicationContext(), NewsDetails.class);
					Bundle bundle = new Bundle();
					bundle.putString("itemID", dataHot.get(0).getNews_id());
					bundle.putBoolean("isNice", dataHot.get(0).isNice());
					bundle.putBoolean("isCollect", dataHot.get(0).isCollect());
					i.putExtras(bundle);
					startActivity(i);
				} else if (positon == 1) {
					Intent i = new Intent(getActivity()
							.getApplicationContext(), NewsDetails.class);
					Bundle bundle = new Bundle();
					bundle.putString("itemID", dataHot.get(1).getNews_id());
					bundle.putBoolean("isNice", dataHot.get(1).isNice());
					bundle.putBoolean("isCollect", dataHot.get(1).isCollect());
					i.putExtras(bundle);
					startActivity(i);
				} else if (positon == 2) {
					Intent i = new Intent(getActivity()
							.getApplicationContext(), NewsDetails.class);
					Bundle bundle = new Bundle();
					bundle.putString("itemID", dataHot.get(2).getNews_id());
					bundle.putBoolean("isNice", dataHot.get(2).isNice());
					bundle.putBoolean("isCollect", dataHot.get(2).isCollect());
					i.putExtras(bundle);
					startActivity(i);
				} else if (positon == 3) {
					Intent i = new Intent(getActivity()
							.getApplicationContext(), NewsDetails.class);
					Bundle bundle = new Bundle();
					bundle.putString("itemID", dataHot.get(3).getNews_id());
					bundle.putBoolean("isNice", dataHot.get(3).isNice());
					bundle.putBoolean("isCollect", dataHot.get(3).isCollect());
					i.putExtras(bundle);
					startActivity(i);
				}
			}

		});
		// 给viewpager添加页面改变监听
		vp.setVpChangeListener(new Zhang_ViewPagerAndPoint.OnMyPageChangeListener() {
			@Override
			public void change(int positon) {
				// 改变图片下方文字说明
				if (positon == 0) {
					tvNewsTitle.setText(dataHot.get(0)
							.getNews_content());
				} else if (positon == 1) {
					tvNewsTitle.setText(dataHot.get(1)
							.getNews_content());
				} else if (positon == 2) {
					tvNewsTitle.setText(dataHot.get(2)
							.getNews_content());
				}
				if (2 < positon) {
					tvNewsTitle.setText("不看你会后悔的");
				}
			}
		});
		// 轮播图片
		FrameLayout ly = vp.setViewPagerAndPoint();
		// The carousel frame returned by Zhang_ViewPagerAndPoint is placed inside the news_li
		// container of the header layout.
		ll.addView(ly);
		if (li != null)
			listView.addHeaderView(li);
	}
	/**
	 * Builds a new adapter over data on every call and attaches it to lv. zero_re is hidden
	 * whether the list is empty or not.
	 */
	private void addAdapter(){
		// a reply that lands after the user left has no activity to build on
		if (!isAdded()) {
			return;
		}
		adapter = new ZeroCollectAdapter(getActivity()
				.getApplicationContext(), data, getActivity(), lv);
		if(data.size()>0){
			zero_re.setVisibility(View.GONE);
		}
		if(data.size() == 0){
			zero_re.setVisibility(View.GONE);
			// 没有收藏时延迟显示空内容界面
			new Thread(){
				public void run(){
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								sleep(500);
								zero_content.setVisibility(View.VISIBLE);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}.start();
		}
		// PullToRefreshListView passes the adapter to its inner ListView.
		lv.setAdapter(adapter);
	}
	/**
	 * Inflates the carousel header and sets its caption from the first hot item before building
	 * the pager. With no hot items it only logs and leaves the caption unset.
	 */
	private void ListViewAddHeader() {
		li = (LinearLayout) LayoutInflater.from(getActivity().getApplicationContext())
				.inflate(R.layout.b_image_flate, null);
		tvNewsTitle = (TextView) li.findViewById(R.id.news_imagetitle);
		if (dataHot != null && dataHot.size() > 0) {
			if (dataHot.get(0).getNews_content() != null) {
				tvNewsTitle.setText(dataHot.get(0).getNews_content());
			} else {
				Log.e(tag, "焦点图可能为空----------------添加header出现异常");
			}
		} else {
			Log.e(tag, "添加header出现异常");
		}
		addHeader();
	}
	/**
	 * Handles the first-page reply. Nothing is cleared first, so it appends to data. A result of
	 * "error" skips parsing and adapter creation. A missing "result" reads as an empty string and
	 * counts as success. Only a JSONException from a malformed body is caught and printed.
	 */
	private void parseJson(String json){
		try {
			JSONObject obj = new JSONObject(json);
			if (!obj.optString("result").equals("error")) {
				JSONArray arry = obj.optJSONArray("resultObj");
				// Each entry is routed by isHot, and a missing flag reads as false, so it becomes
				// a list row. List rows take the full field set, including user_id from the nested
				// user object. Hot items keep only like/collect flags, id, image and content.
				for (int i = 0; i < arry.length(); i++) {
					JSONObject duanz = arry.optJSONObject(i);
					JSONObject user = duanz.optJSONObject("user");
					boolean ishot = duanz.optBoolean("isHot");
					if (!ishot) {
						news = new News();
						news.setNice(duanz.optBoolean("isNice")); // 是否点赞
						news.setCollect(duanz.optBoolean("isCollect")); // 是否收藏
						news.setUser_name_id(user.optString("user_id"));
						news.setNews_image_url(duanz.optString("news_ph_id"));
						news.setNews_type(duanz.optString("news_type"));
						news.setNews_id(duanz.optString("news_id"));
						news.setNews_content(duanz.optString("news_content"));
						news.setNews_from(duanz.optString("news_from"));
						news.setNews_time(duanz.optString("news_time"));
						news.setNews_num(duanz.optInt("news_num"));
						data.add(news);
					} else {
						newsHot = new News();
						newsHot.setNice(duanz.optBoolean("isNice")); // 是否点赞
						newsHot.setCollect(duanz.optBoolean("isCollect")); // 是否收藏
						newsHot.setNews_id(duanz.optString("news_id"));
						newsHot.setNews_image_url(duanz.optString("news_ph_id"));
						newsHot.setNews_content(duanz.optString("news_content"));
						dataHot.add(newsHot);
					}
				}

				// The adapter is created here, on the first successful parse.
				// parseJsonDownRefresh and parseJsonUpLoading call notifyDataSetChanged on it, or
				// build it when this never ran.
				addAdapter();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Pull-from-start reply: replaces the list rather than appending. Notifying right after the
	 * clear lets an empty reply still blank the rows. Hot items parsed here store only the image
	 * and content.
	 */
	private void parseJsonDownRefresh(String json){
		try {
			JSONObject obj = new JSONObject(json);
			if (!obj.optString("result").equals("error")) {
				JSONArray arry = obj.optJSONArray("resultObj");
				// 清空容器，否则会造成重复数据
				data.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();// 取消最后一条收藏时列表也要更新
				}
				for (int i = 0; i < arry.length(); i++) {
					JSONObject duanz = arry.optJSONObject(i);
					JSONObject user = duanz.optJSONObject("user");
					boolean ishot = duanz.optBoolean("isHot");
					if (!ishot) {
						news = new News();
						news.setNice(duanz.optBoolean("isNice")); // 是否点赞
						news.setCollect(duanz.optBoolean("isCollect")); // 是否收藏
						news.setUser_name_id(user.optString("user_id"));
						news.setNews_image_url(duanz.optString("news_ph_id"));
						news.setNews_type(duanz.optString("news_type"));
						news.setNews_id(duanz.optString("news_id"));
						news.setNews_content(duanz.optString("news_content"));
						news.setNews_from(duanz.optString("news_from"));
						news.setNews_time(duanz.optString("news_time"));
						news.setNews_num(duanz.optInt("news_num"));
						data.add(news);
						// Each added row is followed by a notify, so the adapter sees the list
						// grow one item at a time.
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						newsHot = new News();
						newsHot.setNews_image_url(duanz.optString("news_ph_id"));
						newsHot.setNews_content(duanz.optString("news_content"));
						dataHot.add(newsHot);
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
	 * Load-more reply: a null body or a result of "error" only stops the refresh indicator. An
	 * empty resultObj also stops it and sets NotData. Otherwise the rows are appended after those
	 * already in data.
	 */
	private void parseJsonUpLoading(String json){
		// 加载更多
		if (json != null) {
			try {
				JSONObject obj = new JSONObject(json);
				if (obj.optString("result").equals("error")) {
					lv.onRefreshComplete();
				} else {
					arryUp = obj.optJSONArray("resultObj");
					if (arryUp.length() == 0) {
						lv.onRefreshComplete();
						NotData = true;
					} else {
						for (int i = 0; i < arryUp.length(); i++) {
							JSONObject duanz = arryUp.optJSONObject(i);
							JSONObject user = duanz.optJSONObject("user");
							boolean ishot = duanz.optBoolean("isHot");
							if (!ishot) {
								news = new News();
								news.setNice(duanz.optBoolean("isNice")); // 是否点赞
								news.setCollect(duanz
										.optBoolean("isCollect")); // 是否收藏
								news.setUser_name_id(user
										.optString("user_id"));
								news.setNews_image_url(duanz
										.optString("news_ph_id"));
								news.setNews_type(duanz
										.optString("news_type"));
								news.setNews_id(duanz.optString("news_id"));
								news.setNews_content(duanz
										.optString("news_content"));
								news.setNews_from(duanz
										.optString("news_from"));
								news.setNews_time(duanz
										.optString("news_time"));
								news.setNews_num(duanz.optInt("news_num"));
								data.add(news);
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
							} else {
								newsHot = new News();
								newsHot.setNews_image_url(duanz
										.optString("news_ph_id"));
								newsHot.setNews_content(duanz
										.optString("news_content"));
								dataHot.add(newsHot);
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
		} else {
			lv.onRefreshComplete();
		}
	}
	/**
	 * The network check picks the source. On success the reply is saved to news.txt and then
	 * parsed. A Volley error is only logged, which leaves adapter null until a later refresh or
	 * load-more builds it.
	 */
	private void getDataNet(){
		//首先判断网络是否可用
		if(CheckNet.isNetworkAvailable(getActivity())){
			Log.e("getDataNet()","有网络在网络上加载数据");
			// Example URL tail with defaults: webUserId=aaa&currentPage=1&rowSize=20&type=1,
			// appended to Constant.NETMYCOLLECT.
			StringRequest stringRequest = new StringRequest(Request.Method.GET,
					Constant.NETMYCOLLECT + webUserId + person
							+ currentPage + currentP + rowSize
							+ mRow + type + mType,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.d("TAG", response);
							// the user may have left before the reply came
							if (!isAdded()) {
								return;
							}
							// Saves the latest page-1 reply so that the offline branch below can
							// parse it.
							FileUitl.writeFile(getActivity(), "news.txt", response, false);
							parseJson(response);
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("TAG", error.getMessage(), error);
				}
			});
			mQueue.add(stringRequest);
		}else{
			Log.e("getDataNet()","无网络在本地读取数据");
				// Offline, the cached reply is parsed exactly like a network one. A null read
				// result only logs, so no adapter is built.
				FileUitl.readFile(getActivity(), "news.txt",new ReadFileCallback() {

							@Override
							public void readComplete(String result) {
								if (result != null) {
									Log.e("getDataNet()", "从本地读取到数据了");
									parseJson(result);
								} else {
									Log.e("getDataNet()", "从本地没有读取到数据");
								}
							}
						});
		}
	}
	/**
	 * Builds the URL from the current currentP, so callers set currentP to 1 first: both
	 * GetDataTaskDownRefresh and myBroadCast do this.
	 */
	public void getDataNetDownRefresh(){
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				Constant.NETMYCOLLECT + webUserId + person
						+ currentPage + currentP + rowSize + mRow
						+ type + mType, new Response.Listener<String>() {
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
	 * Uses currentP as already raised by GetDataTaskUpLoading; for example, starting from page 1,
	 * two pulls from the end request currentPage=2 and then currentPage=3.
	 */
	private void getDataNetUpLoading(){
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				Constant.NETMYCOLLECT + webUserId + person
						+ currentPage + currentP + rowSize + mRow
						+ type + mType, new Response.Listener<String>() {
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
	 * Creates one ImageView per hot item in list order, which keeps pager position i tied to
	 * dataHot index i for the click and caption handlers.
	 */
	private ArrayList<ImageView> getViewPager() {
		ArrayList<ImageView> imageViews = new ArrayList<ImageView>();

		for (int i = 0; i < dataHot.size(); i++) {
			ImageView iv_hot = new ImageView(getActivity().getApplicationContext());
			String imagePath = dataHot.get(i).getNews_image_url();
			UILLoadingImage.displayImage(iv_hot, imagePath);// 展示图片
			imageViews.add(iv_hot);
		}
		return imageViews;
	}
	// 刷新监听器（上拉下拉）
	public void RefreshListener(){
		// 上拉加载，下拉刷新
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
					new GetDataTaskDownRefresh().execute();
				} else {
					new GetDataTaskUpLoading().execute();
				}
			}
		});
	}
	/**
	 * doInBackground only resets the page and enqueues a Volley request, whose network work and
	 * reply happen on Volley's side. onPostExecute therefore stops the indicator without waiting
	 * for that reply.
	 */
	private class GetDataTaskDownRefresh extends
			AsyncTask<Void, Void, List<News>> {
		@Override
		protected List<News> doInBackground(Void... params) {
			try {
				// Written on the task's background thread and read when the URL string is built
				// inside getDataNetDownRefresh.
				currentP = 1;
				getDataNetDownRefresh();

			} catch (Exception e) {
			}
			return data;
		}

		@Override
		protected void onPostExecute(List<News> result) {
			lv.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	// 上拉加载处理线程
	private class GetDataTaskUpLoading extends AsyncTask<Void, Void, List<News>> {

		@Override
		protected List<News> doInBackground(Void... params) {

			try {
				currentP++;
				Thread.sleep(2000);
				getDataNetUpLoading();

			} catch (InterruptedException e) {
			}
			return data;
		}

		@Override
		protected void onPostExecute(List<News> result) {
			// The indicator stops when the task ends; the appended rows arrive later through
			// parseJsonUpLoading.
			lv.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	/**
	 * Listens for the delete broadcast sent under the NewsDetails action name, from onCreateView to
	 * onDestroyView.
	 */
	public void registerBoradcastReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();
		// Only broadcasts whose action equals this string reach myBroadCast.
		myIntentFilter.addAction("com.sysalin.everyday.ui.NewsDetails.delect");

		//注册广播
		receiver = new myBroadCast();
		getActivity().registerReceiver(receiver, myIntentFilter);
	}
	@Override
	public void onDestroyView() {
		// Removes the receiver registered in onCreateView, so each view lifecycle has one register
		// and one unregister.
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}
	//广播内部类
	public class myBroadCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e(tag,"收到广播");
			//更新收藏列表
			currentP = 1;
			getDataNetDownRefresh();
		}
	}
}
