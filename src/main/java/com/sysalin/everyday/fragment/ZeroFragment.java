/*
 * Shows a news list with pull-to-refresh and a header carousel of hot items, loading pages from a
 * server with Volley. onCreateView reads a user id from shared preferences and loads page 1,
 * either from the network (saving the raw body to news.txt) or, when offline, from that saved
 * file. Every parse splits the entries by their isHot flag: regular rows go into data, which backs
 * the adapter, and hot items go into dataHot, which feeds the carousel and its title. Pulling down
 * resets to page 1 and replaces both lists, pulling up asks for the next page and appends, and a
 * broadcast with the NewsDetails action triggers the same reload as pulling down.
 */
package com.sysalin.everyday.fragment;

import android.annotation.SuppressLint;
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
import com.sysalin.everyday.adapter.ZeroFragmentAdapter;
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

public class ZeroFragment extends Fragment{
	
	private static final String tag = "ZeroFragment";
	private View rootView;
	/**
	 * Pull-to-refresh wrapper around listView; the carousel header goes on the inner ListView,
	 * while lv itself is passed to the adapter.
	 */
	public PullToRefreshListView lv;
	private Zhang_ViewPagerAndPoint vp;
	private ZeroFragmentAdapter adapter;
	/**
	 * Rows for the adapter, which is built on this same list object, so refreshes clear and refill
	 * it in place instead of replacing it.
	 */
	private List<News> data;
	/**
	 * Entries whose isHot flag is true; each becomes one carousel page, and a carousel position
	 * indexes this list.
	 */
	private List<News> dataHot;
	private News news;
	private News newsHot;
	private RequestQueue mQueue; 
	private TextView tvNewsTitle;
	private LinearLayout li;
	public JSONArray arryUp;
	/**
	 * Query-string pieces: each key string is concatenated with the value field that follows it,
	 * in order, after Constant.NET.
	 */
	private String webUserId = "webUserId=";
	private String person;
	private String currentPage="&currentPage=";
	/**
	 * Page sent with each request; reset to 1 on pull-down and incremented before each pull-up
	 * request.
	 */
	public int currentP = 1;
	public String rowSize = "&rowSize=";
	public int mRow=20;
	public String type = "&type=";
	public String mType = "1";
	private String result;
	
	public boolean upRefresh = true;
	private ListView listView;
	private RelativeLayout zero_re;
	
	/**
	 * Carousel page views built by getViewPager; ListAddHeader clears the old list before a new
	 * one is built.
	 */
	private ArrayList<ImageView> imageViews;
	/**
	 * Set to true when a load-more response returns an empty resultObj array.
	 */
	private boolean NotData = false;
	private myBroadCast receiver;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The user id comes from the "SPF" preferences key "phoneUserID", with "aaa" when the key
		// is absent; it is sent as webUserId.
		person=getActivity().getApplicationContext().getSharedPreferences("SPF", getActivity().MODE_PRIVATE).getString("phoneUserID", "aaa");

