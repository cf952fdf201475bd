package com.sysalin.everyday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysalin.everyday.ui.ActivityDetails;
import com.sysalin.everyday.ui.FaBiaoHuiFuActivity;
import com.sysalin.everyday.ui.FaBiaoPingLunActivity;
import com.sysalin.everyday.ui.JuBaoActivity;
import com.sysalin.everyday.ui.Login_Menu_All;
import com.sysalin.everyday.ui.MainActivity;
import com.sysalin.everyday.ui.MainInterfaceActivity;
import com.sysalin.everyday.ui.NewsDetails;
import com.sysalin.everyday.ui.PingLunActivity;
import com.sysalin.everyday.ui.TopicDetails;
import com.sysalin.everyday.ui.VideoActivity;
import com.sysalin.everyday.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.List;
import java.util.Map;


import standin.State;
import standin.StandInServer;

/** J11-J19: like, collect, share an item; read, post, reply to, like, delete and report comments. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ActionsTest {
	private MainInterfaceActivity home;
	private View root;
	private NewsDetails news;

	@Test
	public void j11_likeAnItem() {
		launch();
		View row = Jobs.row(root, "猫咪的表情");
		assertEquals("7", Jobs.text(row, R.id.tv_talk_dianzan));
		row.findViewById(R.id.firstfragment_dianzan).performClick();
		idle();
		assertLiked(Jobs.row(root, "猫咪的表情"), R.id.tv_talk_dianzan, "8");
		Jobs.row(root, "猫咪的表情").findViewById(R.id.firstfragment_dianzan).performClick();
		assertEquals("亲，您已经赞过了", ShadowToast.getTextOfLatestToast());
		openNews();
		news.findViewById(R.id.firstfragment_dianzan).performClick();
		assertLiked(news.getWindow().getDecorView(), R.id.tv_talk_dianzan, "6");
		// what the app loads again: the server counted each like once, for this user
		launch();
		assertLiked(Jobs.row(root, "猫咪的表情"), R.id.tv_talk_dianzan, "8");
		openNews();
		assertEquals("6", Jobs.text(news.getWindow().getDecorView(), R.id.tv_talk_dianzan));
	}

	/** J11 on a topic: a like tapped before the topic's reply has come does nothing; once it has come, it counts. */
	@Test
	public void j11_topicLikeBeforeItLoads() {
		Jobs.server();
		TopicDetails topic = tapBeforeTopicLoads(R.id.topic_ll_nice_details);
		View t = topic.getWindow().getDecorView();
		assertEquals("3", Jobs.text(t, R.id.topic_tv_nice_details));
		topic.findViewById(R.id.topic_ll_nice_details).performClick();
		assertLiked(t, R.id.topic_tv_nice_details, "4");
	}

	/** J11 in an article: the like goes out on the screen's request queue, with no new queue left running per tap. */
	@Test
	public void j11_articleLikeOnItsQueue() {
		Jobs.server();
		NewsDetails page = Robolectric.buildActivity(NewsDetails.class, new Intent().putExtra("itemID", "1003").putExtra("COLLECT", "1")).setup().get();
		long before = Jobs.volleyQueues();
		page.findViewById(R.id.firstfragment_dianzan).performClick();
		assertEquals(before, Jobs.volleyQueues());
	}

	/** J11 on welfare rows: every like goes out on the list's one request queue, none is left running per tap. */
	@Test
	public void j11_welfareLikesOnOneQueue() {
		View list = welfare();
		long queues = Jobs.volleyQueues();
		for (String title : new String[] {"海边的夏天", "花田写真", "森林小路"}) {
			Jobs.row(list, title).findViewById(R.id.firstfragment_dianzan).performClick();
		}
		Jobs.waitFor(() -> marks(StandInServer.state().likes) == 3);
		assertEquals(queues + 1, Jobs.volleyQueues());
	}

	@Test
	public void j12_collectAnItem() {
		launch();
		openNews();
		assertEquals("2", Jobs.text(news.getWindow().getDecorView(), R.id.tv_talk_shoucang));
		news.findViewById(R.id.firstfragment_shoucang).performClick();
		login(news, "5");
		assertEquals("2", Jobs.text(news.getWindow().getDecorView(), R.id.tv_talk_shoucang));
		news.findViewById(R.id.firstfragment_shoucang).performClick();
		TextView n = news.findViewById(R.id.tv_talk_shoucang);
		assertEquals("3", n.getText().toString());
		assertEquals(news.getResources().getColor(R.color.shoucang), n.getCurrentTextColor());
		news.findViewById(R.id.firstfragment_shoucang).performClick();
		assertEquals("您已经收藏过了", ShadowToast.getTextOfLatestToast());
		openNews();
		assertEquals("3", Jobs.text(news.getWindow().getDecorView(), R.id.tv_talk_shoucang));
	}

	/** J12 on a topic: a collect tapped before the topic's reply has come does nothing; once it has come, it asks for a login. */
	@Test
	public void j12_topicCollectBeforeItLoads() {
		Jobs.server();
		TopicDetails topic = tapBeforeTopicLoads(R.id.topic_ll_collect);
		assertNull(shadowOf(topic).getNextStartedActivity());
		topic.findViewById(R.id.topic_ll_collect).performClick();
		assertEquals("5", Jobs.start(topic, Login_Menu_All.class).getIntent().getStringExtra("FROM"));
	}

	/** J12 on welfare rows, logged in: every collect goes out on the list's one request queue. */
	@Test
	public void j12_welfareCollectsOnOneQueue() {
		View list = welfare();
		Jobs.row(list, "花田写真").findViewById(R.id.firstfragment_shoucang).performClick();
		login(home, "5");
		long queues = Jobs.volleyQueues();
		for (String title : new String[] {"花田写真", "森林小路"}) {
			Jobs.row(list, title).findViewById(R.id.firstfragment_shoucang).performClick();
		}
		Jobs.waitFor(() -> marks(StandInServer.state().collects) == 2);
		assertEquals(queues + 1, Jobs.volleyQueues());
	}

	@Test
	public void j13_shareAnItem() {
		launch();
		assertEquals("2", Jobs.text(Jobs.row(root, "猫咪的表情"), R.id.tv_talk_zhuanfa));
		Jobs.row(root, "猫咪的表情").findViewById(R.id.firstfragment_zhuanfa).performClick();
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("天天有料", shadowOf(share).getTitle().toString());
		assertEquals("猫咪的表情\nhttp://download.example/app/", shadowOf(share).getMessage().toString());
		launch();
		assertEquals("3", Jobs.text(Jobs.row(root, "猫咪的表情"), R.id.tv_talk_zhuanfa));
	}

	@Test
	public void j14_readCommentsHotFirst() {
		assertEquals(List.of("热门评论", "终于通车了！", "最新评论", "一起去吧//@小明", "明天去坐一坐"),
				shown(comments().getWindow().getDecorView(), "热门评论", "终于通车了！", "最新评论", "一起去吧//@小明", "明天去坐一坐"));
	}

	/** Opened offline with nothing cached, then online: a pull up or a new comment's refresh shows the list; closed, the screens stop listening. */
	@Test
	public void j14_commentsAfterAFailedFirstLoad() {
		launch();
		Intent news = new Intent().putExtra("DZITP", "1003").putExtra("type", "1");
		Jobs.network(false);
		ActivityController<PingLunActivity> pulled = Robolectric.buildActivity(PingLunActivity.class, news).setup();
		ActivityController<PingLunActivity> refreshed = Robolectric.buildActivity(PingLunActivity.class, news).setup();
		Jobs.network(true);
		Jobs.pull(pulled.get().ptrlv, false);
		View loading = pulled.get().findViewById(R.id.ap_rela_interface);
		Jobs.waitFor(() -> loading.getVisibility() == View.GONE);
		refreshed.get().sendBroadcast(new Intent(FaBiaoPingLunActivity.REFRESH_DATA));
		View list = refreshed.get().getWindow().getDecorView();
		Jobs.waitFor(() -> Jobs.texts(list).contains("明天去坐一坐"));
		assertTrue(Jobs.texts(list).contains("终于通车了！"));
		pulled.destroy();
		refreshed.destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(FaBiaoPingLunActivity.REFRESH_DATA))
				.stream().noneMatch(r -> r instanceof PingLunActivity.myBroadCast));
	}

	@Test
	public void j15_postAComment() throws Exception {
		PingLunActivity pl = comments();
		View list = pl.getWindow().getDecorView();
		Jobs.pull(pl.ptrlv, false); // there is no second page
		Jobs.waitFor(() -> !pl.ptrlv.isRefreshing());
		pl.findViewById(R.id.pinglun_wypl).performClick();
		FaBiaoPingLunActivity fb = Jobs.start(login(pl, "3"), FaBiaoPingLunActivity.class);
		String said = "1+1=2 & 100% 好";
		Jobs.type(fb.findViewById(R.id.tv_dosay), said);
		fb.findViewById(R.id.my_tjpingl).performClick();
		Jobs.waitFor(fb::isFinishing); // on the server's reply
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		Jobs.waitFor(() -> Jobs.texts(list).contains(said));
		assertEquals(List.of("热门评论", "终于通车了！", "最新评论", said, "一起去吧//@小明"),
				shown(list, "热门评论", "终于通车了！", "最新评论", said, "一起去吧//@小明"));
		// the server decoded Base64(URL-encoding) back to the typed text
		State.Comment c = StandInServer.state().comments.get(12);
		assertEquals(said, c.text);
		assertEquals(Jobs.userId(home), c.user);
		assertEquals("1003", c.item);
		// own comments offer delete, others' report; no reply to oneself
		View mine = Jobs.row(list, said), other = Jobs.row(list, "终于通车了！");
		assertEquals(View.VISIBLE, mine.findViewById(R.id.a_ll_onclickdelete).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.a_ll_onclickreport).getVisibility());
		assertEquals(View.VISIBLE, other.findViewById(R.id.a_ll_onclickreport).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.a_ll_onclickdelete).getVisibility());
		mine.findViewById(R.id.huifu_item).performClick();
		assertEquals("这是您自己发的评论", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void j16_replyToAComment() {
		launch();
		home.findViewById(R.id.interface_ll_on4).performClick();
		Jobs.waitFor(() -> Jobs.texts(root).contains("小狗学游泳"));
		Jobs.clickText(root, "小狗学游泳");
		VideoActivity video = Jobs.start(home, VideoActivity.class);
		View v = video.getWindow().getDecorView();
		Jobs.waitFor(() -> Jobs.texts(v).contains("小狗好可爱"));
		Jobs.row(v, "小狗好可爱").findViewById(R.id.huifu_item).performClick();
		FaBiaoHuiFuActivity reply = Jobs.start(login(video, "4"), FaBiaoHuiFuActivity.class);
		Jobs.type(reply.findViewById(R.id.tv_dosay), "确实可爱");
		reply.findViewById(R.id.my_tjpingl).performClick();
		Jobs.waitFor(reply::isFinishing); // on the server's reply
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		Jobs.waitFor(() -> Jobs.texts(v).contains("确实可爱//@小明"));
		assertEquals(1, ((ListView) video.findViewById(R.id.lv_my_pinglun)).getHeaderViewsCount()); // "热门评论" once
		assertEquals("c8", StandInServer.state().comments.get(12).parent);
	}

	@Test
	public void j17_likeAComment() {
		PingLunActivity pl = comments();
		View list = pl.getWindow().getDecorView();
		assertEquals("2", Jobs.text(Jobs.row(list, "明天去坐一坐"), R.id.tv_talk_pinglun));
		Jobs.row(list, "明天去坐一坐").findViewById(R.id.nice_item).performClick();
		idle();
		assertLiked(Jobs.row(list, "明天去坐一坐"), R.id.tv_talk_pinglun, "3");
		Jobs.row(list, "明天去坐一坐").findViewById(R.id.nice_item).performClick();
		assertEquals("亲，您已经赞过了", ShadowToast.getTextOfLatestToast());
		// opened again: the server counted it, and with three likes it is a hot comment now
		news.findViewById(R.id.firstfragment_pinglun).performClick();
		View again = Jobs.start(news, PingLunActivity.class).getWindow().getDecorView();
		Jobs.waitFor(() -> Jobs.texts(again).contains("明天去坐一坐"));
		assertEquals(List.of("热门评论", "终于通车了！", "明天去坐一坐", "最新评论"), shown(again, "热门评论", "终于通车了！", "明天去坐一坐", "最新评论"));
		assertLiked(Jobs.row(again, "明天去坐一坐"), R.id.tv_talk_pinglun, "3");
	}

	@Test
	public void j18_deleteMyComment() {
		launch();
		home.findViewById(R.id.menu_right_topic).performClick();
		ActivityDetails topics = Jobs.start(home, ActivityDetails.class);
		TopicDetails topic = openTopic(topics);
		View t = topic.getWindow().getDecorView();
		topic.findViewById(R.id.topic_ll_comment).performClick();
		FaBiaoPingLunActivity fb = Jobs.start(login(topic, "3"), FaBiaoPingLunActivity.class);
		Jobs.type(fb.findViewById(R.id.tv_dosay), "豆浆油条");
		fb.findViewById(R.id.my_tjpingl).performClick();
		Jobs.waitFor(() -> Jobs.texts(t).contains("豆浆油条")); // the topic's first comment
		Jobs.row(t, "豆浆油条").findViewById(R.id.topic_ll_comment_list).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要删除评论吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(Jobs.shownTextView(t, "豆浆油条"));
		View again = openTopic(topics).getWindow().getDecorView();
		assertNull(Jobs.shownTextView(again, "豆浆油条"));
		assertEquals("0", Jobs.text(again, R.id.topic_tv_comment));
	}

	@Test
	public void j19_reportAComment() {
		PingLunActivity pl = comments();
		Jobs.row(pl.getWindow().getDecorView(), "终于通车了！").findViewById(R.id.a_ll_onclickreport).performClick();
		JuBaoActivity report = Jobs.start(pl, JuBaoActivity.class);
		report.findViewById(R.id.rg1_rb1).performClick();
		report.findViewById(R.id.rg2_rb1).performClick(); // one reason of six: the first row clears
		assertFalse(((RadioButton) report.findViewById(R.id.rg1_rb1)).isChecked());
		Jobs.type(report.findViewById(R.id.tv_dosay), "假消息 100%");
		report.findViewById(R.id.my_tjpingl).performClick();
		Jobs.waitFor(report::isFinishing); // on the server's reply
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
		Jobs.waitFor(() -> !StandInServer.state().reports.isEmpty());
		Map<String, String> r = StandInServer.state().reports.get(0);
		assertEquals("c1", r.get("commentId"));
		assertEquals("3", r.get("reType"));
		assertEquals("假消息 100%", r.get("reContent"));
		assertEquals(Jobs.userId(home), r.get("webUserId"));
	}

	/** A report the server refuses (its author deleted the comment meanwhile) is told as failed and stays on screen. */
	@Test
	public void j19_refusedReportStaysOnScreen() throws Exception {
		Jobs.server();
		JuBaoActivity report = Robolectric.buildActivity(JuBaoActivity.class, new Intent().putExtra("itId", "c2")).setup().get();
		report.findViewById(R.id.rg1_rb2).performClick();
		Jobs.type(report.findViewById(R.id.tv_dosay), "广告");
		new URL(Constant.DELETE_COMMENT + "webUserId=u3&commentId=c2").openStream().close();
		report.findViewById(R.id.my_tjpingl).performClick();
		Jobs.waitFor(() -> "举报失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(report.isFinishing());
		assertEquals("广告", Jobs.text(report.getWindow().getDecorView(), R.id.tv_dosay));
		assertTrue(StandInServer.state().reports.isEmpty());
	}

	/** Comment 150 and reply 100 characters at most; empty text is not sent. */
	@Test
	public void commentAndReplyTextLimits() {
		Intent to = new Intent().putExtra("DZITPADD", "1003").putExtra("itId", "c1").putExtra("crossID", "1003").putExtra("type", "1");
		Activity[] screens = {Robolectric.buildActivity(FaBiaoPingLunActivity.class, to).setup().get(),
				Robolectric.buildActivity(FaBiaoHuiFuActivity.class, to).setup().get()};
		int[] limit = {150, 100};
		String[] warn = {"亲你有点啰嗦", "哦唛嘎,这么啰嗦"};
		for (int i = 0; i < 2; i++) {
			screens[i].findViewById(R.id.my_tjpingl).performClick();
			assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
			assertFalse(screens[i].isFinishing());
			EditText et = screens[i].findViewById(R.id.tv_dosay);
			Jobs.type(et, "好".repeat(limit[i] - 1));
			Jobs.type(et, "好");
			assertEquals(i, ShadowDialog.getShownDialogs().size());
			Jobs.type(et, "好");
			assertEquals(limit[i], et.length());
			assertEquals(warn[i], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
	}

	/** With the server down a comment or reply is told as failed and stays on screen; sent again, it goes through. */
	@Test
	public void commentAndReplyFailuresStayOnScreen() throws Exception {
		Jobs.server();
		Intent to = new Intent().putExtra("DZITPADD", "1003").putExtra("itId", "c1").putExtra("crossID", "1003").putExtra("type", "1");
		Activity[] screens = {Robolectric.buildActivity(FaBiaoPingLunActivity.class, to).setup().get(),
				Robolectric.buildActivity(FaBiaoHuiFuActivity.class, to).setup().get()};
		String[] said = {"评论", "回复"};
		for (int i = 0; i < 2; i++) {
			Activity screen = screens[i];
			String what = said[i];
			Jobs.type(screen.findViewById(R.id.tv_dosay), "坐过了");
			Jobs.serverDown();
			screen.findViewById(R.id.my_tjpingl).performClick();
			Jobs.waitFor(() -> (what + "失败").equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(screen.isFinishing());
			assertEquals("坐过了", Jobs.text(screen.getWindow().getDecorView(), R.id.tv_dosay));
			StandInServer.start();
			screen.findViewById(R.id.my_tjpingl).performClick();
			Jobs.waitFor(screen::isFinishing);
			assertEquals(what + "成功", ShadowToast.getTextOfLatestToast());
			List<State.Comment> all = StandInServer.state().comments; // start() brought back the seed
			assertEquals(i == 0 ? "坐过了" : "坐过了//@萌萌哒", all.get(all.size() - 1).text);
		}
	}

	/** The home screen from the launcher, with the news and funny-picture tabs loaded. */
	private void launch() {
		if (home == null) {
			Jobs.server();
		}
		home = Jobs.launch(new Intent());
		root = home.getWindow().getDecorView();
		Jobs.waitFor(() -> Jobs.texts(root).contains("地铁新线路试运行") && Jobs.texts(root).contains("猫咪的表情"));
	}

	/** The welfare tab's list, loaded. */
	private View welfare() {
		launch();
		home.findViewById(R.id.interface_ll_on5).performClick();
		View list = ((PullToRefreshListView) home.findViewById(R.id.lv_welfare)).getRefreshableView();
		Jobs.row(list, "海边的夏天");
		return list;
	}

	/** This user's likes or collections of welfare items on the server. */
	private long marks(List<State.Mark> marks) {
		synchronized (StandInServer.class) {
			return marks.stream().filter(m -> m.type == 5 && m.user.equals(Jobs.userId(home))).count();
		}
	}


	/** The news row 1003 tapped: its detail, loaded. */
	private void openNews() {
		Jobs.clickText(root, "地铁新线路试运行");
		news = Jobs.start(home, NewsDetails.class);
		Jobs.waitFor(() -> Jobs.text(news.getWindow().getDecorView(), R.id.newstitle).length() > 0);
	}

	/** From the launcher: the news 1003, its comment button, the comments loaded. */
	private PingLunActivity comments() {
		launch();
		openNews();
		news.findViewById(R.id.firstfragment_pinglun).performClick();
		PingLunActivity pl = Jobs.start(news, PingLunActivity.class);
		Jobs.waitFor(() -> Jobs.texts(pl.getWindow().getDecorView()).contains("终于通车了！"));
		return pl;
	}

	/** The topic row 6002 tapped: its detail, loaded. */
	private static TopicDetails openTopic(ActivityDetails topics) {
		View r = topics.getWindow().getDecorView();
		Jobs.waitFor(() -> Jobs.texts(r).contains("晒晒你的早餐"));
		Jobs.clickText(r, "晒晒你的早餐");
		TopicDetails topic = Jobs.start(topics, TopicDetails.class);
		Jobs.waitFor(() -> Jobs.texts(topic.getWindow().getDecorView()).contains("今天早上吃了什么？拍下来给大家看看。"));
		return topic;
	}

	/** The topic 6002 opened and a button tapped while the stand-in, which answers under its class lock, holds the first reply; then loaded. */
	private static TopicDetails tapBeforeTopicLoads(int button) {
		Intent open = new Intent().putExtra("itemId", "6002").putExtra("topic_content", "晒晒你的早餐").putExtra("from_type", "main");
		shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity(); // the image loader; no home
		TopicDetails topic;
		synchronized (StandInServer.class) {
			topic = Robolectric.buildActivity(TopicDetails.class, open).setup().get();
			topic.findViewById(button).performClick();
		}
		Jobs.waitFor(() -> Jobs.texts(topic.getWindow().getDecorView()).contains("今天早上吃了什么？拍下来给大家看看。"));
		return topic;
	}

	/** The login screen that {@code from} opened, with FROM; logged in through QQ (the ShareSDK stand-in). */
	private static Login_Menu_All login(Activity from, String why) {
		Login_Menu_All login = Jobs.start(from, Login_Menu_All.class);
		assertEquals(why, login.getIntent().getStringExtra("FROM"));
		login.findViewById(R.id.qq_menu_login).performClick();
		Jobs.waitFor(login::isFinishing);
		return login;
	}

	/** what CheckNet reads: getAllNetworkInfo, connected or not */

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertLiked(View v, int id, String n) {
		TextView t = v.findViewById(id);
		assertEquals(n, t.getText().toString());
		assertEquals(v.getResources().getColor(R.color.shoucang), t.getCurrentTextColor());
	}

	/** Those of the texts that are shown, in their order on screen. */
	private static List<String> shown(View v, String... texts) {
		List<String> t = Jobs.texts(v);
		t.retainAll(List.of(texts));
		return t;
	}
}
