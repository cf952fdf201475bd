/*
 * Shows a pull-to-refresh list of topics fetched with Volley, with a banner pager of hot topics as
 * the list header. onCreateView builds the request queue, creates the two lists, finds the views
 * and sends the first request. Only then does it install the refresh listener. Each response is
 * split by its isHot flag: other topics go into data, which backs FiveFragmentAdapter, and hot
 * topics go into dataHot, which feeds the banner pages built by Zhang_ViewPagerAndPoint. A
 * pull-down resets mPage to 1, replaces both lists and rebuilds the header, while a pull-up
 * advances mPage and appends.
 */
package com.sysalin.everyday.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.sysalin.everyday.R;
import com.sysalin.everyday.adapter.FiveFragmentAdapter;
import com.sysalin.everyday.image.utils.UILLoadingImage;
import com.sysalin.everyday.ui.TopicDetails;
import com.sysalin.everyday.utils.UrlParams;
import com.sysalin.everyday.utils.Constant;
import com.sysalin.everyday.utils.UserInfor;
import com.sysalin.everyday.utils.Zhang_ViewPagerAndPoint;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 话题界面
 */
public class FiveFragment extends Fragment {

	/**
	 * Created once in onCreateView; the initial load, pull-up and pull-down requests are all added
	 * to this queue.
	 */
	private RequestQueue mQueue;
	/**
	 * Query values appended to every request URL; mPage starts at 1, is reset to 1 on pull-down
	 * and is incremented on each pull-up, so after two pull-ups it is 3.
	 */
	private String mType = "6";
	private int mPage = 1;
	private int mRow = 10;
	private static final String tag = "FiveFragment";
	/**
	 * Pull-to-refresh wrapper; the adapter is set on it, while header views go on the inner
	 * ListView kept in listView.
	 */
	public PullToRefreshListView lv;
	/**
	 * Placeholder view that addAdapter hides once there is at least one ordinary topic.
	 */
	public RelativeLayout rl_dismiss;
	public View rootView;
	private ListView listView;
	private FiveFragmentAdapter adapter;
	/**
	 * The header layout currently attached; ListAddHeader needs this reference to remove the old
	 * header before inflating a new one.
	 */
	private LinearLayout li;
	private TextView tvNewsTitle;
	/**
	 * User id from UserInfor, inserted into every request URL.
	 */
	private String person;
	/**
	 * Created once in getUserData and only cleared or appended to afterwards; the adapter keeps
	 * this same list, so notifyDataSetChanged is enough to show changes.
	 */
	private List<Topic> data;
	/**
	 * Hot topics in response order; banner page i shows dataHot.get(i), and the click and title
	 * callbacks index it by page position.
	 */
	private List<Topic> dataHot;
	private Zhang_ViewPagerAndPoint vp;
	/**
	 * Banner images for the current header; rebuilt by getViewPager each time a header is built.
	 */
	private ArrayList<ImageView> imageViews;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root layout params are not applied against a
		// container.
		rootView = inflater.inflate(R.layout.activity_fragment_topic, null);
		mQueue = Volley.newRequestQueue(getActivity());
		// Must run first: it sets person, which getData puts into the URL, and creates the lists
		// the parsers fill; initView must also precede RefreshListener, which uses lv.
		getUserData();
		initView();
		getData();
		RefreshListener();
		return rootView;
	}
	
	/**
	 * 给Listview加入头部分
	 */
	@SuppressLint("NewApi")
	public void addHeader() {
		// The banner is placed inside li, so callers must inflate li before calling this method.
		LinearLayout ll = (LinearLayout) li.findViewById(R.id.news_li);
		vp = new Zhang_ViewPagerAndPoint(getActivity(), getViewPager());
		vp.setRightMargings(20);
		// A tap on page position opens TopicDetails with that hot topic's id and detail; positions
		// at or past dataHot.size() are ignored.
		vp.setPagerClick(new onPagerClick() {
			
			@Override
			public void pagerDoSomething(View imageView, int position) {
				if(position<dataHot.size()){
					Intent intent=new Intent(getActivity(), TopicDetails.class);
					intent.putExtra("itemId", dataHot.get(position).topic_id);
					intent.putExtra("topic_content", dataHot.get(position).topic_detail);
					intent.putExtra("from_type", "main");
					startActivity(intent);
				}
			}
		});
		// Keeps the title under the banner in step with the page shown.
		vp.setVpChangeListener(new Zhang_ViewPagerAndPoint.OnMyPageChangeListener() {
			
			@Override
			public void change(int positon) {
				if(positon<dataHot.size()){
					tvNewsTitle.setText(dataHot.get(positon).topic_title);
				}
			}
		});
		// The pager with its indicator points comes back as one FrameLayout, goes inside li, and
		// li is then added as the list header.
		FrameLayout ly = vp.setViewPagerAndPoint();
		ll.addView(ly);
		if (li != null) {
			listView.addHeaderView(li);
		}
	}

	
	/**
	 * 当数据加载完后，给ListView添加头部分
	 */
	private void ListViewAddHeader() {
		// First-load header: sets the title from the first hot topic, and the change listener
		// installed in addHeader updates it on later pages.
		li = (LinearLayout) LayoutInflater
				.from(getActivity().getApplicationContext()).inflate(
						R.layout.b_image_flate_topic, null);// 添加头部分
		tvNewsTitle=(TextView) li.findViewById(R.id.news_imagetitle);
		if (dataHot!=null&&dataHot.size()>0) {
			if (dataHot.get(0).topic_title!=null) {
				tvNewsTitle.setText(dataHot.get(0).topic_title);
			} else {
				Log.e(tag, "焦点图可能为空----------------添加header出现异常");
			}
		} else {
			Log.e(tag, "添加header出现异常");
		}
		addHeader();
	}

	/**
	 * 刷新时listview 刷新头部分
	 */
	private void ListAddHeader() {
		// Removes the previous banner first; without this each pull-down would add another header
		// above the list.
		listView.removeHeaderView(li);
		if (imageViews!=null) {
			imageViews.clear();
		}
		
		li = (LinearLayout) LayoutInflater
				.from(getActivity().getApplicationContext()).inflate(
						R.layout.b_image_flate_topic, null);// 添加头部分
		tvNewsTitle=(TextView) li.findViewById(R.id.news_imagetitle);
		if (dataHot!=null&&dataHot.size()>0) {
			if (dataHot.get(0).topic_title!=null) {
				tvNewsTitle.setText(dataHot.get(0).topic_title);
			} else {
				Log.e(tag, "焦点图可能为空----------------添加header出现异常");
			}
		} else {
			Log.e(tag, "添加header出现异常");
		}
		addHeader();
	}

	/**
	 * 获取当前用户的ID
	 */
	public void getUserData() {
		person = UserInfor.getUserID(getActivity());
		data = new ArrayList<Topic>();
		dataHot = new ArrayList<Topic>();
	}

	/**
	 * 得到viewpager的ImageView集合
	 */
	private ArrayList<ImageView> getViewPager() {
		// One ImageView per hot topic, in dataHot order, so the pager position matches the list
		// index; for three hot topics the pager gets three pages.
		imageViews = new ArrayList<ImageView>();
		for (int i = 0; i < dataHot.size(); i++) {
			ImageView iv_hot = new ImageView(getActivity()
					.getApplicationContext());
			iv_hot.setScaleType(ImageView.ScaleType.CENTER_CROP);
			String imagePath= dataHot.get(i).banner_image;
			UILLoadingImage.displayImage(iv_hot, imagePath);
			// Only the first image gets its own click listener, which opens the first hot topic;
			// other pages are handled by the pager click callback set in addHeader.
			if (i==0) {
				iv_hot.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (dataHot.size()>0) {
							Intent intent1 = new Intent(getActivity(),
									TopicDetails.class);
							intent1.putExtra("itemId", dataHot.get(0).topic_id);
							intent1.putExtra("topic_content", dataHot.get(0).topic_detail);
							intent1.putExtra("from_type", "main");
							startActivity(intent1);
						}
					}
				});
			}
			imageViews.add(iv_hot);
		}
		return imageViews;
	}

	/**
	 * The adapter wraps the data list itself rather than a copy, so later in-place changes plus
	 * notifyDataSetChanged refresh the rows.
	 */
	public void addAdapter() {
		adapter = new FiveFragmentAdapter(getActivity(), data);
		// With no ordinary topics the placeholder stays visible even though the adapter is set.
		if (data.size() > 0) {
			rl_dismiss.setVisibility(View.GONE);
		}
		lv.setAdapter(adapter);
	}

	public void initView() {
		lv = (PullToRefreshListView) rootView.findViewById(R.id.lv_topic);
		listView = lv.getRefreshableView();
		rl_dismiss = (RelativeLayout) rootView
				.findViewById(R.id.five_rela_interface);
	}

	public void RefreshListener() {
		// BOTH allows pulling at the top to reload and at the bottom to load more.
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// With Mode.BOTH the same listener fires for both directions; the current mode tells
				// a pull-down (reload) from a pull-up (next page).
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
					new GetDataTaskDownRefresh().execute();
				} else {
					new GetDataTaskUpLoading().execute();
				}
			}
		});
	}

	public void getData() {
		// Every request is built the same way: user id, page, row count and type appended after
		// their UrlParams prefixes. On the first load mPage is 1, mRow is 10 and mType is "6".
		String path = Constant.NET + UrlParams.webUserId + person
				+ UrlParams.currentPage + mPage + UrlParams.rowSize + mRow
				+ UrlParams.type + mType;
		// Volley delivers the response string to parseJson; on failure only the path and error are
		// logged, and the lists and views stay as they were.
		StringRequest stringRequest = new StringRequest(Request.Method.GET, path,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);
						parseJson(response);
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", "path=" + path);
						Log.e("TAG", error.getMessage(), error);
					}

				});
		mQueue.add(stringRequest);
	}

	/**
	 * Uses mPage as already advanced by GetDataTaskUpLoading, so the first pull-up asks for page
	 * 2.
	 */
	public void getDataNetUpLoading() {
		String path = Constant.NET + UrlParams.webUserId + person
				+ UrlParams.currentPage + mPage + UrlParams.rowSize + mRow
				+ UrlParams.type + mType;
		StringRequest stringRequest = new StringRequest(Request.Method.GET, path,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);
						parseJsonUpLoading(response);
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", "path=" + path);
						Log.e("TAG", error.getMessage(), error);
					}

				});
		mQueue.add(stringRequest);
	}

	public void getDataNetDownRefresh() {
		// Resets paging so the refresh fetches the first page and a later pull-up continues from
		// page 2.
		mPage = 1;
		String path = Constant.NET + UrlParams.webUserId + person
				+ UrlParams.currentPage + mPage + UrlParams.rowSize + mRow
				+ UrlParams.type + mType;
		StringRequest stringRequest = new StringRequest(Request.Method.GET, path,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);
						parseJsonDownLoading(response);
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", "path=" + path);
						Log.e("TAG", error.getMessage(), error);
					}

				});
		mQueue.add(stringRequest);
	}

	/**
	 * 加载数据的json
	 */
	public void parseJson(String json) {
		// Parses the first load; any result other than "error", including a missing field
		// (optString gives ""), is treated as success.
		Log.d(tag, "获取到了数据json=" + json);
		try {
			JSONObject obj = new JSONObject(json);
			String result = obj.optString("result");
			if (!result.equals("error")) {
					// Throws if resultObj is missing or not an array; the catch below then leaves
					// the lists untouched and no adapter is set.
					JSONArray arry = obj.getJSONArray("resultObj");
					for (int i = 0; i < arry.length(); i++) {
						JSONObject jsonObj = arry.getJSONObject(i);
						// A missing isHot reads as false, so such entries count as ordinary
						// topics; with 12 entries of which 2 are hot, the list shows 10 rows and
						// the banner 2 pages.
						boolean isHot = jsonObj.optBoolean("isHot");
						if (!isHot) {// 普通
							Topic topic = new Topic();
							topic.setBanner_image(jsonObj
									.optString("banner_image"));
							topic.setIsCollect(jsonObj.optBoolean("isCollect"));
							topic.setHot(jsonObj.optBoolean("isHot"));
							topic.setIsMyCollect(jsonObj
									.optBoolean("isMyCollect"));
							topic.setIsNice(jsonObj.optBoolean("isNice"));
							topic.setTopic_detail(jsonObj
									.optString("topic_detail"));
							topic.setTopic_dz_num(jsonObj
									.optInt("topic_dz_num"));
							topic.setTopic_id(jsonObj.optString("topic_id"));
							topic.setTopic_pl_num(jsonObj
									.optInt("topic_pl_num"));
							topic.setTopic_sc_num(jsonObj
									.optInt("topic_sc_num"));
							topic.setTopic_time(jsonObj.optString("topic_time"));
							topic.setTopic_title(jsonObj
									.optString("topic_title"));
							topic.setTopic_type(jsonObj.optInt("topic_type"));
							topic.setTopic_zf_num(jsonObj
									.optInt("topic_zf_num"));
							// Only ordinary topics get a photo list; a missing key falls back to
							// "[]", giving an empty, untyped List from Gson.
							topic.setPart_photo_list(new Gson().fromJson(jsonObj.optString("part_photo_list", "[]"), List.class));
							data.add(topic);
						} else {
							Topic topic = new Topic();
							topic.setBanner_image(jsonObj
									.optString("banner_image"));
							topic.setIsCollect(jsonObj.optBoolean("isCollect"));
							topic.setHot(jsonObj.optBoolean("isHot"));
							topic.setIsMyCollect(jsonObj
									.optBoolean("isMyCollect"));
							topic.setIsNice(jsonObj.optBoolean("isNice"));
							topic.setTopic_detail(jsonObj
									.optString("topic_detail"));
							topic.setTopic_dz_num(jsonObj
									.optInt("topic_dz_num"));
							topic.setTopic_id(jsonObj.optString("topic_id"));
							topic.setTopic_pl_num(jsonObj
									.optInt("topic_pl_num"));
							topic.setTopic_sc_num(jsonObj
									.optInt("topic_sc_num"));
							topic.setTopic_time(jsonObj.optString("topic_time"));
							topic.setTopic_title(jsonObj
									.optString("topic_title"));
							topic.setTopic_type(jsonObj.optInt("topic_type"));
							topic.setTopic_zf_num(jsonObj
									.optInt("topic_zf_num"));
							// Hot topics skip part_photo_list, since they are only used for the
							// banner image, title and detail link.
							dataHot.add(topic);
						}
					}
					Log.d(tag, "data=" + data.toString() + "-------dataHot="
							+ dataHot.toString());
					// The adapter is set only after both lists are filled; the header is built
					// only when at least one hot topic exists.
					addAdapter();
					if (dataHot.size() > 0) {
						ListViewAddHeader();
					}
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上拉加载
	 */
	public void parseJsonUpLoading(String json) {
		// Pull-up parsing appends to both lists without clearing, so rows from earlier pages stay
		// above the new ones.
		try {
			JSONObject obj = new JSONObject(json);
			String result = obj.optString("result");
			if (!result.equals("error")) {
					JSONArray arry = obj.getJSONArray("resultObj");
					for (int i = 0; i < arry.length(); i++) {
						JSONObject jsonObj = arry.getJSONObject(i);
						boolean isHot = jsonObj.optBoolean("isHot");
						// Entries are split by isHot exactly as on the first load.
						if (!isHot) {// 普通
							Topic topic = new Topic();
							topic.setBanner_image(jsonObj
									.optString("banner_image"));
							topic.setIsCollect(jsonObj.optBoolean("isCollect"));
							topic.setHot(jsonObj.optBoolean("isHot"));
							topic.setIsMyCollect(jsonObj
									.optBoolean("isMyCollect"));
							topic.setIsNice(jsonObj.optBoolean("isNice"));
							topic.setTopic_detail(jsonObj
									.optString("topic_detail"));
							topic.setTopic_dz_num(jsonObj
									.optInt("topic_dz_num"));
							topic.setTopic_id(jsonObj.optString("topic_id"));
							topic.setTopic_pl_num(jsonObj
									.optInt("topic_pl_num"));
							topic.setTopic_sc_num(jsonObj
									.optInt("topic_sc_num"));
							topic.setTopic_time(jsonObj.optString("topic_time"));
							topic.setTopic_title(jsonObj
									.optString("topic_title"));
							topic.setTopic_type(jsonObj.optInt("topic_type"));
							topic.setTopic_zf_num(jsonObj
									.optInt("topic_zf_num"));
							topic.setPart_photo_list(new Gson().fromJson(jsonObj.optString("part_photo_list", "[]"), List.class));
							data.add(topic);
						} else {
							Topic topic = new Topic();
							topic.setBanner_image(jsonObj
									.optString("banner_image"));
							topic.setIsCollect(jsonObj.optBoolean("isCollect"));
							topic.setHot(jsonObj.optBoolean("isHot"));
							topic.setIsMyCollect(jsonObj
									.optBoolean("isMyCollect"));
							topic.setIsNice(jsonObj.optBoolean("isNice"));
							topic.setTopic_detail(jsonObj
									.optString("topic_detail"));
							topic.setTopic_dz_num(jsonObj
									.optInt("topic_dz_num"));
							topic.setTopic_id(jsonObj.optString("topic_id"));
							topic.setTopic_pl_num(jsonObj
									.optInt("topic_pl_num"));
							topic.setTopic_sc_num(jsonObj
									.optInt("topic_sc_num"));
							topic.setTopic_time(jsonObj.optString("topic_time"));
							topic.setTopic_title(jsonObj
									.optString("topic_title"));
							topic.setTopic_type(jsonObj.optInt("topic_type"));
							topic.setTopic_zf_num(jsonObj
									.optInt("topic_zf_num"));
							dataHot.add(topic);
						}
					}
					// The adapter holds the same data list that was appended to, so notifying is
					// enough once it exists; after a failed first load it is built here. The banner
					// header is not rebuilt here, even if new hot items arrived.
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

	/**
	 * 下拉刷新
	 */
	public void parseJsonDownLoading(String json) {
		Log.d(tag, "调用我的下拉刷新了 json=" + json);
		// Called before parsing so the pull indicator collapses even when the response is an error
		// or fails to parse.
		lv.onRefreshComplete();// 刷新完成，悬浮按钮的刷新也要收起头部
		try {
			JSONObject obj = new JSONObject(json);
			String result = obj.optString("result");
			if (!result.equals("error")) {
					// The lists are cleared only after a non-error result, so an error response
					// keeps the old content on screen.
					data.clear();
					dataHot.clear();
					JSONArray arry = obj.getJSONArray("resultObj");
					for (int i = 0; i < arry.length(); i++) {
						JSONObject jsonObj = arry.getJSONObject(i);
						boolean isHot = jsonObj.optBoolean("isHot");
						if (!isHot) {// 普通
							Topic topic = new Topic();
							topic.setBanner_image(jsonObj
									.optString("banner_image"));
							topic.setIsCollect(jsonObj.optBoolean("isCollect"));
							topic.setHot(jsonObj.optBoolean("isHot"));
							topic.setIsMyCollect(jsonObj
									.optBoolean("isMyCollect"));
							topic.setIsNice(jsonObj.optBoolean("isNice"));
							topic.setTopic_detail(jsonObj
									.optString("topic_detail"));
							topic.setTopic_dz_num(jsonObj
									.optInt("topic_dz_num"));
							topic.setTopic_id(jsonObj.optString("topic_id"));
							topic.setTopic_pl_num(jsonObj
									.optInt("topic_pl_num"));
							topic.setTopic_sc_num(jsonObj
									.optInt("topic_sc_num"));
							topic.setTopic_time(jsonObj.optString("topic_time"));
							topic.setTopic_title(jsonObj
									.optString("topic_title"));
							topic.setTopic_type(jsonObj.optInt("topic_type"));
							topic.setTopic_zf_num(jsonObj
									.optInt("topic_zf_num"));
							topic.setPart_photo_list(new Gson().fromJson(jsonObj.optString("part_photo_list", "[]"), List.class));
							data.add(topic);
						} else {
							Topic topic = new Topic();
							topic.setBanner_image(jsonObj
									.optString("banner_image"));
							topic.setIsCollect(jsonObj.optBoolean("isCollect"));
							topic.setHot(jsonObj.optBoolean("isHot"));
							topic.setIsMyCollect(jsonObj
									.optBoolean("isMyCollect"));
							topic.setIsNice(jsonObj.optBoolean("isNice"));
							topic.setTopic_detail(jsonObj
									.optString("topic_detail"));
							topic.setTopic_dz_num(jsonObj
									.optInt("topic_dz_num"));
							topic.setTopic_id(jsonObj.optString("topic_id"));
							topic.setTopic_pl_num(jsonObj
									.optInt("topic_pl_num"));
							topic.setTopic_sc_num(jsonObj
									.optInt("topic_sc_num"));
							topic.setTopic_time(jsonObj.optString("topic_time"));
							topic.setTopic_title(jsonObj
									.optString("topic_title"));
							topic.setTopic_type(jsonObj.optInt("topic_type"));
							topic.setTopic_zf_num(jsonObj
									.optInt("topic_zf_num"));
							dataHot.add(topic);
						}
					}
					if (adapter == null) {// 首次加载失败时还没有适配器
						addAdapter();
					} else {
						adapter.notifyDataSetChanged();
					}
					// The banner is rebuilt from the new hot topics; when none arrive, no new
					// header is built here.
					if (dataHot.size() > 0) {
						ListAddHeader();
					}
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pull-down task: after a 2000 ms pause it resets mPage and queues the first-page request, and
	 * returns data unchanged.
	 */
	private class GetDataTaskDownRefresh extends
			AsyncTask<Void, Void, List<Topic>> {
		@Override
		protected List<Topic> doInBackground(Void... params) {
			try {
				Thread.sleep(2000);
				mPage = 1;
				getDataNetDownRefresh();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(List<Topic> result) {
			try {
				// Runs once the request is queued, not when it completes; parseJsonDownLoading
				// calls onRefreshComplete again when the response arrives.
				lv.onRefreshComplete();
				super.onPostExecute(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Pull-up task: after a 2000 ms pause it advances mPage and queues the request for that page.
	 */
	private class GetDataTaskUpLoading extends
			AsyncTask<Void, Void, List<Topic>> {
		@Override
		protected List<Topic> doInBackground(Void... params) {
			try {
				Thread.sleep(2000);
				// mPage is advanced before the request and is not rolled back if the request
				// fails, so the next pull-up asks for the page after it.
				mPage++;
				getDataNetUpLoading();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(List<Topic> result) {
			try {
				// Collapses the footer indicator once the request is queued; the new rows appear
				// when parseJsonUpLoading runs.
				lv.onRefreshComplete();
				super.onPostExecute(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
