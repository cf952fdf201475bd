/*
 * Binds a list of My_Video items to rows of a video-item layout, each showing the video's image,
 * source, description and play count. Rows are recycled through a ViewHolder stored as the view's
 * tag. Tapping a row sends a GET with the video id to NETPLUSVIDEO and starts VideoActivity with
 * the item's fields in a Bundle, without waiting for the reply.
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysalin.everday.entity.My_Video;
import com.sysalin.everyday.R;
import com.sysalin.everyday.image.utils.UILLoadingImage;
import com.sysalin.everyday.ui.VideoActivity;
import com.sysalin.everyday.utils.Constant;

import java.util.ArrayList;
import java.util.List;

public class ThirdCollectAdapter extends BaseAdapter {
	private static final String tag = "ThirdFragmentAdapter";
	/**
	 * Used to inflate rows, to build the launch intent and to create the request queue.
	 */
	public final Context context;
	private RequestQueue mQueue;//请求队列，第一次请求时才建，以后共用
	private LayoutInflater inflater;
	private List<My_Video> data;
	private Activity activity;
	private PullToRefreshListView listView;
	private class ViewHolder {
		ImageView image;
		TextView details;
		TextView from;
		TextView bfnum;
		LinearLayout videoDetalis;
		LinearLayout background;

	}

	public ThirdCollectAdapter(Context context, List<My_Video> data,
			 Activity activity, PullToRefreshListView listView) {
		super();
		this.listView=listView;
		this.context = context;
		this.activity = activity;
		setCrossTalk(data);
	}

	/**
	 * A null list becomes an empty one, so getCount returns 0. Otherwise the caller's own list is
	 * kept, so its later changes show after notifyDataSetChanged.
	 */
	private void setCrossTalk(List<My_Video> data) {
		if (data == null) {
			this.data = new ArrayList<My_Video>();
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
		// The row position doubles as the id, so ids follow the list order rather than the video.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ThirdCollectAdapter.ViewHolder holder;
		// Only a fresh row is inflated and looked up; a recycled row reuses the holder saved in
		// its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.activity_fragment_video_item,
					null);
			holder.image = (ImageView) convertView.findViewById(R.id.video_image);
			// videoDetalis and background are both found by ll_dj_sp, so they refer to the same
			// view.
			holder.videoDetalis = (LinearLayout) convertView
					.findViewById(R.id.ll_dj_sp);
			holder.background = (LinearLayout) convertView
					.findViewById(R.id.ll_dj_sp);
			holder.details = (TextView) convertView.findViewById(R.id.tv_content);
			holder.bfnum = (TextView) convertView.findViewById(R.id.tv_bofang_num);
			holder.from = (TextView) convertView.findViewById(R.id.video_from_tv);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		// The item is read on every bind, so a recycled row shows and opens the item at its new
		// position.
		My_Video video = data.get(position);
		UILLoadingImage.displayImage(holder.image, video.getVideo_image_url());
		holder.from.setText(video.getVideo_from());
		holder.details.setText(video.getVideo_description());
		holder.bfnum.setText(String.valueOf(video.getVideo_bf_num()));
		// Each bind replaces the previous click listener, so the captured video is always the
		// row's current item.
		holder.videoDetalis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,VideoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("userID", video.getUser_name_id());
				bundle.putString("itemID", video.getVideo_id());
				bundle.putBoolean("isNice", video.isNice());
				bundle.putBoolean("isCollect", video.isCollect());
				bundle.putString("COLLECT", "2");
				bundle.putString("title", video.getVideo_description());
				bundle.putString("image_url", video.getVideo_image_url());
				intent.putExtras(bundle);
				// The request is only queued here; the activity starts at once, whether or not the
				// request succeeds.
				getDataNet(video.getVideo_id());
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
	/**
	 * Reports a video id to the server. The reply and any error are only logged, with no retry.
	 */
	private void getDataNet(String videoId) {
		if (mQueue == null) {// 第一次请求时才建
			mQueue = Volley.newRequestQueue(context);
		}
			StringRequest stringRequest = new StringRequest(Request.Method.GET,
					Constant.NETPLUSVIDEO + "videoId="+videoId,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e(tag,"开始写入文件");
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("TAG", error.getMessage(), error);
						}
					});
			mQueue.add(stringRequest);
	}
	

	
}
