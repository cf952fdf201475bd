/*
 * Shows a paged adapter one page at a time and turns pages with a horizontal drag, reusing three
 * views held in prePage, currPage and nextPage. onInterceptTouchEvent or onTouchEvent decide that
 * a horizontal drag has begun, moveTo follows the finger, and release chooses a flip or a
 * snap-back. animatePage slides the view, then turnPage rotates the three references, refills the
 * freed view for the new neighbour and calls resetPages. While a slide animates, isMoving makes
 * the view swallow every touch.
 */
package com.sysalin.everyday.check;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * 左右滑动翻页的卡片控件。
 * 只保留上一页、当前页、下一页三个View：左滑当前页移出露出下一页，右滑上一页从左边盖回来。
 * 页码从1开始，越界的页码交给适配器（它会留空）。
 */
public class ScanView extends RelativeLayout {

	private static final String tag = "ScanView";

	private PageAdapter adapter;
	private int index = 1;// 当前页，从1开始

	private View prePage;
	private View currPage;
	private View nextPage;

	private float downX, downY;
	private boolean isDragging = false;
	private boolean isMoving = false;// 动画中
	private int dragDirection = 0;// -1左滑去下一页，1右滑回上一页
	/**
	 * touchSlop and minFling are read in init from ViewConfiguration; minFling is four times the
	 * platform minimum fling speed, in pixels per second.
	 */
	private int touchSlop;
	private int minFling;
	private VelocityTracker tracker;

	public ScanView(Context context) {
		super(context);
		init();
	}

