/*
 * Shows the signed-in user's own issues in a list that loads more when pulled up from the end.
 * InitMethod looks up the views, creates the data list and the Volley queue, fetches page 1, and
 * then installs the pull listener and the back button. parseJson turns the first page into
 * IssueContent items and builds the IssueAdapter. Each pull runs GetDataTaskUpLoading, which
 * advances page and queues getDataNetUpLoading; parseJsonUpLoading then appends to the same list.
 * Leaving by the back view or the BACK key calls UserInfor.FromLogin with "1" or "2", depending on
 * login state, and then finishes.
 */
package com.sysalin.everyday.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysalin.everday.entity.IssueContent;
import com.sysalin.everday.entity.IssueContentResponse;
import com.sysalin.everyday.R;
import com.sysalin.everyday.adapter.IssueAdapter;
import com.sysalin.everyday.utils.Constant;
import com.sysalin.everyday.utils.UrlParams;
import com.sysalin.everyday.utils.UserInfor;

import java.util.ArrayList;
import java.util.List;

/**
 *我的意见主页面
 */
public class IssuePerson extends Activity implements View.OnClickListener
{

	private PullToRefreshListView ptrlv;
	private RelativeLayout re_interface;
	private RelativeLayout re_content;
	private LinearLayout pinglunBack;

	private RequestQueue mQueue;		
	private List<IssueContent> data;
	private IssueAdapter adapter;

	private static final String tag = "MyPingLunActivity";
	
