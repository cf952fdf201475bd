/*
 * Binds a list of BelleImage posts, each carrying a User, to rows showing avatar, picture,
 * nickname, time, description and counts for share, comment, collect and like. Each of the four
 * action rows gets its own MyItemOnClickListener, which branches on the clicked view's id: share,
 * open comments, collect after a login check, or like. Collect and like send a GET through a
 * Volley queue that is created on first use and reused. The tapped item is then changed in place,
 * the whole list is saved to welfare.txt as Gson JSON, and the list is refreshed. Tapping a
 * picture with a non-empty URL opens BigImage.
 */
package com.sysalin.everyday.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysalin.everday.entity.BelleImage;
import com.sysalin.everday.entity.BelleImageResponse;
import com.sysalin.everday.entity.User;
import com.sysalin.everyday.R;
import com.sysalin.everyday.hello.CircularImage;
import com.sysalin.everyday.image.utils.UILLoadingImage;
import com.sysalin.everyday.ui.BigImage;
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

public class FourFragmentAdapter extends BaseAdapter {
	private Context context;
	private List<BelleImage> data;
	private static final String tag = " FourFragmentAdapter";
	private PullToRefreshListView listView;
	private Activity activity;
	private LayoutInflater inflater;
	private String UserID;
	private RequestQueue mQueue;//请求队列，建一次，每次请求共用

	public FourFragmentAdapter(Context context, List<BelleImage> data,
			Activity activity, String UserID, PullToRefreshListView listView) {
		this.listView = listView;
		this.context = context;
		// Stores the caller's list by reference, or an empty list when it is null, so getCount is
		// safe and changes made by the listeners are seen by the caller.
		setSillyImage(data);
		this.activity = activity;
		this.UserID = UserID;
	}

