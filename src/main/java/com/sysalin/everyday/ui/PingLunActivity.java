/*
 * Shows the paged comment list for one item, passed in through the Intent, with hot comments
 * placed ahead of ordinary ones. onCreate wires the views and the receiver. getDataNet then loads
 * page 1 from the server and caches the raw JSON per type, or parses that cache when there is no
 * network. Every parser appends into the one shared data list and records in hot_long how many
 * leading entries are hot; addAdapter hands that count to a freshly built adapter. Pulling up at
 * the list end fetches the next page, and a broadcast from the comment or reply screens reloads
 * page 1.
 */
package com.sysalin.everyday.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysalin.everday.entity.CommentPage;
import com.sysalin.everday.entity.CommentResponse;
import com.sysalin.everday.entity.TalkPingLun;
import com.sysalin.everday.in.ReadFileCallback;
import com.sysalin.everyday.R;
import com.sysalin.everyday.adapter.TalkMyPinglunAdapter;
import com.sysalin.everyday.utils.CheckNet;
import com.sysalin.everyday.utils.Constant;
import com.sysalin.everyday.utils.FileUitl;
import com.sysalin.everyday.utils.UserInfor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论列表
 */
public class PingLunActivity extends Activity implements View.OnClickListener {
	/**
	 * Rebuilt by every addAdapter call; the up-loading parser reuses it once it exists and only
	 * creates it while it is still null.
	 */
	private TalkMyPinglunAdapter adapter;
	private TalkPingLun tpl;
	private LinearLayout back,pinglun_wypl;
    private RelativeLayout loading_re,comment_re;
	private ListView lv;
    private RequestQueue mQueue;
	/**
	 * Single list shared by every parser and the adapter: hot comments (resultObj2) come first,
	 * then ordinary ones (resultObj).
	 */
	private List<CommentPage> data;

