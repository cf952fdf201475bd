/*
 * Binds a list of collected image posts to the rows of a pull-to-refresh list and handles the four
 * buttons on each row. getView fills a recycled row through a ViewHolder and attaches a new
 * MyItemOnClickListener to the share, comment, collect and like areas, and that listener tells the
 * four apart by the clicked view's id. Uncollecting removes the item from the adapter's list and
 * redraws. Liking sends a GET request through a Volley queue built on first use, changes the item
 * in place and rewrites welfare.txt with the whole list. The list is the caller's own object
 * unless null was passed, so removals made here are seen by the caller too.
 */
package com.sysalin.everyday.fragment.collect;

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
import com.sysalin.everyday.ui.PingLunActivity;
import com.sysalin.everyday.utils.Constant;
import com.sysalin.everyday.utils.FileUitl;
import com.sysalin.everyday.utils.Share;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 适配器
 */
public class FourCollectAdapter extends BaseAdapter {
	private static final String tag = " FourFragmentAdapter";
	/**
	 * Rows are read from this list by index; it is the same object the constructor received, so
	 * changes made here or by the list's owner show in both.
	 */
	private List<BelleImage> data;
	private LayoutInflater inflater;
	private PullToRefreshListView listView;
	private Context context;
	private RequestQueue mQueue;//请求队列，第一次请求时才建，以后共用
	private Activity activity;
	/**
	 * Id of the signed-in user, sent with uncollect and like requests and handed to each row
	 * listener.
	 */
	private String UserID;

