/*
 * Shows the user's collected posts in a pull-to-refresh list, one page at a time. onCreateView
 * reads the user id and starts the first load. When the network is available, the reply is cached
 * in talk.txt and parsed; otherwise the cached file is parsed instead. Pulling from the top resets
 * the page to 1 and replaces the list, and pulling from the bottom moves to the next page and
 * appends. All paths fill talkData, the same list the adapter displays, so changing it and calling
 * notifyDataSetChanged redraws the rows.
 */
package com.sysalin.everyday.fragment.collect;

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
import com.sysalin.everyday.utils.CheckNet;
import com.sysalin.everyday.utils.Constant;
import com.sysalin.everyday.utils.FileUitl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstFragmentCollect extends Fragment {
	private static final String tag = "FirstFragment";
	private View rootView;
	private FirstCollectAdapter adapter;
	/**
	 * Shared by reference with FirstCollectAdapter, so items the adapter removes or likes change
	 * this list too.
	 */
	private List<CrossTalk> talkData;
	private String webUserId="webUserId=";
	private String currentPage="&currentPage=";
	/**
	 * Current page number, starting at 1; the refresh tasks set it before building the URL, which
	 * reads it when the request is made.
	 */
	public int currentP=1 ;
	public String rowSize="&rowSize=";
	public int viewCount=20;
	public String type="&type=";
	public String mTpye="2";
	private RequestQueue mQueue;
	public PullToRefreshListView lv;
	private ListView listView;
	private String person;
	public String result;
	public RelativeLayout first_rela;
	public RelativeLayout first_collect;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		ShareSDK.initSDK(this.getActivity().getApplicationContext());
		SharedPreferences spf = this.getActivity().getApplicationContext().getSharedPreferences("SPF", Context.MODE_PRIVATE);
		// If no id has been stored, "aaa" is used and sent as webUserId.
		person = spf.getString("phoneUserID", "aaa");

		rootView = inflater.inflate(R.layout.activity_fragment_cross_talk , null);
		lv=(PullToRefreshListView)rootView.findViewById(R.id.lv_cross_talk);
		first_rela=(RelativeLayout) rootView.findViewById(R.id.first_rela_interface);
		first_collect=(RelativeLayout) rootView.findViewById(R.id.first_rela_content);
		talkData = new ArrayList<CrossTalk>();
		mQueue = Volley.newRequestQueue(getActivity());
		// addAdapter uses listView, which is assigned only in RefreshListener on the next line.
		getDataNet();
		RefreshListener();
		return rootView;
	}
	/**
	 * Each call builds a new adapter over talkData and attaches it. It is given the application
	 * context for the rows and the activity for starting screens.
	 */
	public void addAdapter(){		
		// a reply that lands after the user left has no activity to build on
		if (!isAdded()) {
			return;
		}
		adapter = new FirstCollectAdapter(getActivity().getApplicationContext(), talkData,getActivity(),person,lv);
		// first_rela is hidden in both cases; only an empty list also reveals first_collect.
		if(talkData.size()>0){
			first_rela.setVisibility(first_rela.GONE);
		}
		if(talkData.size()==0){
			first_rela.setVisibility(first_rela.GONE);
			// show the empty-collection view after a short delay
			Thread splashTread = new Thread() {
				@Override
				public void run() {
					getActivity().runOnUiThread(new Runnable() {// update UI
						@Override
						public void run() {
							try {
								sleep(500);
								first_collect.setVisibility(first_collect.VISIBLE);//替换控件
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				};
			};
			splashTread.start();
		}
		listView.setAdapter(adapter);
	}
	/**
	 * A missing "result" reads as an empty string through optString, so only the literal "error"
	 * skips parsing. Otherwise the page is appended and a new adapter is attached.
	 */
	private void parseJson(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			result = obj.optString("result");
			if (!result.equals("error")) {
				Gson g=new Gson();
				CrossTalkResponse jsonObj=g.fromJson(json, CrossTalkResponse.class);
				talkData.addAll(jsonObj.resultObj);
				addAdapter();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void parseJsonDownRefresh(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			result = obj.optString("result");
			if (result.equals("error")) {
				lv.onRefreshComplete();
			} else {
				//将主动加载数据清除
				talkData.clear();
				Gson g=new Gson();
				CrossTalkResponse jsonObj=g.fromJson(json, CrossTalkResponse.class);
				talkData.addAll(jsonObj.resultObj);
				// a failed first load built no adapter: build it as the first load does
				if (adapter == null) {
					addAdapter();
				} else {
					adapter.notifyDataSetChanged();
				}
				lv.onRefreshComplete();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}

	/**
	 * The page fetched for currentP is appended to the items already shown. An "error" reply only
	 * stops the refresh spinner.
	 */
	private void parseJsonUpLoading(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			result = obj.optString("result");
			if (result.equals("error")) {
				lv.onRefreshComplete();
			} else {
				Gson g=new Gson();
				CrossTalkResponse jsonObj=g.fromJson(json, CrossTalkResponse.class);
				talkData.addAll(jsonObj.resultObj);
				// a failed first load built no adapter: build it as the first load does
				if (adapter == null) {
					addAdapter();
				} else {
					adapter.notifyDataSetChanged();
				}
				lv.onRefreshComplete();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	

	private void getDataNet() {
		// For example, with currentP=1 and viewCount=20 the query ends in
		// webUserId=<person>&currentPage=1&rowSize=20&type=2.
		final String url = Constant.NETMYCOLLECT+webUserId + person+currentPage+currentP+rowSize+viewCount+type+mTpye;
		
		// Online, the raw reply overwrites talk.txt before parsing; the adapter also rewrites that
		// file after a like, so offline reads see local likes.
		if (CheckNet.isNetworkAvailable(getActivity())) {		
			Log.e(tag, "有网络开始加载数据");		
			StringRequest stringRequest = new StringRequest(Request.Method.GET,
					url, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.d("TAG",response);
							// the user may have left before the reply came
							if (!isAdded()) {
								return;
							}
							FileUitl.writeFile(getActivity(), "talk.txt", response, false);
							parseJson(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A failed request only logs the URL and the error; it does not fall
							// back to the cached file.
							Log.e("TAG", "localData="+url);
							Log.e("TAG", error.getMessage(), error);
						}
					});
			mQueue.add(stringRequest);
		} else {
			Log.e(tag, "无网络开始加载数据");
			FileUitl.readFile(getActivity(), "talk.txt",
					new ReadFileCallback() {
						@Override
						public void readComplete(String result) {
							if (result != null) {
								Log.e(tag,"读取文件成功，开始解析json");
								parseJson(result);
							} else {
								Log.e(tag, "文件读取失败");
							}
						}
					});
		}
	}

	/**
	 * Called by GetDataTaskUpLoading after currentP has been raised, so the URL asks for the next
	 * page.
	 */
	private void getDataNetUpLoading() {
		String url = Constant.NETMYCOLLECT+webUserId + person+currentPage+currentP+rowSize+viewCount+type+mTpye;
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG",response);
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

	private void getDataNetDownRefresh() {
		String url = Constant.NETMYCOLLECT+webUserId + person+currentPage+currentP+rowSize+viewCount+type+mTpye;
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG",response);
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
	 * The two-second wait runs on the background thread. onPostExecute can stop the spinner before
	 * the reply arrives; parseJsonDownRefresh stops it again when the reply lands.
	 */
	private class GetDataTaskDownRefresh extends AsyncTask<Void, Void, List<CrossTalk>> {
		@Override
		protected List<CrossTalk> doInBackground(Void... params) {
			try {
				Thread.sleep(2000);
				currentP=1;
				getDataNetDownRefresh();
				
			} catch (InterruptedException e) {
			}
			return talkData;
		}
		@Override
		protected void onPostExecute(List<CrossTalk> result) {
			lv.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	private class GetDataTaskUpLoading extends AsyncTask<Void, Void, List<CrossTalk>> {
		@Override
		protected List<CrossTalk> doInBackground(Void... params) {
			try {
				Thread.sleep(2000);
				// Example: after page 1 is shown, currentP becomes 2, so the request asks for
				// items 21 to 40 with rowSize 20.
				currentP=currentP+1;
				getDataNetUpLoading();
			} catch (InterruptedException e) {
			}
			return talkData;
		}
		@Override
		protected void onPostExecute(List<CrossTalk> result) {
			lv.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * Mode.BOTH enables pulls at both ends, and getCurrentMode tells which end started the pull so
	 * the matching task runs.
	 */
	public void RefreshListener() {
		listView = lv.getRefreshableView();
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
					// Do work to refresh the list here.
					new GetDataTaskDownRefresh().execute();
				} else {
					// Do work to UpLoading list here.
					new GetDataTaskUpLoading().execute();
				}
			}
		});
	}
}
