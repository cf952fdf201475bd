/*
 * Binds one topic and its comments to a list. The first element of the data list supplies the
 * topic, and its commentList supplies one row per comment; when there are no comments, each topic
 * gets one row instead. Every row uses the same layout: row 0 also shows the topic header and the
 * comment bar, and later rows show the user view instead. Tapping a comment the current user wrote
 * asks for confirmation, queues a delete request on a Volley queue created on first use, and drops
 * the comment locally. Tapping the like area sends a like and updates that comment in place.
 * getView and the click listener share comData and call notifyDataSetChanged to redraw.
 */
package com.sysalin.everyday.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sysalin.everday.entity.AllTopicDetails;
import com.sysalin.everday.entity.TopicComment;
import com.sysalin.everyday.R;
import com.sysalin.everyday.image.utils.UILLoadingImage;
import com.sysalin.everyday.utils.UrlParams;
import com.sysalin.everyday.utils.AllNiceOnclick;
import com.sysalin.everyday.utils.Constant;
import com.sysalin.everyday.utils.UserInfor;

import java.util.ArrayList;
import java.util.List;

public class TopicDetailsAdapter extends BaseAdapter {
	private Context context;
	private List<AllTopicDetails> data;
	private LayoutInflater inflater;
	private static final String tag = "TopicDetailsAdapter";
	/**
	 * Topic taken from data.get(0) at construction. getView reads its own local topic instead, so
	 * rows are not drawn from this copy.
	 */
	AllTopicDetails topic;
	/**
	 * The comment list of data.get(0), re-read in getCount. getItem and the delete handler use it,
	 * and the handler removes from it directly, which changes the same list object the topic
	 * holds.
	 */
	List<TopicComment> comData;
	private RequestQueue mQueue;//请求队列，建一次，每次请求共用
	
	/**
	 * data must be non-null with at least one element whose commentList is non-null. data.get(0)
	 * is read from the parameter, not from the null-checked field, so an empty or null list throws
	 * here.
	 */
	public TopicDetailsAdapter(Context context,List<AllTopicDetails> data) {
		this.context = context;
		getData(data);
		inflater = LayoutInflater.from(context);
		topic = data.get(0);
		comData = topic.commentList;
		Log.d(tag, "data大小="+data.size()+"---comData的大小="+comData.size());
	}

	
	/**
	 * Keeps the caller's list by reference rather than copying it, and substitutes an empty list
	 * for null.
	 */
	public void getData(List<AllTopicDetails> data) {
		if (data == null) {
			this.data = new ArrayList<AllTopicDetails>();
		} else {
			this.data = data;
		}

	}


	@Override
	public int getCount() {
		comData = data.get(0).commentList;// a reload replaces data.get(0), so read the shown list
		// With 3 comments the list shows 3 rows. With no comments and a one-element data list it
		// shows 1 row, which then carries only the topic.
		return comData.size() == 0 ?  data.size() : comData.size();
	}

