/*
 * Drawer page that lists six report categories as image buttons, plus an entry to SelectDisplay
 * where the user picks which categories to show. initView reads a flag array from
 * UserInfor.getSelect, looks up the views and registers this fragment as the click listener.
 * checkType then hides every category whose flag is not 0, and hides a whole column when all three
 * of its flags are 1. A category click opens ActivityDetails with DISPLAYWHAT set to that
 * category's index as a string. initView must run before checkType, which reads both the array and
 * the views.
 */
package com.sysalin.everyday.sliding;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysalin.everyday.R;
import com.sysalin.everyday.ui.ActivityDetails;
import com.sysalin.everyday.ui.SelectDisplay;
import com.sysalin.everyday.utils.UserInfor;

/**
 * 提供新闻分类的抽屉页面
 */
public class MenuRightFragment extends Fragment implements OnClickListener {
	private static final String tag = "MenuRightFragment";
	private View mView;
	private FragmentManager fm;
	private ImageView iv_news;
	private ImageView iv_talk;
	private ImageView iv_silly;
	private ImageView iv_video;
	private ImageView iv_welfare;
	private ImageView iv_topic;
	private LinearLayout ll_left;
	private LinearLayout ll_right;
	private LinearLayout ll_switch;	//选择新闻分类
	/**
	 * Indexed 0 news, 1 talk, 2 silly, 3 video, 4 welfare, 5 topic, where 0 means shown; the array
	 * needs at least six entries.
	 */
	private int[] categoryFlags;	//用于判断各选项卡是否被选中
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.menu_right,container, false);
		initView();//获取选中报道类型
		checkType();//判断隐藏那些选项卡
		return mView;
	}

	public void checkType() {
		if (categoryFlags[0] == 0) {
			iv_news.setVisibility(View.VISIBLE);
		} else {
			iv_news.setVisibility(View.GONE);
		}
		if (categoryFlags[1] == 0) {
			iv_talk.setVisibility(View.VISIBLE);
		} else {
			iv_talk.setVisibility(View.GONE);
		}
		if (categoryFlags[2] == 0) {
			iv_silly.setVisibility(View.VISIBLE);
		} else {
			iv_silly.setVisibility(View.GONE);
		}
		if (categoryFlags[3] == 0) {
			iv_video.setVisibility(View.VISIBLE);
		} else {
			iv_video.setVisibility(View.GONE);
		}
		if (categoryFlags[4] == 0) {
			iv_welfare.setVisibility(View.VISIBLE);
		} else {
			iv_welfare.setVisibility(View.GONE);
		}
		if (categoryFlags[5] == 0) {
			iv_topic.setVisibility(View.VISIBLE);
		} else {
			iv_topic.setVisibility(View.GONE);
		}
		// ll_left is tied to indices 1, 2 and 4, and ll_right to 0, 3 and 5. For example, flags
		// {0,1,1,0,1,0} hide talk, silly and welfare and then the left column. A column is only
		// ever hidden here, and only when all three flags equal exactly 1.
		if (categoryFlags[1] == 1 && categoryFlags[2] == 1
				&& categoryFlags[4] == 1) {
			ll_left.setVisibility(View.GONE);
		}
		if (categoryFlags[0] == 1 && categoryFlags[3] == 1
				&& categoryFlags[5] == 1) {
			ll_right.setVisibility(View.GONE);
		}
	}

	public void initView() {
		/*获取选中报道类型*/
		categoryFlags = UserInfor.getSelect(getActivity());
		iv_talk = (ImageView) mView.findViewById(R.id.menu_right_talk);
		iv_news = (ImageView) mView.findViewById(R.id.menu_right_news);
		iv_silly = (ImageView) mView.findViewById(R.id.menu_right_silly);
		iv_video = (ImageView) mView.findViewById(R.id.menu_right_video);
		iv_welfare = (ImageView) mView.findViewById(R.id.menu_right_welfare);
		iv_topic = (ImageView) mView.findViewById(R.id.menu_right_topic);
		
		ll_left = (LinearLayout) mView.findViewById(R.id.menu_right_lll);
		ll_right = (LinearLayout) mView.findViewById(R.id.menu_right_llr);
		ll_switch = (LinearLayout) mView.findViewById(R.id.ll_a000);
		iv_talk.setOnClickListener(this);
		iv_news.setOnClickListener(this);
		iv_silly.setOnClickListener(this);
		iv_video.setOnClickListener(this);
		iv_welfare.setOnClickListener(this);
		iv_topic.setOnClickListener(this);
		ll_switch.setOnClickListener(this);
		fm = getFragmentManager();
	}

	@Override
	public void onClick(View v) {
		// Both intents are built on every click, but at most one is started.
		Intent intent = new Intent(getActivity(), ActivityDetails.class);
		Intent intentSelect = new Intent(getActivity(), SelectDisplay.class);
		// 将点击的栏目传给详情页，用于设置显示内容
		switch (v.getId()) {
		case R.id.menu_right_talk:
			// Each DISPLAYWHAT value equals that category's index in categoryFlags; for example,
			// talk at index 1 sends "1".
			intent.putExtra("DISPLAYWHAT", "1");
			startActivity(intent);
			break;
		case R.id.menu_right_silly:
			intent.putExtra("DISPLAYWHAT", "2");
			startActivity(intent);
			break;
		case R.id.menu_right_welfare:
			intent.putExtra("DISPLAYWHAT", "4");
			startActivity(intent);
			break;
		case R.id.menu_right_news:
			intent.putExtra("DISPLAYWHAT", "0");
			startActivity(intent);
			break;
		case R.id.menu_right_video:
			intent.putExtra("DISPLAYWHAT", "3");
			startActivity(intent);
			break;
		case R.id.menu_right_topic:
			intent.putExtra("DISPLAYWHAT", "5");
			startActivity(intent);
			break;
		case R.id.ll_a000://选择设置SelectDisplay界面
			startActivity(intentSelect);
			break;
		default:
			break;
		}
	}
}
