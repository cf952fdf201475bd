/*
 * Shows the user's collected images (query type 3) in a pull-to-refresh list and loads them one
 * page at a time from a GET query keyed by the user id in shared preferences. On creation,
 * getDataNet either requests page 1 and caches the reply in silly.txt, or, when offline, reads
 * that file; either way parseJson fills the data list and builds the adapter. Pulling down resets
 * currentP to 1 and replaces the list, while pulling up raises currentP and appends the next page.
 * The AsyncTasks only sleep and queue a request, and Volley's listeners then hand each reply to
 * the parse method that matches the pull direction.
 */
package com.sysalin.everyday.fragment.collect;

import android.content.Context;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysalin.everday.entity.SillyImage;
import com.sysalin.everday.entity.SillyImageResponse;
import com.sysalin.everday.in.ReadFileCallback;
import com.sysalin.everyday.R;
import com.sysalin.everyday.utils.CheckNet;
import com.sysalin.everyday.utils.Constant;
import com.sysalin.everyday.utils.FileUitl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondFragmentCollect extends Fragment {
	private static final String tag = "SecondFragment";
	private View rootView;
	public PullToRefreshListView lv;
	/**
	 * Rows for the adapter; the parse methods only clear or add to this list and never replace it.
	 */
	private List<SillyImage> data;
	private RequestQueue mQueue;
	private SecondCollectAdapter gifAdapter;
	private RelativeLayout second_rela;
	private RelativeLayout second_collect;
	private SillyImage silly;
	

	/**
	 * These pieces join into one query, e.g. NETMYCOLLECT + "webUserId=" + person +
	 * "&currentPage=1&rowSize=15&type=3".
	 */
	public String web="webUserId=";
	public String currentPage="&currentPage=";
	/**
	 * Page number sent with every query: the first load uses 1, a pull-down resets it to 1, and
	 * each pull-up raises it before the request, so two pull-ups after the first load ask for page
	 * 3.
	 */
	public int currentP=1;
	public String rowSize="&rowSize=";
	/**
	 * Rows asked for per page.
	 */
	public int VIEW_COUNT=15;
	public String type="&type=";
	public String mType="3";

	public String person;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ShareSDK.initSDK(getActivity().getApplicationContext());
		// With no stored id, the query is sent with the default "aaa" as the user.
		person = getActivity().getApplicationContext()
				.getSharedPreferences("SPF", Context.MODE_PRIVATE)
				.getString("phoneUserID", "aaa");
		rootView = inflater.inflate(
				R.layout.activity_fragment_silly_figure, null);
		lv = (PullToRefreshListView) rootView.findViewById(R.id.lv_silly_figure);
		second_rela=(RelativeLayout) rootView.findViewById(R.id.second_rela_interface);
		second_collect=(RelativeLayout) rootView.findViewById(R.id.second_rela_content);
		data=new ArrayList<SillyImage>();
		// A fresh queue is made each time the view is created, and all three request methods use
		// it.
		mQueue = Volley.newRequestQueue(getActivity());
		getDataNet();
		RefreshListener();
		return rootView;
	}

	/**
	 * Builds a new adapter over data each time it runs, and picks which empty-state layout to
	 * show.
	 */
	public void addAdapter() {
		// a reply that lands after the user left has no activity to build on
		if (!isAdded()) {
			return;
		}
		gifAdapter = new SecondCollectAdapter(getActivity().getApplicationContext(),
				data, getActivity(),person,lv);
		// Both branches hide second_rela; only an empty list goes on to reveal second_collect.
		if(data.size()>0){
			second_rela.setVisibility(View.GONE);
		}
		if(data.size()==0){
			second_rela.setVisibility(View.GONE);
			// The new thread only posts to the UI thread, and the 500 ms pause happens inside the
			// posted runnable before second_collect is shown.
			new Thread(){
				@Override
				public void run() {
					getActivity().runOnUiThread(new Runnable(){
						@Override
						public void run(){
							try {
								sleep(500);
								second_collect.setVisibility(View.VISIBLE);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}.start();
			 
		 }
		lv.setAdapter(gifAdapter);
	}

	/**
	 * Handles the first load, from the network or the cache file, and is the only parser that
	 * always builds the adapter.
	 */
	private void parseJson(String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			// optString gives an empty string for a missing key, so only a literal "error" result
			// skips parsing.
			String string = jsonObj.optString("result");
			if (string.equals("error")||string == null) {
				// On error no adapter is built, which is why the later parse methods may find
				// gifAdapter still null.
				lv.onRefreshComplete();
			} else {
				Gson g=new Gson();
				SillyImageResponse silly=g.fromJson(json,SillyImageResponse.class);
				data.addAll(silly.resultObj);
				addAdapter();
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Appends a further page for a pull-up. On an "error" reply it changes nothing and leaves
	 * onRefreshComplete to the task's onPostExecute.
	 */
	private void parseJsonUpLoading(String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			String string = jsonObj.optString("result");
			if (string.equals("error")||string == null) {
			} else {
				Gson g = new Gson();
				SillyImageResponse silly=g.fromJson(json,SillyImageResponse.class);
				data.addAll(silly.resultObj);
				// a failed first load built no adapter: build it as the first load does
				if (gifAdapter == null) {
					addAdapter();
				} else {
					gifAdapter.notifyDataSetChanged();
				}
				lv.onRefreshComplete();
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void parseJsonDownRefresh(String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			String string = jsonObj.optString("result");
			if (string.equals("error")||string == null) {
			} else {
				// Page 1 replaces whatever pages were loaded before, so a pull-down after three
				// pull-ups leaves only 15 rows.
				data.clear();
				Gson g = new Gson();
				SillyImageResponse silly=g.fromJson(json,SillyImageResponse.class);
				data.addAll(silly.resultObj);
				// a failed first load built no adapter: build it as the first load does
				if (gifAdapter == null) {
					addAdapter();
				} else {
					gifAdapter.notifyDataSetChanged();
				}
				lv.onRefreshComplete();
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void getDataNet() {
		// The network check decides between a live request and replaying the cached reply.
		boolean dectedNetworkConnect = CheckNet.isNetworkAvailable(getActivity());
		if (dectedNetworkConnect) {
			Log.e(tag,"连接网络成功,开始加载数据");
				StringRequest stringRequest = new StringRequest(Request.Method.GET,
						Constant.NETMYCOLLECT + web+person+currentPage+currentP+rowSize+VIEW_COUNT+type+mType,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								// the user may have left before the reply came
								if (!isAdded()) {
									return;
								}
								Log.e(tag,"开始写入文件");
									// The raw reply is cached before it is parsed, so the offline
									// branch can feed the same text to parseJson.
									FileUitl.writeFile(getActivity(), "silly.txt",
											response, false);
									parseJson(response);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// A failed first request is only logged: no adapter is built and
								// the list stays empty.
								Log.e("TAG", error.getMessage(), error);
							}
						});
				mQueue.add(stringRequest);
		}else{
			Log.e(tag,"当前网络不可用，开始读取本地文件");
			// The cache holds only what getDataNet last wrote, so offline the list shows page 1
			// from the last online load.
			FileUitl.readFile(getActivity(),"silly.txt" , new ReadFileCallback() {
				
				@Override
				public void readComplete(String result) {
					if (result!=null) {
						Log.e(tag,"读取文件成功开始解析json");
				        parseJson(result);
				    }else {
				    	Log.e(tag,"读取文件失败");

				    }
				}
			});
		}
	}
	/**
	 * Sends the request for the page in currentP, which GetDataTaskUpLoading has already raised.
	 */
	private void getDataNetUpLoading() {
			StringRequest stringRequest = new StringRequest(Request.Method.GET,
					Constant.NETMYCOLLECT + web+person+currentPage+currentP+rowSize+VIEW_COUNT+type+mType,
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
	private void getDataNetDownRefresh() {
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				Constant.NETMYCOLLECT + web+person+currentPage+currentP+rowSize+VIEW_COUNT+type+mType,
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
		// BOTH allows pulling from either end, and the listener picks the task by the direction of
		// the current pull.
		lv.setMode(Mode.BOTH);
		lv.setOnRefreshListener(new OnRefreshListener<ListView>() {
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
	 * Runs on a worker thread: it sets the page back to 1, waits two seconds, then only queues the
	 * request, and the reply arrives later through parseJsonDownRefresh.
	 */
	private class GetDataTaskDownRefresh extends
			AsyncTask<Void, Void, List<SillyImage>> {
		@Override
		protected List<SillyImage> doInBackground(Void... params) {
			try {
				currentP=1;
				Thread.sleep(2000);
				getDataNetDownRefresh();

			} catch (InterruptedException e) {
			}
			// The returned list is passed to onPostExecute, which does not read it.
			return data;
		}

		@Override
		protected void onPostExecute(List<SillyImage> result) {
			
			// Runs as soon as the request is queued, before its response arrives. The parse
			// methods notify again when data lands, or build the adapter a failed first load left
			// unbuilt.
			if (gifAdapter != null) {
				gifAdapter.notifyDataSetChanged();
			}
			lv.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	private class GetDataTaskUpLoading extends
			AsyncTask<Void, Void, List<SillyImage>> {
		@Override
		protected List<SillyImage> doInBackground(Void... params) {
			try {
				// Raised before the request so that it asks for the next page, e.g. 1 becomes 2
				// after the first load; it is not lowered again when that request fails.
				currentP++;
				Thread.sleep(2000);
				getDataNetUpLoading();

			} catch (InterruptedException e) {
			}
			return data;
		}

		@Override
		protected void onPostExecute(List<SillyImage> result) {
			if (gifAdapter != null) {
				gifAdapter.notifyDataSetChanged();
			}
			lv.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

}
