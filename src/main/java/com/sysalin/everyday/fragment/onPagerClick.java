/*
 * Callback for a click on a carousel page at a position.
 */
package com.sysalin.everyday.fragment;

import android.view.View;

public interface onPagerClick {
	public void pagerDoSomething(View view,int position);
}
