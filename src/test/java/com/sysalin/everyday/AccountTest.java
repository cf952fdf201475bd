package com.sysalin.everyday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.sysalin.everyday.myset.Contact;
import com.sysalin.everyday.myset.FeedBack;
import com.sysalin.everyday.ui.CountManagerActivity;
import com.sysalin.everyday.ui.FaBiaoPingLunActivity;
import com.sysalin.everyday.ui.MainInterfaceActivity;
import com.sysalin.everyday.ui.MyHuiFuActivity;
import com.sysalin.everyday.ui.MyPingLunActivity;
import com.sysalin.everyday.ui.MyShouCangActivity;
import com.sysalin.everyday.ui.MyZanActivity;
import com.sysalin.everyday.ui.NewsDetails;
import com.sysalin.everyday.ui.UserSetActivity;
import com.sysalin.everyday.ui.VideoActivity;
import com.sysalin.everyday.utils.AllNiceOnclick;
import com.sysalin.everyday.utils.Constant;
import com.sysalin.everyday.utils.UserInfor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Base64;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;


import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import standin.State;
import standin.StandInServer;

/** The account jobs J23-J33 and J35: sign-in, the drawer, collections, my comments/replies/likes, settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	// J23: the collections, from the logged-in drawer and from the account screen, six pages
	@Test
	public void j23_myCollections() {
		MainInterfaceActivity home = signIn(R.id.qq_menu_login);
		collect(home, 1, "1003");
		collect(home, 2, "2001");
		MyShouCangActivity mine = open(home, R.id.menu_left_count_collect, MyShouCangActivity.class);
		View root = mine.getWindow().getDecorView();
		Jobs.waitFor(() -> Jobs.texts(root).contains("地铁新线路试运行") && Jobs.texts(root).contains(JOKE));
		assertTrue(Jobs.texts(root).containsAll(List.of("新闻", "段子", "趣图", "视频", "福利", "专题")));
		mine.findViewById(R.id.shoucang_tv1).performClick();
		assertEquals(1, ((ViewPager) mine.findViewById(R.id.shoucang_viewpager)).getCurrentItem());
		CountManagerActivity account = Robolectric.buildActivity(CountManagerActivity.class,
				new Intent(home, CountManagerActivity.class)).setup().get();
		account.findViewById(R.id.account_set_onclick_shoucang).performClick();
		Jobs.start(account, MyShouCangActivity.class);
	}

	// rule: a page with no collections hides its loading view and shows its empty view
	@Test
	public void emptyCollectionsShowTheirEmptyViews() {
		MainInterfaceActivity home = signIn(R.id.qq_menu_login);
		MyShouCangActivity mine = open(home, R.id.menu_left_count_collect, MyShouCangActivity.class);
		int[] empty = {R.id.zero_rela_content, R.id.first_rela_content, R.id.second_rela_content,
				R.id.third_rela_content, R.id.four_rela_content, R.id.five_rela_content};
		int[] loading = {R.id.zero_rela_interface, R.id.first_rela_interface, R.id.second_rela_interface,
				R.id.third_rela_interface, R.id.four_rela_interface, R.id.five_rela_interface};
		for (int i = 0; i < 6; i++) {
			View shown = mine.findViewById(empty[i]), hidden = mine.findViewById(loading[i]);
			Jobs.waitFor(() -> shown.getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, hidden.getVisibility());
		}
	}

	// rule: pages whose first load failed (server down) show their collections after a pull down
	@Test
	public void collectionsShowOnAPullAfterAFailedFirstLoad() throws Exception {
		MainInterfaceActivity home = signIn(R.id.qq_menu_login);
		MyShouCangActivity mine = openWhileServerDown(home, R.id.menu_left_count_collect, MyShouCangActivity.class, 6);
		String[] ids = {"1003", "2001", "3001", "4001", "5001", "6002"};
		String[] rows = {"地铁新线路试运行", JOKE, "猫咪的表情", "小狗学游泳", "海边的夏天", "晒晒你的早餐"};
		for (int i = 0; i < 6; i++) {
			collect(home, i + 1, ids[i]);
		}
		for (int i = 0; i < 6; i++) {
			Fragment page = mine.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.shoucang_viewpager + ":" + i);
			Jobs.pull((PullToRefreshListView) page.getClass().getField("lv").get(page), true);
			String row = rows[i];
			Jobs.waitFor(() -> Jobs.texts(page.getView()).contains(row));
		}
	}

	// rule: leaving the collections before their first replies come crashes nothing and leaves no receiver behind
	@Test
	public void leavingCollectionsBeforeTheirReplies() {
		MainInterfaceActivity home = signIn(R.id.qq_menu_login);
		collect(home, 2, "2001");
		home.findViewById(R.id.ll_menu_left).performClick();
		home.findViewById(R.id.menu_left_count_collect).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		synchronized (StandInServer.class) { // the server answers once the screen is gone
			Robolectric.buildActivity(MyShouCangActivity.class, intent).setup().pause().stop().destroy();
		}
		long end = System.currentTimeMillis() + 3000;
		Jobs.waitFor(() -> System.currentTimeMillis() > end);
		assertTrue(shadowOf(home.getApplication()).getRegisteredReceivers().stream()
				.noneMatch(r -> r.broadcastReceiver.getClass().getName().startsWith("com.sysalin.everyday.fragment.collect.")));
	}

	// J24: un-collect from a collection row, and from a news or video detail opened from the collections
	@Test
	public void j24_removeCollections() throws Exception {
		MainInterfaceActivity home = signIn(R.id.qq_menu_login);
		String uid = Jobs.userId(home);
		collect(home, 2, "2001");
		collect(home, 1, "1004");
		collect(home, 1, "1003");
		collect(home, 4, "4002");
		collect(home, 4, "4001");
		MyShouCangActivity mine = open(home, R.id.menu_left_count_collect, MyShouCangActivity.class);
		View jokes = page(mine, R.id.first_rela_content);
		Jobs.waitFor(() -> Jobs.texts(jokes).contains(JOKE));
		jokes.findViewById(R.id.firstfragment_shoucang).performClick();
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		Jobs.waitFor(() -> !Jobs.texts(jokes).contains(JOKE) && !collected(uid, 2, "2001"));
		removeFromDetail(mine, 0, R.id.zero_rela_content, "地铁新线路试运行", NewsDetails.class, "1003", "图书馆延长开放时间");
		removeFromDetail(mine, 0, R.id.zero_rela_content, "图书馆延长开放时间", NewsDetails.class, "1004", null);
		removeFromDetail(mine, 3, R.id.third_rela_content, "小狗学游泳", VideoActivity.class, "4001", "街头篮球");
		removeFromDetail(mine, 3, R.id.third_rela_content, "街头篮球", VideoActivity.class, "4002", null);
	}

	/**
	 * After a pull up on the page (its page 2 is empty), opens the row's detail and un-collects there:
	 * the page reloads its first page, which keeps the other item if any.
	 */
	private static void removeFromDetail(MyShouCangActivity mine, int position, int pageId, String row,
			Class<? extends Activity> detail, String id, String other) throws Exception {
		View page = page(mine, pageId);
		Jobs.waitFor(() -> Jobs.texts(page).contains(row));
		Object fragment = mine.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.shoucang_viewpager + ":" + position);
		Field currentP = fragment.getClass().getField("currentP");
		Jobs.pull((PullToRefreshListView) fragment.getClass().getField("lv").get(fragment), false);
		Jobs.waitFor(() -> {
			try {
				return currentP.getInt(fragment) == 2;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		Jobs.clickText(page, row);
		Activity details = Jobs.start(mine, detail);
		assertEquals("2", details.getIntent().getStringExtra("COLLECT"));
		details.findViewById(R.id.firstfragment_shoucang).performClick();
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		// the removal and the page's reload go out on two queues: let the removal land before the reload is sent
		String uid = Jobs.userId(mine);
		for (int i = 0; i < 500 && server(s -> s.collects.stream().anyMatch(m -> m.user.equals(uid) && m.id.equals(id))); i++) {
			Thread.sleep(20);
		}
		Jobs.waitFor(() -> !Jobs.texts(page).contains(row) && (other == null || Jobs.texts(page).contains(other)));
	}

	// J25: sign in with QQ from the logged-out drawer; the drawer then shows the account
	@Test
	public void j25_signInWithQq() {
		Jobs.server();
		MainInterfaceActivity home = Jobs.launch(new Intent());
		home.findViewById(R.id.ll_menu_left).performClick();
		List<String> out = Jobs.texts(home.getWindow().getDecorView());
		assertTrue(out.containsAll(List.of("选择一个帐号登录", "QQ", "新浪微博")));
		assertFalse(out.contains("退出登录"));
		home.findViewById(R.id.qq_menu_login).performClick();
		Jobs.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertTrue(ShadowToast.showedToast("授权完成"));
		assertTrue(ShadowToast.showedToast("正在使用QQ帐号登录…"));
		MainInterfaceActivity in = Jobs.start(home, MainInterfaceActivity.class);
		assertTrue(home.isFinishing());
		assertTrue(UserInfor.isLogin(in));
		String name = ShareSDK.getPlatform(in, QQ.NAME).getDb().getUserName();
		in.findViewById(R.id.ll_menu_left).performClick();
		List<String> drawer = Jobs.texts(in.getWindow().getDecorView());
		assertTrue(drawer.containsAll(List.of(name, "我的收藏", "我的评论", "退出登录")));
		assertFalse(drawer.contains("选择一个帐号登录"));
		String uid = Jobs.userId(in);
		Jobs.waitFor(() -> server(s -> user(s, uid) != null && user(s, uid).online));
		assertEquals(name, server(s -> user(s, uid).name));
		assertEquals("1", server(s -> user(s, uid).source));
	}

	// J26: log out from the drawer after a Sina Weibo sign-in
	@Test
	public void j26_logOut() {
		MainInterfaceActivity home = signIn(R.id.sina_menu_login);
		String uid = Jobs.userId(home);
		assertEquals("5", server(s -> user(s, uid).source));
		home.findViewById(R.id.ll_menu_left).performClick();
		home.findViewById(R.id.menu_left_count_back).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定要退出吗?", ((TextView) dialog.findViewById(R.id.TextView01)).getText().toString());
		dialog.findViewById(R.id.ly1btn2).performClick();
		assertFalse(UserInfor.isLogin(home));
		MainInterfaceActivity out = Jobs.start(home, MainInterfaceActivity.class);
		out.findViewById(R.id.ll_menu_left).performClick();
		List<String> drawer = Jobs.texts(out.getWindow().getDecorView());
		assertTrue(drawer.contains("选择一个帐号登录"));
		assertFalse(drawer.contains("退出登录"));
		Jobs.waitFor(() -> !server(s -> user(s, uid).online));
	}

	// rule: the drawer follows the stored flag on a new start; the account screen's logout asks first and clears it
	@Test
	public void logoutAsksFirstAndClearsTheFlag() {
		MainInterfaceActivity home = signIn(R.id.qq_menu_login);
		String uid = Jobs.userId(home);
		MainInterfaceActivity again = Jobs.launch(new Intent());
		again.findViewById(R.id.ll_menu_left).performClick();
		assertTrue(Jobs.texts(again.getWindow().getDecorView()).contains("退出登录"));
		CountManagerActivity account = Robolectric.buildActivity(CountManagerActivity.class,
				new Intent(again, CountManagerActivity.class)).setup().get();
		account.findViewById(R.id.account_set_tuichu01).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ly1btn1).performClick();
		assertTrue(UserInfor.isLogin(account));
		assertFalse(account.isFinishing());
		account.findViewById(R.id.account_set_tuichu01).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ly1btn2).performClick();
		assertFalse(UserInfor.isLogin(account));
		assertTrue(account.isFinishing());
		Jobs.start(account, MainInterfaceActivity.class);
		Jobs.waitFor(() -> !server(s -> user(s, uid).online));
		MainInterfaceActivity out = Jobs.launch(new Intent());
		out.findViewById(R.id.ll_menu_left).performClick();
		assertTrue(Jobs.texts(out.getWindow().getDecorView()).contains("选择一个帐号登录"));
	}

	// J27: my comments list the comment I wrote, under its news title
	@Test
	public void j27_myComments() {
		MainInterfaceActivity home = signIn(R.id.qq_menu_login);
		comment(home, "坐过了，很快");
		MyPingLunActivity mine = open(home, R.id.menu_left_count_comment, MyPingLunActivity.class);
		View root = mine.getWindow().getDecorView();
		Jobs.waitFor(() -> Jobs.texts(root).contains("坐过了，很快"));
		assertTrue(Jobs.texts(root).contains("地铁新线路试运行"));
	}

	// J27: my comments whose first load failed (server down): a pull up brings page 2 and builds the list
	@Test
	public void j27_myCommentsAfterAFailedFirstLoad() throws Exception {
		MainInterfaceActivity home = signIn(R.id.qq_menu_login);
		MyPingLunActivity mine = openWhileServerDown(home, R.id.menu_left_count_comment, MyPingLunActivity.class, 1);
		for (int i = 1; i <= 11; i++) {
			new URL(Constant.NETPL + "webUserId=" + Jobs.userId(home) + "&content=" + b64("评论" + i) + "&uid=1003&type=1").openStream().close();
		}
		PullToRefreshListView list = mine.findViewById(R.id.lv_my_pinglun);
		Jobs.pull(list, false);
		Jobs.waitFor(() -> Jobs.texts(list).contains("评论1"));
		assertEquals(1, Jobs.rows(list.getRefreshableView()));
	}

	// J28: a reply another user wrote to my comment
	@Test
	public void j28_repliesToMe() {
		MainInterfaceActivity home = signIn(R.id.qq_menu_login);
		String mine = comment(home, "坐过了，很快");
		AllNiceOnclick.send(home, Constant.NETPL + "webUserId=u2&content=" + b64("真的吗//@我")
				+ "&commentId=" + mine + "&uid=1003&type=1");
		Jobs.waitFor(() -> server(s -> s.comments.stream().anyMatch(c -> mine.equals(c.parent))));
		MyHuiFuActivity replies = open(home, R.id.menu_left_count_reply, MyHuiFuActivity.class);
		View root = replies.getWindow().getDecorView();
		Jobs.waitFor(() -> Jobs.texts(root).contains("真的吗//@我"));
		assertTrue(Jobs.texts(root).containsAll(List.of("阿花", "地铁新线路试运行")));
	}

	// J28: none at first; eleven replies later a pull up brings page 2, its one reply shown over the empty view
	@Test
	public void j28_repliesAfterAnEmptyFirstLoad() throws Exception {
		pullUpAfterAnEmptyFirstLoad(R.id.menu_left_count_reply, MyHuiFuActivity.class, R.id.myreply_rela_content, "回复2",
				(mine, i) -> Constant.NETPL + "webUserId=u2&content=" + b64("回复" + i) + "&commentId=" + mine + "&uid=1003&type=1");
	}

	// J29: likes I received: none yet (toast), then another user's like of my comment
	@Test
	public void j29_likesIReceived() {
		MainInterfaceActivity home = signIn(R.id.qq_menu_login);
		String mine = comment(home, "坐过了，很快");
		MyZanActivity none = open(home, R.id.menu_left_count_nice, MyZanActivity.class);
		View empty = none.findViewById(R.id.mynice_rela_content);
		Jobs.waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals("您还没有被赞过", ShadowToast.getTextOfLatestToast());
		AllNiceOnclick.getDataNetDZ("u2", mine, home, 1, 1);
		Jobs.waitFor(() -> server(s -> s.likes.stream().anyMatch(m -> m.id.equals(mine))));
		MyZanActivity likes = open(home, R.id.menu_left_count_nice, MyZanActivity.class);
		View root = likes.getWindow().getDecorView();
		Jobs.waitFor(() -> Jobs.texts(root).contains("阿花"));
		assertTrue(Jobs.texts(root).contains("坐过了，很快"));
	}

	// J29: none at first; eleven likes later a pull up brings page 2, its one like shown over the empty view
	@Test
	public void j29_likesAfterAnEmptyFirstLoad() throws Exception {
		pullUpAfterAnEmptyFirstLoad(R.id.menu_left_count_nice, MyZanActivity.class, R.id.mynice_rela_content, "阿花",
				(mine, i) -> Constant.NETDZ + "webUserId=u" + i + "&itemId=" + mine + "&degree=1");
	}

	// J30: the account screen binds Sina Weibo and unbinds QQ
	@Test
	public void j30_accountBindings() {
		MainInterfaceActivity home = signIn(R.id.qq_menu_login);
		CountManagerActivity account = Robolectric.buildActivity(CountManagerActivity.class,
				new Intent(home, CountManagerActivity.class)).setup().get();
		TextView qq = account.findViewById(R.id.tx_qq), sina = account.findViewById(R.id.tx_sina);
		assertEquals(UserInfor.getUName(home), ((TextView) account.findViewById(R.id.username_tx)).getText().toString());
		assertEquals("解除绑定", qq.getText().toString());
		assertEquals("添加绑定", sina.getText().toString());
		account.findViewById(R.id.ll_sina).performClick();
		Jobs.waitFor(() -> sina.getText().toString().equals("解除绑定"));
		account.findViewById(R.id.ll_qq).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("☺确定要取消授权吗？", ((TextView) dialog.findViewById(R.id.TextView01)).getText().toString());
		dialog.findViewById(R.id.ly1btn2).performClick();
		assertEquals("添加绑定", qq.getText().toString());
		assertEquals("取消授权成功", ShadowToast.getTextOfLatestToast());
		assertFalse(ShareSDK.getPlatform(account, QQ.NAME).isValid());
	}

	// J31: settings keep their toggles; clearing the cache empties the image loader's caches
	@Test
	public void j31_settings() {
		UserSetActivity set = settings();
		set.findViewById(R.id.ll_userset_scan).performClick();
		set.findViewById(R.id.ll_userset_cross).performClick();
		UserSetActivity again = Robolectric.buildActivity(UserSetActivity.class, set.getIntent()).setup().get();
		assertEquals(R.drawable.set_06, icon(again, R.id.iv_scan));
		assertEquals(R.drawable.set_03, icon(again, R.id.iv_cross_talk));
		assertTrue(UserInfor.scanCheck(again) && UserInfor.pullCheck(again));

		ImageLoader loader = ImageLoader.getInstance();
		String url = StandInServer.FILES + "green.png"; // shown on the home screen's news list
		Jobs.waitFor(() -> DiskCacheUtils.findInCache(url, loader.getDiskCache()) != null
				&& !MemoryCacheUtils.findCacheKeysForImageUri(url, loader.getMemoryCache()).isEmpty());
		again.findViewById(R.id.ll_userset_null).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要清除缓存吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(MemoryCacheUtils.findCacheKeysForImageUri(url, loader.getMemoryCache()).isEmpty());
		assertNull(DiskCacheUtils.findInCache(url, loader.getDiskCache()));
	}

	// J32: feedback reaches the server
	@Test
	public void j32_feedback() {
		UserSetActivity set = settings();
		set.findViewById(R.id.ll_userset_suggestion).performClick();
		FeedBack feedback = Jobs.start(set, FeedBack.class);
		Jobs.type(feedback.findViewById(R.id.tv_dosay), "希望多一些新闻 & 视频");
		feedback.findViewById(R.id.my_tjpingl).performClick();
		Jobs.waitFor(feedback::isFinishing); // on the server's reply
		assertEquals("我们已接受到您的宝贵意见", ShadowToast.getTextOfLatestToast());
		String uid = Jobs.userId(set);
		Jobs.waitFor(() -> server(s -> s.feedback.stream().anyMatch(f ->
				f.get("content").equals("希望多一些新闻 & 视频") && f.get("webUserId").equals(uid))));
	}

	// J32: with the server down the feedback is told as failed and stays on screen; sent again, it goes through
	@Test
	public void j32_failedFeedbackStaysOnScreen() throws Exception {
		UserSetActivity set = settings();
		set.findViewById(R.id.ll_userset_suggestion).performClick();
		FeedBack feedback = Jobs.start(set, FeedBack.class);
		Jobs.type(feedback.findViewById(R.id.tv_dosay), "希望多一些视频");
		Jobs.serverDown();
		feedback.findViewById(R.id.my_tjpingl).performClick();
		Jobs.waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(feedback.isFinishing());
		StandInServer.start();
		feedback.findViewById(R.id.my_tjpingl).performClick();
		Jobs.waitFor(feedback::isFinishing);
		assertEquals("我们已接受到您的宝贵意见", ShadowToast.getTextOfLatestToast());
		assertEquals("希望多一些视频", server(s -> s.feedback.get(s.feedback.size() - 1).get("content")));
	}

	// rule: feedback refuses empty text and stops at 100 characters
	@Test
	public void feedbackRefusesEmptyAndLongText() {
		UserSetActivity set = settings();
		set.findViewById(R.id.ll_userset_suggestion).performClick();
		FeedBack feedback = Jobs.start(set, FeedBack.class);
		feedback.findViewById(R.id.my_tjpingl).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		EditText text = feedback.findViewById(R.id.tv_dosay);
		Jobs.type(text, "a".repeat(100));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Jobs.type(text, "b");
		assertEquals("a".repeat(100), text.getText().toString());
		assertEquals("您确定要取消吗", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	// J33: the contact page and its back button
	@Test
	public void j33_contact() {
		UserSetActivity set = settings();
		set.findViewById(R.id.ll_userset_call).performClick();
		Contact contact = Jobs.start(set, Contact.class);
		assertTrue(Jobs.texts(contact.getWindow().getDecorView()).contains("联系我们"));
		contact.findViewById(R.id.account_manager_interface_back).performClick();
		assertTrue(contact.isFinishing());
	}

	// J35: started with an item id (as a push would), the app opens that news item
	@Test
	public void j35_pushedNewsItem() {
		Jobs.server();
		MainInterfaceActivity home = Jobs.launch(new Intent().putExtra("itemID", "1003").putExtra("COLLECT", "2"));
		NewsDetails details = Jobs.start(home, NewsDetails.class);
		assertEquals("1", details.getIntent().getStringExtra("COLLECT"));
		View root = details.getWindow().getDecorView();
		Jobs.waitFor(() -> Jobs.texts(root).contains("地铁新线路试运行"));
		assertTrue(Jobs.texts(root).stream().anyMatch(t -> t.endsWith("  交通日报")));
	}

	private static final String JOKE = "今天出门忘带伞，结果一整天都是大太阳。";

	/** Launches the app and signs in from the logged-out drawer; returns the home screen it restarts. */
	private static MainInterfaceActivity signIn(int button) {
		Jobs.server();
		MainInterfaceActivity home = Jobs.launch(new Intent());
		home.findViewById(R.id.ll_menu_left).performClick();
		home.findViewById(button).performClick();
		Jobs.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		MainInterfaceActivity in = Jobs.start(home, MainInterfaceActivity.class);
		String uid = Jobs.userId(in);
		Jobs.waitFor(() -> server(s -> user(s, uid) != null && user(s, uid).online));
		return in;
	}

	/** Opens an entry of the logged-in drawer. */
	private static <T extends Activity> T open(MainInterfaceActivity home, int entry, Class<T> cls) {
		home.findViewById(R.id.ll_menu_left).performClick();
		home.findViewById(entry).performClick();
		return Jobs.start(home, cls);
	}

	/** That screen of the logged-in drawer opened while the server is down, once its first loads have failed; the server is then back, fresh from its seed. */
	private static <T extends Activity> T openWhileServerDown(MainInterfaceActivity home, int entry, Class<T> cls, int loads) {
		Jobs.serverDown();
		long failed = Jobs.failures();
		T screen = open(home, entry, cls);
		Jobs.waitFor(() -> Jobs.failures() >= failed + loads);
		Jobs.server();
		return screen;
	}

	/** The settings screen, from the logged-out drawer. */
	private static UserSetActivity settings() {
		Jobs.server();
		MainInterfaceActivity home = Jobs.launch(new Intent());
		home.findViewById(R.id.ll_menu_left).performClick();
		home.findViewById(R.id.setting).performClick();
		return Jobs.start(home, UserSetActivity.class);
	}

	/** Collects an item as the app's user through the app's request code. */
	private static void collect(Activity a, int type, String id) {
		AllNiceOnclick.getDataNetSC(Jobs.userId(a), id, a, type, 0);
		Jobs.waitFor(() -> collected(Jobs.userId(a), type, id));
	}

	/** Writes a comment on news 1003 as the app's user through the comment screen; returns its id. */
	private static String comment(Activity a, String text) {
		Intent i = new Intent(a, FaBiaoPingLunActivity.class).putExtra("DZITPADD", "1003").putExtra("type", "1");
		FaBiaoPingLunActivity write = Robolectric.buildActivity(FaBiaoPingLunActivity.class, i).setup().get();
		Jobs.type(write.findViewById(R.id.tv_dosay), text);
		write.findViewById(R.id.my_tjpingl).performClick();
		String uid = Jobs.userId(a);
		Jobs.waitFor(() -> server(s -> s.comments.stream().anyMatch(c -> c.user.equals(uid))));
		return server(s -> s.comments.stream().filter(c -> c.user.equals(uid)).findFirst().get().id);
	}

	/**
	 * Signed in with one comment, opens a drawer list that shows its empty view; then eleven GETs as other
	 * users' apps send them (i = 2..12 on my comment) fill it, and a pull up (page 2) shows one row with
	 * that text, the empty view gone.
	 */
	private static void pullUpAfterAnEmptyFirstLoad(int entry, Class<? extends Activity> cls, int emptyId, String text,
			BiFunction<String, Integer, String> url) throws Exception {
		MainInterfaceActivity home = signIn(R.id.qq_menu_login);
		String mine = comment(home, "坐过了，很快");
		Activity a = open(home, entry, cls);
		View empty = a.findViewById(emptyId), root = a.getWindow().getDecorView();
		Jobs.waitFor(() -> empty.getVisibility() == View.VISIBLE);
		for (int i = 2; i <= 12; i++) {
			new URL(url.apply(mine, i)).openStream().close();
		}
		PullToRefreshListView list = a.findViewById(R.id.lv_my_pinglun);
		Jobs.pull(list, false);
		Jobs.waitFor(() -> Jobs.texts(root).contains(text));
		assertEquals(1, Jobs.rows(list.getRefreshableView()));
		assertEquals(View.GONE, empty.getVisibility());
	}

	/** The collection page that holds that view. */
	private static View page(Activity a, int id) {
		View v = a.findViewById(id);
		while (!(v.getParent() instanceof ViewPager)) {
			v = (View) v.getParent();
		}
		return v;
	}

	private static int icon(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String b64(String s) {
		return Base64.getEncoder().encodeToString(java.net.URLEncoder.encode(s, java.nio.charset.StandardCharsets.UTF_8).getBytes());
	}

	private static <T> T server(Function<State, T> f) {
		synchronized (StandInServer.class) {
			return f.apply(StandInServer.state());
		}
	}

	private static State.User user(State s, String id) {
		return s.users.stream().filter(u -> u.id.equals(id)).findFirst().orElse(null);
	}

	private static boolean collected(String uid, int type, String id) {
		return server(s -> s.collects.stream().anyMatch(m -> m.user.equals(uid) && m.type == type && m.id.equals(id)));
	}
}
