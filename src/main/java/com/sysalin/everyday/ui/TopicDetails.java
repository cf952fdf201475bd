/*
 * Shows one topic in a pull-to-refresh list, with share, comment, collect and like buttons whose
 * counts and icons come from the first loaded entry. onCreate reads the intent extras, registers a
 * receiver, binds the views, and sends the first request. Every request builds the same URL from
 * the user ID, page size, current page and topic ID. Its Volley callback hands the JSON to a
 * matching parse method, and all of these share the data list and the adapter. Pull gestures run
 * an AsyncTask that changes mPage and sends a request, and a broadcast from the comment screen
 * reloads page 1.
 */
package com.sysalin.everyday.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysalin.everday.entity.AllTopicDetails;
import com.sysalin.everday.entity.TopicAllResponse;
import com.sysalin.everday.entity.TopicResult;
import com.sysalin.everyday.R;
import com.sysalin.everyday.adapter.TopicDetailsAdapter;
import com.sysalin.everyday.fragment.collect.CancleCollect;
import com.sysalin.everyday.utils.UrlParams;
import com.sysalin.everyday.utils.AllNiceOnclick;
import com.sysalin.everyday.utils.Constant;
import com.sysalin.everyday.utils.Share;
import com.sysalin.everyday.utils.UserInfor;

import java.util.ArrayList;
import java.util.List;

