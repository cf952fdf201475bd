/*
 * Shows a pull-to-refresh list of CrossTalk entries fetched page by page from a server.
 * onCreateView loads page 1 from the network, or from the cached talk.txt when offline, then
 * installs the refresh listener and a header. Pulling down resets the page to 1 and replaces the
 * list. Pulling up increments the page and appends the results. All paths share talkData, currentP
 * and one adapter, which is built on the first successful parse. The header buttons open the post
 * or question screens.
 */
package com.sysalin.everyday.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.sysalin.everday.entity.CrossTalk;
import com.sysalin.everday.entity.CrossTalkResponse;
import com.sysalin.everday.in.ReadFileCallback;
import com.sysalin.everyday.R;
import com.sysalin.everyday.adapter.FirstFragmentAdapter;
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
 * 随机Fragment
 *
 */
public class FirstFragment extends Fragment {
	
	private static final String tag = "FirstFragment";
	private View rootView;

	/**
	 * 本地变量，保存用户信息
	 */
	private String person;
	
	public RelativeLayout first_rela;										//有数据时隐藏的界面
	public PullToRefreshListView lv;											//下拉刷新
	/**
	 * The ListView inside lv. RefreshListener assigns it, and addAdapter needs it.
	 */
	private ListView listView;
	
	private RequestQueue mQueue;							//得到链接请求
	
	/**
	 * A single list shared with the adapter. A refresh clears and refills it, loading more appends
	 * to it, and the adapter is then notified rather than rebuilt.
	 */
	private List<CrossTalk> talkData;							//保存数据
	
	private FirstFragmentAdapter adapter;							//适配器
	
	
	/**
	 * 根据后台返回的值给定请求参数
	 */
	
	private String webUserId = "webUserId=";
	private String currentPage ="&currentPage=";
	/**
	 * Sent as currentPage. A pull-down resets it to 1, and a pull-up increments it before the
	 * request goes out.
	 */
	public int currentP = 1; 									//page当前的页数
	
	public String rowSize = "&rowSize=";				//每一页的数量、
	public int viewCount = 20;
	
	public String type = "&type=";
	public String mTpye = "2";					// 2 类型
	
	/**
	 * Holds the "result" field of the latest response; when it is "error", no items are taken from
	 * that response.
	 */
	public String result;				//获取返回的状态
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		ShareSDK.initSDK(getActivity().getApplicationContext());						//初始化ShareSDK
		// If no phoneUserID is stored, "aaa" is used and later sent as the user id in every list
		// request.
		person = getActivity().getApplicationContext().getSharedPreferences("SPF", getActivity().MODE_PRIVATE).getString("phoneUserID", "aaa");		//拿到登陆用户	
		
		rootView = inflater.inflate(R.layout.activity_fragment_cross_talk, null);
		lv = (PullToRefreshListView) rootView.findViewById(R.id.lv_cross_talk);
		first_rela = (RelativeLayout) rootView.findViewById(R.id.first_rela_interface);
		// The list must exist before getDataNet, because the parse callbacks add to it.
		talkData = new ArrayList<CrossTalk>();
		
		mQueue = Volley.newRequestQueue(getActivity());	
		// On the network path the response arrives later on the main thread, after RefreshListener
		// has set listView and addHeader has run.
		getDataNet();
		
		RefreshListener();			
		
		addHeader();

