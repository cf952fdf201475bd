/*
 * Binds a list of CrossTalk posts to list rows and handles the four tap areas on each row: share,
 * comment, collect and like. getView fills a cached ViewHolder and gives each tap area a fresh
 * MyItemOnClickListener holding that row's talk, user and position. Tapping collect removes the
 * item from the shared data list and redraws. Tapping like sends a GET through a Volley queue
 * created on first use, raises the count locally and writes the whole list as JSON to talk.txt.
 * The data list is the caller's own object when non-null, so removals and count changes are
 * visible to the caller.
 */
package com.sysalin.everyday.fragment.collect;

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

import com.android.volley.Request;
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
import com.sysalin.everyday.ui.PingLunActivity;
import com.sysalin.everyday.utils.Constant;
import com.sysalin.everyday.utils.FileUitl;
import com.sysalin.everyday.utils.Share;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstCollectAdapter extends BaseAdapter{
	private static final String tag = "FirstFragmentAdapter";
	/**
	 * Never null after construction: setCrossTalk swaps a null argument for an empty list, so
	 * getCount and getItem need no null checks.
	 */
	private List<CrossTalk> data;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Used by both getDataNetDZ and getDataNetSC, whichever runs first.
	 */
	private RequestQueue mQueue;//请求队列，第一次请求时才建，以后共用
	/**
	 * Passed to CancleCollect.isCollect on collect taps; each listener also receives it as user_id
	 * for the like request.
	 */
	private String UserID;
	private PullToRefreshListView listView; 
	private Activity activity;
	public FirstCollectAdapter(Context context,List<CrossTalk> data,Activity activity,String UserID,PullToRefreshListView listView){
		this.listView=listView;
		this.context=context;
		this.activity=activity;
		this.UserID=UserID;
		setCrossTalk(data);
	}
	private void setCrossTalk(List<CrossTalk> data){
		if(data == null){
			this.data = new ArrayList<CrossTalk>();
		}else{
			this.data= data;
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
		// The id is only the position, so after a removal the following rows take new ids.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in its tag, so findViewById runs only for
		// newly inflated rows.
		if (convertView == null) {
			holder = new ViewHolder();
			inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.activity_fragment_cross_talk_item, null);
			holder.zf=(LinearLayout) convertView.findViewById(R.id.firstfragment_zhuanfa);
			holder.pl=(LinearLayout) convertView.findViewById(R.id.firstfragment_pinglun);
			holder.sc=(LinearLayout) convertView.findViewById(R.id.firstfragment_shoucang);
			holder.dz=(LinearLayout) convertView.findViewById(R.id.firstfragment_dianzan);
			holder.touxiang=(CircularImage) convertView.findViewById(R.id.iv_talk_touxiang);
			holder.zhuanfa=(ImageView) convertView.findViewById(R.id.iv_talk_zhuanfa);
			holder.pinglun=(ImageView) convertView.findViewById(R.id.iv_talk_pinglun);
			holder.shoucang=(ImageView) convertView.findViewById(R.id.iv_talk_shoucang);
			holder.dianzan=(ImageView) convertView.findViewById(R.id.iv_talk_dianzan);
			holder.nicheng=(TextView) convertView.findViewById(R.id.tv_talk_nicheng);
			holder.date=(TextView) convertView.findViewById(R.id.tv_talk_time);
			holder.details=(TextView) convertView.findViewById(R.id.tv_pinglun);
			holder.zfnum=(TextView) convertView.findViewById(R.id.tv_talk_zhuanfa);
			holder.plnum=(TextView) convertView.findViewById(R.id.tv_talk_pinglun);
			holder.scnum=(TextView) convertView.findViewById(R.id.tv_talk_shoucang);
			holder.dznum=(TextView) convertView.findViewById(R.id.tv_talk_dianzan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CrossTalk talk = data.get(position);
		// talk.user must be non-null, because the next line calls a getter on it and would throw a
		// NullPointerException.
		User user = talk.user; 
		UILLoadingImage.displayImage(holder.touxiang, user.getUser_imagetx_url());
		holder.nicheng.setText(user.getUser_name());
	 	holder.date.setText(talk.getTalk_time());
		holder.details.setText(talk.getTalk_content());
		holder.zfnum.setText(String.valueOf(talk.getTalk_zf_num()));	
		holder.plnum.setText(String.valueOf(talk.getTalk_pl_num()));
		holder.scnum.setText(String.valueOf(talk.getTalk_sc_num()));
		holder.dznum.setText(String.valueOf(talk.getTalk_dz_num()));
		// Both branches set the icon and the colour, because a recycled row keeps whatever the
		// previous item left on it.
		if(talk.isNice){
			holder.dianzan.setImageResource(R.drawable.a_4);
			holder.dznum.setTextColor(context.getResources().getColor(R.color.shoucang));
		}else{
			holder.dianzan.setImageResource(R.drawable.dz_41);
			holder.dznum.setTextColor(context.getResources().getColor(R.color.dz));
		}
		// The collect icon and colour are set to the same state for every row, whatever the item
		// holds.
		holder.shoucang.setImageResource(R.drawable.a_3);
		holder.scnum.setTextColor(context.getResources().getColor(R.color.shoucang));
		// Each bind makes new listeners, so a listener's isDZ guard and captured position last
		// only until the row is bound again; onClick tells the four areas apart by view id.
		holder.zf.setOnClickListener(new MyItemOnClickListener(holder,UserID,talk,user,position));
		holder.pl.setOnClickListener(new MyItemOnClickListener(holder,UserID,talk,user,position));
		holder.sc.setOnClickListener(new MyItemOnClickListener(holder,UserID,talk,user,position));
		holder.dz.setOnClickListener(new MyItemOnClickListener(holder,UserID,talk,user,position));
		return convertView;
	}

	/**
	 * Example: userId "u1" and itId "9" request Constant.NETDZ +
	 * "webUserId=u1&itemId=9&type=2&degree=0". The values are appended as given, with no URL
	 * encoding.
	 */
	private void getDataNetDZ(String userId,String itId) {
		String webUserId="webUserId=";
		String itemId="&itemId=";
		String type="&type=2";
		String degree="&degree=0";
		if (mQueue == null) {// 第一次请求时才建
			mQueue = Volley.newRequestQueue(context);
		}
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				Constant.NETDZ+webUserId +userId+ itemId+itId+type+degree, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG",response);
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
	/**
	 * A reply that is not valid JSON is caught here and only printed, so the local like state
	 * stays as it is.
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
	/**
	 * Same URL shape as the like request without degree, using Constant.NETSC; the error listener
	 * is empty, so failures leave no trace.
	 */
	private void getDataNetSC(String userId,String itId) {
		System.out.println("userId="+userId+"------itId="+itId);
		String webUserId="webUserId=";
		String itemId="&itemId=";
		String type="&type=2";
		if (mQueue == null) {// 第一次请求时才建
			mQueue = Volley.newRequestQueue(context);
		}
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				Constant.NETSC+webUserId +userId+ itemId+itId+type, new Response.Listener<String>() {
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
	 * Captures the row's talk, user, item id and author name at bind time; the position is the
	 * index into data at that moment.
	 */
	class MyItemOnClickListener implements View.OnClickListener{
		CrossTalk crossTalk;
		User user;
		ViewHolder holder;
		String user_id;
		String talk_item_id;
		String user_name;
		int num;
		boolean isDZ=false;
		boolean isSC=false;
		int position;
		public MyItemOnClickListener(ViewHolder holder,String userID,CrossTalk talk,User user,int position){
			this.crossTalk=talk;
			this.user=user;
			this.holder=holder;
			this.user_id=userID;
			this.talk_item_id=talk.getTalk_item_id();
			this.user_name=user.getUser_name();
			this.position=position;			
		}
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			// Opens the share UI with the post text and the author's avatar URL, then reports the
			// share for this item with type 2.
			case R.id.firstfragment_zhuanfa:
				Share.showShare(context, crossTalk.talk_content, user.user_imagetx_url);
				Share.shareServer(context, talk_item_id, 2);
				break;
			case R.id.firstfragment_pinglun:
				// Started through activity rather than context, because the fragment passes the
				// application context to this adapter.
				intent  =new Intent(context,PingLunActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("DZITP", talk_item_id);
				bundle.putString("type", "2");
				bundle.putString("userName",user_name);
				intent.putExtras(bundle);
				activity.startActivity(intent);
				break;
			case R.id.firstfragment_shoucang:
				// The toast appears right after the call, without waiting for any result from it.
				// The item is then removed by its bound position, and notifyDataSetChanged rebinds
				// the remaining rows with their new positions.
				CancleCollect.isCollect(context, talk_item_id, "2", UserID);
				data.remove(position);
				FirstCollectAdapter.this.notifyDataSetChanged();
				Toast.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show();
				break;
			case R.id.firstfragment_dianzan:
				// A like goes out only if the post is not already liked and this listener has not
				// sent one. Example: with talk_dz_num 5 and isNice false, the request is sent, the
				// count becomes 6 and isNice becomes true. The full list is then wrapped with
				// result "success" and overwrites talk.txt, the cache that the fragment parses
				// when offline.
				if(!crossTalk.isNice){
					if(!isDZ){getDataNetDZ(user_id,talk_item_id); isDZ=true;
					crossTalk.talk_dz_num+=1;
					crossTalk.isNice= crossTalk.isNice()? false:true;
					Gson g=new Gson();
					CrossTalkResponse jsonObj=new CrossTalkResponse();
					jsonObj.result="success";
					jsonObj.resultObj.addAll(data);
					String json=g.toJson(jsonObj);
					FileUitl.writeFile(context, "talk.txt", json, false);
					FirstCollectAdapter.this.notifyDataSetChanged();
					}else{
						Toast.makeText(context, "亲，您已经赞过了", Toast.LENGTH_SHORT).show();
					}}else{
						Toast.makeText(context, "亲，您已经赞过了", Toast.LENGTH_SHORT).show();
					}
				
				break;
			default:
				break;
			}
		}
	};
	/**
	 * On press down it swaps the background and shows a toast, and on release it restores it; it
	 * returns false so the view's click handling still runs.
	 */
	class myBackground implements View.OnTouchListener{
		String talk_item_id;
		public myBackground(String item_id){
			this.talk_item_id=item_id;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				v.setBackgroundResource(R.drawable.a2);
				Toast.makeText(context, "我靠", Toast.LENGTH_LONG).show();
			}else if(event.getAction()==MotionEvent.ACTION_UP){
				v.setBackgroundResource(R.drawable.a1);
			}
			return false;
		}
	};
	class myLongBackground implements View.OnLongClickListener{
		@Override
		public boolean onLongClick(View v) {
			// Returning false leaves the long press unconsumed, so a normal click can still follow
			// it.
			v.setBackgroundResource(R.drawable.a1);
			return false;
		}
	}
	/**
	 * Holds a row's looked-up views and is stored in the row's tag, so getView reuses them when
	 * the row is recycled.
	 */
	public class ViewHolder{
		LinearLayout zf;
		LinearLayout pl;
		LinearLayout sc;
		LinearLayout dz;
		CircularImage touxiang;
		ImageView zhuanfa;
		ImageView pinglun;
		ImageView shoucang;
		ImageView dianzan;
		TextView nicheng;
		TextView date;
		TextView details;
		TextView zfnum;
		TextView plnum;
		TextView scnum;
		TextView dznum;
	}	
}
