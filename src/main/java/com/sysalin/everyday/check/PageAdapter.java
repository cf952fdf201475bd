/*
 * Contract for a paged view source: count the pages, create a blank page, and fill a page by its
 * position.
 */
package com.sysalin.everyday.check;

import android.view.View;

/**
 * 本类为适配器的抽象类
 */
public abstract class PageAdapter {

	/**
	 * 页面的个数
	 * @return
	 */
	public abstract int getCount();
	
	public abstract void addContent(View view,int position);
	
	public abstract View getView();
	
}
