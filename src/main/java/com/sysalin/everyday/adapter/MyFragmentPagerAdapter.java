/*
 * Serves ViewPager pages straight from a caller-supplied list of fragments: position i returns
 * list element i and the page count is the list size, so the list order is the page order.
 */
package com.sysalin.everyday.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 页卡的适配器，页面就是传进来的Fragment集合
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> list;

	/**
	 * currIndex：创建时选中的页，选中由ViewPager自己管，这里不用
	 */
	public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> list, int currIndex) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
