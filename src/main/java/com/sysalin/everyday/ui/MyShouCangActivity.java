/*
 * Shows the user's saved items in six fragment pages of a ViewPager, with a row of six tab labels
 * above it. Tapping a label moves the pager to the same index. Every page change, by swipe or by
 * tap, goes through onPageSelected to setTabColor, which recolours the labels and records
 * currIndex. So tvs and fragmentList must stay in the same order. The back layout closes the
 * activity.
 */
package com.sysalin.everyday.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysalin.everyday.R;
import com.sysalin.everyday.adapter.MyFragmentPagerAdapter;
import com.sysalin.everyday.fragment.collect.FirstFragmentCollect;
import com.sysalin.everyday.fragment.collect.FiveFragmentCollect;
import com.sysalin.everyday.fragment.collect.FourFragmentCollect;
import com.sysalin.everyday.fragment.collect.SecondFragmentCollect;
import com.sysalin.everyday.fragment.collect.ThridFragmentCollect;
import com.sysalin.everyday.fragment.collect.ZeroFragmentCollect;

import java.util.ArrayList;

/**
 * 我的收藏：新闻、段子、趣图、视频、福利、专题六个收藏页，上方标签点击切换
 */
public class MyShouCangActivity extends FragmentActivity implements View.OnClickListener {

	private static final String tag = "MyShouCangActivity";
	private LinearLayout shoucangBack;
	private ViewPager mPager;// 页卡内容
	private ArrayList<Fragment> fragmentList;// 收藏页面列表
	/**
	 * Six slots, matching the six fragments added in initViewPager.
	 */
	private TextView[] tvs = new TextView[6];// 标签，顺序和页面一致
	private Resources resources;
	private int currIndex = 0;// 当前选中的标签

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_shoucang);
		resources = getResources();
		// Labels must exist before the pager is set up, because initViewPager calls setTabColor,
		// which reads tvs.
		initTextView();// 初始化标签
		initViewPager();// 初始化页卡
		initLinearLayout();// 返回按钮
	}

	/**
	 * 初始化标签，点击跳到对应页
	 */
	private void initTextView() {
		tvs[0] = (TextView) findViewById(R.id.shoucang_tv0);
		tvs[1] = (TextView) findViewById(R.id.shoucang_tv1);
		tvs[2] = (TextView) findViewById(R.id.shoucang_tv2);
		tvs[3] = (TextView) findViewById(R.id.shoucang_tv3);
		tvs[4] = (TextView) findViewById(R.id.shoucang_tv4);
		tvs[5] = (TextView) findViewById(R.id.shoucang_tv5);
		for (int i = 0; i < tvs.length; i++) {
			tvs[i].setOnClickListener(new tvListener(i));
		}
	}

	/**
	 * 初始化ViewPager，页面顺序：新闻1 段子2 趣图3 视频4 福利5 专题6
	 */
	private void initViewPager() {
		mPager = (ViewPager) findViewById(R.id.shoucang_viewpager);
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new ZeroFragmentCollect());// 新闻
		fragmentList.add(new FirstFragmentCollect());// 段子
		fragmentList.add(new SecondFragmentCollect());// 趣图
		fragmentList.add(new ThridFragmentCollect());// 视频
		fragmentList.add(new FourFragmentCollect());// 福利
		fragmentList.add(new FiveFragmentCollect());// 专题
		// 六页都留着，来回切换时不重建页面（重建会重新请求并重复注册广播）
		mPager.setOffscreenPageLimit(fragmentList.size() - 1);
		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList, currIndex));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// The listener is attached after setCurrentItem(0), so it does not hear about the first
		// selection; the first tab is coloured directly here.
		setTabColor(0);
	}

	private void initLinearLayout() {
		shoucangBack = (LinearLayout) findViewById(R.id.account_manager_mypinglun_back);
		shoucangBack.setOnClickListener(this);
	}

	/**
	 * 选中的标签红色，其他灰色
	 */
	private void setTabColor(int index) {
		currIndex = index;
		for (int i = 0; i < tvs.length; i++) {
			if (i == index) {
				tvs[i].setTextColor(resources.getColor(R.color.red));
			} else {
				tvs[i].setTextColor(resources.getColor(R.color.hs));
			}
		}
	}

	/**
	 * Each label gets its own listener holding its position, so a click needs no lookup of which
	 * view was tapped.
	 */
	public class tvListener implements View.OnClickListener {
		private int index = 0;

		public tvListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// When the page actually changes, the pager calls onPageSelected, which recolours the
			// tabs.
			mPager.setCurrentItem(index);// 根据位置跳转
		}
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			Log.d(tag, "选中收藏页=" + arg0);
			setTabColor(arg0);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back layout is registered with this listener; any other id falls through to
		// default.
		switch (v.getId()) {
		case R.id.account_manager_mypinglun_back:
			finish();
			break;
		default:
			break;
		}
	}
}
