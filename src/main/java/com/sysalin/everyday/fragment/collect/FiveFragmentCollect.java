/*
 * Shows the signed-in user's collected topics in a pull-to-refresh list, filled from paged GET
 * requests sent through one Volley queue. Each reply goes to a parser that fills the shared lists
 * data and dataHot, then builds the adapter or tells it the data changed. Pull-down and a
 * broadcast both fetch page one and replace the lists, while pull-up fetches the next page and
 * appends to them. onCreateView must create the queue, the lists and the views before the first
 * request is sent.
 */
package com.sysalin.everyday.fragment.collect;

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
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysalin.everday.entity.Topic;
import com.sysalin.everday.entity.TopicResponse;
import com.sysalin.everyday.R;
import com.sysalin.everyday.fragment.onPagerClick;
import com.sysalin.everyday.image.utils.UILLoadingImage;
import com.sysalin.everyday.ui.TopicDetails;
import com.sysalin.everyday.utils.UrlParams;
import com.sysalin.everyday.utils.Constant;
import com.sysalin.everyday.utils.UserInfor;
import com.sysalin.everyday.utils.Zhang_ViewPagerAndPoint;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FiveFragmentCollect extends Fragment {

	private static final String tag = "FiveFragment";
	public View rootView;
	public PullToRefreshListView lv;
	private ListView listView;
	/**
	 * Built by addHeader from dataHot, so the hot topics must be parsed before a header is added.
	 */
	private  Zhang_ViewPagerAndPoint vp;// 焦点图
	private LinearLayout li;
	private ArrayList<ImageView> imageViews;
	private TextView tvNewsTitle;
	private FiveCollectAdapter adapter;
	public RelativeLayout rl_dismiss,rl_display;
	
	/**
	 * data holds every topic fetched so far and is handed to the adapter; dataHot holds only the
	 * topics whose isHot flag is set.
	 */
	private List<Topic> data,dataHot;
	
	private String person;//登录的用户id
	/**
	 * Page number put into every request URL: it is reset to 1 by pull-down and by the broadcast,
	 * and raised by one on each pull-up.
	 */
	private int mPage = 1;
	/**
	 * Rows requested per page; with mPage 2 the request asks for the second block of 10 topics.
	 */
	private int mRow = 10;
	private String mType = "6";
	
	private RequestQueue mQueue;
	private myBroadCast receiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Steps run in a fixed order: the queue and the empty lists must exist before getData
		// queues a request whose reply appends to them, and initView must find lv and the layouts
		// before addAdapter or RefreshListener touch them.
		rootView = inflater.inflate(R.layout.activity_fragment_topic, null);
		mQueue = Volley.newRequestQueue(getActivity());
		getUserData();
		registerBoradcastReceiver();// 注册广播
		initView();
		getData();
		RefreshListener();
		return rootView;
	}
	@SuppressLint("NewApi")
	public void addHeader() {

		LinearLayout ll = (LinearLayout) li.findViewById(R.id.news_li);
		vp = new Zhang_ViewPagerAndPoint(getActivity(), getViewPager());
		vp.setRightMargings(20);// 设置点与点之间的距离
		//跳转界面的点击事件
		vp.setPagerClick(new onPagerClick() {
			
			@Override
			public void pagerDoSomething(View imageView, int position) {
				// The pager may show more pages than dataHot now holds once a refresh has cleared
				// it, so a position is used only while it is still inside the list.
				if(position<dataHot.size()){
					Intent intent=new Intent(getActivity(),TopicDetails.class);
					intent.putExtra("itemId", dataHot.get(position).topic_id);
					intent.putExtra("topic_content",dataHot.get(position).topic_detail);
					startActivity(intent);
				}
				
			}
		});
		// Keeps the caption under the pager in step with the page shown, with the same bounds
		// check as the click handler.
		vp.setVpChangeListener(new Zhang_ViewPagerAndPoint.OnMyPageChangeListener() {
			
			@Override
			public void change(int positon) {
			if(positon<dataHot.size()){
				tvNewsTitle.setText(dataHot.get(positon).topic_title);
			}
				
			}
		});
		FrameLayout ly = vp.setViewPagerAndPoint();
		ll.addView(ly);
		// The header is added through the inner ListView returned by getRefreshableView, not
		// through the pull-to-refresh wrapper.
		if(li!=null){
			listView.addHeaderView(li);
		}
	}

	private void ListViewAddHeader() {
		li = (LinearLayout) LayoutInflater.from(getActivity().getApplicationContext()).inflate(
				R.layout.b_image_flate, null);
		tvNewsTitle = (TextView) li.findViewById(R.id.news_imagetitle);
		if(dataHot!=null&&dataHot.size()>0){
			if(dataHot.get(0).topic_title!=null){
				tvNewsTitle.setText(dataHot.get(0).topic_title);
			}else{
				Log.e(tag, "焦点图可能为空----------------添加header出现异常");
			}
		}else{
			Log.e(tag, "添加header出现异常");
		}
		addHeader();
	}

	private void ListAddHeader() {
		//防止重复添加header
		listView.removeHeaderView(li);
		if(imageViews!=null){
			imageViews.clear();
		}
		li = (LinearLayout) LayoutInflater.from(getActivity().getApplicationContext()).inflate(
				R.layout.b_image_flate, null);
		tvNewsTitle = (TextView) li.findViewById(R.id.news_imagetitle);
		if(dataHot!=null&&dataHot.size()>0){
			if(dataHot.get(0).topic_title!=null){
				tvNewsTitle.setText(dataHot.get(0).topic_title);
			}else{
				Log.e(tag, "焦点图可能为空----------------添加header出现异常");
			}
		}else{
			Log.e(tag, "添加header出现异常");
		}
		addHeader();
	}
	
	public void getUserData(){
		person = UserInfor.getUserID(getActivity());
		data=new ArrayList<Topic>();
		dataHot=new ArrayList<Topic>();//热帖
	}

	private ArrayList<ImageView> getViewPager() {
		imageViews = new ArrayList<ImageView>();
		// Builds one ImageView per hot topic, in the same order as dataHot, so pager position i
		// matches dataHot.get(i).
		for (int i = 0; i < dataHot.size(); i++) {
			
				ImageView iv_hot = new ImageView(getActivity().getApplicationContext());
				String imagePath = dataHot.get(i).banner_image;
				UILLoadingImage.displayImage(iv_hot, imagePath);
				if (i == 0) {
					iv_hot.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (dataHot.size()>0) {
								Intent intent=new Intent(getActivity(),TopicDetails.class);
								intent.putExtra("itemId", dataHot.get(0).topic_id);
								intent.putExtra("topic_content",dataHot.get(0).topic_detail);
								startActivity(intent);
							}
							
						}
					});
				}
				imageViews.add(iv_hot);
		}
		return imageViews;
	}
	//数据适配器
	public void addAdapter(){
		// a reply that lands after the user left has no activity to build on
		if (!isAdded()) {
			return;
		}
		// data is passed in as it is; later loads change this list in place and call
		// notifyDataSetChanged instead of building a new adapter.
		adapter=new FiveCollectAdapter(getActivity(), data);
		if (data.size()>0) {
			rl_dismiss.setVisibility(View.GONE);
		}
		// With an empty result the empty-state layout rl_display is made visible through a
		// runnable posted to the UI thread, while rl_dismiss is hidden whether or not topics came
		// back.
		if(data.size()==0){
			rl_dismiss.setVisibility(View.GONE);
			new Thread(){
				@Override
				public void run() {	
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							try {
								sleep(500);
								rl_display.setVisibility(View.VISIBLE);
					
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

	public void initView() {
		lv = (PullToRefreshListView) rootView.findViewById(R.id.lv_topic);
		listView = lv.getRefreshableView();
		rl_dismiss=(RelativeLayout) rootView.findViewById(R.id.five_rela_interface);
		rl_display=(RelativeLayout) rootView.findViewById(R.id.five_rela_content);
		
	}

	public void RefreshListener() {

		// BOTH enables pull-down and pull-up; the current mode tells which one fired.
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		// Set a listener to be invoked when the list should be refreshed.
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
					new GetDataTaskDownRefresh().execute();
				} else {
					new GetDataTaskUpLoading().execute();
				}

			}
		});
	}
	/**获取网络数据*/
	public void getData() {
		// The URL is built from the current fields: for the first load it is
		// Constant.NETMYCOLLECT, webUserId, person, currentPage, 1, rowSize, 10, type, 6 joined
		// with no separators.
		String path = Constant.NETMYCOLLECT + UrlParams.webUserId + person
				+ UrlParams.currentPage + mPage + UrlParams.rowSize + mRow
				+ UrlParams.type + mType;
		StringRequest stringRequest  = new StringRequest(Request.Method.GET, path, new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				Log.d("TAG", response);
				parseJson(response);
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed request only logs the URL and the error; the lists, the adapter and
				// mPage stay as they were.
				Log.e("TAG", "path="+path);
				Log.e("TAG", error.getMessage(), error);
			}
		});
		
		mQueue.add(stringRequest);

	}
	//load更多
	public void getDataNetUpLoading() {

		// Reads mPage after GetDataTaskUpLoading has already raised it, so after the first load
		// this asks for page 2.
		String path = Constant.NETMYCOLLECT + UrlParams.webUserId + person
				+ UrlParams.currentPage + mPage + UrlParams.rowSize + mRow
				+ UrlParams.type + mType;
		StringRequest stringRequest  = new StringRequest(Request.Method.GET, path, new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				Log.d("TAG", response);
				parseJsonUpLoading(response);
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("TAG", "path="+path);
				Log.e("TAG", error.getMessage(), error);
			}
		});
		
		mQueue.add(stringRequest);
	}
	//重新获取网络数据
	public void getDataNetDownRefresh() {

		// Reads mPage after GetDataTaskDownRefresh has set it back to 1.
		String path = Constant.NETMYCOLLECT + UrlParams.webUserId + person
				+ UrlParams.currentPage + mPage + UrlParams.rowSize + mRow
				+ UrlParams.type + mType;
		StringRequest stringRequest  = new StringRequest(Request.Method.GET, path, new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				Log.d("TAG", response);
				parseJsonDownLoading(response);
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("TAG", "path="+path);
				Log.e("TAG", error.getMessage(), error);
			}
		});
		
		mQueue.add(stringRequest);

	}
    //解析数据
	public void parseJson(String json) {
		// 第一次进入获取数据
		Log.d(tag, "获取到了数据json=" + json);
		try {
			JSONObject jsonObject = new JSONObject(json);
			// optString returns an empty string when "result" is missing, so any reply without
			// "result":"error" is parsed as a list of topics.
			if (!jsonObject.optString("result").equals("error")) {
				// 解析json数据
				Gson g = new Gson();
				TopicResponse response = g.fromJson(json, TopicResponse.class);
				// 获取json数据中的 resultobj数组
				data.addAll(response.resultObj);
				// 找到热帖的数据
				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).isHot) {
						dataHot.add(data.get(i));
					}
				}
				addAdapter();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
  //加载更多
	public void parseJsonUpLoading(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (!jsonObject.optString("result").equals("error")) {
				// 解析json数据
				Gson g = new Gson();
				TopicResponse response = g.fromJson(json, TopicResponse.class);
				// 获取json数据中的 resultobj数组
				data.addAll(response.resultObj);
				// The adapter is created by addAdapter on the first successful load, or here when
				// that load failed.
				if (adapter == null) {
					addAdapter();
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
    //下拉刷新
	public void parseJsonDownLoading(String json) {
		Log.d(tag, "调用我的下拉刷新了 json="+json);
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (!jsonObject.optString("result").equals("error")) {
				// 解析json数据
				Gson g = new Gson();
				TopicResponse response = g.fromJson(json, TopicResponse.class);
				// 获取json数据中的 resultobj数组
				 
				data.clear();//返回异常就不重新添加数据
				dataHot.clear();
				data.addAll(response.resultObj);
				//找到热帖数据
				for(int i=0;i<data.size();i++){
					if(data.get(i).isHot){
						dataHot.add(data.get(i));
					}
				}
				// a failed first load built no adapter: build it as the first load does
				if (adapter == null) {
					addAdapter();
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 下拉刷新
	private class GetDataTaskDownRefresh extends
			AsyncTask<Void, Void, List<Topic>> {

		@Override
		protected List<Topic> doInBackground(Void... params) {
			// Simulates a background job.
			try {
				// The request is queued after a 2-second wait on the task's worker thread; Volley
				// delivers the reply to the listener later on its own.
				Thread.sleep(2000);
				mPage = 1;
				getDataNetDownRefresh();
			} catch (InterruptedException e) {
			}
			// The returned list is not used by onPostExecute.
			return data;
		}

		@Override
		protected void onPostExecute(List<Topic> result) {
			// Ends the refresh animation once the request has been queued, which can be before the
			// reply has been parsed.
			lv.onRefreshComplete();

			super.onPostExecute(result);
		}
	}

	// 上拉刷新
	private class GetDataTaskUpLoading extends
			AsyncTask<Void, Void, List<Topic>> {

		@Override
		protected List<Topic> doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(2000);
				// The page is raised before the request is sent and is kept even if the request
				// fails, so the next pull-up asks for the page after it.
				mPage++;
				getDataNetUpLoading();
			} catch (InterruptedException e) {
			}
			return data;
		}

		@Override
		protected void onPostExecute(List<Topic> result) {
			lv.onRefreshComplete();

			super.onPostExecute(result);
		}
	}
	public void registerBoradcastReceiver() {
		// 注册广播
		IntentFilter myIntentFilter = new IntentFilter();
		// Any broadcast with this action string makes the list reload from page one through
		// getDataChanged.
		myIntentFilter.addAction("com.sysalin.everyday.ui.TopicDetails");
		// 注册广播
		receiver = new myBroadCast();
		// Registered on the host activity rather than the fragment, so it has to be removed in
		// onDestroyView before the view is created again.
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
			// Runs on the main thread, and all it does is queue a network request.
			Log.e(tag, "收到广播");
			// 重新获取后台数据
			getDataChanged();

		}
	}
	/***获取最新数据*/
	public void getDataChanged() {
		// Resets paging so that a later pull-up continues from page 2 of the reloaded list.
		mPage =1;
		String path = Constant.NETMYCOLLECT + UrlParams.webUserId + person
				+ UrlParams.currentPage + mPage + UrlParams.rowSize + mRow
				+ UrlParams.type + mType;
		StringRequest stringRequest  = new StringRequest(Request.Method.GET, path, new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				Log.d("TAG", response);
				parseJsonChanged(response);
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("TAG", "path="+path);
				Log.e("TAG", error.getMessage(), error);
			}
		});
		
		mQueue.add(stringRequest);

	}
	/**
	 * Works the same way as parseJsonDownLoading for a reload after a broadcast, except that both
	 * lists are cleared before Gson parses the reply, so a malformed reply leaves them empty.
	 */
	public void parseJsonChanged(String json) {
		Log.d(tag, "获取到了数据json=" + json);
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Only an explicit "error" result keeps the current rows; a missing or different
			// result leads on to clearing and reparsing.
			if (!jsonObject.optString("result").equals("error")) {
				data.clear();// 清空数据
				dataHot.clear();
				// 解析json数据
				Gson g = new Gson();
				TopicResponse response = g.fromJson(json, TopicResponse.class);
				// 获取json数据中的 resultobj数组
				data.addAll(response.resultObj);
				// 找到热帖的数据
				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).isHot) {
						dataHot.add(data.get(i));
					}
				}
				// a failed first load built no adapter: build it as the first load does
				if (adapter == null) {
					addAdapter();
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
