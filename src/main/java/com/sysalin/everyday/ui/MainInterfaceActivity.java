/*
 * Runs the app's main screen: a ViewPager of news-category fragments with a bottom tab bar, left
 * and right sliding menus, and a draggable floating button that reloads the visible page. The
 * six-entry tabSelection array decides which fragments enter the pager and which bottom layouts
 * are hidden; initTextView loads it, so onCreate must call initTextView before initViewPager. The
 * pager holds fragments in the order zero, five, first, second, third, four. The tab listeners,
 * the page-change highlighting and the refresh dispatch each pick one of fifteen branches by which
 * two tabSelection entries are 0, then map pager positions 0 to 3 onto that order. onPageSelected
 * stores the position in currIndex, which the refresh button reads.
 */
package com.sysalin.everyday.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.readystatesoftware.viewbadger.BadgeView;
import com.umeng.analytics.MobclickAgent;
import com.sysalin.everyday.R;
import com.sysalin.everyday.adapter.MyFragmentPagerAdapter;
import com.sysalin.everyday.fragment.FirstFragment;
import com.sysalin.everyday.fragment.FiveFragment;
import com.sysalin.everyday.fragment.FourFragment;
import com.sysalin.everyday.fragment.SecondFragment;
import com.sysalin.everyday.fragment.ThridFragment;
import com.sysalin.everyday.fragment.ZeroFragment;
import com.sysalin.everyday.image.utils.UILLoadingImage;
import com.sysalin.everyday.sliding.MenuLeftCountFragment;
import com.sysalin.everyday.sliding.MenuLeftFragment;
import com.sysalin.everyday.sliding.MenuRightFragment;
import com.sysalin.everyday.utils.SharedPreUtils;
import com.sysalin.everyday.utils.UserInfor;

import java.util.ArrayList;

/**
 * 首页面
 *
 */