		return rootView;
	}
	
	/**
	 * 添加添加吐槽和提问的头
	 */
	public void addHeader(){
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.add_issue_header, null);
		LinearLayout ll_issue = (LinearLayout) v.findViewById(R.id.header_ll_issue);
		LinearLayout ll_check = (LinearLayout) v.findViewById(R.id.header_ll_check);
		
		//设置监听事件
		ll_issue.setOnClickListener(new MyHeaderOnclickListener());
		ll_check.setOnClickListener(new MyHeaderOnclickListener());
		
		// The adapter is set only after data arrives, so the header is added to a ListView that
		// has no adapter yet.
		ListView listView = lv.getRefreshableView();
		listView.addHeaderView(v);
		
	}
	
	
	public void addAdapter(){
		// The adapter wraps talkData itself, so later clear and add calls show up after
		// notifyDataSetChanged.
		adapter = new FirstFragmentAdapter(getActivity().getApplicationContext(), talkData,getActivity(),person,lv);
		
		// The placeholder is hidden only when there is at least one item; after an empty first
		// page it stays visible.
		if(talkData.size()>0){
			first_rela.setVisibility(View.GONE);
		}
		listView.setAdapter(adapter);
	}
	
	/**
	 * 解析json初次
	 * @param json
	 */
	private void parseJson(String json){
		try {
			// optString returns "" when "result" is missing, and "" is not "error", so such a
			// response is still parsed by Gson.
			result = new JSONObject(json).optString("result");
			if(!result.equals("error")){		//如果成功获取
				Gson g = new Gson();
				CrossTalkResponse response = g.fromJson(json, CrossTalkResponse.class);		//解析后的数据
				talkData.addAll(response.resultObj);
				
				addAdapter();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 解析json下拉刷新
	 * @param json
	 */
	private void parseJsonDownRefresh(String json){
		// Runs before parsing, so the refresh indicator closes whatever the outcome; the error
		// branch calls it again.
		lv.onRefreshComplete();// 刷新完成，悬浮按钮的刷新也要收起头部
		try {
			result = new JSONObject(json).optString("result");
			if(result.equals("error")){
				lv.onRefreshComplete();
			}else{
			
				// A pull-down replaces everything with page 1. After a failed first load there is
				// no adapter yet, so it is built here.
				talkData.clear();
				Gson g = new Gson();
				CrossTalkResponse response = g.fromJson(json, CrossTalkResponse.class);		//解析后的数据
				talkData.addAll(response.resultObj);
				if(adapter==null){
					addAdapter();
				}else{
					adapter.notifyDataSetChanged();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 解析json加载
	 * @param json
	 */
	private void parseJsonUpLoading(String json){
		try {
			// On "error" nothing is appended, and currentP keeps the value it was incremented to.
			result = new JSONObject(json).optString("result");
			
			if(result.equals("error")){
				lv.onRefreshComplete();
				
			}else{
			
				Gson g = new Gson();
				CrossTalkResponse response = g.fromJson(json, CrossTalkResponse.class);		//解析后的数据
				
				// The new page is appended after the items already shown.
				talkData.addAll(response.resultObj);
				//通知适配器
				if(adapter==null){
					addAdapter();
				}else{
					adapter.notifyDataSetChanged();
				}
				//下拉刷新加载回调
				lv.onRefreshComplete();
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 获取数据
	 */
	private void getDataNet(){
		// Example: Constant.NET + "webUserId=" + person + "&currentPage=1&rowSize=20&type=2".
		// person is "aaa" when no phoneUserID is stored.
		final String url = Constant.NET+webUserId+person+currentPage+currentP+rowSize+viewCount+type+mTpye;
		
		//判断是否有网络
		if(CheckNet.isNetworkAvailable(getActivity())){
			// Online, the page comes from the server. Offline, the copy that the last online load
			// saved in talk.txt is parsed instead.
			Log.e(tag, "有网络开始加载数据");
			StringRequest stringRequest = new StringRequest(Request.Method.GET,
															url,
															new Response.Listener<String>() {
					@Override  
					public void onResponse(String response) {   
						Log.d("TAG", response);    
						if(!isAdded()){		//已离开页面
							return;
						}
						//写进本地文件
						FileUitl.writeFile(getActivity(), "talk.txt", response, false);
						// The raw response is saved before it is parsed, so talk.txt also keeps a
						// response whose result is "error".
						parseJson(response);
					}    
			}, new Response.ErrorListener() {  
				@Override  
				public void onErrorResponse(VolleyError error) {  
					// url is final so this callback can log it.
					Log.e("TAG", "localData="+url);
					Log.e("TAG", error.getMessage(), error);  
				}  
			});     
			mQueue.add(stringRequest);
		}else{
			Log.e(tag, "无网络开始加载数据");
			//直接读文件
			FileUitl.readFile(getActivity(), "talk.txt", new ReadFileCallback() {
				
				@Override
				public void readComplete(String result) {
					// A null result means the file could not be read; nothing is shown and the
					// placeholder stays.
					if(result!=null){
						Log.e(tag, "读取文件成功，开始解析json");
						parseJson(result);
					}else{
						Log.e(tag, "文件读取失败");
					}
				}
			});
			
		}
		
	}
	
	/**
	 * 获取数据
	 */
	private void getDataNetUpLoading(){
		
		// currentP here is the value already incremented by GetDataTaskUpLoading.
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
														Constant.NET+webUserId+person+currentPage+currentP+rowSize+viewCount+type+mTpye,
														new Response.Listener<String>() {   
					@Override  
					public void onResponse(String response) {   
						Log.d("TAG", response);  
						if(!isAdded()){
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
		mQueue.add(stringRequest);
	}
	
	/**
	 * 
	 * 获取数据
	 */
	public void getDataNetDownRefresh(){
		// Resetting here as well as in GetDataTaskDownRefresh means a direct call also starts from
		// page 1.
		currentP = 1;
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
														Constant.NET+webUserId+person+currentPage+currentP+rowSize+viewCount+type+mTpye,
														new Response.Listener<String>() {   
					@Override  
					public void onResponse(String response) {   
						Log.d("TAG", response);  
						if(!isAdded()){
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
		mQueue.add(stringRequest);
	}
	
	
	/**
	 * 添加监听
	 */
	public void RefreshListener(){
		// listView is set here, and addAdapter depends on it when the first parse completes.
		listView = lv.getRefreshableView();
		//设置上拉加载和下拉刷新
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		//监听
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 什么时候下拉刷新
				if(refreshView.getCurrentMode() == Mode.PULL_FROM_START){
					// PULL_FROM_START is the pull-down gesture, which replaces the list with page
					// 1; the other direction loads the next page.
					new GetDataTaskDownRefresh().execute();
					
				}else{
					//什么时候表示上拉加载
					new GetDataTaskUpLoading().execute();
				}
				
			}
		});
	}
	
	/**
	 * 下拉刷新线程
	 */
	private class GetDataTaskDownRefresh extends AsyncTask<Void, Void, List<CrossTalk>>{

		@Override
		protected List<CrossTalk> doInBackground(Void... params) {
			try {
				// On a background thread this waits 2000 ms, then only queues the Volley request
				// and returns. onPostExecute therefore runs before the response arrives.
				Thread.sleep(2000);
				currentP = 1;
				getDataNetDownRefresh();
			} catch (InterruptedException e) {
				
			}
			// onPostExecute only hands the returned list to super.
			return talkData;
		}
		
		protected void onPostExecute(List<CrossTalk> result) { 
			// 停止加载更多
			lv.onRefreshComplete();
			super.onPostExecute(result); 
		}
	}
	
	/**
	 * 上拉加载线程
	 */
	private class GetDataTaskUpLoading extends AsyncTask<Void, Void, List<CrossTalk>>{
		
		@Override
		protected List<CrossTalk> doInBackground(Void... params) {
			try {
				Thread.sleep(2000);
				// After the first load currentP is 1, so the first pull-up requests page 2 and the
				// next one page 3.
				currentP++;
				getDataNetUpLoading();
				
			} catch (InterruptedException e) {
			}
			return talkData;
		}
		
		protected void onPostExecute(List<CrossTalk> result) { 
			// 停止加载更多
			lv.onRefreshComplete();
			super.onPostExecute(result); 
		}
	}
	
	/**
	 *头监听事件
	 */
	class MyHeaderOnclickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			// Posting needs a login. Without one, the login screen opens with FROM "2" and
			// INTENTFROM "talk"; with one, IssueWant opens with the same INTENTFROM.
			case R.id.header_ll_issue:
				//吐槽
				//如果用户没有登陆
				if(!UserInfor.isLogin(getActivity())){
					Intent intent = new Intent(getActivity(),Login_Menu_All.class);
					Bundle bundle = new Bundle();
					bundle.putString("FROM", "2");
					bundle.putString("INTENTFROM", "talk");
					intent.putExtras(bundle);
					startActivity(intent);
					
				}else{
					//已登陆，进入吐槽页面
					Intent intent2 = new Intent(getActivity(),IssueWant.class);
					intent2.putExtra("INTENTFROM", "talk");
					startActivity(intent2);
					
				}
				
				
				break;
				
			case R.id.header_ll_check:
				//提问
				Intent intent = new Intent(getActivity(),CheckWant.class);
				// Asking a question opens CheckWant without any login check.
				startActivity(intent);
				break;
			}
		}
		
	}
}
