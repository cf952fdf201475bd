/*
 * Feeds a list view with rows built from a list of Topic objects. The constructor stores the
 * context and the list, through getData, and creates the inflater that getView uses. getView
 * inflates a new row or reuses one, caches its child views in a TopicViewHolder kept as the row's
 * tag, and fills them from the topic at that position. Tapping the detail area opens TopicDetails
 * with the topic's id and text. Tapping the like area sends a request through AllNiceOnclick,
 * changes that Topic in the shared list in place and redraws the list.
 */
package com.sysalin.everyday.fragment.collect;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysalin.everday.entity.Topic;
import com.sysalin.everday.entity.TopicResponse;
import com.sysalin.everyday.R;
import com.sysalin.everyday.image.utils.UILLoadingImage;
import com.sysalin.everyday.ui.TopicDetails;
import com.sysalin.everyday.utils.AllNiceOnclick;
import com.sysalin.everyday.utils.UserInfor;

import java.util.ArrayList;
import java.util.List;

public class FiveCollectAdapter extends BaseAdapter {

	private static final String tag = "FiveCollectAdapter";
	/**
	 * Never null after construction, because getData swaps a null argument for an empty list. The
	 * caller's list is held by reference, and the click listeners change its Topic elements
	 * directly.
	 */
	private List<Topic> data;
	private LayoutInflater inflater;
	/**
	 * Used to inflate rows, read colours, start TopicDetails, show toasts and look up the user id,
	 * so it must be non-null.
	 */
	private Context context;

	public FiveCollectAdapter(Context context,List<Topic> data) {
		this.context=context;
		getData(data);
		inflater=LayoutInflater.from(context);
	}
	
	/**
	 * Holds the row's child views after one findViewById pass, so a recycled row reads them from
	 * its tag instead of searching again.
	 */
	public class TopicViewHolder{
		LinearLayout ll_to_details;
		ImageView iv_topic_type;
		ImageView iv_photo1;
		ImageView iv_photo2;
		ImageView iv_photo3;
		ImageView iv_photo4;
		ImageView iv_photo5;
		ImageView iv_nice;
		LinearLayout ll_nice;
		TextView tv_title;
		TextView tv_time;
		TextView tv_details;
		TextView tv_nice_num;
	}

