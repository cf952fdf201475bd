/*
 * Binds a list of Topic items to rows of the topic_item layout, caching each row's child views in
 * a TopicViewHolder stored as the row's tag so recycled rows skip the lookups. getView fills in
 * the type badge, title, time, a five-line details text, the like count and icon, and up to five
 * photos loaded through UILLoadingImage. The list passed in is kept by reference, so the adapter
 * and its caller share the same Topic objects. Tapping the details area opens TopicDetails;
 * tapping the like area sends a like through AllNiceOnclick, then changes the Topic in place and
 * refreshes the list.
 */
package com.sysalin.everyday.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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

public class FiveFragmentAdapter extends BaseAdapter {
	private Context context;
	private List<Topic> data;
	private static final String tag = "FiveFragmentAdapter";
	private LayoutInflater inflater;

	public FiveFragmentAdapter(Context context, List<Topic> data) {
		this.context = context;
		// Runs before anything reads data, so a null list becomes an empty one and getCount
		// returns 0 instead of throwing.
		getData(data);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Public and callable later to swap the list, but it does not call notifyDataSetChanged, so
	 * the caller must do that after a swap.
	 */
	public void getData(List<Topic> data) {
		if (data == null) {
			this.data = new ArrayList<Topic>();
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
		// The id is the row position, not topic_id, so ids shift whenever items are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopicViewHolder holder;
		// A null convertView means a fresh row must be inflated and its views looked up once;
		// otherwise the holder saved with setTag is reused. Inflating with a null parent means the
		// layout's root layout_* attributes are not resolved against the list.
		if (convertView == null) {
			holder = new TopicViewHolder();
			convertView = inflater.inflate(R.layout.topic_item, null);

			holder.iv_topic_type = (ImageView) convertView
					.findViewById(R.id.topic_iv_type);
			holder.iv_photo1 = (ImageView) convertView
					.findViewById(R.id.topic_iv_photo1);
			holder.iv_photo2 = (ImageView) convertView
					.findViewById(R.id.topic_iv_photo2);
			holder.iv_photo3 = (ImageView) convertView
					.findViewById(R.id.topic_iv_photo3);
			holder.iv_photo4 = (ImageView) convertView
					.findViewById(R.id.topic_iv_photo4);
			holder.iv_photo5 = (ImageView) convertView
					.findViewById(R.id.topic_iv_photo5);
			holder.iv_nice = (ImageView) convertView
					.findViewById(R.id.topic_iv_nice);

			holder.tv_title = (TextView) convertView
					.findViewById(R.id.topic_tv_title);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.topic_tv_time);
			holder.tv_details = (TextView) convertView
					.findViewById(R.id.topic_tv_details);
			holder.tv_nice_num = (TextView) convertView
					.findViewById(R.id.topic_tv_nice_num);

			holder.ll_to_details = (LinearLayout) convertView
					.findViewById(R.id.topic_ll_todetails);
			holder.ll_nice = (LinearLayout) convertView
					.findViewById(R.id.topic_ll_nice);

			convertView.setTag(holder);
		} else {
			holder = (TopicViewHolder) convertView.getTag();
		}

		// Any exception while binding (for example a null part_photo_list) is printed and the row
		// is still returned, showing whatever was bound before the failure.
		try {
			final Topic topic = data.get(position);

			Log.d(tag, "有多少条数据=" + data.size());

			// Every branch sets visibility because rows are recycled: 0, 1 and 2 show hot_topic,
			// today_topic and editor_topic, while 3 and any other value hide the badge.
			if (topic.topic_type == 0) {
				holder.iv_topic_type.setVisibility(View.VISIBLE);
				holder.iv_topic_type.setImageResource(R.drawable.hot_topic);
			} else if (topic.topic_type == 1) {
				holder.iv_topic_type.setVisibility(View.VISIBLE);
				holder.iv_topic_type.setImageResource(R.drawable.today_topic);
			} else if (topic.topic_type == 2) {
				holder.iv_topic_type.setVisibility(View.VISIBLE);
				holder.iv_topic_type.setImageResource(R.drawable.editor_topic);
			} else if (topic.topic_type == 3) {
				holder.iv_topic_type.setVisibility(View.GONE);
			} else {
				holder.iv_topic_type.setVisibility(View.GONE);
			}

			holder.tv_title.setText(topic.topic_title);
			holder.tv_time.setText(topic.topic_time);
			holder.tv_details.setText(topic.topic_detail);
			// 设置TextView只有5行
			holder.tv_details.setMaxLines(5);
			holder.tv_details.setEllipsize(TextUtils.TruncateAt.END);
			holder.tv_nice_num.setText(String.valueOf(topic.topic_dz_num));

			// Both branches set the icon and the text color, so a recycled row never keeps the
			// previous item's liked look.
			if (topic.isNice == false) {
				holder.iv_nice.setImageResource(R.drawable.dz_41);
				holder.tv_nice_num.setTextColor(context.getResources().getColor(R.color.dz));
			} else {
				holder.iv_nice.setImageResource(R.drawable.a_4);
				holder.tv_nice_num.setTextColor(context.getResources().getColor(R.color.shoucang));
			}
			// 设置详情的 监听器
			holder.ll_to_details.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, TopicDetails.class);
					intent.putExtra("itemId", topic.topic_id);
					intent.putExtra("topic_content", topic.topic_detail);
					intent.putExtra("from_type", "main");
					context.startActivity(intent);
				}
			});
			// 赞的监听器
			holder.ll_nice.setOnClickListener(new View.OnClickListener() {
				// A new listener is created on every getView, so this flag resets whenever the row
				// is rebound; the lasting guard against a second like is topic.isNice.
				boolean isDZ = false;

				@Override
				public void onClick(View v) {
					if (topic.isNice == false) {
						if (isDZ == false) {
							// Uses the current user id from UserInfor and the topic's id; 6 and 0
							// are passed through unchanged.
							AllNiceOnclick
									.getDataNetDZ(UserInfor
											.getUserID(context),
											topic.topic_id, context, 6, 0);
							isDZ = true;
							// Count and flag are changed on the shared Topic object, so the change
							// survives rebinding and is visible to anyone holding the same list.
							topic.topic_dz_num++;
							// This branch runs only while isNice is false, so the toggle always
							// sets it to true.
							topic.isNice = topic.isNice == false ? true : false;
							
							TopicResponse response=new TopicResponse();
							response.resultObj.addAll(data);

							// Forces getView to run again, which redraws the liked icon, color and
							// the count (for example 7 becomes 8).
							notifyDataSetChanged();

						} else {
							Toast.makeText(context, "您已经赞过啦",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, "您已经赞过啦", Toast.LENGTH_SHORT)
								.show();
					}
				}
			});

			// 解析li 附带的图片
			if (topic.part_photo_list.size() == 0) {
				// The first min(size, 5) photo views are shown and the rest hidden: 3 photos fill
				// slots 1 to 3, while 7 photos fill all five and the last two are not shown. Each
				// branch sets all five visibilities so a recycled row drops stale photos.
				holder.iv_photo1.setVisibility(View.GONE);
				holder.iv_photo2.setVisibility(View.GONE);
				holder.iv_photo3.setVisibility(View.GONE);
				holder.iv_photo4.setVisibility(View.GONE);
				holder.iv_photo5.setVisibility(View.GONE);
			} else if (topic.part_photo_list.size() == 1) {
				holder.iv_photo1.setVisibility(View.VISIBLE);
				holder.iv_photo2.setVisibility(View.GONE);
				holder.iv_photo3.setVisibility(View.GONE);
				holder.iv_photo4.setVisibility(View.GONE);
				holder.iv_photo5.setVisibility(View.GONE);
				UILLoadingImage.displayImage(holder.iv_photo1,
						topic.part_photo_list.get(0));
			} else if (topic.part_photo_list.size() == 2) {
				holder.iv_photo1.setVisibility(View.VISIBLE);
				holder.iv_photo2.setVisibility(View.VISIBLE);
				holder.iv_photo3.setVisibility(View.GONE);
				holder.iv_photo4.setVisibility(View.GONE);
				holder.iv_photo5.setVisibility(View.GONE);
				UILLoadingImage.displayImage(holder.iv_photo1,
						topic.part_photo_list.get(0));
				UILLoadingImage.displayImage(holder.iv_photo2,
						topic.part_photo_list.get(1));
			} else if (topic.part_photo_list.size() == 3) {
				holder.iv_photo1.setVisibility(View.VISIBLE);
				holder.iv_photo2.setVisibility(View.VISIBLE);
				holder.iv_photo3.setVisibility(View.VISIBLE);
				holder.iv_photo4.setVisibility(View.GONE);
				holder.iv_photo5.setVisibility(View.GONE);
				UILLoadingImage.displayImage(holder.iv_photo1,
						topic.part_photo_list.get(0));
				UILLoadingImage.displayImage(holder.iv_photo2,
						topic.part_photo_list.get(1));
				UILLoadingImage.displayImage(holder.iv_photo3,
						topic.part_photo_list.get(2));
			} else if (topic.part_photo_list.size() == 4) {
				holder.iv_photo1.setVisibility(View.VISIBLE);
				holder.iv_photo2.setVisibility(View.VISIBLE);
				holder.iv_photo3.setVisibility(View.VISIBLE);
				holder.iv_photo4.setVisibility(View.VISIBLE);
				holder.iv_photo5.setVisibility(View.GONE);
				UILLoadingImage.displayImage(holder.iv_photo1,
						topic.part_photo_list.get(0));
				UILLoadingImage.displayImage(holder.iv_photo2,
						topic.part_photo_list.get(1));
				UILLoadingImage.displayImage(holder.iv_photo3,
						topic.part_photo_list.get(2));
				UILLoadingImage.displayImage(holder.iv_photo4,
						topic.part_photo_list.get(3));
			} else if (topic.part_photo_list.size() > 4) {
				holder.iv_photo1.setVisibility(View.VISIBLE);
				holder.iv_photo2.setVisibility(View.VISIBLE);
				holder.iv_photo3.setVisibility(View.VISIBLE);
				holder.iv_photo4.setVisibility(View.VISIBLE);
				holder.iv_photo5.setVisibility(View.VISIBLE);
				UILLoadingImage.displayImage(holder.iv_photo1,
						topic.part_photo_list.get(0));
				UILLoadingImage.displayImage(holder.iv_photo2,
						topic.part_photo_list.get(1));
				UILLoadingImage.displayImage(holder.iv_photo3,
						topic.part_photo_list.get(2));
				UILLoadingImage.displayImage(holder.iv_photo4,
						topic.part_photo_list.get(3));
				UILLoadingImage.displayImage(holder.iv_photo5,
						topic.part_photo_list.get(4));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Holds the row's child views so getView can bind without calling findViewById again on
	 * recycled rows.
	 */
	public class TopicViewHolder {
		ImageView iv_topic_type, iv_photo1, iv_photo2, iv_photo3, iv_photo4,
				iv_photo5, iv_nice;
		TextView tv_title, tv_time, tv_details, tv_nice_num;
		LinearLayout ll_to_details, ll_nice;
	}
}