public class MainInterfaceActivity extends SlidingFragmentActivity implements
		View.OnClickListener {
	private ImageView ivBottomLine, iv_refresh;// 标题栏的图片
	public ImageView login_photo;
	private TextView tv0, tv1, tv2, tv3, tv4, tv5;// 标题栏的文字
	private ViewPager mPager;// 页卡内容
	private LinearLayout denglu;
	private ArrayList<Fragment> fragmentList;// Tab页面列表
	private Resources resources;
	/**
	 * Static reference set to the activity in onCreate; nothing in this class resets it.
	 */
	public	static MainInterfaceActivity instance=null;
	/**
	 * Bottom-bar containers, one per category in tabSelection order (ll_on1 for index 0 through
	 * ll_on6 for index 5), plus the two title-bar menu buttons.
	 */
	public LinearLayout ll_on1, ll_on2, ll_on3, ll_on4, ll_on5, ll_on6,
			menu_left, menu_right;// 底部栏
	private LinearLayout login_badge;
	public ImageView iv_on1, iv_on2, iv_on3, iv_on4, iv_on5, iv_on6;// 底部栏里面的图片
	/**
	 * Created in initViewPager for every category, hidden or not; the addRefresh methods
	 * dereference these directly.
	 */
	ZeroFragment zero;
	FirstFragment first;
	SecondFragment second;
	ThridFragment third;
	FourFragment four;
	FiveFragment five;
	/**
	 * Written by onPageSelected and read by the refresh button to pick the fragment to reload;
	 * stays 0 until the first page change.
	 */
	private int currIndex = 0;// 第几个Tab被选中，默认从第一个开始
	/**
	 * Multiples of one fifth of the screen width, computed in initWith.
	 */
	private int position_one, position_two, position_three, position_four;
	private int offset = 0;// 动画图片偏移量
	private static final String tag = "MainInterfaceActivity";
	/**
	 * Static, so it is shared by all instances; true from the first back press until the delayed
	 * handler message resets it.
	 */
	private static boolean isExit = false;
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static final String KEY_TITLE = "title";
	private LinearLayout ivset;
	/**
	 * Filled from the launching intent's extras in onCreate; getStringExtra leaves them null when
	 * the extra is absent.
	 */
	private String itemID = "";
	private String COLLECT = "";
	/**
	 * Six show/hide flags from UserInfor.getSelect: 1 puts a category in the pager, 0 hides it.
	 * Index 0 pairs with zero and ll_on1, 1 with first and ll_on2, 2 with second and ll_on3, 3
	 * with third and ll_on4, 4 with four and ll_on5, 5 with five and ll_on6. The pair branches
	 * throughout this class expect exactly two entries to be 0.
	 */
	public int[] tabSelection;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When launched with a non-empty itemID, the detail screen is started before this activity
		// builds its own layout, so the main screen still exists beneath it; the detail intent
		// always carries COLLECT "1".
		itemID=getIntent().getStringExtra("itemID");
		COLLECT=getIntent().getStringExtra("COLLECT");
		if(!TextUtils.isEmpty(itemID)){
			Intent intent = new Intent(MainInterfaceActivity.this,
					NewsDetails.class);
			intent.putExtra("itemID", itemID);
			intent.putExtra("COLLECT", "1");
			startActivity(intent);
		}
		setContentView(R.layout.activity_main_interface);
		instance = this;
		resources = getResources();
		// initTextView must run first: it loads tabSelection and finds the bottom views that
		// initViewPager reads and hides, and isLoginPhoto needs the login_photo it finds.
		initTextView();// 初始化标题栏-标题、颜色、点击
		initRightMenu();// 初始化侧滑菜单
        initViewPager();// 初始化页卡内容
		isLoginPhoto();//根据登陆状态判断登陆头像框
		initWith();
		initLinearLayout();// 初始化底部点击按钮和登陆界面
		addFAB();// 添加悬浮按钮刷新
	}

	/*
	 * 根据登陆状态判断登陆头像框
	 */
	@SuppressLint({ "ResourceAsColor", "NewApi" })
	public void isLoginPhoto() {
		Log.d("MainInterfaceActivity", "开始调用我了");
		// Chooses the avatar from login state: a default drawable when logged out, otherwise the
		// stored photo address loaded through UILLoadingImage. A logged-in user whose photo is
		// null keeps whatever image the view already shows. onResume calls this again after the
		// avatar changes.
		if (!UserInfor.isLogin(MainInterfaceActivity.this)) {// 判断登陆状态
			// 没有登陆
			login_photo.setImageResource(R.drawable.user_03);
		} else {
			// 登陆了
			if ((UserInfor.getUPhoto(MainInterfaceActivity.this)) != null) {
				UILLoadingImage.displayImage(
				login_photo,UserInfor.getUPhoto(MainInterfaceActivity.this));
			}
			Log.d("MainInterfaceActivity", "登陆的状态信息出错了");
		}
	}

	/**
	 * 悬浮刷新按钮
	 */
	public void addFAB() {// 悬浮刷新按钮
		// The click listener performs the refresh; the touch listener below lets the button be
		// dragged and withholds that click when the finger moved far enough.
		iv_refresh.setOnClickListener(this);

		// android 获取屏幕的高度和宽度
		DisplayMetrics dm = getResources().getDisplayMetrics();
		final int widthPixels = dm.widthPixels;
		final int screenHeight = dm.heightPixels;

		iv_refresh.setOnTouchListener(new View.OnTouchListener() {
			// State kept across the events of one gesture: the last raw position for move deltas,
			// the new bounds, and the down and up points for the tap test.
			int lastX, lastY;
			int left, top, right, bottom;
			float x1, y1, x2, y2;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				// Defaults to false, so DOWN and MOVE are not consumed and the view's own touch
				// handling still runs; that handling is what later turns a short gesture into a
				// click.
				boolean btnState = false;
				// 屏幕宽
				int screenWidth = getResources().getDisplayMetrics().widthPixels;
				switch (action) {
				case MotionEvent.ACTION_DOWN:// 按下的时候
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					x1 = event.getRawX();
					y1 = event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:// 移动的时候
					// Delta since the previous event in raw screen pixels; adding it to the
					// current edges moves the view by the finger's travel.
					int dx = (int) event.getRawX() - lastX;
					int dy = (int) event.getRawY() - lastY;

					// 首先获取view当前的左上右下四个小点位置
					left = v.getLeft() + dx;
					top = v.getTop() + dy;
					right = v.getRight() + dx;
					bottom = v.getBottom() + dy;

					// 处理靠边
					if (left < 0) {
						// Each edge is clamped and the opposite edge is recomputed from the view
						// size, so the size stays fixed. Example: screen width 1080 and view width
						// 150; a move that pushes left to -20 gives left 0 and right 150, and one
						// that pushes right to 1100 gives right 1080 and left 930.
						left = 0;
						right = left + v.getWidth();
					}

					if (right > screenWidth) {
						right = screenWidth;
						left = right - v.getWidth();
					}

					if (top < 0) {
						top = 0;
						bottom = top + v.getHeight();
					}
					if (bottom > screenHeight) {
						bottom = screenHeight;
						top = bottom - v.getHeight();
					}

					Log.i("i", "值：" + left + ">>>" + top + ">>>" + right + ">>>"
							+ bottom);

					// Moves the view straight to the clamped bounds; lastX and lastY are then
					// reset so the next MOVE applies only new travel.
					v.layout(left, top, right, bottom);

					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_UP:
					x2 = event.getRawX();
					y2 = event.getRawY();
					Log.i("i", x1 + ",,," + y1 + ",,," + x2 + ",,," + y2);
					// Straight-line distance between the down and up points. Example: down at
					// (100, 200) and up at (109, 212) gives sqrt(81 + 144) = 15, which is not
					// below 15. That counts as a drag, so UP is consumed and no click fires. Up at
					// (108, 206) gives 10, and the click goes through.
					double z = Math.sqrt(Math.abs(x1 - x2) * Math.abs(x1 - x2)
							+ Math.abs(y1 - y2) * Math.abs(y1 - y2));
					Log.i("i", "x1 - x2>>>>>>" + z);
					// 移动距离小于15视为点击，否则视为拖动并消费事件
					if ((z < 15)) {
						btnState = false;
					} else {
						btnState = true;
					}
					break;
				}
				return btnState;
			}
		});
	}

	/*
	 * 侧滑菜单
	 */
	public void initRightMenu() {
		// Builds both sliding menus: the left menu's fragment depends on login state, and the
		// right one is always MenuRightFragment. addMenu repeats the left half when the login
		// state changes.
		Log.d("MainInterfaceActivity", "开始调用我的界面了initRightMenu()");
		Fragment mContent0;
		if (!UserInfor.isLogin(getApplicationContext())) {// 判断登陆状态
			// 没有登陆
			mContent0 = new MenuLeftFragment();
		} else {
			// 登陆了
			mContent0 = new MenuLeftCountFragment();
		}
		// 侧滑从左到有
		setBehindContentView(R.layout.left_menu_frame);
		// replace swaps out whatever fragment the left frame already holds, so repeating this
		// leaves a single fragment there.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.id_left_menu_frame, mContent0).commit();
		SlidingMenu menu = getSlidingMenu();
		menu.setMode(SlidingMenu.LEFT_RIGHT);// 菜单模式
        // A drag opens a menu only when it starts at the screen edge, so swipes elsewhere reach
        // the content.
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);// 边缘拖动效果
		menu.setShadowWidthRes(R.dimen.shadow_width);// 阴影的宽度
		menu.setShadowDrawable(R.drawable.shadow);// 设置菜单的阴影
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);// 设置菜单距离右的距离
		menu.setFadeDegree(0.35f);// 内容的褪色度
		menu.setSecondaryShadowDrawable(R.drawable.shadow);// 右侧
		// 右侧菜单
		menu.setSecondaryMenu(R.layout.right_menu_frame);
		// The secondary (right) menu gets its own frame, filled with a fixed fragment regardless
		// of login.
		Fragment mContent1 = new MenuRightFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.id_right_menu_frame, mContent1).commit();
	}

	/*
	 * 左滑菜单
	 */
	public void showLeftMenu(View view) {
		// Opens the left menu; the View parameter is unused, and the signature matches a click
		// handler.
		getSlidingMenu().showMenu();
	}

	public void showRightMenu(View view) {
		getSlidingMenu().showSecondaryMenu();
	}

	/*
	 * 添加角标
	 */
	public void initBadgeView() {
		// Builds a badge over login_badge with the fixed text "13" at text size 12.
		BadgeView badge = new BadgeView(this, login_badge);
		badge.setText("13");
		badge.setTextSize(12f);
		badge.setBadgePosition(2);
	}

	private void initLinearLayout() {
		// The two title-bar buttons share this activity's onClick, which opens the matching
		// sliding menu.
		menu_left = (LinearLayout) findViewById(R.id.ll_menu_left);
		menu_right = (LinearLayout) findViewById(R.id.ll_menu_right);
		menu_left.setOnClickListener(this);
		menu_right.setOnClickListener(this);
	}

	/**
	 * 初始化标题栏-标题、颜色、点击
	 */
	private void initTextView() {
		Log.w("1", "1");
	   // Loaded before anything else because initViewPager, the listener pairs below and the page
	   // listener all index this array, so it must hold at least six entries.
	   tabSelection=UserInfor.getSelect(this);
		iv_refresh = (ImageView) findViewById(R.id.interface_iv_refresh);
		login_photo = (ImageView) findViewById(R.id.main_interface_login_photo);// 登陆的头像框
		tv0 = (TextView) findViewById(R.id.ll_tv0);
		tv1 = (TextView) findViewById(R.id.ll_tv1);
		tv2 = (TextView) findViewById(R.id.ll_tv2);
		tv3 = (TextView) findViewById(R.id.ll_tv3);
		tv4 = (TextView) findViewById(R.id.ll_tv4);
		tv5 = (TextView) findViewById(R.id.ll_tv5);

		ll_on1 = (LinearLayout) findViewById(R.id.interface_ll_on1);
		ll_on2 = (LinearLayout) findViewById(R.id.interface_ll_on2);
		ll_on3 = (LinearLayout) findViewById(R.id.interface_ll_on3);
		ll_on4 = (LinearLayout) findViewById(R.id.interface_ll_on4);
		ll_on5 = (LinearLayout) findViewById(R.id.interface_ll_on5);
		ll_on6 = (LinearLayout) findViewById(R.id.interface_ll_on6);

		iv_on1 = (ImageView) findViewById(R.id.ll_iv0);
		iv_on2 = (ImageView) findViewById(R.id.ll_iv1);
		iv_on3 = (ImageView) findViewById(R.id.ll_iv2);
		iv_on4 = (ImageView) findViewById(R.id.ll_iv3);
		iv_on5 = (ImageView) findViewById(R.id.ll_iv4);
		iv_on6 = (ImageView) findViewById(R.id.ll_iv5);

		
		/**根据未选中的两个标签决定底部栏的点击事件****************************************************************************/
		
		if(tabSelection[0]==0&&tabSelection[1]==0){
			// When exactly two flags are 0, one of the fifteen checks below matches and wires the
			// four visible bottom layouts to pager positions. With more zeros, several checks
			// match and later calls replace earlier listeners. With fewer, none match and the tabs
			// get no click listener.
			addOnclick0();
		}
		
		if(tabSelection[0]==0&&tabSelection[2]==0){
			addOnclick1();
		}
		
		if(tabSelection[0]==0&&tabSelection[3]==0){
			addOnclick2();			
		}
		
		if(tabSelection[0]==0&&tabSelection[4]==0){
			addOnclick3();					
		}
		
		if(tabSelection[0]==0&&tabSelection[5]==0){
			addOnclick4();		
		}
		/*****************************************************************/
		if(tabSelection[1]==0&&tabSelection[2]==0){
			addOnclick5();
		}
		if(tabSelection[1]==0&&tabSelection[3]==0){
			addOnclick6();
		}
		if(tabSelection[1]==0&&tabSelection[4]==0){
			addOnclick7();
		}
		if(tabSelection[1]==0&&tabSelection[5]==0){
			addOnclick8();
		}
		/*****************************************************************/
		if(tabSelection[2]==0&&tabSelection[3]==0){
			addOnclick9();
		}
		if(tabSelection[2]==0&&tabSelection[4]==0){
			addOnclick10();
		}
		if(tabSelection[2]==0&&tabSelection[5]==0){
			addOnclick11();
		}
		/*****************************************************************/
		if(tabSelection[3]==0&&tabSelection[4]==0){
			addOnclick12();
		}
		if(tabSelection[3]==0&&tabSelection[5]==0){
			addOnclick13();
		}
		/*****************************************************************/
		if(tabSelection[4]==0&&tabSelection[5]==0){
			addOnclick14();
		}
	}

	
	/**
	 * Categories 0 and 1 hidden: the pager holds five, second, third, four, so ll_on6, ll_on3,
	 * ll_on4 and ll_on5 jump to positions 0 to 3. Every addOnclick method follows the same rule:
	 * the visible layouts, taken in the order ll_on1, ll_on6, ll_on2, ll_on3, ll_on4, ll_on5, get
	 * consecutive positions.
	 */
	public void addOnclick0(){
		ll_on6.setOnClickListener(new tvListener(0));
		ll_on3.setOnClickListener(new tvListener(1));
		ll_on4.setOnClickListener(new tvListener(2));
		ll_on5.setOnClickListener(new tvListener(3));
	}

	public void addOnclick1(){
		ll_on6.setOnClickListener(new tvListener(0));
		ll_on2.setOnClickListener(new tvListener(1));
		ll_on4.setOnClickListener(new tvListener(2));
		ll_on5.setOnClickListener(new tvListener(3));		
	}

	public void addOnclick2(){
		ll_on6.setOnClickListener(new tvListener(0));
		ll_on2.setOnClickListener(new tvListener(1));
		ll_on3.setOnClickListener(new tvListener(2));
		ll_on5.setOnClickListener(new tvListener(3));		
	}

	public void addOnclick3(){
		ll_on6.setOnClickListener(new tvListener(0));
		ll_on2.setOnClickListener(new tvListener(1));
		ll_on3.setOnClickListener(new tvListener(2));
		ll_on4.setOnClickListener(new tvListener(3));		
	}

	/**
	 * Categories 0 and 5 hidden, so first through four fill positions 0 to 3 behind ll_on2 to
	 * ll_on5.
	 */
	public void addOnclick4(){
		ll_on2.setOnClickListener(new tvListener(0));
		ll_on3.setOnClickListener(new tvListener(1));
		ll_on4.setOnClickListener(new tvListener(2));
		ll_on5.setOnClickListener(new tvListener(3));
	}

	public void addOnclick5(){
		ll_on1.setOnClickListener(new tvListener(0));
		ll_on6.setOnClickListener(new tvListener(1));
		ll_on4.setOnClickListener(new tvListener(2));
		ll_on5.setOnClickListener(new tvListener(3));
	}

	public void addOnclick6(){
		ll_on1.setOnClickListener(new tvListener(0));
		ll_on6.setOnClickListener(new tvListener(1));
		ll_on3.setOnClickListener(new tvListener(2));
		ll_on5.setOnClickListener(new tvListener(3));		
	}

	public void addOnclick7(){
		ll_on1.setOnClickListener(new tvListener(0));
		ll_on6.setOnClickListener(new tvListener(1));
		ll_on3.setOnClickListener(new tvListener(2));
		ll_on4.setOnClickListener(new tvListener(3));		
	}

	/**
	 * Categories 1 and 5 hidden: zero, second, third and four remain, so ll_on1 takes 0 and ll_on3
	 * to ll_on5 take 1 to 3.
	 */
	public void addOnclick8(){
		ll_on1.setOnClickListener(new tvListener(0));
		ll_on3.setOnClickListener(new tvListener(1));
		ll_on4.setOnClickListener(new tvListener(2));
		ll_on5.setOnClickListener(new tvListener(3));		
	}

	public void addOnclick9(){
		ll_on1.setOnClickListener(new tvListener(0));
		ll_on6.setOnClickListener(new tvListener(1));
		ll_on2.setOnClickListener(new tvListener(2));
		ll_on5.setOnClickListener(new tvListener(3));		
	}

	public void addOnclick10(){
		ll_on1.setOnClickListener(new tvListener(0));
		ll_on6.setOnClickListener(new tvListener(1));
		ll_on2.setOnClickListener(new tvListener(2));
		ll_on4.setOnClickListener(new tvListener(3));		
	}

	public void addOnclick11(){
		ll_on1.setOnClickListener(new tvListener(0));
		ll_on2.setOnClickListener(new tvListener(1));
		ll_on4.setOnClickListener(new tvListener(2));
		ll_on5.setOnClickListener(new tvListener(3));		
	}

	public void addOnclick12(){
		ll_on1.setOnClickListener(new tvListener(0));
		ll_on6.setOnClickListener(new tvListener(1));
		ll_on2.setOnClickListener(new tvListener(2));
		ll_on3.setOnClickListener(new tvListener(3));		
	}

	public void addOnclick13(){
		ll_on1.setOnClickListener(new tvListener(0));
		ll_on2.setOnClickListener(new tvListener(1));
		ll_on3.setOnClickListener(new tvListener(2));
		ll_on5.setOnClickListener(new tvListener(3));		
	}

	/**
	 * Categories 4 and 5 hidden leaves zero, first, second and third behind ll_on1 to ll_on4.
	 */
	public void addOnclick14(){
		ll_on1.setOnClickListener(new tvListener(0));
		ll_on2.setOnClickListener(new tvListener(1));
		ll_on3.setOnClickListener(new tvListener(2));
		ll_on4.setOnClickListener(new tvListener(3));
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View v) {
		// Handles the two menu buttons and the floating refresh button; any other id falls to
		// default and does nothing.
		switch (v.getId()) {
		case R.id.ll_menu_left:
			getSlidingMenu().showMenu();
			break;
		case R.id.ll_menu_right:
			getSlidingMenu().showSecondaryMenu();
			break;
		// Finds the fragment at currIndex from the pager order for the hidden pair, then reloads
		// it. Example: with flags 1 and 3 hidden, the pager holds zero, five, second, four, so
		// currIndex 2 calls addRefresh3 on second.
		case R.id.interface_iv_refresh:
			/*
			 * 悬浮按钮
			 */
			if(tabSelection[0]==0&&tabSelection[1]==0){
				if (currIndex == 0) {
					addRefresh6();// 娱乐的刷新
				}
				if (currIndex == 1) {
					addRefresh3();// 军事的刷新
				}
				if (currIndex == 2) {
					addRefresh4();// 女人刷新
				}
				if (currIndex == 3) {
					addRefresh5();// 时尚的刷新
				}
			}
			if(tabSelection[0]==0&&tabSelection[2]==0){
				if (currIndex == 0) {
					addRefresh6();// 娱乐的刷新
				}
				if (currIndex == 1) {
					addRefresh2();// 体育的刷新
				}
				if (currIndex == 2) {
					addRefresh4();// 女人刷新
				}
				if (currIndex == 3) {
					addRefresh5();// 时尚的刷新
				}
			}
			if(tabSelection[0]==0&&tabSelection[3]==0){
				if (currIndex == 0) {
					addRefresh6();// 娱乐的刷新
				}
				if (currIndex == 1) {
					addRefresh2();// 体育的刷新
				}
				if (currIndex == 2) {
					addRefresh3();// 军事的刷新
				}
				if (currIndex == 3) {
					addRefresh5();// 时尚的刷新
				}
			}
			if(tabSelection[0]==0&&tabSelection[4]==0){
				if (currIndex == 0) {
					addRefresh6();// 娱乐的刷新
				}
				if (currIndex == 1) {
					addRefresh2();// 体育的刷新
				}
				if (currIndex == 2) {
					addRefresh3();// 军事的刷新
				}
				if (currIndex == 3) {
					addRefresh4();// 女人刷新
				}
			}
			if(tabSelection[0]==0&&tabSelection[5]==0){
				if (currIndex == 0) {
					addRefresh2();// 体育的刷新
				}
				if (currIndex == 1) {
					addRefresh3();// 军事的刷新
				}
				if (currIndex == 2) {
					addRefresh4();// 女人刷新
				}
				if (currIndex == 3) {
					addRefresh5();// 时尚的刷新
				}
			}
			/*********************************************/
			if(tabSelection[1]==0&&tabSelection[2]==0){
				if (currIndex == 0) {
					addRefresh1();// 新闻的刷新
				}
				if (currIndex == 1) {
					addRefresh6();// 娱乐刷新
				}
				if (currIndex == 2) {
					addRefresh4();// 女人刷新
				}
				if (currIndex == 3) {
					addRefresh5();// 时尚的刷新
				}
			}
			if(tabSelection[1]==0&&tabSelection[3]==0){
				if (currIndex == 0) {
					addRefresh1();// 新闻的刷新
				}
				if (currIndex == 1) {
					addRefresh6();// 娱乐刷新
				}
				if (currIndex == 2) {
					addRefresh3();// 军事的刷新
				}
				if (currIndex == 3) {
					addRefresh5();// 时尚的刷新
				}
			}
			if(tabSelection[1]==0&&tabSelection[4]==0){
				if (currIndex == 0) {
					addRefresh1();// 新闻的刷新
				}
				if (currIndex == 1) {
					addRefresh6();// 娱乐刷新
				}
				if (currIndex == 2) {
					addRefresh3();// 军事的刷新
				}
				if (currIndex == 3) {
					addRefresh4();// 女人刷新
				}
			}
			if(tabSelection[1]==0&&tabSelection[5]==0){
				if (currIndex == 0) {
					addRefresh1();// 新闻的刷新
				}
				if (currIndex == 1) {
					addRefresh3();// 军事的刷新
				}
				if (currIndex == 2) {
					addRefresh4();// 女人刷新
				}
				if (currIndex == 3) {
					addRefresh5();// 时尚的刷新
				}
			}
			/*********************************************/
			if(tabSelection[2]==0&&tabSelection[3]==0){
				if (currIndex == 0) {
					addRefresh1();// 新闻的刷新
				}
				if (currIndex == 1) {
					addRefresh6();// 娱乐刷新
				}
				if (currIndex == 2) {
					addRefresh2();// 体育的刷新
				}
				if (currIndex == 3) {
					addRefresh5();// 时尚的刷新
				}
			}
			if(tabSelection[2]==0&&tabSelection[4]==0){
				if (currIndex == 0) {
					addRefresh1();// 新闻的刷新
				}
				if (currIndex == 1) {
					addRefresh6();// 娱乐刷新
				}
				if (currIndex == 2) {
					addRefresh2();// 体育的刷新
				}
				if (currIndex == 3) {
					addRefresh4();// 女人刷新
				}
			}
			if(tabSelection[2]==0&&tabSelection[5]==0){
				if (currIndex == 0) {
					addRefresh1();// 新闻的刷新
				}
				if (currIndex == 1) {
					addRefresh2();// 体育的刷新
				}
				if (currIndex == 2) {
					addRefresh4();// 女人刷新
				}
				if (currIndex == 3) {
					addRefresh5();// 时尚的刷新
				}
			}
			/*********************************************/
			if(tabSelection[3]==0&&tabSelection[4]==0){
				if (currIndex == 0) {
					addRefresh1();// 新闻的刷新
				}
				if (currIndex == 1) {
					addRefresh6();// 娱乐刷新
				}
				if (currIndex == 2) {
					addRefresh2();// 体育的刷新
				}
				if (currIndex == 3) {
					addRefresh3();// 军事的刷新
				}
			}
			if(tabSelection[3]==0&&tabSelection[5]==0){
				if (currIndex == 0) {
					addRefresh1();// 新闻的刷新
				}
				if (currIndex == 1) {
					addRefresh2();// 体育的刷新
				}
				if (currIndex == 2) {
					addRefresh3();// 军事的刷新
				}
				if (currIndex == 3) {
					addRefresh5();// 时尚的刷新
				}
			}
			/*********************************************/
			if(tabSelection[4]==0&&tabSelection[5]==0){
				if (currIndex == 0) {
					addRefresh1();// 新闻的刷新
				}
				if (currIndex == 1) {
					addRefresh2();// 体育的刷新
				}
				if (currIndex == 2) {
					addRefresh3();// 军事的刷新
				}
				if (currIndex == 3) {
					addRefresh4();// 女人刷新
				}
			}
			
			
			
			break;

		default:
			break;
		}
	}
	/*
	 * 各个标签后台的刷新
	 */
	public void addRefresh1() {
		// The mode is narrowed to pull-from-start so that setRefreshing(true) shows the header
		// indicator. The fragment's getDataNetDownRefresh is called next, and the list returns to
		// BOTH so pulling from either end works again. addRefresh2 to addRefresh6 do the same for
		// first, second, third, four and five, and each needs its fragment's lv to be set.
		zero.lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		zero.lv.setRefreshing(true);// 头部松开刷新
		zero.getDataNetDownRefresh();
		zero.lv.setMode(PullToRefreshBase.Mode.BOTH);
	}

	public void addRefresh2() {
		first.lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		first.lv.setRefreshing(true);
		first.getDataNetDownRefresh();
		first.lv.setMode(PullToRefreshBase.Mode.BOTH);
	}

	public void addRefresh3() {
		second.lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		second.lv.setRefreshing(true);// 头部松开刷新
		second.getDataNetDownRefresh();
		second.lv.setMode(PullToRefreshBase.Mode.BOTH);
	}

	public void addRefresh4() {
		third.lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		third.lv.setRefreshing(true);// 头部松开刷新
		third.getDataNetDownRefresh();
		third.lv.setMode(PullToRefreshBase.Mode.BOTH);
	}

	public void addRefresh5() {
		four.lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		four.lv.setRefreshing(true);// 头部松开刷新
		four.getDataNetDownRefresh();
		four.lv.setMode(PullToRefreshBase.Mode.BOTH);
	}

	public void addRefresh6() {
		five.lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		five.lv.setRefreshing(true);// 头部松开刷新
		five.getDataNetDownRefresh();
		five.lv.setMode(PullToRefreshBase.Mode.BOTH);
	}
	
	/**
	 * Click listener bound to one fixed pager position; when the position changes, the jump also
	 * fires onPageSelected, which updates the highlight and currIndex.
	 */
	public class tvListener implements View.OnClickListener {
		private int index = 0;

		public tvListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);// 根据位置跳转
		}
	};

	/**
	 * 初始化图片的位移像素
	 */
	public void initWith() {
		// Splits the screen width into fifths for the tab indicator offsets. Example: 1080 px wide
		// gives 216, 432, 648 and 864; the division is done in double and truncated.
		ivBottomLine = (ImageView) findViewById(R.id.ll_interface_image1);
		DisplayMetrics dm = new DisplayMetrics();// 获取分辨率
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		position_one = (int) (screenW / 5.0);// 1/5屏幕宽度
		position_two = position_one * 2;
		position_three = position_one * 3;
		position_four = position_one * 4;
	}

	/**
	 * 初始化ViewPager界面
	 */
	public void initViewPager() {
		// All six fragments are created even when hidden, so the fragment fields are non-null
		// afterwards; only selected ones enter fragmentList.
		mPager = (ViewPager) findViewById(R.id.viewpager);
		zero = new ZeroFragment();// 新闻时间
		first = new FirstFragment();// 体育页面
		second = new SecondFragment();// 军事页面
		third = new ThridFragment();// 女人时间
		four = new FourFragment();// 时尚页面
		five = new FiveFragment();// 娱乐页面
		fragmentList = new ArrayList<>();
		 // The add order zero, five, first, second, third, four sets the pager positions and
		 // differs from the array order. Example: flags {1,0,1,1,0,1} give zero, five, second,
		 // third and hide ll_on2 and ll_on5.
		 if(tabSelection[0]==1){
			 fragmentList.add(zero);			 
		 }else{
			ll_on1.setVisibility(View.GONE); 
		 }
		 if(tabSelection[5]==1){
			 fragmentList.add(five); 			 
		 }else{
			 ll_on6.setVisibility(View.GONE); 
		 }
		 if(tabSelection[1]==1){
			 fragmentList.add(first);  		 
		 }else{
			 ll_on2.setVisibility(View.GONE);
		 }
		 if(tabSelection[2]==1){
			 fragmentList.add(second); 			 		 
		 }else{
			 ll_on3.setVisibility(View.GONE);
		 }
		 if(tabSelection[3]==1){
			 fragmentList.add(third); 			 	 
		 }else{
			 ll_on4.setVisibility(View.GONE);
		 }
		 if(tabSelection[4]==1){
			 fragmentList.add(four); 			 			 
		 }else{
			 ll_on5.setVisibility(View.GONE);
		 }

		// The adapter gets the filtered list, so page positions never include hidden categories.
		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),fragmentList,currIndex));       
		mPager.setCurrentItem(0);// 设置当前显示标签页为第一页
		// Highlights the first page's tab by checking 0, then 5, then 1, which follows the list
		// order; with only two flags at 0, one of these three is 1.
		if(tabSelection[0]==1){
			tv0.setTextColor(resources.getColor(R.color.red));
			iv_on1.setImageResource(R.drawable.menu_01);
		}else if(tabSelection[5]==1){
			tv5.setTextColor(resources.getColor(R.color.red));
			iv_on6.setImageResource(R.drawable.menu_06);
		}else if(tabSelection[1]==1){
			tv1.setTextColor(resources.getColor(R.color.red));
			iv_on2.setImageResource(R.drawable.menu_02);
		}
		// Registered after setCurrentItem(0), so the initial page never passes through
		// onPageSelected; the highlight above covers it.
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());// 页面变化时的监听器
	}
	
	/*
	 * 增加每个标签颜色和图标
	 */

	public void addImageAndColor1() {
		// Marks category 0 as current: its text turns red and its icon uses the unsuffixed
		// drawable, while every other tab gets the hs color and its suffixed drawable. Methods 2
		// to 6 do the same for categories 1 to 5 (tv1 with iv_on2 through tv5 with iv_on6). Each
		// sets all six tabs, so the previous highlight is always cleared.
		tv0.setTextColor(resources.getColor(R.color.red));
		tv1.setTextColor(resources.getColor(R.color.hs));
		tv2.setTextColor(resources.getColor(R.color.hs));
		tv3.setTextColor(resources.getColor(R.color.hs));
		tv4.setTextColor(resources.getColor(R.color.hs));
		tv5.setTextColor(resources.getColor(R.color.hs));
		iv_on1.setImageResource(R.drawable.menu_01);
		iv_on2.setImageResource(R.drawable.menu_02_b);
		iv_on3.setImageResource(R.drawable.menu_03_c);
		iv_on4.setImageResource(R.drawable.menu_04_d);
		iv_on5.setImageResource(R.drawable.menu_05_e);
		iv_on6.setImageResource(R.drawable.menu_06_f);
	}

	public void addImageAndColor2() {
		tv0.setTextColor(resources.getColor(R.color.hs));
		tv1.setTextColor(resources.getColor(R.color.red));
		tv2.setTextColor(resources.getColor(R.color.hs));
		tv3.setTextColor(resources.getColor(R.color.hs));
		tv4.setTextColor(resources.getColor(R.color.hs));
		tv5.setTextColor(resources.getColor(R.color.hs));
		iv_on1.setImageResource(R.drawable.menu_01_a);
		iv_on2.setImageResource(R.drawable.menu_02);
		iv_on3.setImageResource(R.drawable.menu_03_c);
		iv_on4.setImageResource(R.drawable.menu_04_d);
		iv_on5.setImageResource(R.drawable.menu_05_e);
		iv_on6.setImageResource(R.drawable.menu_06_f);
	}

	public void addImageAndColor3() {
		tv0.setTextColor(resources.getColor(R.color.hs));
		tv1.setTextColor(resources.getColor(R.color.hs));
		tv2.setTextColor(resources.getColor(R.color.red));
		tv3.setTextColor(resources.getColor(R.color.hs));
		tv4.setTextColor(resources.getColor(R.color.hs));
		tv5.setTextColor(resources.getColor(R.color.hs));
		iv_on1.setImageResource(R.drawable.menu_01_a);
		iv_on2.setImageResource(R.drawable.menu_02_b);
		iv_on3.setImageResource(R.drawable.menu_03);
		iv_on4.setImageResource(R.drawable.menu_04_d);
		iv_on5.setImageResource(R.drawable.menu_05_e);
		iv_on6.setImageResource(R.drawable.menu_06_f);

	}

	public void addImageAndColor4() {
		tv0.setTextColor(resources.getColor(R.color.hs));
		tv1.setTextColor(resources.getColor(R.color.hs));
		tv2.setTextColor(resources.getColor(R.color.hs));
		tv3.setTextColor(resources.getColor(R.color.red));
		tv4.setTextColor(resources.getColor(R.color.hs));
		tv5.setTextColor(resources.getColor(R.color.hs));
		iv_on1.setImageResource(R.drawable.menu_01_a);
		iv_on2.setImageResource(R.drawable.menu_02_b);
		iv_on3.setImageResource(R.drawable.menu_03_c);
		iv_on4.setImageResource(R.drawable.menu_04);
		iv_on5.setImageResource(R.drawable.menu_05_e);
		iv_on6.setImageResource(R.drawable.menu_06_f);
	}

	public void addImageAndColor5() {
		tv0.setTextColor(resources.getColor(R.color.hs));
		tv1.setTextColor(resources.getColor(R.color.hs));
		tv2.setTextColor(resources.getColor(R.color.hs));
		tv3.setTextColor(resources.getColor(R.color.hs));
		tv4.setTextColor(resources.getColor(R.color.red));
		tv5.setTextColor(resources.getColor(R.color.hs));
		iv_on1.setImageResource(R.drawable.menu_01_a);
		iv_on2.setImageResource(R.drawable.menu_02_b);
		iv_on3.setImageResource(R.drawable.menu_03_c);
		iv_on4.setImageResource(R.drawable.menu_04_d);
		iv_on5.setImageResource(R.drawable.menu_05);
		iv_on6.setImageResource(R.drawable.menu_06_f);

	}

	public void addImageAndColor6() {
		tv0.setTextColor(resources.getColor(R.color.hs));
		tv1.setTextColor(resources.getColor(R.color.hs));
		tv2.setTextColor(resources.getColor(R.color.hs));
		tv3.setTextColor(resources.getColor(R.color.hs));
		tv4.setTextColor(resources.getColor(R.color.hs));
		// Category 5 (five) sits second in the pager, but its tab views are tv5 and iv_on6.
		tv5.setTextColor(resources.getColor(R.color.red));
		iv_on1.setImageResource(R.drawable.menu_01_a);
		iv_on2.setImageResource(R.drawable.menu_02_b);
		iv_on3.setImageResource(R.drawable.menu_03_c);
		iv_on4.setImageResource(R.drawable.menu_04_d);
		iv_on5.setImageResource(R.drawable.menu_05_e);
		iv_on6.setImageResource(R.drawable.menu_06);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A from-flag of "2" marks that the avatar or points changed elsewhere. The avatar and
		// left menu are rebuilt once, then the flag is set to "1" so later resumes skip this. Any
		// exception here, such as a null from getFrom, is printed and resume continues.
		try {
		//判断是不是头像更换了或积分更改了
		if(UserInfor.getFrom(this).equals("2")){
		isLoginPhoto();//改变头像
		addMenu();//改变菜单
		UserInfor.FromLogin(this,"1");
		}	
		Log.d(tag,"调用我了么");
	
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Paired with MobclickAgent.onPause so the analytics library can record this screen's
		// session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/*
	 * 左滑菜单-替换
	 */
	public void addMenu() {
		// Rebuilds only the left menu for the current login state, as initRightMenu does, by
		// replacing the fragment in id_left_menu_frame; the right menu and the menu settings stay
		// as they were.
		Log.d("MainInterfaceActivity", "开始调用我的界面了initRightMenu()");
		Fragment mContent0;
		if(!UserInfor.isLogin(getApplicationContext())){//判断登陆状态
			//没有登陆
			mContent0 =new MenuLeftFragment();
		}else{
			//登陆了
			mContent0 =new MenuLeftCountFragment();
		}
		//侧滑从左到有
		setBehindContentView(R.layout.left_menu_frame);		
		getSupportFragmentManager().beginTransaction().replace(R.id.id_left_menu_frame, mContent0).commit();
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

		/**
		 * Highlights the tab of the page now shown by running the position through the same
		 * hidden-pair branches as the tab wiring, then records it in currIndex for the refresh
		 * button. Example: with flags 2 and 4 hidden, the pager holds zero, five, first, third, so
		 * position 3 calls addImageAndColor4 for third.
		 */
		@Override
		public void onPageSelected(int arg0) {
			/*
			 * <aa , bb> aa=0 bb=0
			 */
			if(tabSelection[0]==0&&tabSelection[1]==0){
				switch (arg0) {
				case 0:
					addImageAndColor6();
					break;
				case 1:
					addImageAndColor3();
					break;
				case 2:
					addImageAndColor4();
					break;
				case 3:
					addImageAndColor5();
					break;
				}
			}
			/*
			 * <aa , cc> aa=0 cc=0
			 */
			if(tabSelection[0]==0&&tabSelection[2]==0){
				switch (arg0) {
				case 0:
					addImageAndColor6();
					break;
				case 1:
					addImageAndColor2();
					break;
				case 2:
					addImageAndColor4();
					break;
				case 3:
					addImageAndColor5();
					break;
				}
			}
			/*
			 * <aa , dd> aa=0 dd=0
			 */
			if(tabSelection[0]==0&&tabSelection[3]==0){
				switch (arg0) {
				case 0:
					addImageAndColor6();
					break;
				case 1:
					addImageAndColor2();
					break;
				case 2:
					addImageAndColor3();
					break;
				case 3:
					addImageAndColor5();
					break;
				}				
			}
			/*
			 * <aa , ee> aa=0 ee=0
			 */
			if(tabSelection[0]==0&&tabSelection[4]==0){
				switch (arg0) {
				case 0:
					addImageAndColor6();
					break;
				case 1:
					addImageAndColor2();
					break;
				case 2:
					addImageAndColor3();
					break;
				case 3:
					addImageAndColor4();
					break;
				}	
			
			}
			/*
			 * <aa , ff> aa=0 ff=0
			 */
			if(tabSelection[0]==0&&tabSelection[5]==0){
				switch (arg0) {
				case 0:
					addImageAndColor2();
					break;
				case 1:
					addImageAndColor3();
					break;
				case 2:
					addImageAndColor4();
					break;
				case 3:
					addImageAndColor5();
					break;
				}		
				
			}
			
			/**************************************/
			/*
			 * <bb,cc> bb=0 cc=0
			 */
			if(tabSelection[1]==0&&tabSelection[2]==0){
				switch (arg0) {
				case 0:
					addImageAndColor1();
					break;
				case 1:
					addImageAndColor6();
					break;
				case 2:
					addImageAndColor4();
					break;
				case 3:
					addImageAndColor5();
					break;
				}		
			}
			/*
			 * <bb,dd> bb=0 dd=0
			 */
			if(tabSelection[1]==0&&tabSelection[3]==0){
				switch (arg0) {
				case 0:
					addImageAndColor1();
					break;
				case 1:
					addImageAndColor6();
					break;
				case 2:
					addImageAndColor3();
					break;
				case 3:
					addImageAndColor5();
					break;
				}			
			}
			
			/*
			 * <bb,ee> bb=0 ee=0
			 */
			if(tabSelection[1]==0&&tabSelection[4]==0){
				switch (arg0) {
				case 0:
					addImageAndColor1();
					break;
				case 1:
					addImageAndColor6();
					break;
				case 2:
					addImageAndColor3();
					break;
				case 3:
					addImageAndColor4();
					break;
				}		
				
			}
			/*
			 * <bb,ff> bb=0 ff=0
			 */
			if(tabSelection[1]==0&&tabSelection[5]==0){
				switch (arg0) {
				case 0:
					addImageAndColor1();
					break;
				case 1:
					addImageAndColor3();
					break;
				case 2:
					addImageAndColor4();
					break;
				case 3:
					addImageAndColor5();
					break;
				}	
				
			}
			/**************************************/
			/*
			 * <cc,dd> cc=0,dd=0
			 */
			if(tabSelection[2]==0&&tabSelection[3]==0){
				switch (arg0) {
				case 0:
					addImageAndColor1();
					break;
				case 1:
					addImageAndColor6();
					break;
				case 2:
					addImageAndColor2();
					break;
				case 3:
					addImageAndColor5();
					break;
				}			
			}
			/*
			 * <cc,ee> cc=0 ee=0
			 */
			if(tabSelection[2]==0&&tabSelection[4]==0){
				switch (arg0) {
				case 0:
					addImageAndColor1();
					break;
				case 1:
					addImageAndColor6();
					break;
				case 2:
					addImageAndColor2();
					break;
				case 3:
					addImageAndColor4();
					break;
				}		
			}
			/*
			 * <cc,ff> cc=0 ff=0
			 */
			if(tabSelection[2]==0&&tabSelection[5]==0){
				switch (arg0) {
				case 0:
					addImageAndColor1();
					break;
				case 1:
					addImageAndColor2();
					break;
				case 2:
					addImageAndColor4();
					break;
				case 3:
					addImageAndColor5();
					break;
				}
				
			}
			/***********************************************/
			/*
			 * <dd,ee> dd=0 ee=0
			 */
			if(tabSelection[3]==0&&tabSelection[4]==0){
				switch (arg0) {
				case 0:
					addImageAndColor1();
					break;
				case 1:
					addImageAndColor6();
					break;
				case 2:
					addImageAndColor2();
					break;
				case 3:
					addImageAndColor3();
					break;
				}			
			}
			/*
			 * <dd,ff> dd=0 ff=0
			 */
			if(tabSelection[3]==0&&tabSelection[5]==0){
				switch (arg0) {
				case 0:
					addImageAndColor1();
					break;
				case 1:
					addImageAndColor2();
					break;
				case 2:
					addImageAndColor3();
					break;
				case 3:
					addImageAndColor5();
					break;
				}
			}
			/***********************************************/
			/*
			 * <ee,ff> ee=0 ff=0
			 */
			if(tabSelection[4]==0&&tabSelection[5]==0){
				switch (arg0) {
				case 0:
					addImageAndColor1();
					break;
				case 1:
					addImageAndColor2();
					break;
				case 2:
					addImageAndColor3();
					break;
				case 3:
					addImageAndColor4();
					break;
				}			
			}

			// Stored after the highlight, even when no branch matched.
			currIndex = arg0;
		}

	}

	/******************** 退出系统 **********************/

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs two seconds after the first back press and closes the exit window.
			isExit = false;
		};
	};

	@Override
	// 重写父类方法
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never reaches super: it goes to exit() and false is returned, while other keys keep
		// the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exit();
			return false;
		}
		return super.onKeyDown(keyCode, event);

	}

	private void exit() {
		// The first press arms the flag, shows the prompt and posts a reset after 2000 ms; a
		// second press while the flag is still true finishes the activity. Because isExit is
		// static, any other instance of this activity sees the same armed state.
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			// 2秒后发送handler 取消掉
			mHandler.sendEmptyMessageDelayed(0, 2 * 1000);
		} else {
			finish();
		}
	}

	/**
	 * 设置jpush
	 */
	public void setJpush(){
		// Caches the push registration id: when none is stored, it asks JPush for the current one
		// and saves it; a stored non-empty id is left untouched.
		String jpushID = SharedPreUtils.getJpushId(this);
		if(TextUtils.isEmpty(jpushID)){
			jpushID = JPushInterface.getRegistrationID(this);
			SharedPreUtils.saveJpushId(this, jpushID);
		}
	}
}
