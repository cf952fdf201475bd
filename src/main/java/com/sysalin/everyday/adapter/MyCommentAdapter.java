/*
 * Binds the user's own comments to list rows, each showing a time, the comment text and what was
 * commented on. getView inflates a row only when no recycled view is given, caching its views in a
 * tagged ViewHolder. Each MCom's type decides whether the target appears as text or as an image
 * loaded from its target field.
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

import com.sysalin.everday.entity.MCom;
import com.sysalin.everyday.R;
import com.sysalin.everyday.image.utils.UILLoadingImage;

import java.util.ArrayList;
import java.util.List;

public class MyCommentAdapter extends BaseAdapter{
	private LayoutInflater inflater;

	private List<MCom> data;
	private Context context;
	private Activity activity;
	public MyCommentAdapter(Context context,List<MCom> data,Activity activity)
	{
		this.context=context;
		this.activity=activity;
		// A null list is replaced with an empty one, so the adapter shows zero rows.
		setCrossTalk(data);
	}
	private void setCrossTalk(List<MCom> data) {
		if(data == null) {
			this.data = new ArrayList<MCom>();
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
		if(convertView == null)
		{
			holder = new ViewHolder();
			// The inflater is built from the stored context each time a new row is created, not
			// once in the constructor.
			inflater=LayoutInflater.from(context);
			convertView=inflater.inflate(R.layout.activity_mpl,null);
			holder.targetImage = (ImageView) convertView.findViewById(R.id.com_target_iv);

			holder.time = (TextView) convertView.findViewById(R.id.com_time_tv);
			holder.content = (TextView) convertView.findViewById(R.id.com_content_tv);
			holder.target = (TextView) convertView.findViewById(R.id.com_target_tv);

			convertView.setTag(holder);
		}else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		MCom mycom = data.get(position);
		holder.time.setText(mycom.addDateStr);
		holder.content.setText(mycom.content);
		// mycom.type must be non-null. Types "1" and "2" show getTarget() as text, and every other
		// type treats target as an image address for UILLoadingImage. Both views get their
		// visibility set because a recycled row may carry the other mode.
		if(mycom.type.equals("1") || mycom.type.equals("2")) {
			holder.targetImage.setVisibility(View.GONE);
			holder.target.setVisibility(View.VISIBLE);
			holder.target.setText(mycom.getTarget());
		} else {
			holder.targetImage.setVisibility(View.VISIBLE);
			holder.target.setVisibility(View.GONE);
			UILLoadingImage.displayImage(holder.targetImage, mycom.target);
		}
		return convertView;
	}
	
	public class ViewHolder{
		TextView time;
		TextView content;
		ImageView targetImage;
		TextView target; 
	}

}