    /**
     * These prefix fields are joined with their values into each request's query, giving uid=<item
     * id>&type=<type>&webUserId=<user id>&currentPage=<page>&rowSize=20.
     */
    private String uid="uid=";
	private String talk_item_id = "";
	private String type="&type=";
	private String mType = "";
	/**
	 * person holds the logged-in user id read in onCreate, or the literal default "userID" when
	 * none is stored.
	 */
	private String webUserId = "&webUserId=",person;
	private String currentPage = "&currentPage=";
	/**
	 * One-based page number; the up-loading task increments it before each next-page request, and
	 * getDataNetRefresh resets it to 1.
	 */
	private int page=1;
	private String rowSize = "&rowSize=";
	private int Row = 20;
	private String result;
	/**
	 * Number of hot comments at the start of data, passed to the adapter; set only by the
	 * first-load and refresh parsers, so next pages keep the earlier count.
	 */
	private int hot_long=0;
	private String user_name;
	private myBroadCast receiver;
	public PullToRefreshListView ptrlv;
	private static final String tag="PingLunActivity";
	public static final String TAG = "PingLunActivity";
	public static final String REFRESHLEFTMENU = "com.sysalin.everyday.ui.PingLunActivity";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interface_pinglun);
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		registerBoradcastReceiver();
		Intent inte = getIntent();
		talk_item_id = inte.getStringExtra("DZITP");
		mType = inte.getStringExtra("type");
		user_name = inte.getStringExtra("userName");
		//获得当前登录用户的id
		SharedPreferences sp = getSharedPreferences("SPF", MODE_PRIVATE);
		// The stored id is sent as the webUserId parameter of every request.
		person = sp.getString("phoneUserID", "userID");
		initLinearLayout();
		ptrlv = (PullToRefreshListView) findViewById(R.id.lv_my_pinglun);
		data=new ArrayList<CommentPage>();

		mQueue= Volley.newRequestQueue(PingLunActivity.this);
		// lv, assigned below, must be set before parseJson calls addHeaderView.
		getDataNet();
		RefreshListener();
		lv = ptrlv.getRefreshableView();
	}
	
	/**
	 * Builds a new adapter over data each time and attaches it; with an empty list it hides the
	 * loading panel and instead shows the empty-comment panel comment_re after a 500 ms pause.
	 */
	private void addAdapter(int hot_long){
		adapter=new TalkMyPinglunAdapter(PingLunActivity.this,data,PingLunActivity.this,user_name,talk_item_id,mType,hot_long);
        if (data.size() > 0){
            loading_re.setVisibility(View.GONE);
        }

        if (data.size() == 0){
            loading_re.setVisibility(View.GONE);
            new Thread() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // sleep resolves to Thread.sleep and runs inside the posted runnable,
                            // so the pause happens on the UI thread.
                            try {
                                sleep(500);
                                comment_re.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }.start();
        }
		ptrlv.setAdapter(adapter);
	}
	
	private void addHeaderView(){
		// Inflated without a parent; added only when hot comments exist.
		lv.addHeaderView(LayoutInflater.from(this).inflate(R.layout.activity_pinglun_header, null));
	}
	
	/**
	 * Example: a success response with 3 hot and 20 ordinary comments leaves data with 23 entries,
	 * hot_long 3, one header view and a new adapter.
	 */
	private void parseJson(String json){
		
		try {
			JSONObject jsonObject = new JSONObject(json);
			result = jsonObject.optString("result");
			// On any other result nothing is added, and addAdapter below still runs with an empty
			// list, showing the empty panel.
			if (result.equals("success")) {
				JSONArray arry2 = jsonObject.optJSONArray("resultObj2");
				hot_long=arry2 == null ? 0 : arry2.length();// 没有resultObj2就是没有热门评论

				Gson g=new Gson();

				CommentResponse response = g.fromJson(json, CommentResponse.class);

				// Hot comments are appended before ordinary ones so the first hot_long positions
				// form the hot section.
				data.addAll(response.resultObj2);
				data.addAll(response.resultObj);

				
			}
            // Runs after the success branch; on failure hot_long keeps its last value, which is 0
            // on the first load.
            if (hot_long!=0){
            	addHeaderView();
            }else{
            	Log.e(tag,"暂时还没有热门的评论");
            }
            addAdapter(hot_long);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 解析下拉刷新的数据
	 */
	private void parseJsonRefresh(String json){
		try {
			JSONObject jsonObject = new JSONObject(json);
			result = jsonObject.optString("result");
			if (result.equals("success")) {
				JSONArray arry2 = jsonObject.optJSONArray("resultObj2");
				hot_long=arry2 == null ? 0 : arry2.length();// 没有resultObj2就是没有热门评论
				// Clearing happens only on success, so a failed refresh keeps the current list.
				data.clear();
				Gson g=new Gson();

				CommentResponse response = g.fromJson(json, CommentResponse.class);

				data.addAll(response.resultObj2);
				data.addAll(response.resultObj);

				// 首次加载失败时还没有适配器，下面的addAdapter会建它
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				// Hides both panels; if data ended up empty, addAdapter below shows the empty
				// panel again.
				loading_re.setVisibility(View.GONE);
				comment_re.setVisibility(View.GONE);
			}
			// Called on every parse, success or not, so the adapter is replaced with one holding
			// the current hot_long; no header view is added here.
			addAdapter(hot_long);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 上拉刷新数据的解析
	 */
	private void parseJsonUpLoading(String jsonString){
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			result = jsonObject.optString("result");
			if (result.equals("success")) {
				Gson g=new Gson();

				CommentResponse response = g.fromJson(jsonString, CommentResponse.class);
                // hot_long is not updated here, so the adapter keeps the count from the first or
                // last refreshed load.
                data.addAll(response.resultObj2);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
				data.addAll(response.resultObj);
				// 首次加载失败时还没有适配器：数据加上后同首次加载一样建它
				if (adapter == null) {
					addAdapter(hot_long);
				} else {
					adapter.notifyDataSetChanged();
				}
			}else {

                // On a non-success result only the pull indicator is stopped, and page keeps its
                // incremented value.
                ptrlv.onRefreshComplete();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void getDataNet(){
		if (CheckNet.isNetworkAvailable(PingLunActivity.this)){
            Log.e(tag,"有网络开始加载数据");
			// Example: on page 1 the URL ends in &currentPage=1&rowSize=20; the values are
			// concatenated without encoding.
			StringRequest stringRequest = new StringRequest(Request.Method.GET,Constant.NETPLY+uid+talk_item_id+type+mType+webUserId+person+currentPage+page+rowSize+Row,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String s) {
                            //将json数据写入文件缓存
							FileUitl.writeFile(PingLunActivity.this,mType+"compage.txt", s, false);
							parseJson(s);
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					// Errors are only logged; no adapter is built on this path.
					Log.e("TAG", volleyError.getMessage(), volleyError);
				}
			});
			mQueue.add(stringRequest);
		}else {
            Log.e(tag,"无网络开始加载数据");
            FileUitl.readFile(PingLunActivity.this, mType + "compage.txt", new ReadFileCallback() {
                @Override
                public void readComplete(String result) {
                    Log.e(tag,"读取文件成功，开始解析json");
                    if (result!=null){
                        parseJson(result);
                    }else {
                        Log.e(tag,"读取文件失败");
                    }
                }
            });

        }

	}

	/**
	 * 下拉刷新评论列表的数据
	 */
	public void getDataNetRefresh(){
		// Always restarts from page 1; the response goes to parseJsonRefresh, which replaces data
		// instead of appending, and it is not written to the cache.
		page=1;
		StringRequest stringRequest = new StringRequest(Request.Method.GET,Constant.NETPLY+uid+talk_item_id+type+mType+webUserId+person+currentPage+page+rowSize+Row,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						parseJsonRefresh(s);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.e("TAG", volleyError.getMessage(), volleyError);
			}
		});
		mQueue.add(stringRequest);
	}

    /**
     * 上拉刷新评论列表的数据
     */
    private void getDataNetUpLoading(){
        // Uses page as already incremented by GetDataTaskUpLoading.
        StringRequest stringRequest = new StringRequest(Request.Method.GET,Constant.NETPLY+uid+talk_item_id+type+mType+webUserId+person+currentPage+page+rowSize+Row,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        parseJsonUpLoading(s);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("TAG", volleyError.getMessage(), volleyError);
            }
        });
        mQueue.add(stringRequest);
    }
	
	public void RefreshListener() {
        // Only pulling up from the list end triggers a load; reloads of page 1 come from the
        // broadcast instead.
        ptrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Set a listener to be invoked when the list should be refreshed.
        ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                //加载

                new GetDataTaskUpLoading().execute();
            }
        });
	}
	
	
	public void initLinearLayout(){
		pinglun_wypl=(LinearLayout) findViewById(R.id.pinglun_wypl);
		pinglun_wypl.setOnClickListener(this);
		back=(LinearLayout) findViewById(R.id.account_manager_mypinglun_back);
		back.setOnClickListener(this);
        loading_re=(RelativeLayout)findViewById(R.id.ap_rela_interface);
        comment_re=(RelativeLayout)findViewById(R.id.comment_rela_content);
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.account_manager_mypinglun_back:
            // Before finishing, tells UserInfor whether the user is logged in ("2") or not ("1").
            if(!UserInfor.isLogin(PingLunActivity.this)){
                UserInfor.FromLogin(PingLunActivity.this, "1");
            }else{
                UserInfor.FromLogin(PingLunActivity.this, "2");
            }
			PingLunActivity.this.finish();
			break;
		case R.id.pinglun_wypl:
			// Both paths pass the item id, user name and type; the login screen also gets FROM
			// "3".
			if(UserInfor.isLogin(this)){
                Intent intent=new Intent(PingLunActivity.this, FaBiaoPingLunActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("DZITPADD", talk_item_id);
                bundle.putString("userName", user_name);
                bundle.putString("type", mType);
                intent.putExtras(bundle);
                startActivity(intent);
            }else{
                Intent scIntent = new Intent(PingLunActivity.this,
                        Login_Menu_All.class);
                Bundle bundle=new Bundle();
                bundle.putString("FROM","3");
                bundle.putString("DZITPADD", talk_item_id);
                bundle.putString("userName", user_name);
                bundle.putString("type", mType);
                scIntent.putExtras(bundle);
                startActivity(scIntent);
            }
            break;
		}
	}
	
	/**
	 * Runs the next-page load: doInBackground increments page on a worker thread, waits 2 s, then
	 * queues the Volley request; onPostExecute stops the indicator, usually before that response
	 * arrives.
	 */
	private class GetDataTaskUpLoading extends AsyncTask<Void, Void, List<CommentPage>> {

		@Override
		protected List<CommentPage> doInBackground(Void... params) {
			try {
				// Incremented even if the request later fails, so the next pull asks for the page
				// after it.
				page++;
				Thread.sleep(2000);
                getDataNetUpLoading();

			} catch (InterruptedException e) {
			}
			// The returned list is not read by onPostExecute.
			return data;
		}

		@Override
		protected void onPostExecute(List<CommentPage> result) {
			ptrlv.onRefreshComplete();
			super.onPostExecute(result);
		}
	}


    /**
     * Any broadcast matching the filter reloads page 1 through getDataNetRefresh.
     */
    public class myBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getDataNetRefresh();
        }
    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        // 注册广播
        myIntentFilter.addAction("com.sysalin.everyday.ui.FaBiaoPingLunActivity");
        myIntentFilter.addAction("com.sysalin.everyday.ui.FaBiaoHuiFuActivity");
        // 注册广播
        receiver = new myBroadCast();
        PingLunActivity.this.registerReceiver(receiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

}