	public ScanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ScanView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		ViewConfiguration vc = ViewConfiguration.get(getContext());
		touchSlop = vc.getScaledTouchSlop();
		minFling = vc.getScaledMinimumFlingVelocity() * 4;
	}

	public void setAdapter(PageAdapter adapter) {
		this.adapter = adapter;
		removeAllViews();
		index = 1;
		if (adapter == null || adapter.getCount() == 0) {
			Log.d(tag, "没有可显示的页面");
			return;
		}
		// All three views are created only here; after this, turnPage refills them through
		// addContent instead of building new ones.
		prePage = newPage(index - 1);
		currPage = newPage(index);
		nextPage = newPage(index + 1);
		resetPages();
	}

	private View newPage(int position) {
		View page = adapter.getView();
		// 页面没有背景时加上白底，滑动时下面的页不会透出来
		if (page.getBackground() == null) {
			page.setBackgroundColor(Color.WHITE);
		}
		adapter.addContent(page, position);
		return page;
	}

	/**
	 * 按层次重新放三页：下一页在最下，当前页中间，上一页在最上；不在滑动的页隐藏，不接收点击
	 */
	private void resetPages() {
		// Later children draw on top, so a left drag slides currPage away to uncover nextPage
		// beneath it, and a right drag slides prePage in over currPage.
		removeAllViews();
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(nextPage, lp);
		addView(currPage, new LayoutParams(lp));
		addView(prePage, new LayoutParams(lp));
		// Only curr and next have their offset cleared; prePage is invisible here, and moveTo puts
		// it at -width before showing it.
		currPage.setTranslationX(0);
		nextPage.setTranslationX(0);
		nextPage.setVisibility(View.INVISIBLE);
		prePage.setVisibility(View.INVISIBLE);
		currPage.setVisibility(View.VISIBLE);
	}

	/**
	 * Pages run from 1 to getCount(), so when index equals getCount() there is no next page.
	 */
	private boolean hasNext() {
		return adapter != null && index < adapter.getCount();
	}

	private boolean hasPre() {
		return adapter != null && index > 1;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Until setAdapter has built pages, touches are left to the children.
		if (currPage == null) {
			return false;
		}
		// Intercepting during an animation keeps children from getting taps on a page that is
		// still sliding.
		if (isMoving) {
			return true;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			isDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// 横向移动超过阈值才拦截，单击交给页面上的按钮
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			// With a slop of 24 px, dx 30 and dy 10 start a drag, while dx 30 and dy 40 do not, so
			// vertical gestures stay with the children.
			if (dx > touchSlop && dx > dy) {
				startDrag();
				return true;
			}
			break;
		}
		return false;
	}

	private void startDrag() {
		isDragging = true;
		// Direction stays 0 until moveTo sees which way the finger went and whether a page exists
		// on that side.
		dragDirection = 0;
		if (tracker == null) {
			tracker = VelocityTracker.obtain();
		}
		// Cleared so the fling speed counts only movement since this drag began.
		tracker.clear();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches are consumed, not passed on, while there is no page or a slide is animating.
		if (currPage == null || isMoving) {
			return true;
		}
		if (tracker == null) {
			tracker = VelocityTracker.obtain();
		}
		tracker.addMovement(ev);
		switch (ev.getAction()) {
		// Reached when no child took the down event; returning true keeps the later MOVE and UP
		// events coming here.
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			isDragging = false;
			tracker.clear();
			tracker.addMovement(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			// Same slop test as onInterceptTouchEvent, for gestures that began where no child
			// handled the touch.
			if (!isDragging) {
				float adx = Math.abs(ev.getX() - downX);
				if (adx > touchSlop && adx > Math.abs(ev.getY() - downY)) {
					isDragging = true;
					dragDirection = 0;
				} else {
					return true;
				}
			}
			moveTo(ev.getX() - downX);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isDragging) {
				// A unit of 1000 gives pixels per second, the same unit as minFling.
				tracker.computeCurrentVelocity(1000);
				// Only ACTION_UP may flip; a cancelled gesture always slides back.
				release(ev.getX() - downX, tracker.getXVelocity(),
						ev.getAction() == MotionEvent.ACTION_UP);
			}
			isDragging = false;
			return true;
		}
		return true;
	}

	/**
	 * 跟着手指移动，dx为从按下到现在的横向距离
	 */
	private void moveTo(float dx) {
		int w = getWidth();
		// The direction is fixed by the first move toward an existing page; with no page on that
		// side nothing moves, and release later does nothing.
		if (dragDirection == 0) {
			if (dx < 0 && hasNext()) {
				dragDirection = -1;
				nextPage.setVisibility(View.VISIBLE);
			} else if (dx > 0 && hasPre()) {
				dragDirection = 1;
				prePage.setTranslationX(-w);
				prePage.setVisibility(View.VISIBLE);
			} else {
				return;
			}
		}
		if (dragDirection == -1) {
			// Clamped to [-w, 0]: with w 1080, dx -500 gives -500, dx -1500 gives -1080, and
			// dragging back past the start gives 0 rather than switching direction.
			currPage.setTranslationX(Math.max(-w, Math.min(0, dx)));
		} else {
			// prePage enters from -w: with w 1080, dx 300 puts it at -780, and any dx beyond w
			// stops it at 0, fully covering currPage.
			prePage.setTranslationX(-w + Math.max(0, Math.min(w, dx)));
		}
	}

	/**
	 * 松手：滑过四分之一或者甩得够快就翻页，否则回到原处
	 */
	private void release(float dx, float vx, boolean isUp) {
		int w = getWidth();
		if (dragDirection == -1) {
			// w / 4 is integer division: with w 1080 the limit is 270, so dx -300 flips the page
			// even when the finger moves slowly.
			boolean flip = isUp && (dx < -w / 4 || vx < -minFling);
			animatePage(currPage, flip ? -w : 0, flip ? -1 : 0);
		} else if (dragDirection == 1) {
			boolean flip = isUp && (dx > w / 4 || vx > minFling);
			// A snap-back sends prePage back to -w, out of view, with turn 0.
			animatePage(prePage, flip ? 0 : -w, flip ? 1 : 0);
		}
	}

	private void animatePage(final View page, float toX, final int turn) {
		// isMoving is cleared only after turnPage, so no new drag can start while the three
		// references are being swapped.
		isMoving = true;
		page.animate().translationX(toX).setDuration(250).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The listener is removed because a ViewPropertyAnimator keeps its listener for
				// later animations on the same view.
				page.animate().setListener(null);
				turnPage(turn);
				isMoving = false;
			}
		});
	}

	/**
	 * 动画结束后换页，turn为-1下一页，1上一页，0不变；空出来的那页重新填内容
	 */
	private void turnPage(int turn) {
		if (turn == -1) {
			// On a forward turn the old prePage is reused as the new nextPage and filled with page
			// index + 1; the old currPage becomes prePage, still shifted to -w.
			View recycle = prePage;
			prePage = currPage;
			currPage = nextPage;
			nextPage = recycle;
			index++;
			adapter.addContent(nextPage, index + 1);
		} else if (turn == 1) {
			// A backward turn mirrors this: the old nextPage is reused and refilled with page
			// index - 1.
			View recycle = nextPage;
			nextPage = currPage;
			currPage = prePage;
			prePage = recycle;
			index--;
			adapter.addContent(prePage, index - 1);
		}
		// Direction resets for every outcome, including turn 0.
		dragDirection = 0;
		resetPages();
		Log.d(tag, "当前页=" + index);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// If touches arrive after the view is attached again, onTouchEvent recreates the tracker
		// on demand.
		if (tracker != null) {
			tracker.recycle();
			tracker = null;
		}
	}
}