	/**
	 * page starts at 1 and is incremented before each load-more; row is the page size. Both are
	 * appended to the query, so the first request asks for page 1 with 10 rows.
	 */
	private int page = 1;
	private int row = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.issue);
		InitMethod();
	}

	public void InitMethod()
	{
		re_interface=(RelativeLayout) findViewById(R.id.mycomment_rela_interface);
		re_content=(RelativeLayout) findViewById(R.id.mycomment_rela_content);
		ptrlv = (PullToRefreshListView) findViewById(R.id.lv_my_pinglun);

		
		// The list must exist before the first response arrives. Both parsers append to this same
		// instance, which the adapter also holds.
		data=new ArrayList<IssueContent>();
		mQueue=Volley.newRequestQueue(this);
		getDataNet();//网络请求

		RefreshListener();//上拉的监听
		initLinearLayout();//按钮监听
	}

	private void addAdapter()
	{
		// A new adapter is built only here: by the first-page response, or by a load-more when that failed.
		adapter=new IssueAdapter(this,data);//适配器
		
		// Both branches hide re_interface. With no items, re_content is shown as well, after a
		// delay.
		if(data.size()>0)
		{
			re_interface.setVisibility(View.GONE);
		}
		if(data.size()==0){
			re_interface.setVisibility(View.GONE);
			new Thread(){

				@Override
				public void run() {
					// The Runnable runs on the main thread, so its sleep(500) (Thread.sleep)
					// pauses that thread for half a second before re_content becomes visible.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							try 
							{
								sleep(500);
								re_content.setVisibility(View.VISIBLE);
							} catch (Exception e) 
							{
								e.printStackTrace();
							}
						}
					});
				}
			}.start();
		}
		ptrlv.setAdapter(adapter);
	}
	
	public void addContent(){
		re_interface.setVisibility(View.GONE);
		re_content.setVisibility(View.VISIBLE);
		
	}
	
    private void parseJson(String json)
    {
		try 
			{
				if(json!=null)//有意见数据
				{
					// Gson maps the reply onto IssueContentResponse, and resultObj is appended to
					// data. Malformed JSON, or a null resultObj in addAll, throws into the catch
					// below, and no adapter is built.
					Gson g=new Gson();
					IssueContentResponse response=g.fromJson(json, IssueContentResponse.class);
					data.addAll(response.resultObj);
					addAdapter();//为适配器添加数据
					
				}else //没有评论的数据
				{  
					Log.e(tag, "我的评论页面没有数据");
					
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
	 }

    
    
    private void parseJsonUpLoading(String json)
    {
		try 
			{
				if(json!=null)//加载更多的评论数据
				{
					Gson g=new Gson();
					IssueContentResponse response=g.fromJson(json, IssueContentResponse.class);
					// Appends to the same list the adapter holds, or builds the adapter when the
					// first page failed.
					data.addAll(response.resultObj);
					if (adapter == null) {
						addAdapter();
					} else {
						adapter.notifyDataSetChanged();
					}
					// Clears the pull indicator once the new rows are in.
					ptrlv.onRefreshComplete();//刷新完毕，去除刷新提示
					
				}else //没有评论的数据
				{  
					Log.e(tag, "上拉加载----我的评论页面没有数据");
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
	 }

	private void getDataNet()
	{
		String path = Constant.MYISSUELIST + UrlParams.webUserId + UserInfor.getUserID(this)+ UrlParams.currentPage + page + UrlParams.rowSize + row;
		StringRequest stringRequest = new StringRequest(Method.GET,
				path,                                 
				new Response.Listener<String>() 
				{
					@Override
					public void onResponse(String response)
					{
						Log.d("TAG", response);	
						// The loading view is hidden before parsing, so it goes away even if
						// parsing fails.
						re_interface.setVisibility(View.GONE);
						parseJson(response);
					}
				}, 
				new Response.ErrorListener() 
				{
					@Override
					public void onErrorResponse(VolleyError error) 
					{
						Log.e("TAG", error.getMessage(), error);
					}
				});
		mQueue.add(stringRequest);
	}
	
	
	private void getDataNetUpLoading()
	{
		// Same URL as getDataNet, but page has already been advanced by GetDataTaskUpLoading.
		String path = Constant.MYISSUELIST + UrlParams.webUserId + UserInfor.getUserID(this)+ UrlParams.currentPage + page + UrlParams.rowSize + row;
		StringRequest stringRequest = new StringRequest(Method.GET,
				path,                                 
				new Response.Listener<String>() 
				{
					@Override
					public void onResponse(String response) 
					{
						Log.d("TAG", response);	
						parseJsonUpLoading(response);
					}
				}, 
				new Response.ErrorListener() 
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						Log.e("TAG", error.getMessage(), error);
					}
				});
		mQueue.add(stringRequest);
	}
	
	public void RefreshListener()
	{
		try {
			// Only pulling from the end of the list triggers a refresh, so the list only grows
			// with later pages.
			ptrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);//设置上拉模式
			ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
			{
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) 
				{
					// Each pull starts a new task.
					new GetDataTaskUpLoading().execute();//加载更多数据
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	private class GetDataTaskUpLoading extends AsyncTask<Void, Void, List<IssueContent>> 
	 {
		@Override
		protected List<IssueContent> doInBackground(Void... params) 
		{
			try {
				// page is advanced before the request, even when that request later fails, so the
				// next pull asks for the following page. The 2-second sleep runs on the background
				// thread.
				page++;
				Thread.sleep(2000);
				getDataNetUpLoading();//发送请求，加载更多数据
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// The returned list is handed to onPostExecute, which only passes it to super.
			return data;
		}

		@Override
		protected void onPostExecute(List<IssueContent> result) 
		{
			try {
				// Runs once the request is queued, which is usually before its reply arrives.
				// parseJsonUpLoading ends the refresh again when the data comes in.
				ptrlv.onRefreshComplete();
				super.onPostExecute(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	 }
	
	private void initLinearLayout(){
		pinglunBack = (LinearLayout) findViewById(R.id.account_manager_mypinglun_back);//返回
		pinglunBack.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) 
	{
		switch(v.getId()){
		case R.id.account_manager_mypinglun_back:
			// Not logged in passes "1" to UserInfor.FromLogin; logged in passes "2". The screen
			// then closes either way.
			if(!UserInfor.isLogin(this))//没有登录
			{
				UserInfor.FromLogin(this, "1");
			}else//已经登录
			{
				UserInfor.FromLogin(this,"2");
			}
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Only the first BACK press is handled. Back is consumed, repeats included; other keys
		// go on to the default key handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			if(!UserInfor.isLogin(this))//没有登录
			{
				UserInfor.FromLogin(this, "1");
			}else//已经登录
			{
				UserInfor.FromLogin(this,"2");
			}
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
