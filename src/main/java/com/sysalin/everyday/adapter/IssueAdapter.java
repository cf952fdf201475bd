/*
 * Shows the current user's submitted issues as list rows, each drawn in one of two layouts inside
 * the same inflated item view. getView reuses a recycled row through its tagged IssueHolder, then
 * picks the layout from whether the issue has an image. The user's photo and name come from
 * UserInfor for the adapter's context rather than from the issue, so every row shows the same
 * user. The pass state and title come from each IssueContent.
 */
package com.sysalin.everyday.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysalin.everday.entity.IssueContent;
import com.sysalin.everyday.R;
import com.sysalin.everyday.image.utils.UILLoadingImage;
import com.sysalin.everyday.utils.UserInfor;

import java.util.ArrayList;
import java.util.List;

public class IssueAdapter extends BaseAdapter {
	
	/**
	 * Never null once the constructor has run, because getData swaps a null argument for an empty
	 * list.
	 */
	private List<IssueContent> data;
	
	private LayoutInflater inflate = null;
	private Context context = null;

	public IssueAdapter(Context context, List<IssueContent> data) {
		this.context = context;
		this.getData(data);
		inflate = LayoutInflater.from(context);
	}
	
	/**
	 * Keeps the caller's list object itself, not a copy. A null argument becomes an empty
	 * ArrayList, so getCount returns 0 instead of throwing.
	 */
	public void getData(List<IssueContent> data) {
		
		if(data == null) {
			this.data = new ArrayList<IssueContent>();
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
		// The id is only the row index, so it identifies a different issue whenever the list's
		// order or contents change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IssueHolder holder = null;
		// Only a freshly inflated row pays for the findViewById lookups. The holder is stored as
		// the view's tag so recycled rows can fetch it at the else branch.
		if(convertView == null) {
			holder = new IssueHolder();
			convertView = inflate.inflate(R.layout.my_issue_item, null);
			
			holder.user_photo = (ImageView)convertView.findViewById(R.id.issue_user_photo);
			holder.user_photo_silly = (ImageView)convertView.findViewById(R.id.issue_user_photo_silly);
			holder.silly = (ImageView)convertView.findViewById(R.id.issue_iv_silly);
			holder.user_name = (TextView)convertView.findViewById(R.id.issue_user_name);
			holder.user_name_silly = (TextView)convertView.findViewById(R.id.issue_user_name_silly);
			holder.through_silly = (TextView)convertView.findViewById(R.id.issue_is_through_silly);
			holder.through = (TextView)convertView.findViewById(R.id.issue_is_through);
			holder.talk_content = (TextView)convertView.findViewById(R.id.issue_content);
			holder.silly_content = (TextView)convertView.findViewById(R.id.issue_title_content);
			holder.ll_talk = (LinearLayout)convertView.findViewById(R.id.issue_ll_talk);
			holder.ll_silly = (LinearLayout)convertView.findViewById(R.id.issue_ll_silly);
			
			convertView.setTag(holder);
			
		}else{
			holder=(IssueHolder)convertView.getTag();
		}
		
		IssueContent issue = data.get(position);
		
		// imageHeadId must be non-null here. An empty value shows the text-only ll_talk block, and
		// anything else shows the ll_silly block with the image loaded from imageHeadId. Both
		// blocks get their visibility set every time because a recycled row may still show the
		// other one.
		if(issue.imageHeadId.equals("")) {
			holder.ll_talk.setVisibility(View.VISIBLE);
			holder.ll_silly.setVisibility(View.GONE);
			
			UILLoadingImage.displayImage(holder.user_photo, UserInfor.getUPhoto(context));
			holder.user_name.setText(UserInfor.getUName(context));
			// A hadPassed of 0 shows "通过", and any other value shows "未通过".
			if(issue.hadPassed == 0) {
				holder.through.setText("通过");
			} else {
				holder.through.setText("未通过");
			}
			holder.talk_content.setText(issue.title);
			
		} else {
			holder.ll_talk.setVisibility(View.GONE);
			holder.ll_silly.setVisibility(View.VISIBLE);
			
			UILLoadingImage.displayImage(holder.user_photo_silly, UserInfor.getUPhoto(context));
			holder.user_name_silly.setText(UserInfor.getUName(context));
			UILLoadingImage.displayImage(holder.silly, issue.imageHeadId);
			if(issue.hadPassed == 0) {
				holder.through_silly.setText("通过");
			} else {
				holder.through_silly.setText("未通过");
			}
			holder.silly_content.setText(issue.title);
		}
		
		
		return convertView;
	}
	

	public class IssueHolder {
		ImageView user_photo;
		ImageView user_photo_silly;
		ImageView silly;
		TextView  user_name;
		TextView  user_name_silly;
		TextView through_silly;
		TextView through;
		TextView talk_content;
		TextView silly_content;
		LinearLayout ll_talk;
		LinearLayout ll_silly;
	}
}
