/*
 * Binds replies to list rows showing the replier's photo, name, time, text and the item replied
 * to. Rows are recycled through a tagged ViewHolder, so lookups happen only when a row is first
 * inflated. Each MyComment's from-type chooses whether the target is drawn as text or as a
 * picture. Images load through UILLoadingImage.
 */
package com.sysalin.everyday.adapter;

import android.app.Activity;
import android.content.Context;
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

public class MyReplyAdapter extends BaseAdapter{
	private LayoutInflater inflater;

	private List<MyComment> data;
	private Context context;
	private Activity activity;
	public MyReplyAdapter(Context context,List<MyComment> data,Activity activity)
	{
		this.context=context;
		this.activity=activity;
		// A null list becomes an empty one, so getCount returns 0.
		setCrossTalk(data);
	}
	private void setCrossTalk(List<MyComment> data) {
		if(data == null) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Without a recycled view a new row is inflated and its holder is tagged onto it.
		// Otherwise the tag is reused as is.
		if(convertView == null)
		{
			holder = new ViewHolder();
			inflater=LayoutInflater.from(context);
			convertView=inflater.inflate(R.layout.activity_my_pinglun_item_01,null);
			holder.photo = (ImageView) convertView.findViewById(R.id.reply_photo_iv);
			holder.targetImage = (ImageView) convertView.findViewById(R.id.reply_target_iv);

			holder.name = (TextView) convertView.findViewById(R.id.reply_name_tv);
			holder.time = (TextView) convertView.findViewById(R.id.reply_time_tv);
			holder.content = (TextView) convertView.findViewById(R.id.reply_content_tv);
			holder.target = (TextView) convertView.findViewById(R.id.reply_target_tv);

			convertView.setTag(holder);
		}else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		MyComment mycom = data.get(position);
		// The replier's photo loads on every bind, so a recycled row never keeps the previous
		// replier's picture.
		UILLoadingImage.displayImage(holder.photo, mycom.getReplay_photo());
		holder.name.setText(mycom.getUser_name());
		holder.time.setText(mycom.getCom_time());
		holder.content.setText(mycom.getComment());
		// getFrom_type() must be non-null. Types "1" and "2" show getTarget() as text, and any
		// other value hides the text and loads getReplay_target_photo() into the image. Both
		// visibilities are set because recycled rows keep their last state.
		if(mycom.getFrom_type().equals("1") || mycom.getFrom_type().equals("2")) {
			holder.targetImage.setVisibility(View.GONE);
			holder.target.setVisibility(View.VISIBLE);
			holder.target.setText(mycom.getTarget());
		} else {
			holder.targetImage.setVisibility(View.VISIBLE);
			holder.target.setVisibility(View.GONE);
			UILLoadingImage.displayImage(holder.targetImage, mycom.getReplay_target_photo());
		}
		return convertView;
	}
	
	public class ViewHolder{
		ImageView targetImage;
		ImageView photo;
		TextView time;
		TextView content;
		TextView name;
		TextView target; 
	}

}