	@Override
	public Object getItem(int position) {
		// Mirrors getCount: a comment when any exist, otherwise the topic at that position.
		return comData.size() == 0 ?  data.get(position) : comData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderTD viewHondler = null;
		// Child views are looked up only for a freshly inflated row; a recycled row carries its
		// ViewHolderTD in its tag.
		if (convertView == null) {
			viewHondler = new ViewHolderTD();
			convertView = inflater.inflate(R.layout.topic_details_item, null);
			viewHondler.ll_viewpager = (LinearLayout) convertView
					.findViewById(R.id.topic_details_viewpager);
			viewHondler.iv_type_from = (ImageView) convertView
					.findViewById(R.id.topic_iv_type);
			viewHondler.tv_topic_title = (TextView) convertView
					.findViewById(R.id.topic_tv_title);
			viewHondler.tv_topic_time = (TextView) convertView
					.findViewById(R.id.topic_tv_time);
			viewHondler.tv_topic_content = (TextView) convertView
					.findViewById(R.id.topic_tv_details);
			viewHondler.iv_main = (ImageView) convertView
					.findViewById(R.id.topic_details_iv_main);
			viewHondler.iv_photo = (ImageView) convertView
					.findViewById(R.id.topic_details_iv_photo);
			viewHondler.iv_nice = (ImageView) convertView
					.findViewById(R.id.topic_details_iv_nice);
			viewHondler.tv_name = (TextView) convertView
					.findViewById(R.id.topic_details_tv_name);
			viewHondler.tv_time = (TextView) convertView
					.findViewById(R.id.topic_details_tv_time);
			viewHondler.tv_nice_num = (TextView) convertView
					.findViewById(R.id.topic_details_tv_nice_num);
			viewHondler.tv_content = (TextView) convertView
					.findViewById(R.id.topic_details_tv_content);
			viewHondler.ll_comment_type = (LinearLayout) convertView
					.findViewById(R.id.topic_details_ll_comment_type);
			viewHondler.rl_details = (RelativeLayout) convertView
					.findViewById(R.id.topic_include_re_vis);
			viewHondler.ll_comment_list = (LinearLayout) convertView
					.findViewById(R.id.topic_ll_comment_list);
			viewHondler.ll_user_view = (LinearLayout) convertView
					.findViewById(R.id.topic_ll_user_view);
			viewHondler.ll_comment_nice = (LinearLayout) convertView.findViewById(R.id.topic_details_ll_comment);
			convertView.setTag(viewHondler);
		} else {
			viewHondler = (ViewHolderTD) convertView.getTag();
		}
		try {
			Log.d(tag, "调用adapter的notisfisetDataChanger");
			// The topic and its comments are read again on each bind, so a replaced data.get(0)
			// shows without rebuilding the adapter.
			AllTopicDetails topic = data.get(0);
			List<TopicComment> commentList = topic.commentList;
			TopicComment com = null;
			// com stays null when there are no comments, and the comment fields further down are
			// then skipped.
			if(commentList.size() != 0){
				com = commentList.get(position);
				viewHondler.ll_comment_list.setVisibility(View.VISIBLE);// a recycled row may have hidden it
			}else{
				viewHondler.ll_comment_list.setVisibility(View.GONE);
			}
			
			// Both branches set all three views because rows are recycled. Without that, a former
			// row 0 reused lower down would repeat the topic header.
			if(position == 0){
				viewHondler.rl_details.setVisibility(View.VISIBLE);
				viewHondler.ll_comment_type.setVisibility(View.VISIBLE);
				viewHondler.ll_user_view.setVisibility(View.GONE);
			}else{
				viewHondler.rl_details.setVisibility(View.GONE);
				viewHondler.ll_comment_type.setVisibility(View.GONE);
				viewHondler.ll_user_view.setVisibility(View.VISIBLE);
			}
				
			// bannerImage must be non-null; an empty string hides the image area.
			if (topic.bannerImage.equals("")) {
				viewHondler.ll_viewpager.setVisibility(View.GONE);
			} else {
				viewHondler.ll_viewpager.setVisibility(View.VISIBLE);
				UILLoadingImage.displayImage(viewHondler.iv_main, topic.bannerImage);
			}
			if(comData.size() != 0){
				SpannableStringBuilder builder = new SpannableStringBuilder(com.content);  
				int start = com.content.indexOf("#");
				// The search for the closing mark starts just after the opening one, so a lone '#'
				// gives end -1.
				int end = com.content.indexOf("#",start+1);
				// highlight the #topic# part only when both marks are present
				if(start == -1 || end == -1){
					viewHondler.tv_content.setText(com.content);
				}else{
					ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.tipic_title));  
					// For "#Travel# great trip", start is 0 and end is 7, so the span covers 0 up
					// to 8 (exclusive) and colours both marks and the word between them.
					builder.setSpan(redSpan, start, end+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
					viewHondler.tv_content.setText(builder);
					
				}
				
				UILLoadingImage.displayImage(viewHondler.iv_photo, com.photoHeadId);
				viewHondler.tv_name.setText(com.webUsername);
				viewHondler.tv_time.setText(com.addDateStr);
				viewHondler.tv_nice_num.setText(String.valueOf(com.niceCount));
				// The listener captures this comment and position at bind time. Each bind attaches
				// a new one, so a recycled row never acts on the comment it showed before.
				viewHondler.ll_comment_list.setOnClickListener(new MyOnclickItem(com, viewHondler, position));
			}

			// Codes 0, 1 and 2 pick the badge. Any other value leaves the badge the recycled row
			// last showed.
			if (topic.topicType == 0) {
				viewHondler.iv_type_from
						.setImageResource(R.drawable.hot_topic);
			} else if (topic.topicType == 1) {
				viewHondler.iv_type_from
						.setImageResource(R.drawable.today_topic);
			} else if (topic.topicType == 2) {
				viewHondler.iv_type_from
						.setImageResource(R.drawable.editor_topic);
			}

			viewHondler.tv_topic_title.setText(topic.title);
			viewHondler.tv_topic_time.setText(topic.addDateStr);
			viewHondler.tv_topic_content.setText(topic.detail);
			// The like state is set on every bind so a recycled row does not keep another
			// comment's icon and colour.
			if(!com.isNice){
				viewHondler.iv_nice.setImageResource(R.drawable.dz_41);
				viewHondler.tv_nice_num.setTextColor(context.getResources().getColor(R.color.dz));
			}else{
				viewHondler.iv_nice.setImageResource(R.drawable.a_4);
				viewHondler.tv_nice_num.setTextColor(context.getResources().getColor(R.color.shoucang));
			}
				
			// The same listener class serves both the comment row and the like area; onClick tells
			// them apart by view id.
			viewHondler.ll_comment_nice.setOnClickListener(new MyOnclickItem(com, viewHondler, position));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}
	
