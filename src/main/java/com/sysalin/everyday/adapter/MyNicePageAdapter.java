/*
 * Binds MyComment records to ListView rows for the likes a user received, reusing row views
 * through a ViewHolder kept in each row's tag. getView inflates a row only when no recycled view
 * is offered. Each call then rebinds photo, name, time and content from the record at that
 * position.
 */
package com.sysalin.everyday.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysalin.everday.entity.MyComment;
import com.sysalin.everyday.R;
import com.sysalin.everyday.image.utils.UILLoadingImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 我被赞的列表：头像、名字、时间、内容。
 * 和回复列表用同一个条目布局，只是没有被回复的原文，原文那一块隐藏。
 */
public class MyNicePageAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private List<MyComment> data;
	private Context context;
	private Activity activity;

	public MyNicePageAdapter(Context context, List<MyComment> data, Activity activity) {
		this.context = context;
		this.activity = activity;
		inflater = LayoutInflater.from(context);
		setNice(data);
	}

	// 直接用调用者的集合，加载更多后notifyDataSetChanged就能显示
	private void setNice(List<MyComment> data) {
		// A null list becomes an empty one, so getCount and getView never see null.
		if (data == null) {
			this.data = new ArrayList<MyComment>();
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
		// Row ids are just positions, so an item's id changes when items before it are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The target views are hidden only on first inflation; recycled rows come from this
		// adapter and were already hidden then.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_my_pinglun_item_01, null);
			holder.photo = (ImageView) convertView.findViewById(R.id.reply_photo_iv);
			holder.name = (TextView) convertView.findViewById(R.id.reply_name_tv);
			holder.time = (TextView) convertView.findViewById(R.id.reply_time_tv);
			holder.content = (TextView) convertView.findViewById(R.id.reply_content_tv);
			// 赞没有原文，原文的文字和图片都不显示
			convertView.findViewById(R.id.reply_target_iv).setVisibility(View.GONE);
			convertView.findViewById(R.id.reply_target_tv).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MyComment mycom = data.get(position);
		// 头像可能为空，为空时显示默认头像，免得复用时显示别人的头像
		if (TextUtils.isEmpty(mycom.getReplay_photo())) {
			holder.photo.setImageResource(R.drawable.user_03);
		} else {
			UILLoadingImage.displayImage(holder.photo, mycom.getReplay_photo());
		}
		holder.name.setText(mycom.getUser_name());
		holder.time.setText(mycom.getCom_time());
		holder.content.setText(mycom.getComment());
		return convertView;
	}

	/**
	 * Caches the four views looked up once per row, so rebinding a recycled row skips
	 * findViewById.
	 */
	public class ViewHolder {
		ImageView photo;
		TextView time;
		TextView content;
		TextView name;
	}
}
