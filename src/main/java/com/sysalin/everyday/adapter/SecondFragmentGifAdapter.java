/*
 * Binds a list of SillyImage posts to list rows, inflating a fresh row on each getView call and
 * filling in the avatar, name, time, description and four action counters. Items whose image URL
 * suffix is "gif" show a preview until tapped; setImage then downloads the bytes with
 * AsyncHttpClient and plays them as a GifDrawable. Other images open BigImage when tapped. Each
 * action strip (forward, comment, collect, like) gets its own MyItemOnClickListener. For collect
 * and like, the listener bumps the counter, flips the item's flag, saves the whole list as JSON to
 * "silly.txt", refreshes the list and reports to the server through a Volley queue that is created
 * on first use.
 */
package com.sysalin.everyday.adapter;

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
import android.widget.ProgressBar;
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
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sysalin.everday.entity.SillyImage;
import com.sysalin.everday.entity.SillyImageResponse;
import com.sysalin.everday.entity.User;
import com.sysalin.everyday.R;
import com.sysalin.everyday.hello.CircularImage;
import com.sysalin.everyday.image.utils.SubHZ;
import com.sysalin.everyday.image.utils.UILLoadingImage;
import com.sysalin.everyday.ui.BigImage;
import com.sysalin.everyday.ui.Login_Menu_All;
import com.sysalin.everyday.ui.PingLunActivity;
import com.sysalin.everyday.utils.Constant;
import com.sysalin.everyday.utils.FileUitl;
import com.sysalin.everyday.utils.Share;
import com.sysalin.everyday.utils.UserInfor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SecondFragmentGifAdapter extends BaseAdapter {
	private static final String tag = "SecondFragmentGifAdapter";
	private PullToRefreshListView listView;
	private Context context;
	private List<SillyImage> data;
	// 装载器
	private LayoutInflater inflater;
	private Activity activity;
	private String UserID;
	private RequestQueue mQueue;//请求队列，建一次，每次请求共用
	private AsyncHttpClient asyncHttpClient;
	private Map<Integer, String> mGifMap = new HashMap<Integer, String>();
	private Executor executor = Executors.newFixedThreadPool(3); // Executor

	/**
	 * A null data list becomes an empty list through setSillyImage, so getCount returns 0 instead
	 * of throwing.
	 */
	public SecondFragmentGifAdapter(Context context, List<SillyImage> data,
			Activity activity, String UserID, PullToRefreshListView listView) {
		super();
		this.listView = listView;
		this.context = context;
		setSillyImage(data);
		asyncHttpClient = new AsyncHttpClient();
		this.activity = activity;
		this.UserID = UserID;

	}

	/**
	 * A non-null list is kept by reference, not copied, so the counter and flag changes made by
	 * the click listeners are also seen by whoever passed the list in.
	 */
	private void setSillyImage(List<SillyImage> data) {
		if (data == null) {
			this.data = new ArrayList<SillyImage>();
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

	/**
	 * The row id is the position itself, so ids shift whenever items are inserted or removed
	 * before a row.
	 */
	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Shared by every row; setImage's success callback overwrites it with the most recently
	 * downloaded GIF.
	 */
	GifDrawable drawable;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new holder and a newly inflated row are made on every call and convertView is ignored,
		// so the tag set below is never read back here.
		final ViewHolder holder = new ViewHolder();
		// 装载item布局
		inflater = LayoutInflater.from(context);
		View view = null;
		// The row is inflated without a parent, so the inflater does not apply the root element's
		// layout_ attributes.
		view = inflater.inflate(R.layout.activity_fragment_silly_figure_item,
				null);

		holder.touxiang = (CircularImage) view
				.findViewById(R.id.iv_silly_figure_image1);
		holder.network_gif = (GifImageView) view
				.findViewById(R.id.iv_silly_figure_image2);
		holder.sillyImage = (ImageView) view
				.findViewById(R.id.iv_silly_figure_image3);

		holder.zf = (LinearLayout) view.findViewById(R.id.firstfragment_zhuanfa);
		holder.pl = (LinearLayout) view.findViewById(R.id.firstfragment_pinglun);
		holder.sc = (LinearLayout) view
				.findViewById(R.id.firstfragment_shoucang);
		holder.dz = (LinearLayout) view.findViewById(R.id.firstfragment_dianzan);

		holder.loadingGif = (ImageView) view.findViewById(R.id.iv_loading_gif);
		holder.ivGif = (ImageView) view.findViewById(R.id.iv_myGif);

		holder.zhuanfa = (ImageView) view.findViewById(R.id.iv_talk_zhuanfa);
		holder.pinglun = (ImageView) view.findViewById(R.id.iv_talk_pinglun);
		holder.shoucang = (ImageView) view.findViewById(R.id.iv_talk_shoucang);
		holder.dianzan = (ImageView) view.findViewById(R.id.iv_talk_dianzan);

		holder.nicheng = (TextView) view.findViewById(R.id.tv_silly_figure_tex1);
		holder.sillyTime = (TextView) view
				.findViewById(R.id.tv_silly_figure_tex2);
		holder.description = (TextView) view.findViewById(R.id.tv_pinglun);

		holder.zf_num = (TextView) view.findViewById(R.id.tv_talk_zhuanfa);
		holder.pl_num = (TextView) view.findViewById(R.id.tv_talk_pinglun);
		holder.sc_num = (TextView) view.findViewById(R.id.tv_talk_shoucang);
		holder.dz_num = (TextView) view.findViewById(R.id.tv_talk_dianzan);
		holder.animator = (LinearLayout) view.findViewById(R.id.ll_animator);

		holder.pr_myGif = (ProgressBar) view.findViewById(R.id.pr_myGif);

		view.setTag(holder);
		// Any exception while binding, such as a null user, is caught and printed, and the partly
		// filled row is still returned.
		try {
			final SillyImage image = data.get(position);
			User user = image.user;

			UILLoadingImage.displayImage(holder.touxiang,
					user.getUser_imagetx_url());

			// A row is treated as animated only when SubHZ.getPicSuffix returns exactly "gif";
			// equals is case-sensitive, so any other result takes the static-image branch.
			if (SubHZ.getPicSuffix(image.getSilly_image_url()).equals("gif")) {

				holder.network_gif.setVisibility(View.VISIBLE);
				holder.sillyImage.setVisibility(View.GONE);// 加载gif的时候不需要加载大图
				holder.loadingGif.setVisibility(View.VISIBLE);
				holder.ivGif.setVisibility(View.VISIBLE);

				final String url = image.getSilly_image_url();
				UILLoadingImage.displayImage(holder.loadingGif, url); // 加载gif预览图

				holder.network_gif.setOnClickListener(new View.OnClickListener() { // 点击加载gif图

							@Override
							public void onClick(View v) {
								// The tap hides the preview, the overlay icon and the GIF view
								// itself, and shows the progress bar. setImage makes network_gif
								// visible again only when the download decodes successfully.
								holder.pr_myGif.setVisibility(View.VISIBLE);
								holder.network_gif.setVisibility(View.GONE);
								holder.ivGif.setVisibility(View.GONE);
								holder.loadingGif.setVisibility(View.GONE);

								setImage(holder.network_gif, holder.pr_myGif,
										url);
							}
						});

			} else {
				holder.network_gif.setVisibility(View.GONE);
				holder.sillyImage.setVisibility(View.VISIBLE);
				holder.loadingGif.setVisibility(View.GONE);
				holder.ivGif.setVisibility(View.GONE);
				UILLoadingImage.displayImage(holder.sillyImage,
						image.getSilly_image_url());
				holder.sillyImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// BigImage receives the URL, the item id, the boolSmImage flag and a
						// "silly" marker that records where the image was opened from.
						Intent intent = new Intent(context, BigImage.class);
						intent.putExtra("bitmap", image.getSilly_image_url());// 存储图片的地址
						intent.putExtra("bigImage", image.getSilly_id());
						intent.putExtra("boolSmImage", image.boolSmImage);
						intent.putExtra("from_type", "silly");// 标记是哪里点开的图片
						activity.startActivity(intent);
					}
				});

			}

			holder.nicheng.setText(user.getUser_name());
			holder.sillyTime.setText(image.getSilly_time());

			holder.description.setText(image.getSilly_description());

			holder.zf_num.setText(String.valueOf(image.getSilly_zf_num()));
			holder.pl_num.setText(String.valueOf(image.getSilly_pl_num()));
			holder.sc_num.setText(String.valueOf(image.getSilly_sc_num()));
			holder.dz_num.setText(String.valueOf(image.getSilly_dz_num()));

			// The item's isNice flag alone picks the like icon and counter color; isCollect does
			// the same for the collect strip below.
			if (image.isNice) {
				holder.dianzan.setImageResource(R.drawable.a_4);
				holder.dz_num.setTextColor(context.getResources().getColor(
						R.color.shoucang));
			} else {
				holder.dianzan.setImageResource(R.drawable.dz_41);
				holder.dz_num.setTextColor(context.getResources().getColor(
						R.color.dz));
			}

			// 收藏
			if (image.isCollect) {
				holder.shoucang.setImageResource(R.drawable.a_3);
				holder.sc_num.setTextColor(context.getResources().getColor(
						R.color.shoucang));
			} else {
				holder.shoucang.setImageResource(R.drawable.dz_35);
				holder.sc_num.setTextColor(context.getResources().getColor(
						R.color.dz));
			}

			// Each strip gets its own listener instance, so the isDZ/isSC flags are per listener.
			// They are lost when the row is rebound, and the lasting guard against repeats is the
			// item's isNice/isCollect flag.
			holder.zf.setOnClickListener(new MyItemOnClickListener(holder,
					UserID, image, user));
			holder.pl.setOnClickListener(new MyItemOnClickListener(holder,
					UserID, image, user));
			holder.sc.setOnClickListener(new MyItemOnClickListener(holder,
					UserID, image, user));
			holder.dz.setOnClickListener(new MyItemOnClickListener(holder,
					UserID, image, user));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	/**
	 * Handles taps on the four action strips of one row, holding the row's item, its author and
	 * the current user id captured when the row was bound.
	 */
	class MyItemOnClickListener implements View.OnClickListener {
		ViewHolder holder;
		String user_id;
		String talk_item_id;
		String user_name;
		SillyImage image;
		User user;
		int num;
		boolean isPoint;
		boolean isDZ = false;
		boolean isSC = false;

		public MyItemOnClickListener(ViewHolder holder, String UserID,
				SillyImage image, User user) {
			super();
			this.holder = holder;
			this.user_id = UserID;
			this.image = image;
			this.user = user;
			this.talk_item_id = image.getSilly_id();
			this.user_name = user.getUser_name();
		}

		@Override
		public void onClick(View v) {
			// Dispatches on the id of the tapped strip layout. Each path in the collect case ends
			// in break, so control never falls into the like case.
			switch (v.getId()) {

			// 点击转发
			case R.id.firstfragment_zhuanfa:
				Share.showShare(context, image.getSilly_description(),
						image.getSilly_image_url());
				// Opens the share UI, then reports the share to the server with the same type 3
				// that the like and collect requests send.
				Share.shareServer(context, talk_item_id, 3);
				break;

			// 点击评论
			case R.id.firstfragment_pinglun:
				// The comment screen receives the item id under "DZITP", the author's name, and
				// type "3" as a string.
				Intent intent2 = new Intent(context, PingLunActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("DZITP", talk_item_id);
				bundle.putString("userName", user_name);
				bundle.putString("type", "3");
				intent2.putExtras(bundle);
				activity.startActivity(intent2);
				break;

			// 点击收藏
			case R.id.firstfragment_shoucang:
				// Collecting requires a login. A logged-out user is sent to Login_Menu_All with
				// FROM "5", and no request or counter change happens.
				if (!image.isCollect) {
					boolean isLogin = UserInfor.isLogin(context);
					if (!isLogin) {
						Intent scIntent = new Intent(context,
								Login_Menu_All.class);
						Bundle bundle3 = new Bundle();
						bundle3.putString("FROM", "5");
						scIntent.putExtras(bundle3);
						activity.startActivity(scIntent);
						break;
					} else {
						if (!isSC) {
							getDataNetSC(user_id, talk_item_id);
							isSC = true;

							// The count goes up locally before the server replies, and is not
							// rolled back if the request fails.
							image.setSilly_sc_num(image.getSilly_sc_num() + 1);
							image.isCollect = !image.isCollect;
							Gson g = new Gson();
							SillyImageResponse response = new SillyImageResponse();
							// Every item in the list is copied into a fresh response object and
							// written with append=false, so silly.txt is overwritten with a
							// snapshot of the whole list each time.
							response.resultObj.addAll(data);
							String json = g.toJson(response);
							FileUitl.writeFile(context, "silly.txt", json,
									false);
							// Rebinding makes getView read the flipped isCollect flag and switch
							// to the highlighted icon and color.
							notifyDataSetChanged();
							break;
						} else {
							Toast.makeText(context, "亲，您已经收藏过啦",
									Toast.LENGTH_SHORT).show();
							break;
						}
					}
				} else {
					Toast.makeText(context, "亲，您已经收藏过啦",
							Toast.LENGTH_SHORT).show();
					break;
				}

				// 点击点赞
			case R.id.firstfragment_dianzan:
				// Liking has no login check. Otherwise it follows the collect path: send the
				// request, set the flag, increment the count, save the snapshot, refresh.
				if (!image.isNice) {
					if (!isDZ) {
						getDataNetDZ(user_id, talk_item_id);
						isDZ = true;
						image.setSilly_dz_num(image.getSilly_dz_num() + 1);
						image.isNice = !image.isNice;
						Gson g = new Gson();
						SillyImageResponse response = new SillyImageResponse();
						response.resultObj.addAll(data);
						String json = g.toJson(response);
						FileUitl.writeFile(context, "silly.txt", json, false);
						notifyDataSetChanged();
						break;
					} else {
						Toast.makeText(context, "亲，您已经赞过了", Toast.LENGTH_SHORT)
								.show();
						break;
					}
				} else {
					Toast.makeText(context, "亲，您已经赞过了", Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}
		}

	}

	/*
	 * 点赞网络开始
	 */
	private void getDataNetDZ(String userId, String itId) {
		// Debug output to stdout, separate from the Log call in the response handler.
		System.out.println("userId=" + userId + "------itId" + itId);
		String webUserId = "webUserId=";
		String itemId = "&itemId=";
		String type = "&type=3";
		String degree = "&degree=0";
		// Parameters are concatenated in a fixed order. With userId "7" and itId "42" the URL is
		// NETDZ + "webUserId=7&itemId=42&type=3&degree=0".
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				Constant.NETDZ + webUserId + userId + itemId + itId + type
						+ degree, new Response.Listener<String>() {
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
		// The queue is created on the first like or collect request and then shared by both
		// request kinds.
		if (mQueue == null) {// 第一次请求时才建
			mQueue = Volley.newRequestQueue(context);
		}
		mQueue.add(stringRequest);
	}

	/**
	 * Malformed JSON is caught and printed; the method returns nothing and changes no adapter
	 * state.
	 */
	public void parseJsonDZ(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			obj.optString("message");
			obj.optString("result");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 收藏网络开始
	 */
	private void getDataNetSC(String userId, String itId) {
		System.out.println("userId=" + userId + "------itId=" + itId);
		String webUserId = "webUserId=";
		String itemId = "&itemId=";
		String type = "&type=3";
		// Same layout as the like URL but without degree. With userId "7" and itId "42" the URL is
		// NETSC + "webUserId=7&itemId=42&type=3". Errors are received and dropped.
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

	public void parseJsonSC(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			obj.optString("message");
			obj.optString("result");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the views looked up from one inflated row so that listeners created in getView can
	 * change that row's visibility and icons.
	 */
	private class ViewHolder {
		CircularImage touxiang;
		GifImageView network_gif;
		ImageView sillyImage;
		ImageView loadingGif;
		ImageView ivGif;
		ImageView zhuanfa, pinglun, shoucang, dianzan;

		LinearLayout zf, pl, sc, dz;

		TextView nicheng, sillyTime;
		TextView zf_num, pl_num;
		TextView dz_num, sc_num;
		TextView description;
		LinearLayout animator;
		ProgressBar pr_myGif;
	}
	
	GifDrawable gbDrawable;

	/*
	 * GIF动图加载
	 */ 
	public void setImage(final GifImageView network_gifimageview,
			final ProgressBar pr_myGif, String uri) {
		// A new client replaces the field on each call. The loopj handler delivers its callbacks
		// on the thread that created it, here the UI thread of the click, so views are touched
		// directly.
		asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.get(uri, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					// If the bytes are not a decodable GIF, the early return leaves the progress
					// bar showing and the GIF view hidden.
					drawable = new GifDrawable(responseBody);
					Log.w("ar", "ar" + responseBody.toString());
				} catch (IOException e) {
					e.printStackTrace();
					// 数据不是有效的gif时不再继续显示
					return;
				}
				// The animation is started, then the spinner is hidden and the view shown, with
				// the drawable set as the view's background rather than its source.
				drawable.start();
				pr_myGif.setVisibility(View.GONE);
				network_gifimageview.setVisibility(View.VISIBLE);
				network_gifimageview.setBackgroundDrawable(drawable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Only a toast is shown; the progress bar stays visible and the GIF view stays
				// hidden until the row is rebound.
				Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
			}
		});

	}

}