//专题详情
public class TopicDetails extends Activity implements OnClickListener{
	private static final String tag = "TopicDetails";
	/**
	 * Action string broadcast after a collection is cancelled from the collect page, so any
	 * receiver listening for it can drop this topic.
	 */
	public static final String REDATA = "com.sysalin.everyday.ui.TopicDetails";
	private LinearLayout ll_back;//返回
	private LinearLayout ll_share;//分享
	private LinearLayout ll_comment;//评论
	private LinearLayout ll_collect;//收藏
	private LinearLayout ll_nice;//点赞 
	private PullToRefreshListView ptrlv;//listview控件
	private List<AllTopicDetails> data;//专题详情返回的集合
	private TextView tv_share,tv_comment,tv_collect,tv_nice;//四大金刚控件
	private ImageView iv_collect,iv_nice;//四大金刚 图片
	private RequestQueue mQueue;//请求队列
	/**
	 * Registered in registerBoradcastReceiver during onCreate and unregistered in onDestroy; both
	 * calls use this one instance.
	 */
	private myBroadCast receiver;
	private String itemId;//专题ID
	/**
	 * Page size sent as the row-size parameter of every request.
	 */
	private int mRow = 20;//默认每页20条
	/**
	 * Page number for the next request: pull-up increments it, while pull-down and the broadcast
	 * reload set it back to 1.
	 */
	private int mPage = 1;//默认起始值为一
	/**
	 * Read once when the screen opens and used in every request URL; the like and collect taps
	 * read the user ID again instead.
	 */
	private String person;//请求数据 userId参数 
	private TopicDetailsAdapter adapter;
	private String content;//这个就是专题标题
	/**
	 * onClick compares it with "collect" and "main" to choose between cancelling and adding a
	 * collection; any other value makes the collect tap do nothing.
	 */
	private String from_type;//判断调动收藏接口
	/**
	 * Set by interfaceDIsplay to data.get(0), so the like and collect taps that increment its
	 * counts change the same object the list holds.
	 */
	AllTopicDetails topic;//实体类
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_details);
		// Must run before getData, because the request URL uses person and itemId read here.
		getOtherData();//获取其他数据
		registerBoradcastReceiver();//注册广播
		// Creates the data list and binds ptrlv, so it has to precede RefreshListener and any
		// response callback that touches them.
		initView();//初始化控件
		// The queue must exist before getData adds its request to it.
		mQueue = Volley.newRequestQueue(this);//初始化请求队列
		RefreshListener();//刷新监听
		getData();
	}
	
	public void getOtherData() {// itemId
		person = UserInfor.getUserID(this);
		Intent intent = getIntent();
		itemId = intent.getStringExtra("itemId");
		content = intent.getStringExtra("topic_content");
		from_type = intent.getStringExtra("from_type");
	}

	//添加适配器
	public void addAdapter() {
		// Builds a new adapter over the shared data list; later loads only call
		// notifyDataSetChanged on it.
		adapter = new TopicDetailsAdapter(this, data);
		ptrlv.setAdapter(adapter);
	}
	
	// 获取数据
	public void getData() {
		// Example for page 2: TOPICDETAILS + webUserId + person + rowSize + 20 + currentPage + 2 +
		// tId + itemId, where the parameter names come from the UrlParams constants.
		String path = Constant.TOPICDETAILS + UrlParams.webUserId + person
				+ UrlParams.rowSize + mRow + UrlParams.currentPage + mPage
				+ UrlParams.tId + itemId;
		StringRequest stringRequest = new StringRequest(Method.GET, path,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);// 打印返回的Json数据
						parseJson(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure only the URL and error are logged; the list keeps what it had
						// and nothing is retried.
						Log.e("TAG", "localData=" + path);
						Log.e("TAG", error.getMessage(), error);
					}
				});
		mQueue.add(stringRequest);// 将StringRequest对象添加进RequestQueue
	}


	/**
	 * 解析json数据
	 * 
	 * @param str
	 */
	private void parseJson(String str) {
		try {
			Gson g = new Gson();
			// If the JSON does not parse or lacks resultObj, the chained access throws and the
			// catch only prints the trace, leaving the screen unchanged.
			TopicAllResponse response = g.fromJson(str, TopicAllResponse.class);
			TopicResult result = response.resultObj;
			// Each response adds a single AllTopicDetails object to data.
			data.add(result.resultObj);
			//设置适配器
			addAdapter();//添加数据源
			interfaceDIsplay();//设置界面显示
			// Only the first load calls checkState, so refreshes update the counts but not the
			// like and collect icons.
			checkState();//检查状态//是否点赞过 是否收藏过
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析数据下拉刷新
	 * 
	 * @param str
	 */
	public void parseJsonDownRefresh(String str) {// 解析json数据
		try {
			Gson g = new Gson();
			TopicAllResponse response = g.fromJson(str, TopicAllResponse.class);
			TopicResult result = response.resultObj;
			// Clearing first makes a pull-down replace the list instead of appending to it.
			data.clear();//刷新清空老数据
			data.add(result.resultObj);
			if (adapter == null) {// 首次加载失败时还没有适配器
				addAdapter();
			} else {
				adapter.notifyDataSetChanged();
			}
			interfaceDIsplay();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 解析数据上拉刷新
	 * 
	 * @param str
	 */
	public void parseJsonUpLoading(String str) {// 解析json数据
		try {
			Gson g = new Gson();
			TopicAllResponse response = g.fromJson(str, TopicAllResponse.class);
			TopicResult result = response.resultObj;
			// Appends without clearing, so after one pull-up data holds two entries; the counts
			// shown still come from data.get(0).
			data.add(result.resultObj);
			if (adapter == null) {// 首次加载失败时还没有适配器
				addAdapter();
			} else {
				adapter.notifyDataSetChanged();
			}
			interfaceDIsplay();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 界面数据显示
	 */
	public void interfaceDIsplay() {
		try {
			// With an empty list the four counts keep their previous text.
			if (data.size() > 0) {
				topic = data.get(0);
				tv_share.setText(String.valueOf(topic.shareCount));
				tv_comment.setText(String.valueOf(topic.commentCount));
				tv_collect.setText(String.valueOf(topic.collectCount));
				tv_nice.setText(String.valueOf(topic.niceCount));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 下拉刷新监听
	public void RefreshListener() {
		// BOTH enables pull-down from the header and pull-up from the footer. The current mode tells
		// the two gestures apart.
		ptrlv.setMode(Mode.BOTH);
		ptrlv.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// PULL_FROM_START is a pull-down from the top of the list; any other mode here is
				// a pull-up from the bottom.
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
					new GetDataTaskDownRefresh()
							.execute();
				} else {
					new GetDataTaskUpLoading()
							.execute();
				}
			}
		});
	}

	// 获取数据
	public void getDataNetUpLoading() {
		String path = Constant.TOPICDETAILS + UrlParams.webUserId + person
				+ UrlParams.rowSize + mRow + UrlParams.currentPage + mPage
				+ UrlParams.tId + itemId;
		StringRequest stringRequest = new StringRequest(Method.GET, path,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);// 打印返回的Json数据
						parseJsonUpLoading(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", "localData=" + path);
						Log.e("TAG", error.getMessage(), error);
					}
				});
		mQueue.add(stringRequest);// 将StringRequest对象添加进RequestQueue
	}

	// 获取数据
	public void getDataNetDownRefresh() {
		// Called from the AsyncTask's background thread; Volley delivers the response to
		// parseJsonDownRefresh on the main thread.
		String path = Constant.TOPICDETAILS + UrlParams.webUserId + person
				+ UrlParams.rowSize + mRow + UrlParams.currentPage + mPage
				+ UrlParams.tId + itemId;
		StringRequest stringRequest = new StringRequest(Method.GET, path,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);// 打印返回的Json数据
						parseJsonDownRefresh(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", "localData=" + path);
						Log.e("TAG", error.getMessage(), error);
					}
				});
		mQueue.add(stringRequest);// 将StringRequest对象添加进RequestQueue
	}

	// 初始化所有控件
	public void initView() {
		// Created before any request is sent, so the response callbacks and the button taps never
		// see a null list.
		data = new ArrayList<AllTopicDetails>();// 初始化集合
		ll_back = (LinearLayout) findViewById(R.id.topic_ll_back_details);// 返回控件
		ll_share = (LinearLayout) findViewById(R.id.topic_ll_share);// 分享控件
		ll_comment = (LinearLayout) findViewById(R.id.topic_ll_comment);// 评论控件
		ll_collect = (LinearLayout) findViewById(R.id.topic_ll_collect);// 收藏控件
		ll_nice = (LinearLayout) findViewById(R.id.topic_ll_nice_details);// 点赞点击范围
		ptrlv = (PullToRefreshListView) findViewById(R.id.topic_details_ptrlv);// 列表
		tv_share = (TextView) findViewById(R.id.topic_tv_share);// 分享数
		tv_comment = (TextView) findViewById(R.id.topic_tv_comment);// 评论数
		tv_collect = (TextView) findViewById(R.id.topic_tv_collect);// 收藏数
		tv_nice = (TextView) findViewById(R.id.topic_tv_nice_details);// 点赞数
		iv_collect = (ImageView) findViewById(R.id.topic_iv_collect);// 收藏图片
		iv_nice = (ImageView) findViewById(R.id.topic_iv_nice_details);// 点赞图片

		ll_share.setOnClickListener(this);// 分享控件
		ll_comment.setOnClickListener(this);// 评论控件
		ll_collect.setOnClickListener(this); // 收藏控件
		ll_nice.setOnClickListener(this); // 点赞控件
		ll_back.setOnClickListener(this); // 返回控件
	}

	// 额外附加功能，检查状态
	public void checkState() {
		Log.d(tag, "开始检查页面当前的状态");
		// Reads data.get(0), so it may only run after an entry has been added; parseJson calls it
		// right after adding one.
		if (!data.get(0).isNice) {
			// Not liked shows dz_41 in the dz colour; liked shows a_4 in the shoucang colour. The
			// collect icons below follow the same pattern with dz_35 and a_3.
			iv_nice.setImageResource(R.drawable.dz_41);
			tv_nice.setTextColor(getResources().getColor(R.color.dz));
		} else {
			iv_nice.setImageResource(R.drawable.a_4);
			tv_nice.setTextColor(getResources().getColor(R.color.shoucang));
		}
		if (!data.get(0).isCollect) {
			iv_collect.setImageResource(R.drawable.dz_35);
			tv_collect.setTextColor(getResources().getColor(R.color.dz));
		} else {
			iv_collect.setImageResource(R.drawable.a_3);
			tv_collect.setTextColor(getResources().getColor(R.color.shoucang));
		}
	}

	@Override
	public void onClick(View v) {
		boolean isDz = false;
		boolean isSC = false;
		switch (v.getId()) {
		case R.id.topic_ll_back_details:// 返回
			//是否登录过
			if (!UserInfor.isLogin(this)) {
				UserInfor.FromLogin(this, "1");
			} else {
				UserInfor.FromLogin(this, "2");
			}
			finish();//关闭
			break;
		case R.id.topic_ll_share://分享
			//分享客户端
			if(!content.equals("")){
				Share.showShare(this, content, "");
			}
			//分享服务端
			if(!itemId.equals("")){
				Share.shareServer(this, itemId, 6);
			}
			break;
		case R.id.topic_ll_comment://评论
			try {
				if(!UserInfor.isLogin(this)){
					// 如果用户没有登录 跳转至登录页面
					Intent scIntent = new Intent(this, Login_Menu_All.class);
					Bundle bundle = new Bundle();
					bundle.putString("FROM", "3");
					bundle.putString("DZITPADD", itemId);
					bundle.putString("type", "6");
					scIntent.putExtras(bundle);
					startActivity(scIntent);
				}else{
					Intent intentV = new Intent(this, FaBiaoPingLunActivity.class);// 跳到发评论界面
					Bundle bundle = new Bundle();
					bundle.putString("DZITPADD", itemId);// 那条通知 问题 动态 点赞
					bundle.putString("type", "6"); //6代表专题
					intentV.putExtras(bundle);
					startActivity(intentV);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.topic_ll_collect://收藏
			//从收藏页进入时取消收藏
			if(from_type.equals("collect")){
				CancleCollect.isCollect(this, itemId, "6", UserInfor.getUserID(this));
				Intent intent = new Intent(REDATA);//通知收藏界面之间取消收藏，该data退栈
				sendBroadcast(intent);
				Toast.makeText(TopicDetails.this,"取消收藏成功",Toast.LENGTH_SHORT).show();
			//从首页进入时调用收藏接口
			}else if(from_type.equals("main") && data.size() > 0){// 数据到了才能收藏
				if (!data.get(0).isCollect) {
					if (!UserInfor.isLogin(this)) {
						// 如果用户没有登录 跳转至登录页面
						Intent scIntent = new Intent(this, Login_Menu_All.class);
						Bundle bundle = new Bundle();
						bundle.putString("FROM", "5");
						scIntent.putExtras(bundle);
						startActivity(scIntent);
					} else {
						if (!isSC) {
							AllNiceOnclick.getDataNetSC(UserInfor.getUserID(this), itemId,
									this, 6, 0);
							// Updates the screen at once, without waiting for a server reply.
							// Example: a count of 5 shows 6, and isCollect, false in this branch,
							// becomes true, so a second tap shows the "already collected" toast.
							topic.collectCount++;
							data.get(0).isCollect = data.get(0).isCollect ? false
									: true;
							tv_collect.setText(String.valueOf(topic.collectCount));
							iv_collect.setImageResource(R.drawable.a_3);
							tv_collect.setTextColor(getResources()
									.getColor(R.color.shoucang));
						} else {
							Toast.makeText(this, "您已经收藏过了", Toast.LENGTH_SHORT).show();
						}
					}
				}else{
					Toast.makeText(this, "您已经收藏过了", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.topic_ll_nice_details://点赞
			// Without loaded data there is no entry whose like state or count could be updated.
			if (data.size() == 0) {// 数据到了才能点赞
				break;
			}
			// 是否已经点赞
			if (!data.get(0).isNice) {
				if (!isDz) {// 如果没有过点赞
					AllNiceOnclick.getDataNetDZ(UserInfor.getUserID(this), itemId, this,
							6, 0);
					// isNice is false in this branch, so this sets it to true and blocks a second
					// like. The count rises by one on screen before any server reply, for example
					// from 12 to 13.
					data.get(0).isNice = data.get(0).isNice ? false : true;
					topic.niceCount++;
					tv_nice.setText(String.valueOf(topic.niceCount));
					iv_nice.setImageResource(R.drawable.a_4);
					tv_nice.setTextColor(getResources()
							.getColor(R.color.shoucang));
				} else {
					Toast.makeText(this, "您已经点过赞了", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "您已经点过赞了", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	//注册广播
	public void registerBoradcastReceiver() {  
        IntentFilter myIntentFilter = new IntentFilter();  
        // Receiving this action reloads page 1, so the comment count refreshes after a comment is
        // posted.
        myIntentFilter.addAction("com.sysalin.everyday.ui.FaBiaoPingLunActivity");
        // 注册广播        
        receiver = new myBroadCast();
        this.registerReceiver(receiver, myIntentFilter);   
    }  

	@Override
	protected void onDestroy() {
		// Matches the registration made in onCreate; skipping it would leak the receiver with this
		// activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	public class myBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			//发送请求刷新我的数据接口
			getDataRefresh();
			Log.d(tag, "接收到广播成功，开始干一些事情");
		}
	}
	
	//重新加载我的数据
	public void getDataRefresh() {
		// Resetting the page before building the URL makes the reload fetch the first page,
		// whatever pull-ups had advanced it to.
		mPage = 1;
		String path = Constant.TOPICDETAILS + UrlParams.webUserId + person
				+ UrlParams.rowSize + mRow + UrlParams.currentPage + mPage
				+ UrlParams.tId + itemId;
		StringRequest stringRequest = new StringRequest(Method.GET, path,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);// 打印返回的Json数据
						parseJsonRefresh(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", "localData=" + path);
						Log.e("TAG", error.getMessage(), error);
					}
				});
		mQueue.add(stringRequest);// 将StringRequest对象添加进RequestQueue
	}
	
	//重新加载数据解析Json
	public void parseJsonRefresh(String str) {// 解析json数据
		try {
			Gson g = new Gson();
			TopicAllResponse response = g.fromJson(str, TopicAllResponse.class);
			TopicResult result = response.resultObj;
			// Replaces the list like a pull-down, so the counts reflect the fresh first page.
			data.clear();//刷新清空老数据
			data.add(result.resultObj);
			if (adapter == null) {// 首次加载失败时还没有适配器
				addAdapter();
			} else {
				adapter.notifyDataSetChanged();
			}
			interfaceDIsplay();
			Log.d(tag, "发送广播成功，开始调用我的数据"+str);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//下拉刷新
	private class GetDataTaskDownRefresh extends AsyncTask<Void, Void, List<AllTopicDetails>> {
		@Override
		protected List<AllTopicDetails> doInBackground(Void... params) {
			try {
				// Waits two seconds on the background thread and then only queues the request.
				// onPostExecute therefore ends the refresh animation once the request is queued,
				// not when its response arrives.
				Thread.sleep(2000);
				// mPage is written here off the main thread and read by getDataNetDownRefresh on
				// the same thread.
				mPage = 1;
				getDataNetDownRefresh();
			} catch (InterruptedException e) {
			}
			return data;
		}

		@Override
		protected void onPostExecute(List<AllTopicDetails> result) {
			ptrlv.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	// 上拉加载
	private class GetDataTaskUpLoading extends AsyncTask<Void, Void, List<AllTopicDetails>> {
		@Override
		protected List<AllTopicDetails> doInBackground(Void... params) {
			try {
				Thread.sleep(2000);
				// Each pull-up adds one to the page. A pull-down or a reload resets it to 1.
				mPage += 1;
				getDataNetUpLoading();
			} catch (InterruptedException e) {
			}
			return data;
		}

		@Override
		protected void onPostExecute(List<AllTopicDetails> result) {
			// Runs on the main thread after doInBackground returns and hides the header or footer
			// spinner.
			ptrlv.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//屏蔽实体返回键
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) { 
			if (!UserInfor.isLogin(this)) {
				UserInfor.FromLogin(this, "1");
			} else {
				UserInfor.FromLogin(this, "2");
			}
			finish();
		}
		// Back is consumed, other keys go on to super.onKeyDown. Held-back repeats are ignored
		// because only the first press (repeat count 0) closes the screen.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
