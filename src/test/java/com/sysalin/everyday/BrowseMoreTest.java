package com.sysalin.everyday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysalin.everyday.ui.ActivityDetails;
import com.sysalin.everyday.ui.BigImage;
import com.sysalin.everyday.ui.Login_Menu_All;
import com.sysalin.everyday.ui.MainActivity;
import com.sysalin.everyday.ui.MainInterfaceActivity;
import com.sysalin.everyday.ui.SelectDisplay;
import com.sysalin.everyday.ui.TopicDetails;
import com.sysalin.everyday.ui.VideoActivity;
import com.sysalin.everyday.utils.UserInfor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/** J6-J10: videos, welfare pictures, topics, moving between channels, choosing the bottom bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class BrowseMoreTest {

	@Before
	public void server() {
		Jobs.server();
	}

	/** J6: the video tab; a row tap counts a play on the server and opens the video with its counters, comments and source; full screen toggles. */
	@Test
	public void videoListAndPlay() {
		MainInterfaceActivity home = Jobs.launch(new Intent());
		home.findViewById(R.id.interface_ll_on4).performClick();
		View row = Jobs.row(home.findViewById(R.id.lv_video), "小狗学游泳");
		assertTrue(Jobs.texts(row).containsAll(List.of("萌宠视频", "120")));
		row.findViewById(R.id.ll_dj_sp).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, next).setup();
		VideoActivity video = controller.get();
		View screen = video.getWindow().getDecorView();
		Jobs.waitFor(() -> Jobs.texts(screen).containsAll(List.of("小狗好可爱", "游得真不错"))
				&& Jobs.text(screen, R.id.tv_talk_dianzan).equals("9"));
		assertEquals(List.of("4", "2", "2", "9"), List.of(Jobs.text(screen, R.id.tv_talk_zhuanfa),
				Jobs.text(screen, R.id.tv_talk_pinglun), Jobs.text(screen, R.id.tv_talk_shoucang), Jobs.text(screen, R.id.tv_talk_dianzan)));
		assertEquals("http://api.example:8889/ttlq/files/clip.mp4", ReflectionHelpers.getField(video.findViewById(R.id.surface_view), "mPath"));
		assertFalse(Jobs.texts(screen).contains("视频加载中…"));
		Jobs.waitFor(() -> item("4", 0).get("_bf").getAsInt() == 121);

		video.findViewById(R.id.video_power_horizontal).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());
		assertEquals(View.GONE, video.findViewById(R.id.my_screem).getVisibility());
		assertEquals(View.GONE, video.findViewById(R.id.video_num_miss).getVisibility());
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		video.findViewById(R.id.video_power_horizontal).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, video.getRequestedOrientation());
		assertEquals(View.VISIBLE, video.findViewById(R.id.my_screem).getVisibility());
		assertEquals(View.VISIBLE, video.findViewById(R.id.video_num_miss).getVisibility());
	}

	/** J6 after a first load that failed (server down): a pull up shows the next page. */
	@Test
	public void videosAfterFailedFirstLoad() {
		PullToRefreshListView lv = failedFirstLoad("3", R.id.lv_video);
		List<JsonObject> videos = StandInServer.state().items.get("4");
		for (int i = 1; i <= 15; i++) {
			videos.add(videos.get(0).deepCopy());// a next page
		}
		Jobs.pull(lv, false);
		Jobs.waitFor(() -> Jobs.rows(lv.getRefreshableView()) == 2);
	}

	/** J6, J8: the video and topic screens let go of their refresh receivers when they close. */
	@Test
	public void videoAndTopicLetGoOfTheirReceivers() {
		Jobs.server();
		Robolectric.buildActivity(MainActivity.class).setup(); // the launcher sets up the image loader
		Robolectric.buildActivity(VideoActivity.class, new Intent().putExtra("itemID", "4001").putExtra("COLLECT", "1")).setup().destroy();
		Robolectric.buildActivity(TopicDetails.class, new Intent().putExtra("itemId", "6001").putExtra("topic_content", "你的夏天去哪儿")
				.putExtra("from_type", "main")).setup().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.noneMatch(r -> r.broadcastReceiver.getClass().getName().matches(".*\\.(VideoActivity|TopicDetails)\\$.*")));
	}

	/** J6: the video screen loads, likes and refreshes its comments on one request queue; keys other than back go on to the system. */
	@Test
	public void videoOneQueueAndOtherKeys() {
		Robolectric.buildActivity(MainActivity.class).setup(); // the launcher sets up the image loader
		long queues = Jobs.volleyQueues();
		Intent open = new Intent().putExtra("itemID", "4001").putExtra("COLLECT", "1");
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class, open).setup().get();
		View screen = video.getWindow().getDecorView();
		Jobs.waitFor(() -> Jobs.texts(screen).contains("小狗好可爱") && Jobs.text(screen, R.id.tv_talk_dianzan).equals("9"));
		video.findViewById(R.id.firstfragment_dianzan).performClick();
		video.sendBroadcast(new Intent("com.sysalin.everyday.ui.FaBiaoPingLunActivity"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(queues + 1, Jobs.volleyQueues());
		assertFalse(video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertFalse(video.isFinishing());
	}

	/** J7: the welfare tab's rows; tapping a picture shows it full size. */
	@Test
	public void welfarePictures() {
		MainInterfaceActivity home = Jobs.launch(new Intent());
		home.findViewById(R.id.interface_ll_on5).performClick();
		View row = Jobs.row(home.findViewById(R.id.lv_welfare), "海边的夏天");
		assertTrue(Jobs.texts(row).containsAll(List.of("阿花", "06-01 10:00", "5", "1", "4", "12")));
		row.findViewById(R.id.iv_welfare_image2).performClick();
		BigImage big = Jobs.start(home, BigImage.class);
		assertEquals("beau", big.getIntent().getStringExtra("from_type"));
		ImageView picture = big.findViewById(R.id.big_image);
		Jobs.waitFor(() -> picture.getDrawable() != null);
		assertNotEquals(R.drawable.lost, shadowOf(picture.getDrawable()).getCreatedFromResId());
	}

	/** J7 after a first load that failed (server down): a pull down shows the pictures; one that finds none empties the list. */
	@Test
	public void welfareAfterFailedFirstLoad() {
		PullToRefreshListView lv = failedFirstLoad("4", R.id.lv_welfare);
		Jobs.pull(lv, true);
		Jobs.waitFor(() -> Jobs.rows(lv.getRefreshableView()) == 3);
		StandInServer.state().items.get("5").clear();
		Jobs.pull(lv, true);
		Jobs.waitFor(() -> Jobs.rows(lv.getRefreshableView()) == 0);
	}

	/** J8: topics from the right drawer: banner and rows; the banner opens the topic with its header and comments, and its collect button works. */
	@Test
	public void topicsAndTopicDetails() {
		MainInterfaceActivity home = Jobs.launch(new Intent());
		home.findViewById(R.id.ll_menu_right).performClick();
		home.findViewById(R.id.menu_right_topic).performClick();
		ActivityDetails topics = Jobs.start(home, ActivityDetails.class);
		View row = Jobs.row(topics.findViewById(R.id.lv_topic), "晒晒你的早餐");
		assertTrue(Jobs.texts(row).containsAll(List.of("今天早上吃了什么？拍下来给大家看看。", "2015-06-01 07:00", "3")));
		assertEquals("你的夏天去哪儿", Jobs.text(topics.getWindow().getDecorView(), R.id.news_imagetitle));

		banner(topics).getChildAt(0).performClick();
		TopicDetails details = Jobs.start(topics, TopicDetails.class);
		View screen = details.getWindow().getDecorView();
		Jobs.waitFor(() -> Jobs.texts(screen).containsAll(List.of("你的夏天去哪儿", "2015-06-01 08:00",
				"说说今年夏天最想去的地方，带上#夏天#一起聊。", "老王", "#夏天#去山里避暑", "小明", "#夏天#想去海边看日落")));
		assertEquals(List.of("2", "2", "1", "10"), List.of(Jobs.text(screen, R.id.topic_tv_share),
				Jobs.text(screen, R.id.topic_tv_comment), Jobs.text(screen, R.id.topic_tv_collect), Jobs.text(screen, R.id.topic_tv_nice_details)));
		details.findViewById(R.id.topic_ll_collect).performClick();
		Intent login = shadowOf(details).getNextStartedActivity();
		assertEquals(Login_Menu_All.class.getName(), login.getComponent().getClassName());
		assertEquals("5", login.getStringExtra("FROM"));
	}

	/** J8 after a first load that failed (server down): a pull down shows the topics. */
	@Test
	public void topicsAfterFailedFirstLoad() {
		PullToRefreshListView lv = failedFirstLoad("5", R.id.lv_topic);
		Jobs.pull(lv, true);
		Jobs.row(lv.getRefreshableView(), "晒晒你的早餐");
	}

	/** J8: a topic whose first load failed (server down) is shown by a pull-down, or by the refresh after a new comment. */
	@Test
	public void topicAfterAFailedFirstLoad() {
		Robolectric.buildActivity(MainActivity.class).setup(); // the launcher sets up the image loader
		Jobs.serverDown();
		long failed = Jobs.failures();
		Intent open = new Intent().putExtra("itemId", "6001").putExtra("topic_content", "你的夏天去哪儿").putExtra("from_type", "main");
		TopicDetails pulled = Robolectric.buildActivity(TopicDetails.class, open).setup().get();
		TopicDetails told = Robolectric.buildActivity(TopicDetails.class, open).setup().get();
		Jobs.waitFor(() -> Jobs.failures() >= failed + 2);
		Jobs.server();
		Jobs.pull(pulled.findViewById(R.id.topic_details_ptrlv), true);
		Jobs.waitFor(() -> Jobs.texts(pulled.getWindow().getDecorView()).contains("#夏天#去山里避暑"));
		told.sendBroadcast(new Intent("com.sysalin.everyday.ui.FaBiaoPingLunActivity"));
		Jobs.waitFor(() -> Jobs.texts(told.getWindow().getDecorView()).contains("#夏天#去山里避暑"));
		assertEquals("10", Jobs.text(told.getWindow().getDecorView(), R.id.topic_tv_nice_details));
	}

	/** J9: swipe and bottom buttons with their highlight, the floating refresh, both drawers, the double-back exit. */
	@Test
	public void movingBetweenChannels() {
		MainInterfaceActivity home = Jobs.launch(new Intent());
		ViewPager pager = home.findViewById(R.id.viewpager);
		int red = home.getResources().getColor(R.color.red);
		assertEquals(red, ((TextView) home.findViewById(R.id.ll_tv0)).getCurrentTextColor());
		pager.setCurrentItem(1);
		assertEquals(red, ((TextView) home.findViewById(R.id.ll_tv2)).getCurrentTextColor());
		assertNotEquals(red, ((TextView) home.findViewById(R.id.ll_tv0)).getCurrentTextColor());
		home.findViewById(R.id.interface_ll_on4).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(red, ((TextView) home.findViewById(R.id.ll_tv3)).getCurrentTextColor());
		assertNotEquals(red, ((TextView) home.findViewById(R.id.ll_tv2)).getCurrentTextColor());

		assertTrue(Jobs.texts(Jobs.row(home.findViewById(R.id.lv_video), "小狗学游泳")).contains("120"));
		item("4", 0).addProperty("_bf", 200);
		home.findViewById(R.id.interface_iv_refresh).performClick();
		Jobs.waitFor(() -> Jobs.texts(Jobs.row(home.findViewById(R.id.lv_video), "小狗学游泳")).contains("200"));
		assertFalse(((PullToRefreshListView) home.findViewById(R.id.lv_video)).isRefreshing());

		View root = home.getWindow().getDecorView();
		home.findViewById(R.id.ll_menu_left).performClick();
		assertTrue(Jobs.texts(root).contains("选择一个帐号登录"));
		home.findViewById(R.id.ll_menu_right).performClick();
		assertFalse(Jobs.texts(root).contains("选择一个帐号登录"));
		assertTrue(Jobs.texts(root).contains("更多栏目"));
		assertEquals(List.of("段子", "专题"), shortcuts(home));
		home.getSlidingMenu().showContent();

		ShadowToast.reset();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		home.dispatchKeyEvent(back);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(home.isFinishing());
		home.dispatchKeyEvent(back);
		assertTrue(home.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** J10: from the right drawer, choose four channels; the new home shows those four. */
	@Test
	public void chooseBottomChannels() {
		MainInterfaceActivity home = Jobs.launch(new Intent());
		home.findViewById(R.id.ll_menu_right).performClick();
		home.findViewById(R.id.ll_a000).performClick();
		SelectDisplay select = Jobs.start(home, SelectDisplay.class);
		for (int id : new int[] {R.id.right_dis_ll2, R.id.right_dis_ll3, R.id.right_dis_ll4, R.id.right_dis_ll6}) {
			select.findViewById(id).performClick();
		}
		select.findViewById(R.id.right_dis_btn).performClick();
		assertTrue(select.isFinishing());
		assertTrue(home.isFinishing());
		MainInterfaceActivity again = Jobs.start(select, MainInterfaceActivity.class);
		assertEquals(List.of("专题", "段子", "趣图", "视频"), Jobs.texts((View) again.findViewById(R.id.interface_ll_on1).getParent()));
		Jobs.row(again.findViewById(R.id.lv_topic), "晒晒你的早餐");// its first page is now the topics
		assertEquals(List.of("福利", "新闻"), shortcuts(again));
	}

	/** SelectDisplay's rule: exactly four; a fifth is refused until one is taken off, and OK wants four. */
	@Test
	public void exactlyFourChannels() {
		SelectDisplay select = Robolectric.buildActivity(SelectDisplay.class).setup().get();
		select.findViewById(R.id.right_dis_btn).performClick();
		assertEquals("请选择四个条目", ShadowToast.getTextOfLatestToast());
		for (int id : new int[] {R.id.right_dis_ll1, R.id.right_dis_ll2, R.id.right_dis_ll3}) {
			select.findViewById(id).performClick();
		}
		ShadowToast.reset();
		select.findViewById(R.id.right_dis_btn).performClick();
		assertEquals("请选择四个条目", ShadowToast.getTextOfLatestToast());
		assertFalse(select.isFinishing());

		select.findViewById(R.id.right_dis_ll4).performClick();
		select.findViewById(R.id.right_dis_ll5).performClick();
		assertEquals("请您先去掉一个☺", ShadowToast.getTextOfLatestToast());
		ImageView fifth = select.findViewById(R.id.right_dis_ok5);
		assertEquals(R.drawable.right_dis_no, shadowOf(fifth.getDrawable()).getCreatedFromResId());
		select.findViewById(R.id.right_dis_ll1).performClick();
		select.findViewById(R.id.right_dis_ll5).performClick();
		assertEquals(R.drawable.right_dis_ok, shadowOf(fifth.getDrawable()).getCreatedFromResId());
		select.findViewById(R.id.right_dis_btn).performClick();
		assertTrue(select.isFinishing());
		assertEquals("[0, 1, 1, 1, 1, 0]", Arrays.toString(UserInfor.getSelect(select)));
	}

	/** The topic tab's banner (caption follows the page, every page opens its topic as from the list), row photos, and the refresh after a load-more. */
	@Test
	public void topicBannerAndPhotos() {
		List<JsonObject> topics = StandInServer.state().items.get("6");
		JsonObject second = topics.get(0).deepCopy();
		second.addProperty("id", "6003");
		second.addProperty("topic_title", "周末去爬山");
		topics.add(second);
		UserInfor.userSelect(RuntimeEnvironment.getApplication(), 0, 0, 1, 1, 1, 1);
		MainInterfaceActivity home = Jobs.launch(new Intent());
		View row = Jobs.row(home.findViewById(R.id.lv_topic), "晒晒你的早餐");
		assertEquals(View.VISIBLE, row.findViewById(R.id.topic_iv_photo1).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.topic_iv_photo2).getVisibility());

		ViewPager banner = banner(home);
		assertEquals(2, banner.getAdapter().getCount());
		banner.setCurrentItem(1);
		assertEquals("周末去爬山", Jobs.text(home.getWindow().getDecorView(), R.id.news_imagetitle));
		banner.getChildAt(1).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals("6003", open.getStringExtra("itemId"));
		TopicDetails details = Robolectric.buildActivity(TopicDetails.class, open).setup().get();
		Jobs.waitFor(() -> Jobs.texts(details.getWindow().getDecorView()).contains("周末去爬山"));
		details.findViewById(R.id.topic_ll_collect).performClick();
		assertEquals(Login_Menu_All.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

		PullToRefreshListView list = home.findViewById(R.id.lv_topic);
		Jobs.pull(list, false);
		assertTrue(list.isRefreshing());
		Jobs.waitFor(() -> !list.isRefreshing());
		topics.get(1).addProperty("_dz", 7);
		home.findViewById(R.id.interface_iv_refresh).performClick();
		Jobs.waitFor(() -> Jobs.texts(Jobs.row(home.findViewById(R.id.lv_topic), "晒晒你的早餐")).contains("7"));
	}

	/** The list of a channel's own screen opened while the server is down, so that its first load fails; then the server is back. */
	private static PullToRefreshListView failedFirstLoad(String which, int list) {
		Jobs.serverDown();
		long failed = Jobs.failures();
		Robolectric.buildActivity(MainActivity.class).setup();// the app's start
		PullToRefreshListView lv = Robolectric.buildActivity(ActivityDetails.class, new Intent().putExtra("DISPLAYWHAT", which)).setup().get().findViewById(list);
		Jobs.waitFor(() -> Jobs.failures() > failed);
		Jobs.server();
		return lv;
	}

	/** The topic banner's pager (in the list header). */
	private static ViewPager banner(Activity screen) {
		View header = screen.findViewById(R.id.lv_topic).findViewById(R.id.news_li);
		return (ViewPager) ((ViewGroup) ((ViewGroup) header).getChildAt(0)).getChildAt(0);
	}

	/** The words of the right drawer's shown channel shortcuts. */
	private static List<String> shortcuts(Activity home) {
		List<String> words = new ArrayList<>();
		for (int id : new int[] {R.id.menu_right_talk, R.id.menu_right_silly, R.id.menu_right_welfare,
				R.id.menu_right_news, R.id.menu_right_video, R.id.menu_right_topic}) {
			View v = home.findViewById(id);
			if (v.getVisibility() == View.VISIBLE && ((View) v.getParent()).getVisibility() == View.VISIBLE) {
				words.add(v.getContentDescription().toString());
			}
		}
		return words;
	}

	private static JsonObject item(String type, int index) {
		return StandInServer.state().items.get(type).get(index);
	}
}
