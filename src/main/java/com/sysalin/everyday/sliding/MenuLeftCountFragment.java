/*
 * Builds the drawer menu shown to a signed-in user, with a profile photo, a name label and a set
 * of clickable rows. onCreateView inflates the layout, initView looks up every view and registers
 * this fragment as the click listener of each row, and disPlayPhoto then fills the photo and name
 * from UserInfor. initView has to run first, because disPlayPhoto writes into the views it
 * assigns. A single onClick switch on the view id routes the clicks: seven rows each open their
 * own activity, and the back row opens the exit confirmation from MyDialog.
 */
package com.sysalin.everyday.sliding;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysalin.everyday.R;
import com.sysalin.everyday.image.utils.UILLoadingImage;
import com.sysalin.everyday.ui.IssuePerson;
import com.sysalin.everyday.ui.MyHuiFuActivity;
import com.sysalin.everyday.ui.MyPingLunActivity;
import com.sysalin.everyday.ui.MyShouCangActivity;
import com.sysalin.everyday.ui.MyZanActivity;
import com.sysalin.everyday.ui.RecommendDownload;
import com.sysalin.everyday.ui.UserSetActivity;
import com.sysalin.everyday.utils.UserInfor;

public class MenuLeftCountFragment extends Fragment implements OnClickListener {
	private View mView;
	private ImageView iv_photo;
	private LinearLayout ll_reply;
	private LinearLayout ll_comment;
	private LinearLayout ll_nice;
	private LinearLayout ll_collect;
	private LinearLayout ll_issue;
	private LinearLayout ll_back;
	private LinearLayout ll_download_recommend;// 下载应用
	private LinearLayout ll_setting;
	private TextView tv_name;
	
	/**
	 * The layout is inflated without a parent, so layout params on its root element are ignored;
	 * the annotation silences the lint warning about this.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.menu_left_count, null);
		initView();
		disPlayPhoto();
		return mView;
	}

	// 显示头像
	public void disPlayPhoto() {
		// Photo URL and name are read from UserInfor only once, when the view is created, so later
		// changes to the stored user appear only after the view is rebuilt.
		UILLoadingImage.displayImage(iv_photo, UserInfor.getUPhoto(getActivity()));
		tv_name.setText(UserInfor.getUName(getActivity()));
	}

	// 初始化控件
	public void initView() { 
		ll_setting = (LinearLayout) mView.findViewById(R.id.menu_count_ll_setting);
		ll_back = (LinearLayout) mView.findViewById(R.id.menu_left_count_back);
		iv_photo = (ImageView) mView.findViewById(R.id.menu_left_count_photo);
		tv_name = (TextView) mView.findViewById(R.id.menu_left_count_name);
		ll_reply = (LinearLayout) mView.findViewById(R.id.menu_left_count_reply);
		ll_comment = (LinearLayout) mView.findViewById(R.id.menu_left_count_comment);
		ll_nice = (LinearLayout) mView.findViewById(R.id.menu_left_count_nice);
		ll_collect = (LinearLayout) mView.findViewById(R.id.menu_left_count_collect);
		ll_issue = (LinearLayout) mView.findViewById(R.id.menu_left_count_issue);
		ll_download_recommend = (LinearLayout) mView.findViewById(R.id.download_recommend);
		// Every row shares this fragment as its listener. Adding a row therefore needs both a
		// registration here and a matching case in onClick.
		ll_download_recommend.setOnClickListener(this);
		ll_reply.setOnClickListener(this);
		ll_comment.setOnClickListener(this);
		ll_nice.setOnClickListener(this);
		ll_collect.setOnClickListener(this);
		ll_issue.setOnClickListener(this);
		ll_setting.setOnClickListener(this);
		ll_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; ids without a case fall through to default and do
		// nothing.
		switch (v.getId()) {
		case R.id.menu_left_count_reply:
			Intent intentMyHuiFu = new Intent(getActivity(),MyHuiFuActivity.class);
			startActivity(intentMyHuiFu);
			break;
		case R.id.menu_left_count_comment:
			Intent intentMyPinglun = new Intent(getActivity(),MyPingLunActivity.class);
			startActivity(intentMyPinglun);
			break;
		case R.id.menu_left_count_nice:
			Intent intentMyZan = new Intent(getActivity(),MyZanActivity.class);
			startActivity(intentMyZan);
			break;
		case R.id.menu_left_count_collect:
			Intent intentMyShouCang = new Intent(getActivity(),MyShouCangActivity.class);
			startActivity(intentMyShouCang);
			break;
		case R.id.menu_left_count_issue:
			Intent intentPerson = new Intent(getActivity(),IssuePerson.class);
			startActivity(intentPerson);
			break;
		case R.id.download_recommend:
			Intent intent_download = new Intent(getActivity(),RecommendDownload.class);
			startActivity(intent_download);
			break;
		case R.id.menu_count_ll_setting:
			Intent intent = new Intent(getActivity(), UserSetActivity.class);
			startActivity(intent);
			break;
		case R.id.menu_left_count_back:
			// The host activity is passed both as the Context and as the Activity, so confirming
			// in the dialog finishes this fragment's activity.
			MyDialog.popupBack(getActivity(),"确定要退出吗?",getActivity());
			break;
		default:
			break;
		}
	}
}