	/**
	 * Click handler bound to one comment and its row. It holds the holder so a like can update the
	 * icon and colour at once, and the position so a delete can remove the right element of
	 * comData.
	 */
	class  MyOnclickItem implements View.OnClickListener{
		private TopicComment comment;
		private ViewHolderTD holder;
		private int position;
		public MyOnclickItem( TopicComment comment,ViewHolderTD holder,int position) {
			super();
			this.comment = comment;
			this.holder = holder;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.topic_ll_comment_list:
				// Only the comment's author may delete it. A tap on someone else's comment is only
				// logged.
				if(comment.webUserId.equals(UserInfor.getUserID(context))){
					new AlertDialog.Builder(context) 
					.setMessage("确定要删除评论吗？")  
					.setCancelable(true)  
					.setPositiveButton("确定",  
							new DialogInterface.OnClickListener() {  
						public void onClick(DialogInterface dialog, int id) {     
							// The delete request is queued, then the comment is removed locally
							// and the list redrawn, without waiting for the server's reply.
							// getDataFirst only logs a failure.
							getDataFirst(comment.id, UserInfor.getUserID(context));
							comData.remove(position);
							TopicDetailsAdapter.this.notifyDataSetChanged();
						}  
					})  
					.setNegativeButton("取消",  
							new DialogInterface.OnClickListener() {  
						public void onClick(DialogInterface dialog, int id) {   
							dialog.dismiss();
						}  
					}).show();
				}else{
					Log.e(tag, "这是别人评论的哦");
				}
				break;
			case R.id.topic_details_ll_comment:
				// A comment can be liked once from here; an already liked comment only gets a
				// toast.
				if(!comment.isNice){
				 try {
					 AllNiceOnclick.getDataNetDZ(UserInfor.getUserID(context),
								comment.id, context, 6, 1);
						 // This branch runs only when isNice was false, so the toggle sets it to
						 // true. The count and icon change locally before the redraw.
						 comment.isNice = comment.isNice ? false : true;
						 comment.niceCount++;
						 holder.iv_nice.setImageResource(R.drawable.a_4);
						 holder.tv_nice_num.setTextColor(context.getResources().getColor(R.color.shoucang));
						 TopicDetailsAdapter.this.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}}else{
					Toast.makeText(context, "您已经点过赞了", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
			
		}
		
	}
	
	/**
	 * Sends a GET on the adapter's queue. The ids are appended to the URL as given, a success
	 * response is ignored, and failures are only logged.
	 */
	public void getDataFirst(String itemID,String webUserId){
		
		// The URL is plain concatenation of the base constant, the UrlParams keys and the raw ids,
		// user id first and comment id second.
		String httpUrl = Constant.DELETE_COMMENT + UrlParams.webUserId + webUserId + UrlParams.commentId + itemID;
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				httpUrl, new Response.Listener<String>() {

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
	
	
	/**
	 * Cached child views of one topic_details_item row, kept in the row's tag.
	 */
	class ViewHolderTD {
		ImageView iv_type_from;// 来源
		LinearLayout ll_viewpager;// 图片布局
		TextView tv_topic_title;
		TextView tv_topic_time;
		TextView tv_topic_content;
		ImageView iv_main;// 主图片
		ImageView iv_photo;// 评论者头像
		ImageView iv_nice;// 点赞图标
		TextView tv_name;// 评论者
		TextView tv_time;// 评论时间
		TextView tv_nice_num;// 点赞个数
		TextView tv_content;// 具体评论内容
		LinearLayout ll_comment_type;// 评论栏布局
		RelativeLayout rl_details;// 布局
		LinearLayout ll_comment_nice;// 点赞布局
		LinearLayout ll_comment_list;// 评论列表布局
		LinearLayout ll_user_view;
	}

}