	private void setSillyImage(List<BelleImage> data) {
		if (data == null) {
			this.data = new ArrayList<BelleImage>();
		} else {
			this.data = data;
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(
					R.layout.activity_fragment_welfare_item, null);

			holder.touxiang = (CircularImage) convertView
					.findViewById(R.id.iv_welfare_image1);
			holder.welfare = (ImageView) convertView
					.findViewById(R.id.iv_welfare_image2);
			holder.zf = (LinearLayout) convertView
					.findViewById(R.id.firstfragment_zhuanfa);
			holder.pl = (LinearLayout) convertView
					.findViewById(R.id.firstfragment_pinglun);
			holder.sc = (LinearLayout) convertView
					.findViewById(R.id.firstfragment_shoucang);
			holder.dz = (LinearLayout) convertView
					.findViewById(R.id.firstfragment_dianzan);
			holder.zhuanfa = (ImageView) convertView
					.findViewById(R.id.iv_talk_zhuanfa);
			holder.pinglun = (ImageView) convertView
					.findViewById(R.id.iv_talk_pinglun);
			holder.shoucang = (ImageView) convertView
					.findViewById(R.id.iv_talk_shoucang);
			holder.dianzan = (ImageView) convertView
					.findViewById(R.id.iv_talk_dianzan);
			holder.nicheng = (TextView) convertView
					.findViewById(R.id.tv_welfare_tex1);
			holder.welfareTime = (TextView) convertView
					.findViewById(R.id.tv_welfare_tex2);
			holder.description = (TextView) convertView
					.findViewById(R.id.tv_pinglun);

			holder.zf_num = (TextView) convertView
					.findViewById(R.id.tv_talk_zhuanfa);
			holder.pl_num = (TextView) convertView
					.findViewById(R.id.tv_talk_pinglun);
			holder.sc_num = (TextView) convertView
					.findViewById(R.id.tv_talk_shoucang);
			holder.dz_num = (TextView) convertView
					.findViewById(R.id.tv_talk_dianzan);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// belle.user must be non-null, since its name and avatar URL are read below without a
		// check.
		final BelleImage belle = data.get(position);
		final User user = belle.user;

		// Item 图片内容
		UILLoadingImage.displayImage(holder.welfare,
				belle.getWelfare_image_url());
		UILLoadingImage.displayImage(holder.touxiang,
				user.getUser_imagetx_url());
		holder.nicheng.setText(user.getUser_name());
		holder.welfareTime.setText(belle.getWelfare_time());
		holder.description.setText(belle.getWelfare_description());
		// 右下脚的数字
		holder.zf_num.setText(String.valueOf(belle.getWelfare_zf_num()));
		holder.pl_num.setText(String.valueOf(belle.getWelfare_pl_num()));
		holder.sc_num.setText(String.valueOf(belle.getWelfare_sc_num()));
		holder.dz_num.setText(String.valueOf(belle.getWelfare_dz_num()));

		// Both states set the icon and the text color so a recycled row does not show the previous
		// item's like state.
		if (belle.isNice) {
			holder.dianzan.setImageResource(R.drawable.a_4);
			holder.dz_num.setTextColor(context.getResources().getColor(
					R.color.shoucang));
		} else {
			holder.dianzan.setImageResource(R.drawable.dz_41);
			holder.dz_num.setTextColor(context.getResources().getColor(
					R.color.dz));
		}

		// Same pattern for collect: a_3 with the shoucang color when collected, dz_35 with the dz
		// color otherwise.
		if (belle.isCollect) {
			holder.shoucang.setImageResource(R.drawable.a_3);
			holder.sc_num.setTextColor(context.getResources().getColor(
					R.color.shoucang));
		} else {
			holder.shoucang.setImageResource(R.drawable.dz_35);
			holder.sc_num.setTextColor(context.getResources().getColor(
					R.color.dz));
		}

		// Four separate listener objects are made per bind, each with its own isDZ and isSC flags,
		// so only the flag on the matching action's listener matters. Rebinding replaces them all,
		// which leaves belle.isNice and belle.isCollect as the lasting guards.
		holder.zf.setOnClickListener(new MyItemOnClickListener(holder, UserID,
				belle, user));
		holder.pl.setOnClickListener(new MyItemOnClickListener(holder, UserID,
				belle, user));
		holder.sc.setOnClickListener(new MyItemOnClickListener(holder, UserID,
				belle, user));
		holder.dz.setOnClickListener(new MyItemOnClickListener(holder, UserID,
				belle, user));

		// 点击图片进入看大图的地方
		if (!belle.getWelfare_image_url().isEmpty()) {
			holder.welfare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, BigImage.class);
					intent.putExtra("bitmap", belle.getWelfare_image_url());
					intent.putExtra("from_type", "beau");
					activity.startActivity(intent);
				}
			});
		} else {
			holder.welfare.setOnClickListener(null);// 复用的行不能留着上一条的点击
		}

		return convertView;
	}

	/**
	 * Sends the like as a GET with parameters appended to Constant.NETDZ without encoding. For
	 * example, userId "12" and itId "34" give NETDZ + "webUserId=12&itemId=34&type=5&degree=0".
	 */
	private void getDataNetDZ(String userId, String itId) {

		System.out.println("userId=" + userId + "------itId" + itId);

		String webUserId = "webUserId=";
		String itemId = "&itemId=";
		String type = "&type=5";
		String degree = "&degree=0";

		// Volley delivers the response and error callbacks on the main thread, so parseJsonDZ runs
		// on the UI thread.
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				Constant.NETDZ + webUserId + userId + itemId + itId + type+degree,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);
						parseJsonDZ(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
					}
				});
		if (mQueue == null) {// 第一次请求时才建
			mQueue = Volley.newRequestQueue(context);
		}
		mQueue.add(stringRequest);
	}

	/**
	 * Malformed JSON is caught and printed, so no exception reaches the Volley callback.
	 */
	public void parseJsonDZ(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			String messages = obj.optString("message");
			String result = obj.optString("result");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the same kind of URL as the like request on Constant.NETSC, without a degree
	 * parameter: userId "12" and itId "34" give NETSC + "webUserId=12&itemId=34&type=5".
	 */
	private void getDataNetSC(String userId, String itId) {

		System.out.println("userId=" + userId + "------itId=" + itId);

		String webUserId = "webUserId=";
		String itemId = "&itemId=";
		String type = "&type=5";

		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				Constant.NETSC + webUserId + userId + itemId + itId + type,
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
		if (mQueue == null) {// 第一次请求时才建
			mQueue = Volley.newRequestQueue(context);
		}
		mQueue.add(stringRequest);
	}

	/**
	 * Same handling as parseJsonDZ: message and result are read with optString, which yields an
	 * empty string for a missing key, and a parse failure is only printed.
	 */
	public void parseJsonSC(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			String messages = obj.optString("message");
			String result = obj.optString("result");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 评论，赞，收藏，转发监听器
	 */
	class MyItemOnClickListener implements View.OnClickListener {

		/**
		 * These fields live as long as this listener, which lasts only until the row is next
		 * bound.
		 */
		boolean isDZ = false;
		boolean isSC = false;
		ViewHolder holder;
		String user_id;
		String talk_item_id;
		String user_name;
		BelleImage belle;
		User user;
		int num;
		boolean isPoint;

		/**
		 * Reads the item id and author name once at construction, so user must be non-null.
		 */
		public MyItemOnClickListener(ViewHolder holder, String UserID,
				BelleImage belle, User user) {
			this.holder = holder;
			this.user_id = UserID;
			this.belle = belle;
			this.user = user;
			talk_item_id = belle.getWelfare_id();
			user_name = user.getUser_name();
		}

		@Override
		public void onClick(View view) {
			// Only the four action rows get this listener, so the id picks one action; any other
			// id falls through and does nothing.
			switch (view.getId()) {
			case R.id.firstfragment_zhuanfa:
				// Opens the share UI with the description and picture URL, then reports the share
				// to the server with type 5.
				Share.showShare(context, belle.welfare_description,
						belle.welfare_image_url);
				// 通知服务器分享次数
				Share.shareServer(context, talk_item_id, 5);
				break;
			case R.id.firstfragment_pinglun:
				Intent intent2 = new Intent(context, PingLunActivity.class);
				Bundle bundle = new Bundle();
				// The "type" value "5" matches the type=5 used in the like and collect requests
				// for this kind of item.
				bundle.putString("DZITP", talk_item_id);
				bundle.putString("userName", user_name);
				bundle.putString("type", "5");// 5福利
				intent2.putExtras(bundle);
				activity.startActivity(intent2);

				break;
			case R.id.firstfragment_shoucang:
				// Collect requires login: a logged-out user is sent to Login_Menu_All with FROM
				// "5" and nothing changes locally.
				if (belle.isCollect == false) {
					boolean isLogin = UserInfor.isLogin(context);
					if (!isLogin) {
						Intent scIntent = new Intent(context,
								Login_Menu_All.class);
						Bundle bundle1 = new Bundle();
						bundle1.putString("FROM", "5");
						scIntent.putExtras(bundle1);
						activity.startActivity(scIntent);
					} else {
						if (isSC == false) {
							getDataNetSC(user_id, talk_item_id);
							isSC = true;
							belle.welfare_sc_num++;
							// Reached only while isCollect is false, so this always sets it to
							// true.
							belle.isCollect = belle.isCollect == false ? true
									: false;
							
							// The entire list, not just this item, is wrapped in a
							// BelleImageResponse and serialized, so welfare.txt holds every item
							// with the new count and flag.
							Gson g=new Gson();
							BelleImageResponse response=new BelleImageResponse();
							response.resultObj.addAll(data);

							String json=g.toJson(response);
							FileUitl.writeFile(context,"welfare.txt",json, false);
							
							// Rebinds the rows so the collected icon and the new count show.
							notifyDataSetChanged();

						} else {
							Toast.makeText(context, "亲，您已经收藏过啦",
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(context, "亲，您已经收藏过啦", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case R.id.firstfragment_dianzan:
				// Unlike collect, no login check runs before a like; user_id is whatever UserID
				// the adapter was given.
				if (belle.isNice == false) {
					if (isDZ == false) {
						getDataNetDZ(user_id, talk_item_id);
						isDZ = true;
						belle.welfare_dz_num++;
						// Reached only while isNice is false, so this always sets it to true, for
						// example with welfare_dz_num going from 3 to 4.
						belle.isNice = belle.isNice == false ? true : false;
						
						Gson g=new Gson();
						BelleImageResponse response=new BelleImageResponse();
						response.resultObj.addAll(data);

						String json=g.toJson(response);
						// Writes the updated list to the same welfare.txt used by the collect
						// branch.
						FileUitl.writeFile(context,"welfare.txt",json, false);

						notifyDataSetChanged();

					} else {
						Toast.makeText(context, "亲，您已经赞过了",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, "亲，您已经赞过了", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
		}
	}

	// ViewHolder是自定义的内部类
	private class ViewHolder {
		CircularImage touxiang; // 头像的
		ImageView welfare; // 大图片的
		TextView nicheng; // 昵称
		TextView welfareTime; // 发表时间
		TextView description; // 描述

		LinearLayout zf; // 转发
		LinearLayout pl; // 评论
		LinearLayout sc; // 收藏
		LinearLayout dz; // 点赞

		TextView zf_num; // 转发次数
		TextView pl_num; // 评论次数
		TextView sc_num; // 收藏次数
		TextView dz_num; // 点赞次数

		ImageView zhuanfa; // 转发图标
		ImageView pinglun; // 评论图标
		ImageView shoucang; // 收藏图标
		ImageView dianzan; // 点赞图标
	}

}
