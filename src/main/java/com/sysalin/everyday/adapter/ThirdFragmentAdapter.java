/*
 * Binds a list of My_Video items to video rows showing image, source, description and play count.
 * Clicking a row's ll_dj_sp layout queues a GET request to Constant.NETPLUSVIDEO with the video
 * id. It then opens VideoActivity with the item's id, owner id, flags, title and image URL as
 * extras. Requests go through one Volley RequestQueue that is built on the first click.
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

/* *
* 描述：视频列表适配器
 */
public class ThirdFragmentAdapter extends BaseAdapter{
	private static final String tag = ThirdFragmentAdapter.class.getSimpleName();
	/**
	 * Never null after construction. A null argument is replaced by an empty list, so getCount
	 * returns 0.
	 */
	private List<My_Video> data;
	private LayoutInflater inflater;
	/**
	 * Used to inflate rows, to build the VideoActivity intent and to create the request queue.
	 */
	public final Context context;
	private Activity activity;
	private PullToRefreshListView listView;
	private RequestQueue mQueue;//请求队列，建一次，每次请求共用
	public ThirdFragmentAdapter(Context cx, List<My_Video> data,Activity activity,PullToRefreshListView listView){
		this.listView=listView;
		this.context =cx;
		this.activity=activity;
		this.setCrossTalk(data);
	}
	private void setCrossTalk(List<My_Video> data2) {
		if(data2==null){
			data=new ArrayList<My_Video>();
		}else{
			this.data=data2;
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
		// The row position serves as the item id.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// New rows are inflated and their views looked up once. Recycled rows reuse the ViewHolder
		// stored in their tag.
		if(convertView==null){
				holder=new ViewHolder();
				inflater=LayoutInflater.from(context);
				convertView=inflater.inflate(R.layout.activity_fragment_video_item,null);
				holder.image=(ImageView) convertView.findViewById(R.id.video_image);
				// videoDetalis and background both look up ll_dj_sp, so they point to the same
				// view.
				holder.videoDetalis=(LinearLayout) convertView.findViewById(R.id.ll_dj_sp);
				holder.background=(LinearLayout) convertView.findViewById(R.id.ll_dj_sp);
				holder.details=(TextView) convertView.findViewById(R.id.tv_content);
				holder.bfnum=(TextView) convertView.findViewById(R.id.tv_bofang_num);
				holder.from=(TextView) convertView.findViewById(R.id.video_from_tv);
				convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Declared final so that the click listener below can capture this row's item.
		final My_Video video=data.get(position);
		UILLoadingImage.displayImage(holder.image, video.getVideo_image_url());
		holder.from.setText(video.getVideo_from());
		holder.details.setText(video.getVideo_description());
		holder.bfnum.setText(String.valueOf(video.getVideo_bf_num()));
		// Each bind replaces the listener, so a recycled row always opens its current item.
		holder.videoDetalis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,VideoActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("userID", video.getUser_name_id());
				bundle.putString("itemID", video.getVideo_id());
				// The flags are taken from the item at click time. COLLECT is always "1" from this
				// list.
				bundle.putBoolean("isNice", video.isNice());
				bundle.putBoolean("isCollect", video.isCollect());
				bundle.putString("COLLECT", "1");
				bundle.putString("title", video.getVideo_description());
				bundle.putString("image_url", video.getVideo_image_url());
				intent.putExtras(bundle);
				// The play-count request is queued first and runs asynchronously, so the activity
				// launches without waiting for it.
				getDataNet(video.getVideo_id());
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
	private class ViewHolder{
		ImageView image;
		TextView details;
		TextView bfnum;
		TextView from;
		LinearLayout videoDetalis;
		LinearLayout background;
	}
	/**
	 * Sends a GET to NETPLUSVIDEO followed by "videoId=" and the id. For id "v7" the query part is
	 * "videoId=v7". A success only logs a fixed message, and a failure logs the error.
	 */
	private void getDataNet(String videoId){//播放数加1
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				Constant.NETPLUSVIDEO + "videoId=" +videoId,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e(tag, "开始写入文件");
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
					}
				});
		// Whichever click comes first creates the queue, and every later request reuses it.
		if (mQueue == null) {// 第一次请求时才建
			mQueue = Volley.newRequestQueue(context);
		}
		mQueue.add(stringRequest);
	}
}
