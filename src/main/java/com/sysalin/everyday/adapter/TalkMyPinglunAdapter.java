/*
 * Binds a list of CommentPage items to comment rows and wires each row's reply, nice, report and
 * delete actions. getView fills a recycled ViewHolder. It shows either the delete or the report
 * control, depending on whether the comment's webUserId matches UserInfor.getUserID(context), and
 * attaches a fresh myItemOnClickListener to each clickable control. A nice click sends a GET
 * request, raises the local count, writes the whole list as JSON to mType+"compage.txt" and
 * refreshes the rows. A delete click asks for confirmation, sends a GET request and removes the
 * row. Both requests share one Volley RequestQueue that is built on the first request.
 */
package com.sysalin.everyday.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.sysalin.everday.entity.CommentPage;
import com.sysalin.everday.entity.CommentResponse;
import com.sysalin.everyday.R;
import com.sysalin.everyday.image.utils.UILLoadingImage;
import com.sysalin.everyday.ui.FaBiaoHuiFuActivity;
import com.sysalin.everyday.ui.JuBaoActivity;
import com.sysalin.everyday.ui.Login_Menu_All;
import com.sysalin.everyday.utils.UrlParams;
import com.sysalin.everyday.utils.Constant;
import com.sysalin.everyday.utils.FileUitl;
import com.sysalin.everyday.utils.UserInfor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TalkMyPinglunAdapter extends BaseAdapter {

	/**
	 * Log tag for the delete request's error message.
	 */
	private static final String tag = TalkMyPinglunAdapter.class.getSimpleName();
	private LayoutInflater inflater;
	/**
	 * Never null after construction. When a list is passed in, the adapter holds the caller's own
	 * list, so removals made here also change that list.
	 */
	private List<CommentPage> data;
	private Context context;
	private Activity activity;
	private String userName;
	private String talk_item_id;
	/**
	 * Also passed to the next screens as the "type" extra. For mType "hot" the cache file is
	 * "hotcompage.txt".
	 */
	private String mType;//用于拼接缓存文件名
	/**
	 * Filled only by parseJsonDZ from the nice response.
	 */
	private String message1 = null;
	private String result1 = null;
	/**
	 * Read once from the "SPF" preferences key "phoneUserID", falling back to "userID". Each
	 * listener copies it as the webUserId of its nice request.
	 */
	private String userID;
	private RequestQueue mQueue;//请求队列，建一次，每次请求共用
	/**
	 * Index of the one row whose ll block is shown. With hot_long 3, only the fourth row shows it.
	 */
	private int hot_long;
	public TalkMyPinglunAdapter(Context cx, List<CommentPage> data,Activity activity,String userName,String talk_item_id,String mType,int hot_long){
		this.context = cx;
		this.setCrossTalk(data);
		this.activity=activity;
		this.userName=userName;
		this.talk_item_id=talk_item_id;
		this.mType=mType;
		this.hot_long=hot_long;
		// The preferences are read only here, so later changes to "phoneUserID" do not reach
		// userID. onClick re-reads them on every click.
		SharedPreferences sp = context.getSharedPreferences("SPF", Context.MODE_PRIVATE);
		userID = sp.getString("phoneUserID", "userID");
	}
	/**
	 * A null list becomes an empty list, so getCount returns 0 instead of failing.
	 */
	private void setCrossTalk(List<CommentPage> data2) {
		if(data2==null){
			data=new ArrayList<CommentPage>();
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
		// The row position doubles as the item id, so ids shift after a removal.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// A recycled row already carries its ViewHolder as its tag, so views are looked up only
		// when a row is first inflated.
		if(convertView==null){
			holder=new ViewHolder();
			inflater=LayoutInflater.from(context);
			convertView=inflater.inflate(R.layout.activity_interface_pinglun_item,null);
			holder.ll=(LinearLayout) convertView.findViewById(R.id.ll_miss);
			holder.replay=(LinearLayout) convertView.findViewById(R.id.huifu_item);
			holder.nice=(LinearLayout) convertView.findViewById(R.id.nice_item);
			holder.jubao=(LinearLayout) convertView.findViewById(R.id.jubao_item);
			holder.delete=(LinearLayout) convertView.findViewById(R.id.a_ll_delete);
			holder.touxiang=(ImageView) convertView.findViewById(R.id.iv_talk_touxiang);
			holder.dianzan=(ImageView) convertView.findViewById(R.id.iv_talk_dianzan);
			holder.onDelete=(LinearLayout) convertView.findViewById(R.id.a_ll_onclickdelete);
			holder.report=(LinearLayout) convertView.findViewById(R.id.a_ll_onclickreport);
			holder.nicheng=(TextView) convertView.findViewById(R.id.tv_talk_nicheng);
			holder.date=(TextView) convertView.findViewById(R.id.tv_talk_time);
			holder.details=(TextView) convertView.findViewById(R.id.tv_pinglun);
			holder.pl_dz=(TextView) convertView.findViewById(R.id.tv_talk_pinglun);	
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
			CommentPage talkPl=data.get(position);
			// Every bound branch sets both the icon and the count colour, so a recycled row never
			// keeps the state of its previous item.
			if(data.get(position).isNice){
				holder.dianzan.setImageResource(R.drawable.a_4);
				holder.pl_dz.setTextColor(context.getResources().getColor(R.color.shoucang));
			}else{
				holder.dianzan.setImageResource(R.drawable.dz_41);
				holder.pl_dz.setTextColor(context.getResources().getColor(R.color.dz));
			}
			UILLoadingImage.displayImage(holder.touxiang, talkPl.photoHeadId);
			holder.nicheng.setText(talkPl.webUsername);
			holder.date.setText(talkPl.addDateStr);
			holder.details.setText(talkPl.content);			
			holder.pl_dz.setText(String.valueOf(talkPl.niceCount));
			if(position==hot_long){
				holder.ll.setVisibility(View.VISIBLE);
			}else{
				holder.ll.setVisibility(View.GONE);
			}
			// Only one of report and onDelete is visible and gets a listener. The delete handler
			// checks ownership again against the preferences id.
			if(talkPl.webUserId.equals(UserInfor.getUserID(context))){
				holder.report.setVisibility(View.GONE);
				holder.onDelete.setVisibility(View.VISIBLE);
				holder.onDelete.setOnClickListener(new myItemOnClickListener(holder, talkPl, position));
			}else{
				holder.report.setVisibility(View.VISIBLE);
				holder.onDelete.setVisibility(View.GONE);
				holder.report.setOnClickListener(new myItemOnClickListener(holder, talkPl, position));
			}
			// A new listener is created on every bind, so its DZ flag and copied values start over
			// each time the row is rebound.
			holder.nice.setOnClickListener(new myItemOnClickListener(holder, talkPl, position));
			holder.replay.setOnClickListener(new myItemOnClickListener(holder, talkPl, position));
		return convertView;
	}
	/**
	 * Handles all four row actions and dispatches on the clicked view's id. It copies userID, the
	 * comment's id and its niceCount when it is created at bind time.
	 */
	class myItemOnClickListener implements View.OnClickListener
	{
		ViewHolder holder;
		CommentPage talkPl;
		String userId;
		String itId;
		boolean isNice;
		/**
		 * Set to true after this listener sends its one nice request, which blocks a second
		 * request until the row is rebound.
		 */
		boolean DZ=false;
		int dzNum;
		int position;
		public myItemOnClickListener(ViewHolder holder,CommentPage talkPl,int position){
			this.holder=holder;
			this.talkPl=talkPl;
			userId=userID;
			itId=talkPl.id;
			dzNum=talkPl.niceCount;
			this.position=position;
		}
	@Override
	public void onClick(View v) {
		// Login state and user id are read fresh on each click. When the key is missing, webUserID
		// falls back to "9dsa".
		SharedPreferences sp = context.getSharedPreferences("SPF", Context.MODE_PRIVATE);
		Boolean isLogin = sp.getBoolean("isLogin", false);
		final String webUserID = sp.getString("phoneUserID", "9dsa");
		switch(v.getId())
		{
		case R.id.huifu_item:// 回复
		{
			// Replying to one's own comment only shows a toast, and no screen opens.
			if(talkPl.webUserId.equals(webUserID)){
				Toast.makeText(context, "这是您自己发的评论", Toast.LENGTH_SHORT).show();
			}else{
				if(!isLogin){
					 // A user who is not logged in is sent to the login screen with FROM "4" and
					 // the same extras the reply screen would get.
					 Intent scIntent = new Intent(context,Login_Menu_All.class);
					 Bundle bundle=new Bundle();
					 bundle.putString("FROM", "4");
					 bundle.putString("userName", talkPl.webUsername);
					 bundle.putString("itId", itId);
					 bundle.putString("crossID", talk_item_id);
					 bundle.putString("type",mType);
					 scIntent.putExtras(bundle);
					 activity.startActivity(scIntent);
				}else{
					Intent alIntent=new Intent(context,FaBiaoHuiFuActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("userName", talkPl.webUsername);
					bundle.putString("itId", itId);
					bundle.putString("crossID", talk_item_id);
					bundle.putString("type",mType);
					alIntent.putExtras(bundle);
					activity.startActivity(alIntent);
				}
				
			}
		}
		break;
		case R.id.nice_item:// 点赞
		{
			// Two guards apply: the item's isNice flag, and the listener's DZ flag.
			if(!talkPl.isNice){
				if(!DZ){
					getDataNetDZ(userId, itId);//点赞的链接
					DZ=true;
					// The count is raised locally right away. The request is asynchronous and its
					// result is not checked here.
					talkPl.niceCount=talkPl.niceCount+1;
					talkPl.isNice = !talkPl.isNice();
					Gson g =new Gson();
					// The cached JSON holds the full current list in both resultObj and
					// resultObj2, with result set to "success".
					CommentResponse jsonObj = new CommentResponse();
					jsonObj.result = "success";
					jsonObj.resultObj2.addAll(data);
					jsonObj.resultObj.addAll(data);
					String json = g.toJson(jsonObj);
					FileUitl.writeFile(context, mType+"compage.txt", json, false);//点赞
					// Rebinds the rows, so the liked row picks up its new icon, colour and count.
					notifyDataSetChanged();
				}else{
					Toast.makeText(context, "亲，您已经赞过了", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(context, "亲，您已经赞过了", Toast.LENGTH_SHORT).show();
			}
		}
		break;
		case R.id.a_ll_onclickreport:// 举报
		{
			// The report screen receives only the comment id.
			Intent reportIntent=new Intent(context,JuBaoActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("itId", itId);
			reportIntent.putExtras(bundle);
			activity.startActivity(reportIntent);
		}
		break;
		case R.id.a_ll_onclickdelete:// 删除
		{
			// Ownership is checked against the preferences id read on this click, not against the
			// id used in getView.
			if(talkPl.webUserId.equals(webUserID)){
				new AlertDialog.Builder(context)
				.setMessage("确定要删除评论吗？")
			    .setCancelable(true)
			    .setPositiveButton("确定",new DialogInterface.OnClickListener(){
			        @Override
			        public void onClick(DialogInterface dialog, int id) {
			        	// The request is only queued. The row is removed at once, without waiting
			        	// for the server's response.
			        	getDataFirst(itId,webUserID);//删除的链接
			        	data.remove(position);//把对象从列表移除
			        	notifyDataSetChanged();//通知数据变了
			        }
			    }).setNegativeButton("取消",new DialogInterface.OnClickListener(){
			        @Override
			        public void onClick(DialogInterface dialog, int id) {
			            dialog.dismiss();
			        }
			    }).show();
			}else{
				Toast.makeText(context, "这是别人发表的评论喔", Toast.LENGTH_SHORT).show();
				Log.e(tag, "这是别人发表的评论");
			}
		}
		break;
		default:
		break;
		}
	}
	}
	private class ViewHolder{
		ImageView touxiang;
		ImageView dianzan;
		TextView nicheng;
		TextView date;
		TextView details;
		TextView pl_dz;
		LinearLayout replay;
		LinearLayout nice;
		LinearLayout jubao;
		LinearLayout delete;
		LinearLayout ll;
		LinearLayout report;
		LinearLayout onDelete;
	}
	/**
	 * Builds NETDZ + "webUserId=" + userId + "&itemId=" + itId + "&degree=1". For userId "u1" and
	 * itId "c9" the query part is "webUserId=u1&itemId=c9&degree=1".
	 */
	private void getDataNetDZ(String userId,String itId){//点赞数加1
		final String webUserId = "webUserId=";
		final String itemId = "&itemId=";
		final String degree = "&degree=1";
		// The response is handed to parseJsonDZ. A failure is only logged, and the local count
		// already raised is not rolled back.
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				Constant.NETDZ+webUserId+userId+itemId+itId+degree,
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
	 * Reads the "message" and "result" strings into fields. On malformed JSON or a missing key the
	 * exception is printed, and any field not yet assigned keeps its old value.
	 */
	public void parseJsonDZ(String json){
		try {
			JSONObject obj = new JSONObject(json);
			message1 = obj.getString("message");
			result1 = obj.getString("result");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	  //  删除评论
	public void getDataFirst(String itemID,String userID) {
		// The userID parameter shadows the field. The caller passes the id read from preferences
		// at click time. The URL joins the UrlParams webUserId piece, the user id, the commentId
		// piece and the comment id, in that order.
		String path=Constant.DELETE_COMMENT+UrlParams.webUserId+userID+UrlParams.commentId+itemID;
		// The response body is ignored, and errors are only logged.
		StringRequest stringRequest = new StringRequest(Request.Method.GET, path,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(tag, "首次链接服务器的时候出错了--"+error.getMessage()+"---"+error);
					}
				});
		if (mQueue == null) {// 第一次请求时才建
			mQueue = Volley.newRequestQueue(context);
		}
		mQueue.add(stringRequest);
	}
}