	/**
	 * Turns null into an empty list so getCount returns 0 instead of throwing. It does not call
	 * notifyDataSetChanged, so a caller replacing the list later must do that.
	 */
	public void getData(List<Topic> data) {
		if(data==null)
		{
			this.data=new ArrayList<Topic>();
		}
		else
		{
			this.data=data;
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
		// The id is the position, not topic_id, so it follows the row's place in the list rather
		// than the topic.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopicViewHolder holder;
		if(convertView==null)
		{
			holder=new TopicViewHolder();
			// Passing a null parent means the parent's layout params are not applied to the
			// inflated root.
			convertView=inflater.inflate(R.layout.topic_item, null);
			holder.iv_topic_type=(ImageView) convertView.findViewById(R.id.topic_iv_type);
			holder.iv_photo1=(ImageView) convertView.findViewById(R.id.topic_iv_photo1);
			holder.iv_photo2=(ImageView) convertView.findViewById(R.id.topic_iv_photo2);
			holder.iv_photo3=(ImageView) convertView.findViewById(R.id.topic_iv_photo3);
			holder.iv_photo4=(ImageView) convertView.findViewById(R.id.topic_iv_photo4);
			holder.iv_photo5=(ImageView) convertView.findViewById(R.id.topic_iv_photo5);
			holder.iv_nice=(ImageView) convertView.findViewById(R.id.topic_iv_nice);
			holder.tv_title=(TextView) convertView.findViewById(R.id.topic_tv_title);
			holder.tv_time=(TextView) convertView.findViewById(R.id.topic_tv_time);
			holder.tv_details=(TextView) convertView.findViewById(R.id.topic_tv_details);
			holder.tv_nice_num=(TextView) convertView.findViewById(R.id.topic_tv_nice_num);
			holder.ll_to_details=(LinearLayout) convertView.findViewById(R.id.topic_ll_todetails);
			holder.ll_nice=(LinearLayout) convertView.findViewById(R.id.topic_ll_nice);
			convertView.setTag(holder);
		}
		else
		{
			holder=(TopicViewHolder) convertView.getTag();
		}
		
		// Any exception while binding, such as a null part_photo_list, is caught and logged, and
		// the row is returned only partly filled.
		try {
			final Topic topic = data.get(position);
			// Only types 0, 1 and 2 set an icon. Any other value leaves whatever icon the reused
			// row last showed.
			if (topic.topic_type==0) {
				holder.iv_topic_type.setImageResource(R.drawable.hot_topic);
			} else if(topic.topic_type==1){
				holder.iv_topic_type.setImageResource(R.drawable.today_topic);
			}else if(topic.topic_type==2)
			{
				holder.iv_topic_type.setImageResource(R.drawable.editor_topic);
			}
			
			// The first min(size, 5) photo views are shown and the rest are hidden. For example,
			// size 3 loads indices 0 to 2 into photo1 to photo3 and hides photo4 and photo5, and
			// size 7 shows only indices 0 to 4. Each branch sets all five visibilities so a reused
			// row drops its previous layout.
			if(topic.part_photo_list.size()==0)
			{
				holder.iv_photo1.setVisibility(View.GONE);
				holder.iv_photo2.setVisibility(View.GONE);
				holder.iv_photo3.setVisibility(View.GONE);
				holder.iv_photo4.setVisibility(View.GONE);
				holder.iv_photo5.setVisibility(View.GONE);
			}
			else if(topic.part_photo_list.size()==1)
			{
				holder.iv_photo1.setVisibility(View.VISIBLE);
				holder.iv_photo2.setVisibility(View.GONE);
				holder.iv_photo3.setVisibility(View.GONE);
				holder.iv_photo4.setVisibility(View.GONE);
				holder.iv_photo5.setVisibility(View.GONE);
				UILLoadingImage.displayImage(holder.iv_photo1, topic.part_photo_list.get(0));
			}
			else if(topic.part_photo_list.size()==2)
			{
				holder.iv_photo1.setVisibility(View.VISIBLE);
				holder.iv_photo2.setVisibility(View.VISIBLE);
				holder.iv_photo3.setVisibility(View.GONE);
				holder.iv_photo4.setVisibility(View.GONE);
				holder.iv_photo5.setVisibility(View.GONE);
				UILLoadingImage.displayImage(holder.iv_photo1, topic.part_photo_list.get(0));
				UILLoadingImage.displayImage(holder.iv_photo2, topic.part_photo_list.get(1));
			}
			else if(topic.part_photo_list.size()==3)
			{
				holder.iv_photo1.setVisibility(View.VISIBLE);
				holder.iv_photo2.setVisibility(View.VISIBLE);
				holder.iv_photo3.setVisibility(View.VISIBLE);
				holder.iv_photo4.setVisibility(View.GONE);
				holder.iv_photo5.setVisibility(View.GONE);
				UILLoadingImage.displayImage(holder.iv_photo1, topic.part_photo_list.get(0));
				UILLoadingImage.displayImage(holder.iv_photo2, topic.part_photo_list.get(1));
				UILLoadingImage.displayImage(holder.iv_photo3, topic.part_photo_list.get(2));
			}
			else if(topic.part_photo_list.size()==4)
			{
				holder.iv_photo1.setVisibility(View.VISIBLE);
				holder.iv_photo2.setVisibility(View.VISIBLE);
				holder.iv_photo3.setVisibility(View.VISIBLE);
				holder.iv_photo4.setVisibility(View.VISIBLE);
				holder.iv_photo5.setVisibility(View.GONE);
				UILLoadingImage.displayImage(holder.iv_photo1, topic.part_photo_list.get(0));
				UILLoadingImage.displayImage(holder.iv_photo2, topic.part_photo_list.get(1));
				UILLoadingImage.displayImage(holder.iv_photo3, topic.part_photo_list.get(2));
				UILLoadingImage.displayImage(holder.iv_photo4, topic.part_photo_list.get(3));
			}
			else if(topic.part_photo_list.size()>4)
			{
				holder.iv_photo1.setVisibility(View.VISIBLE);
				holder.iv_photo2.setVisibility(View.VISIBLE);
				holder.iv_photo3.setVisibility(View.VISIBLE);
				holder.iv_photo4.setVisibility(View.VISIBLE);
				holder.iv_photo5.setVisibility(View.VISIBLE);
				UILLoadingImage.displayImage(holder.iv_photo1, topic.part_photo_list.get(0));
				UILLoadingImage.displayImage(holder.iv_photo2, topic.part_photo_list.get(1));
				UILLoadingImage.displayImage(holder.iv_photo3, topic.part_photo_list.get(2));
				UILLoadingImage.displayImage(holder.iv_photo4, topic.part_photo_list.get(3));
				UILLoadingImage.displayImage(holder.iv_photo5, topic.part_photo_list.get(4));
			}
			
			holder.tv_title.setText(topic.topic_title);
			holder.tv_time.setText(topic.topic_time);
			holder.tv_details.setText(topic.topic_detail);
			// String.valueOf turns the count into text, since an int passed to setText would be
			// read as a string resource id.
			holder.tv_nice_num.setText(String.valueOf(topic.topic_dz_num));
			
			//判断是否已经点过赞
			if(!topic.isNice)
			{
				holder.iv_nice.setImageResource(R.drawable.dz_41);
				holder.tv_nice_num.setTextColor(context.getResources().getColor(R.color.dz));
			}
			else
			{
				holder.iv_nice.setImageResource(R.drawable.a_4);
				holder.tv_nice_num.setTextColor(context.getResources().getColor(R.color.shoucang));
			}
			
			//单击触发事件
			holder.ll_to_details.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				Intent intent=new Intent(context, TopicDetails.class);
				intent.putExtra("itemId", topic.topic_id);
				intent.putExtra("topic_content", topic.topic_detail);
				intent.putExtra("from_type", "collect");
				context.startActivity(intent);
				}
			});
			