		rootView = inflater.inflate(R.layout.activity_fragment_news, null); 
		lv = (PullToRefreshListView) rootView.findViewById(R.id.lv_cross_talk);
		zero_re = (RelativeLayout) rootView.findViewById(R.id.zero_rela_interface);
		// Registered on every onCreateView and balanced by the unregister call in onDestroyView.
		registerBoradcastReceiver();
		listView = lv.getRefreshableView();
		// Both lists must exist before getDataNet, because its callbacks append to them.
		data = new ArrayList<News>();
		dataHot = new ArrayList<News>();
		mQueue = Volley.newRequestQueue(getActivity()); 
		// The adapter and the header are only built once this first response, or the saved copy,
		// has been parsed.
		getDataNet();
		RefreshListener();
		return rootView;
	}
	
	@SuppressLint("NewApi")
	public void addHeader(){	
		try{
			LinearLayout ll = (LinearLayout) li.findViewById(R.id.news_li);
			
			// getViewPager rebuilds imageViews from the current dataHot, so the carousel reflects
			// the latest parse.
			vp = new Zhang_ViewPagerAndPoint(getActivity(), getViewPager());
			vp.setRightMargings(20);
			vp.setPagerClick(new onPagerClick() {
				
				@Override
				public void pagerDoSomething(View imageView, int positon) {
					
					// The position is checked against dataHot's current size before it is used as
					// an index.
					if (positon<dataHot.size()) {
						Intent intent = new Intent(getActivity().getApplicationContext(), NewsDetails.class);
						Bundle bundle=new Bundle();
						bundle.putString("itemID",  dataHot.get(positon).getNews_id());
						bundle.putBoolean("isNice",  dataHot.get(positon).isNice());
						bundle.putBoolean("isCollect",  dataHot.get(positon).isCollect());
						bundle.putString("COLLECT", "1");
						intent.putExtras(bundle);
						startActivity(intent);
					}
					
				}
			});

			// Keeps the caption under the carousel matched to the page being shown.
			vp.setVpChangeListener(new Zhang_ViewPagerAndPoint.OnMyPageChangeListener() {

				@Override
				public void change(int positon) {
					if(positon<dataHot.size()){
						tvNewsTitle.setText(dataHot.get(positon).getNews_content());
					}
				}
			});
			
			// The returned FrameLayout holds the pager together with its dot indicators.
			FrameLayout ly = vp.setViewPagerAndPoint();
			ll.addView(ly);

			if (li!=null) {
				listView.addHeaderView(li);
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	
		private void addAdapter(){
			// The "empty" placeholder zero_re is hidden only when rows exist; after a load with
			// zero regular entries it stays visible.
			try {
				adapter = new ZeroFragmentAdapter(getActivity().getApplicationContext(), data,getActivity(),lv);
				if (data.size()>0) {
					zero_re.setVisibility(View.GONE);
				}
				lv.setAdapter(adapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void ListViewAddHeader(){
			// Used only after the first load. It inflates a new header, shows the first hot item's
			// text as the caption, and then builds the carousel.
			try {
				li = (LinearLayout)LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.b_image_flate, null);

				tvNewsTitle = (TextView) li.findViewById(R.id.news_imagetitle);

				if (dataHot!=null&&dataHot.size()>0) {
					if(dataHot.get(0).getNews_content()!=null){
						tvNewsTitle.setText(dataHot.get(0).getNews_content());
					}else{
						Log.e(tag, "焦点图可能为空----------------添加header出现异常");
					}

				}else{
					Log.e(tag, "添加header出现异常");
				}


				addHeader();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void ListAddHeader() {
			// Same steps as ListViewAddHeader, but the previous header is removed first, so
			// repeated pull-downs leave one header on the list instead of stacking them.
			try {
				listView.removeHeaderView(li);
				if (imageViews!=null) {
					imageViews.clear();
				}
				
				li = (LinearLayout)LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.b_image_flate, null);

				tvNewsTitle = (TextView) li.findViewById(R.id.news_imagetitle);

				if (dataHot!=null&&dataHot.size()>0) {
					if(dataHot.get(0).getNews_content()!=null){
						tvNewsTitle.setText(dataHot.get(0).getNews_content());
					}else{
						Log.e(tag, "焦点图可能为空----------------添加header出现异常");
					}

				}else{
					Log.e(tag, "添加header出现异常");
				}

				addHeader();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		

	// 解析Json

	private void parseJson(String json) {
		// Expects an object with "result" and a "resultObj" array. Entries are appended without
		// clearing; for example, entries flagged false, true, false add two rows to data and one
		// carousel item to dataHot.
		try {
			JSONObject obj = new JSONObject(json);
			// Any "result" other than "error", including a missing one, is treated as success.
			if (!obj.optString("result").equals("error")) {
				JSONArray arry = obj.optJSONArray("resultObj");
				for (int i = 0; i < arry.length(); i++) {
					JSONObject duanz = arry.optJSONObject(i);
					// The nested user object is read only for regular rows, where it supplies
					// user_name_id.
					JSONObject user = duanz.optJSONObject("user");
					boolean ishot = duanz.optBoolean("isHot");
					if (ishot == false) {
						news = new News();
						news.setNice(duanz.optBoolean("isNice"));
						news.setCollect(duanz.optBoolean("isCollect"));
						news.setUser_name_id(user.optString("user_id"));
						news.setNews_image_url(duanz.optString("news_ph_id"));
						news.setNews_type(duanz.optString("news_type"));
						news.setNews_id(duanz.optString("news_id"));
						news.setNews_content(duanz.optString("news_content"));
						news.setNews_from(duanz.optString("news_from"));
						news.setNews_time(duanz.optString("news_time"));
						news.setNews_num(duanz.optInt("news_num"));
						data.add(news);
					}else{
						// Carousel items keep only their id, image, text and flags.
						newsHot = new News();
						newsHot.setNice(duanz.optBoolean("isNice"));
						newsHot.setCollect(duanz.optBoolean("isCollect"));
						newsHot.setNews_id(duanz.optString("news_id"));
						newsHot.setNews_image_url(duanz.optString("news_ph_id"));
						newsHot.setNews_content(duanz.optString("news_content"));
						dataHot.add(newsHot);
					}
				}
				// The first load creates the adapter and header; later refreshes reuse the adapter
				// (or create it, when this load failed) and rebuild the header.
				addAdapter();
				ListViewAddHeader();
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 下拉刷新的解析Json
	public void parseJsonDownRefresh(String json) {
		// Called before parsing, so it runs even when the body is not valid JSON.
		lv.onRefreshComplete();// 刷新完成，悬浮按钮的刷新也要收起头部
		try {
			JSONObject obj = new JSONObject(json);
			if (!obj.optString("result").equals("error")) {
				JSONArray arry = obj.optJSONArray("resultObj");
				// The lists are cleared only after the result check, so an "error" response leaves
				// the old rows on screen.
				data.clear();
				dataHot.clear();
				for (int i = 0; i < arry.length(); i++) {
					JSONObject duanz = arry.optJSONObject(i);
					JSONObject user = duanz.optJSONObject("user");
					boolean ishot = duanz.optBoolean("isHot");
					if (ishot == false) {
						news = new News();
						news.setNice(duanz.optBoolean("isNice"));
						news.setCollect(duanz.optBoolean("isCollect"));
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
						newsHot.setNice(duanz.optBoolean("isNice"));
						newsHot.setCollect(duanz.optBoolean("isCollect"));
						newsHot.setNews_id(duanz.optString("news_id"));
						newsHot.setNews_image_url(duanz.optString("news_ph_id"));
						newsHot.setNews_content(duanz.optString("news_content"));
						dataHot.add(newsHot);
					}
				}
				if (adapter == null) {// 首次加载失败时还没有适配器
					addAdapter();
				} else {
					adapter.notifyDataSetChanged();
				}
				// The carousel is rebuilt from the refilled dataHot.
				ListAddHeader();
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 上拉加载更多的解析Json
	private void parseJsonUpLoading(String json) {
		// A null body only stops the spinner.
		if (json != null) {
			try {
				JSONObject obj = new JSONObject(json);
				if (obj.optString("result").equals("error")) {
					lv.onRefreshComplete();
				} else {
					// if成功
					arryUp = obj.optJSONArray("resultObj");
					// An empty page means no more entries; the spinner stops and nothing is
					// appended.
					if (arryUp.length() != 0) {
						for (int i = 0; i < arryUp.length(); i++) {
							JSONObject duanz = arryUp.optJSONObject(i);
							JSONObject user = duanz.optJSONObject("user");
							boolean ishot = duanz.optBoolean("isHot");
							if (ishot == false) {
								news = new News();
								news.setNice(duanz.optBoolean("isNice"));
								news.setCollect(duanz.optBoolean("isCollect"));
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
								newsHot.setNice(duanz.optBoolean("isNice"));
								newsHot.setCollect(duanz.optBoolean("isCollect"));
								newsHot.setNews_id(duanz.optString("news_id"));
								newsHot.setNews_image_url(duanz.optString("news_ph_id"));
								newsHot.setNews_content(duanz.optString("news_content"));
								dataHot.add(newsHot);
							}
						}
						if (adapter == null) {// 首次加载失败时还没有适配器
							addAdapter();
						} else {
							adapter.notifyDataSetChanged();
						}
					} else {
						lv.onRefreshComplete();
						NotData = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			lv.onRefreshComplete();
		}

	}

	private void getDataNet(){
		// Online, the first page is fetched and its raw body is saved as news.txt; offline, the
		// last saved body is read back and parsed the same way.
		if (CheckNet.isNetworkAvailable(getActivity())) {
			Log.e("getDataNet()", "有网络在网络上加载数据");
			// The URL is built by plain concatenation. With currentP 1, mRow 20 and mType "1", it
			// ends in "webUserId=<person>&currentPage=1&rowSize=20&type=1". person is not encoded.
			StringRequest stringRequest = new StringRequest(Request.Method.GET, Constant.NET+webUserId+person+currentPage+currentP+
					rowSize+mRow+type+mType, 
					new Response.Listener<String>(){
				@Override
				public void onResponse(String response) {
					Log.d("TAG", response);
					// After the fragment is detached getActivity returns null, so the response is
					// dropped before it is saved or parsed.
					if (!isAdded()) {// 已离开页面
						return;
					}
					FileUitl.writeFile(getActivity(),"news.txt",response,false);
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
			Log.e("getDataNet()", "无网络在本地读取数据");
			FileUitl.readFile(getActivity(), "news.txt", new ReadFileCallback() {
				
				@Override
				public void readComplete(String result) {
					// A null result means nothing was saved; the list then stays empty with the
					// placeholder showing.
					if (result!=null) {
						Log.e("getDataNet()", "从本地读取到数据了");
						parseJson(result);
					}else{
						Log.e("getDataNet()", "从本地没有读取到数据");
					}
				
				}
			});

		}	

	}
	
	//下拉刷新使用的方法
	public void getDataNetDownRefresh() {
		
		// Starting again from page 1 means the next pull-up asks for page 2.
		currentP = 1 ;
		// Unlike getDataNet, this path has no network check and does not update news.txt; on error
		// it only logs.
		StringRequest stringRequest = new StringRequest(Request.Method.GET, Constant.NET+webUserId+person+currentPage+currentP+
				rowSize+mRow+type+mType, 
				new Response.Listener<String>(){
			@Override
			public void onResponse(String response) {
				parseJsonDownRefresh(response);
				Log.e("ZeroFragment", "调用我来开始加载数据了"+response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("ZeroFragment", "难道是出错误了么");
			}
		});
		mQueue.add(stringRequest);
		Log.e("ZeroFragment", "调用我了");

	}
	//上拉加载使用的方法，currentPage初始为1
	private void getDataNetUpLoading() {
		
		// Uses currentP as already incremented by GetDataTaskUpLoading: after the first load it is
		// 1, so a pull-up requests currentPage=2.
		StringRequest stringRequest = new StringRequest(Request.Method.GET, Constant.NET+webUserId+person+currentPage+currentP+
				rowSize+mRow+type+mType, 
				new Response.Listener<String>(){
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
	
	private ArrayList<ImageView> getViewPager() {
		try {
			// One ImageView per hot item, with its image loaded by UILLoadingImage. If an
			// exception occurs partway, the views built so far are still returned.
			imageViews = new ArrayList<ImageView>();
			
			for (int i = 0; i < dataHot.size(); i++) {
				ImageView iv_hot = new ImageView(getActivity().getApplicationContext());
				String imagePath = dataHot.get(i).getNews_image_url();
				UILLoadingImage.displayImage(iv_hot, imagePath);
				// Only the first page gets its own click listener, which opens the details for
				// dataHot's first item.
				if (i==0) {	
					iv_hot.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity().getApplicationContext(), NewsDetails.class);
							Bundle bundle=new Bundle();
							if (dataHot.size()>0) {
								bundle.putString("itemID", dataHot.get(0).getNews_id());
								bundle.putBoolean("isNice", dataHot.get(0).isNice());
								bundle.putBoolean("isCollect", dataHot.get(0).isCollect());
								bundle.putString("COLLECT", "1");
								intent.putExtras(bundle);
								startActivity(intent);
							}
							
						}
					});
				}
				
				imageViews.add(iv_hot);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageViews;
	}
	// 下拉刷新上拉加载的事件监听
	public  void RefreshListener(){
		// BOTH enables pulling from either end; the current mode tells the listener which
		// direction started the refresh.
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
					new GetDataTaskDownRefresh().execute();

				} else {
					// 上拉加载
					new GetDataTaskUpLoading().execute();

				}

			}
		});
	}
	
	// 下拉刷新的线程
	private class GetDataTaskDownRefresh extends AsyncTask<Void, Void, List<News>> {
		@Override
		protected List<News> doInBackground(Void... params) {
			// Runs off the main thread: after a 2 s pause it only queues the Volley request.
			// onPostExecute then hides the spinner, and the rows arrive later through
			// parseJsonDownRefresh, since Volley delivers responses on the main thread.
			try {
				currentP = 1;
				Thread.sleep(2000);
				getDataNetDownRefresh();
			} catch (InterruptedException e) {

			}
			return data;
		}

		@Override
		protected void onPostExecute(List<News> result) {

			lv.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	
	// 上拉加载的线程
	private class GetDataTaskUpLoading extends AsyncTask<Void, Void, List<News>> {
		@Override
		protected List<News> doInBackground(Void... params) {
			try {
				// The page advances before the request is sent, whatever the outcome of the
				// request.
				currentP++;
				Thread.sleep(2000);
				getDataNetUpLoading();
			} catch (InterruptedException e) {

			}
			return data;
		}
		@Override
		protected void onPostExecute(List<News> result) {

			lv.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	
	
	public void registerBoradcastReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();
		// Any broadcast with this action, for example one sent from the details screen, reloads
		// the list from page 1.
		myIntentFilter.addAction("com.sysalin.everyday.ui.NewsDetails");
		//注册广播
		receiver = new myBroadCast();
		getActivity().registerReceiver(receiver, myIntentFilter);
	}

	@Override
	public void onDestroyView() {
		// 视图重建时会再注册一次
		getActivity().unregisterReceiver(receiver);
		super.onDestroyView();
	}
	
	 public class myBroadCast extends BroadcastReceiver{

		 @Override
		 public void onReceive(Context context, Intent intent) {
			 // Reloads like a pull-down, which resets currentP, replaces both lists and rebuilds
			 // the header.
			 getDataNetDownRefresh();
		 }

	 }
	
	

}
