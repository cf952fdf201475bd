/*
 * Builds a banner: a pager that shows the caller's image views, with a row of round dots at its
 * bottom-right marking the current page. The constructor copies the images and wires their clicks.
 * setPagerClick and setVpChangeListener may be called before or after setViewPagerAndPoint,
 * because the listeners read those fields only when events fire. setViewPagerAndPoint creates the
 * pager, adapter and dots, and all of them index the same copied list.
 */
package com.sysalin.everyday.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysalin.everyday.fragment.onPagerClick;

import java.util.ArrayList;

/**
 * 焦点图：ViewPager加下方的小圆点。
 * 用法：new出来，设置点击和页面改变的监听，再用setViewPagerAndPoint()拿到FrameLayout加到布局里。
 */
public class Zhang_ViewPagerAndPoint {

	private static final String tag = "Zhang_ViewPagerAndPoint";

	private Context context;
	private ArrayList<ImageView> images;
	private PicAndListviewPager viewPager;
	private ArrayList<View> points = new ArrayList<View>();
	private int rightMargin = 10;// 点与点之间的距离(px)
	private onPagerClick pagerClick;
	private OnMyPageChangeListener changeListener;

	/**
	 * 页面切换时回调，position从0开始
	 */
	public interface OnMyPageChangeListener {
		public void change(int position);
	}

	public Zhang_ViewPagerAndPoint(Context context, ArrayList<ImageView> images) {
		this.context = context;
		// 复制一份，调用者刷新时会clear原来的集合
		this.images = new ArrayList<ImageView>();
		if (images != null) {
			this.images.addAll(images);
		}
		for (int i = 0; i < this.images.size(); i++) {
			ImageView iv = this.images.get(i);
			// 调用者自己设置过点击事件的图片不覆盖
			if (!iv.hasOnClickListeners()) {
				// The position is the image's index in the copy, fixed here; a view that already
				// had a listener keeps it and never reports to pagerClick.
				iv.setOnClickListener(new ImageClick(i));
			}
		}
	}

	/**
	 * 设置点与点之间的距离
	 */
	public void setRightMargings(int px) {
		this.rightMargin = px;
	}

	public void setPagerClick(onPagerClick pagerClick) {
		this.pagerClick = pagerClick;
	}

	public void setVpChangeListener(OnMyPageChangeListener listener) {
		this.changeListener = listener;
	}

	/**
	 * 生成焦点图：ViewPager在下层，小圆点在右下角
	 */
	public FrameLayout setViewPagerAndPoint() {
		FrameLayout frame = new BannerFrame(context);
		frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		viewPager = new PicAndListviewPager(context);
		viewPager.setAdapter(new BannerAdapter());
		viewPager.setOnPageChangeListener(new BannerPageChange());
		frame.addView(viewPager, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		// 小圆点
		LinearLayout pointLayout = new LinearLayout(context);
		pointLayout.setOrientation(LinearLayout.HORIZONTAL);
		pointLayout.setGravity(Gravity.CENTER_VERTICAL);
		int pad = dp2px(6);
		pointLayout.setPadding(pad, pad, pad, pad);
		// Cleared so that dot i matches image i for this build when the method is called again.
		points.clear();
		int size = dp2px(6);
		for (int i = 0; i < images.size(); i++) {
			View point = new View(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			// Only the gaps between dots get the margin: with three images and rightMargin 10 the
			// margins are 10, 10 and 0, so the row's padding stays even at both ends.
			if (i < images.size() - 1) {
				lp.rightMargin = rightMargin;
			}
			pointLayout.addView(point, lp);
			points.add(point);
		}
		frame.addView(pointLayout, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));
		// Marks dot 0 to match the pager's starting page; after this, only onPageSelected moves
		// the highlight.
		setPointSelected(0);
		Log.d(tag, "焦点图个数=" + images.size());
		return frame;
	}

	/**
	 * Gives every dot a new oval drawable, white for position and grey for the rest; a position
	 * outside 0..size-1 leaves all dots grey.
	 */
	private void setPointSelected(int position) {
		for (int i = 0; i < points.size(); i++) {
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			d.setColor(i == position ? Color.WHITE : 0x88999999);
			points.get(i).setBackgroundDrawable(d);
		}
	}

	/**
	 * Converts with the screen density and truncates: at density 1.5, 6dp gives 9px.
	 */
	private int dp2px(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * 图片的点击，回调给调用者
	 */
	class ImageClick implements View.OnClickListener {
		private int position;

		public ImageClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (pagerClick != null) {
				pagerClick.pagerDoSomething(v, position);
			}
		}
	}

	class BannerPageChange implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// The dot is updated before the caller's listener runs, so the listener sees the new
			// highlight.
			setPointSelected(position);
			if (changeListener != null) {
				changeListener.change(position);
			}
		}
	}

	class BannerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same ImageView serves its position every time. It is detached from any earlier
			// parent first, because adding a view that still has a parent throws.
			ImageView iv = images.get(position);
			if (iv.getParent() != null) {
				((ViewGroup) iv.getParent()).removeView(iv);
			}
			container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// Returning the view itself lets isViewFromObject match by identity and lets
			// destroyItem remove it directly.
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * 放在ListView头部时高度是不定的，这时按宽度的一半给高度
	 */
	static class BannerFrame extends FrameLayout {

		public BannerFrame(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Example: width 720 with an AT_MOST height of 300 gives min(360, 300) = 300; with
			// UNSPECIFIED the height is 360; an EXACTLY height is kept as given.
			if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
				int height = MeasureSpec.getSize(widthMeasureSpec) / 2;
				if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
					height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
				}
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