			holder.ll_nice.setOnClickListener(new View.OnClickListener() {
				// isDZ belongs to this listener, and getView makes a new listener on each bind.
				// The lasting liked state is topic.isNice in the list.
				boolean isDZ=false;
				@Override
				public void onClick(View v) {
		
					if(!topic.isNice)
					{
						if(!isDZ)
						{
							// The local count and flag are updated right after the call without
							// waiting on its outcome. For example, a count of 7 shows 8 once
							// notifyDataSetChanged rebinds the row.
							AllNiceOnclick.getDataNetDZ(UserInfor.getUserID(context),topic.topic_id,
									context,6,0);
								isDZ=true;
							topic.topic_dz_num=topic.topic_dz_num+1;
							// isNice is false on this path, so this always sets it to true, and
							// later clicks reach the toast branch.
							topic.isNice=!topic.isNice?true:false;
							TopicResponse response = new TopicResponse();
							response.resultObj.addAll(data);
							// Calls getView again for the visible rows, which redraws this row
							// with the liked icon, colour and new count.
							notifyDataSetChanged();
						}
						else
						{
							Toast.makeText(context, "您已经赞过啦", Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						Toast.makeText(context, "您已经赞过啦", Toast.LENGTH_SHORT).show();
					}
				}
			});
	
		} catch (Exception e) {
			// Logs a fixed message without the position, and the stack trace goes to standard
			// error.
			Log.d("FiveCollectAdapter", "这里出现问题了FiveCollectAdapter");
			e.printStackTrace();
		}
		
		// Returned even when binding failed, because getView must always give the list a view.
		return convertView;
	}

}
