/*
 * Binds a list of CrossTalk posts to list rows, showing each author's avatar, name, post time,
 * text and four counters, and picking the like and collect icons and colors from the post's flags.
 * Each row's four action layouts get a MyItemOnClickListener. The forward action calls Share, and
 * the comment action opens PingLunActivity with the post id. The collect and like actions send a
 * Volley GET, raise the local counter and set the flag, write the whole list as JSON to talk.txt,
 * then redraw the rows. The list passed in is the one the adapter reads and changes, and one
 * request queue is created on the first network call and reused after.
 */
package com.sysalin.everyday.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysalin.everday.entity.CrossTalk;
import com.sysalin.everday.entity.CrossTalkResponse;
import com.sysalin.everday.entity.User;
import com.sysalin.everyday.R;
import com.sysalin.everyday.hello.CircularImage;
import com.sysalin.everyday.image.utils.UILLoadingImage;
import com.sysalin.everyday.ui.Login_Menu_All;
import com.sysalin.everyday.ui.PingLunActivity;
import com.sysalin.everyday.utils.Constant;
import com.sysalin.everyday.utils.FileUitl;
import com.sysalin.everyday.utils.Share;
import com.sysalin.everyday.utils.UserInfor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstFragmentAdapter extends BaseAdapter {
	private static final String tag = "FirstFragmentAdapter";

	/**
	 * Held by reference, not copied, so the click listener's counter and flag changes land in the
	 * caller's list; never null after construction.
	 */
	private List<CrossTalk> data;
	private Context context;
	private Activity activity;
	private LayoutInflater inflater;
	private PullToRefreshListView listView;
	/**
	 * Handed to every click listener and sent as webUserId in the like and collect requests.
	 */
	private String UserID;
	private RequestQueue mQueue;//请求队列，建一次，每次请求共用

	public FirstFragmentAdapter(Context context, List<CrossTalk> cr,
			Activity activity, String UserID, PullToRefreshListView listView) {
		this.listView = listView;
		this.context = context;
		this.activity = activity;
		this.UserID = UserID;
		setCrossTalk(cr);
	}

	/**
	 * 设置要传入的list集合数据
	 * 
	 * @param cr
	 *            要传入的list集合数据
	 */
	private void setCrossTalk(List<CrossTalk> cr) {
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		if (cr == null) {
			data = new ArrayList<CrossTalk>();
		} else {
			data = cr;
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// A position outside the list throws IndexOutOfBoundsException from List.get.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so it follows the position rather than the post.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// View-holder reuse: a new row is inflated and its children looked up once, then the
		// holder is kept as the view's tag so recycled rows skip every findViewById call.
		if (convertView == null) {
			holder = new ViewHolder();
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.activity_fragment_cross_talk_item, null);
			// 转发
			holder.zf = (LinearLayout) convertView.findViewById(R.id.firstfragment_zhuanfa);
			// 评论
			holder.pl = (LinearLayout) convertView.findViewById(R.id.firstfragment_pinglun);
			// 收藏
			holder.sc = (LinearLayout) convertView.findViewById(R.id.firstfragment_shoucang);
			// 点赞
			holder.dz = (LinearLayout) convertView.findViewById(R.id.firstfragment_dianzan);

			// 用户头像
			holder.touxiang = (CircularImage) convertView
					.findViewById(R.id.iv_talk_touxiang);
			// 转发
			holder.zhuanfa = (ImageView) convertView
					.findViewById(R.id.iv_talk_zhuanfa);
			// 评论
			holder.pinglun = (ImageView) convertView
					.findViewById(R.id.iv_talk_pinglun);
			// 收藏
			holder.shoucang = (ImageView) convertView
					.findViewById(R.id.iv_talk_shoucang);
			// 点赞
			holder.dianzan = (ImageView) convertView
					.findViewById(R.id.iv_talk_dianzan);

			// 用户昵称
			holder.nicheng = (TextView) convertView.findViewById(R.id.tv_talk_nicheng);
			// 发表时间
			holder.date = (TextView) convertView.findViewById(R.id.tv_talk_time);
			// 说说的详细内容
			holder.details = (TextView) convertView.findViewById(R.id.tv_pinglun);
			// 转发的数量
			holder.zfnum = (TextView) convertView.findViewById(R.id.tv_talk_zhuanfa);
			// 评论的数量
			holder.plnum = (TextView) convertView.findViewById(R.id.tv_talk_pinglun);
			// 收藏的数量
			holder.scnum = (TextView) convertView.findViewById(R.id.tv_talk_shoucang);
			// 点赞的数量
			holder.dznum = (TextView) convertView.findViewById(R.id.tv_talk_dianzan);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every view below is set again on each call because a recycled row still shows the
		// previous post's values; ct.user must be non-null here.
		CrossTalk ct = data.get(position);
		User user = ct.user;

		// 用户的头像
		UILLoadingImage.displayImage(holder.touxiang, user.getUser_imagetx_url());
		// 用户的昵称
		holder.nicheng.setText(user.getUser_name());
		// 说说的发表时间
		holder.date.setText(ct.getTalk_time());
		// 说说的详细内容
		holder.details.setText(ct.getTalk_content());
		// 转发
		holder.zfnum.setText(String.valueOf(ct.getTalk_zf_num()));
		// 评论
		holder.plnum.setText(String.valueOf(ct.getTalk_pl_num()));
		// 收藏
		holder.scnum.setText(String.valueOf(ct.getTalk_sc_num()));
		// 点赞
		holder.dznum.setText(String.valueOf(ct.getTalk_dz_num()));

		// Both branches set the icon and the text color, so a recycled row never keeps another
		// post's liked or collected look.
		if (ct.isNice) {
			holder.dianzan.setImageResource(R.drawable.a_4);
			holder.dznum.setTextColor(context.getResources().getColor(R.color.shoucang));
		} else {
			holder.dianzan.setImageResource(R.drawable.dz_41);
			holder.dznum.setTextColor(context.getResources().getColor(R.color.dz));
		}
		if (ct.isCollect) {
			holder.shoucang.setImageResource(R.drawable.a_3);
			holder.scnum.setTextColor(context.getResources().getColor(R.color.shoucang));
		} else {
			holder.shoucang.setImageResource(R.drawable.dz_35);
			holder.scnum.setTextColor(context.getResources().getColor(R.color.dz));
		}
		// A fresh listener per layout on each bind, each holding this post; its isDZ and isSC
		// guards start out false every time the row is bound.
		holder.zf.setOnClickListener(new MyItemOnClickListener(holder, UserID, ct, user));
		holder.pl.setOnClickListener(new MyItemOnClickListener(holder, UserID, ct, user));
		holder.sc.setOnClickListener(new MyItemOnClickListener(holder, UserID, ct, user));
		holder.dz.setOnClickListener(new MyItemOnClickListener(holder, UserID, ct, user));
		return convertView;
	}

	/**
	 * Caches one row's child views; created only in the inflate branch of getView and stored as
	 * the view's tag.
	 */
	public class ViewHolder {
		// 转发
		LinearLayout zf;
		// 评论
		LinearLayout pl;
		// 收藏
		LinearLayout sc;
		// 点赞
		LinearLayout dz;

		// 转发
		TextView zfnum;
		// 评论
		TextView plnum;
		// 收藏
		TextView scnum;
		// 点赞
		TextView dznum;

		// 用户昵称
		TextView nicheng;
		// 发表时间
		TextView date;
		// 说说的详细内容
		TextView details;

		// 用户头像
		CircularImage touxiang;
		// 转发
		ImageView zhuanfa;
		// 评论
		ImageView pinglun;
		// 收藏
		ImageView shoucang;
		// 点赞
		ImageView dianzan;
	}

	/**
	 * Swaps the touched view's background on press and release and shows a toast on press;
	 * returning false leaves the event for the click and long-click handlers.
	 */
	class myBackground implements View.OnTouchListener {
		String talk_item_id;

		public myBackground(String item_id) {
			this.talk_item_id = item_id;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.a2);
				Toast.makeText(context, "我靠", Toast.LENGTH_LONG).show();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.a1);
			}
			return false;
		}

	}

	/**
	 * Resets the background on long press and returns false, leaving the long click unconsumed.
	 */
	class myLongBackground implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {
			v.setBackgroundResource(R.drawable.a1);
			return false;
		}

	}

	/**
	 * One class serves all four action layouts; onClick switches on the clicked view's id to
	 * choose forward, comment, collect or like.
	 */
	class MyItemOnClickListener implements View.OnClickListener {
		ViewHolder holder;
		int num;
		/**
		 * Per-instance guards against a second request from the same listener; after a redraw the
		 * new listeners start at false, and the post's own isNice and isCollect flags then block
		 * repeats.
		 */
		boolean isDZ = false;
		boolean isSC = false;
		CrossTalk ct;
		User user;
		String user_id;
		String talk_item_id;
		String user_name;

		public MyItemOnClickListener(ViewHolder holder, String UserID,
				CrossTalk ct, User user) {
			this.ct = ct;
			this.user = user;
			this.holder = holder;
			this.user_id = UserID;
			// The post id and author name are read once here, so the listener sends these captured
			// values.
			this.talk_item_id = ct.getTalk_item_id();
			this.user_name = user.getUser_name();
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.firstfragment_zhuanfa :
					Share.showShare(context, ct.talk_content, user
							.user_imagetx_url);
					// Sends the post id with the constant 2, the same value the like and collect
					// queries pass as type=2.
					Share.shareServer(context, talk_item_id, 2);
					break;
				case R.id.firstfragment_pinglun :
					Intent pingLunIntent = new Intent(context,
							PingLunActivity.class);
					Bundle bundle = new Bundle();
					// The comment screen receives the post id under the key DZITP, type "2" and
					// the author's name as Bundle extras.
					bundle.putString("DZITP", talk_item_id);
					bundle.putString("type", "2");
					bundle.putString("userName", user_name);
					pingLunIntent.putExtras(bundle);
					activity.startActivity(pingLunIntent);
					break;
				case R.id.firstfragment_shoucang :
					if (!ct.isCollect) {
						// Collecting needs a login: without one the login screen opens with FROM
						// set to "5", and the break leaves the switch before any request or
						// counter change.
						if (!UserInfor.isLogin(context)) {
							Intent scIntent = new Intent(context,
									Login_Menu_All.class);
							Bundle scBundle = new Bundle();
							scBundle.putString("FROM", "5");
							scIntent.putExtras(scBundle);
							activity.startActivity(scIntent);
							break;
						}

						// Order: the request is sent, the guard is set, the counter is raised and
						// the flag set to true, then the whole list is saved before the redraw. A
						// post with 3 collects shows 4 right after the tap, before and whatever
						// the server answers.
						if (!isSC) {
							getDataNetSC(user_id, talk_item_id);
							isSC = true;
							ct.talk_sc_num++;
							ct.isCollect = ct.isCollect ? false : true;

							Gson g = new Gson();
							CrossTalkResponse jsonObj = new CrossTalkResponse();
							jsonObj.result = "success";
							// The full list, not only the tapped post, goes into the JSON written
							// to talk.txt.
							jsonObj.resultObj.addAll(data);
							String json = g.toJson(jsonObj);
							FileUitl.writeFile(context,
									"talk.txt", json, false);
							notifyDataSetChanged();
						} else
							Toast.makeText(context, "亲，您已经收藏过啦",
									Toast.LENGTH_SHORT).show();
					} else
						Toast.makeText(context, "亲，您已经收藏过啦",
								Toast.LENGTH_SHORT).show();
					break;
				case R.id.firstfragment_dianzan :
					// Same sequence as collecting, but no login check runs before the like
					// request.
					if (!ct.isNice) {
						if (!isDZ) {
							getDataNetDZ(user_id, talk_item_id);
							isDZ = true;
							ct.talk_dz_num++;
							ct.isNice = ct.isNice() ? false : true;

							Gson g = new Gson();
							CrossTalkResponse jsonObj = new CrossTalkResponse();
							jsonObj.result = "success";
							jsonObj.resultObj.addAll(data);
							String json = g.toJson(jsonObj);
							FileUitl.writeFile(context,
									"talk.txt", json, false);
							notifyDataSetChanged();
						} else
							Toast.makeText(context, "亲，您已经赞过了",
									Toast.LENGTH_SHORT).show();
					} else
						Toast.makeText(context, "亲，您已经赞过了",
								Toast.LENGTH_SHORT).show();
					break;
			}
		}
	}

	/**
	 * 点赞的联网接口
	 */
	private void getDataNetDZ(String userId, String itId) {
		// The query is appended straight to Constant.NETDZ. For userId "7" and itId "15" it adds
		// "webUserId=7&itemId=15&type=2&degree=0".
		String webUserId = "webUserId=";
		String itemId = "&itemId=";
		String type = "&type=2";
		String degree = "&degree=0";
		// 新建一个请求
		StringRequest stringRequest = new StringRequest(Method.GET, Constant.NETDZ
				+ webUserId + userId + itemId + itId + type + degree,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);
						// The row was already updated on tap, so this reply only feeds
						// parseJsonDZ.
						parseJsonDZ(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
					}
				});
		// 将请求添加到请求队列当中
		if (mQueue == null) {// 第一次请求时才建
			mQueue = Volley.newRequestQueue(context);
		}
		mQueue.add(stringRequest);

	}

	/**
	 * optString yields an empty string for a missing key, and a body that is not a JSON object
	 * lands in the catch, which prints the stack trace.
	 */
	public void parseJsonDZ(String json) {
		String message = "";
		try {
			JSONObject obj = new JSONObject(json);
			message = obj.optString("message");
			String result = obj.optString("result");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 收藏的联网接口
	 * 
	 */
	private void getDataNetSC(String userId, String itId) {
		// Same query shape as the like request but without degree; for userId 7 and itId 15 the
		// URL ends in webUserId=7&itemId=15&type=2.
		System.out.println("userId=" + userId + "------itId=" + itId);
		String webUserId = "webUserId=";
		String itemId = "&itemId=";
		String type = "&type=2";
		// 新建一个请求
		StringRequest stringRequest = new StringRequest(Method.GET, Constant.NETSC
				+ webUserId + userId + itemId + itId + type,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						parseJsonSC(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		// 将请求添加到请求队列当中
		if (mQueue == null) {// 第一次请求时才建
			mQueue = Volley.newRequestQueue(context);
		}
		mQueue.add(stringRequest);
	}

	/**
	 * Parses the collect reply the same way parseJsonDZ handles the like reply.
	 */
	public void parseJsonSC(String json) {
		String message = "";
		try {
			JSONObject obj = new JSONObject(json);
			message = obj.optString("message");
			String result = obj.optString("result");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