	public FourCollectAdapter(Context context, List<BelleImage> data,
			Activity activity, String UserID, PullToRefreshListView listView) {
		this.listView = listView;
		this.context = context;
		// Null becomes an empty list so getCount returns 0 instead of throwing.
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
		// The row index doubles as the id, so ids shift down by one for every row after an item
		// that is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views are looked up once; the holder is stored as the
		// view's tag, so a recycled row skips the findViewById calls.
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
		// Every field below is rewritten on each call, because a recycled row still shows the
		// values of the item it held before.
		final BelleImage belle = data.get(position);
		User user = belle.user;
		UILLoadingImage.displayImage(holder.welfare,
				belle.getWelfare_image_url());
		UILLoadingImage.displayImage(holder.touxiang,
				user.getUser_imagetx_url());
		holder.nicheng.setText(user.getUser_name());
		holder.welfareTime.setText(belle.getWelfare_time());
		holder.description.setText(belle.getWelfare_description());
		holder.zf_num.setText(String.valueOf(belle.getWelfare_zf_num()));
		holder.pl_num.setText(String.valueOf(belle.getWelfare_pl_num()));
		holder.sc_num.setText(String.valueOf(belle.getWelfare_sc_num()));
		holder.dz_num.setText(String.valueOf(belle.getWelfare_dz_num()));

		// The like icon and count colour follow isNice, which a like click sets to true.
		if (belle.isNice) {
			holder.dianzan.setImageResource(R.drawable.a_4);
			holder.dz_num.setTextColor(context.getResources().getColor(
					R.color.shoucang));
		} else {
			holder.dianzan.setImageResource(R.drawable.dz_41);
			holder.dz_num.setTextColor(context.getResources().getColor(
					R.color.dz));
		}

		// The collect icon and its count colour are set the same way for every row, whatever the
		// item holds.
		holder.shoucang.setImageResource(R.drawable.a_3);
		holder.sc_num.setTextColor(context.getResources().getColor(
				R.color.shoucang));

		// A new listener per call binds the current item and position; its isDZ flag therefore
		// starts false again each time the row is rebound.
		holder.zf.setOnClickListener(new MyItemOnClickListener(holder, UserID,
				belle, user, position));
		holder.pl.setOnClickListener(new MyItemOnClickListener(holder, UserID,
				belle, user, position));
		holder.sc.setOnClickListener(new MyItemOnClickListener(holder, UserID,
				belle, user, position));
		holder.dz.setOnClickListener(new MyItemOnClickListener(holder, UserID,
				belle, user, position));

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
			// a recycled row keeps the listener of the row it showed before
			holder.welfare.setOnClickListener(null);
		}
		return convertView;
	}

	/**
	 * item的布局类
	 */
	private class ViewHolder {
		CircularImage touxiang;
		ImageView welfare;
		TextView nicheng;
		TextView welfareTime;
		TextView description;

		LinearLayout dz, pl, zf, sc;
		ImageView zhuanfa, pinglun, dianzan, shoucang;
		TextView zf_num, pl_num, dz_num, sc_num;
	}

	/**
	 * 点赞的方法
	 */
	private void getDataNetDZ(String userId, String itId) {
		// Sends a like as a GET query, e.g. NETDZ + "webUserId=u1&itemId=i9&type=5&degree=0", on a
		// new request queue per call.
		System.out.println("userId=" + userId + "------itId" + itId);
		String webUserId = "webUserId=";
		String itemId = "&itemId=";
		String type = "&type=5";
		String degree = "&degree=0";
		if (mQueue == null) {// 第一次请求时才建
			mQueue = Volley.newRequestQueue(context);
		}
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				Constant.NETDZ + webUserId + userId + itemId + itId + type
						+ degree, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);
						// The reply is only parsed here; the item's count and flag were already
						// changed by the click before this request was queued.
						parseJsonDZ(response);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
					}
				});

		mQueue.add(stringRequest);
	}

	public void parseJsonDZ(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			obj.optString("message");
			obj.optString("result");

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 收藏的方法
	 */
	private void getDataNetSC(String userId, String itId) {
		System.out.println("userId=" + userId + "------itId=" + itId);
		String webUserId = "webUserId=";
		String itemId = "&itemId=";
		String type = "&type=5";

		if (mQueue == null) {// 第一次请求时才建
			mQueue = Volley.newRequestQueue(context);
		}
		// Same query shape as the like request but against NETSC and without the degree part, e.g.
		// NETSC + "webUserId=u1&itemId=i9&type=5".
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
	 * 四个按钮的具体实现类
	 */
	class MyItemOnClickListener implements View.OnClickListener {
		ViewHolder holder;
		String user_id;
		BelleImage belle;
		User user;
		String user_name;
		String talk_item_id;
		int num;
		boolean isPoint;
		/**
		 * Guards against a second like through this same listener; it lives only as long as the
		 * listener, which getView replaces on each rebind, so belle.isNice is the flag that
		 * persists.
		 */
		boolean isDZ = false;
		boolean isSC = false;
		int position;

		public MyItemOnClickListener(ViewHolder holder, String UserID,
				BelleImage belle, User user, int position) {
			this.holder = holder;
			this.user_id = UserID;
			this.belle = belle;
			this.user = user;
			// The item id and author name are read once, when the row is bound.
			this.talk_item_id = belle.getWelfare_id();
			this.user_name = user.getUser_name();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.firstfragment_zhuanfa:// 转发按钮被点击
				Share.showShare(context, belle.welfare_description,
						belle.welfare_image_url);
				// The 5 here matches the type=5 sent with the like, collect and list queries.
				Share.shareServer(context, talk_item_id, 5);
				break;

			case R.id.firstfragment_pinglun:// 评论的点击事件
				Intent intent2 = new Intent(context, PingLunActivity.class);
				Bundle bundle = new Bundle();
				// The item id, author name and type travel to the comment screen under these keys.
				bundle.putString("DZITP", talk_item_id);
				bundle.putString("userName", user_name);
				bundle.putString("type", "5");
				intent2.putExtras(bundle);
				activity.startActivity(intent2);
				break;

			case R.id.firstfragment_shoucang:
				// The item is removed from the shared list right after this call, without waiting
				// on it; the redraw rebinds every row, so the remaining listeners receive their
				// new positions.
				CancleCollect.isCollect(context, talk_item_id, "5", UserID);
				data.remove(position);
				notifyDataSetChanged();
				Toast.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show();
				break;

			case R.id.firstfragment_dianzan:
				if (belle.isNice) {
					Toast.makeText(context, "亲，您已经赞过了", Toast.LENGTH_SHORT)
							.show();
				} else {// 没有赞
					if (!isDZ) {
						getDataNetDZ(user_id, talk_item_id);
						isDZ = true;
						belle.welfare_dz_num++;
						// isNice is false in this branch, so this sets it to true.
						belle.isNice = belle.isNice ? false : true;
						Gson g = new Gson();
						BelleImageResponse response = new BelleImageResponse();
						// The whole list, with the raised count and the set flag, is serialized as
						// a BelleImageResponse and overwrites welfare.txt, the file the fragment
						// reads when there is no network, so the like still shows after an offline
						// reload.
						response.resultObj.addAll(data);
						String json = g.toJson(response);
						FileUitl.writeFile(context, "welfare.txt", json, false);
						notifyDataSetChanged();
					} else {
						Toast.makeText(context, "亲，您已经赞过了",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}

	}
}
