/*
 * Stand-in for the (patched) Vitamio MediaController: an empty bar laid at the bottom of
 * the container it is given. It controls nothing, since nothing plays.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MediaController extends FrameLayout {

	public MediaController(Context context, boolean fromXml, View container) {
		super(context);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		((ViewGroup) container).addView(this, lp);
	}
}
