package com.sysalin.everyday;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysalin.everyday.image.utils.LoadingImage;
import com.sysalin.everyday.ui.ActivityDetails;
import com.sysalin.everyday.ui.BigImage;
import com.sysalin.everyday.ui.MainActivity;
import com.sysalin.everyday.ui.MainInterfaceActivity;
import com.sysalin.everyday.ui.NewsDetails;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import pl.droidsonroids.gif.GifDrawable;
import standin.StandInServer;

/** J1-J5: news list and banner, a news article, jokes, GIFs, a picture full size; reached from the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BrowseNewsTest {
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** J1: the news tab shows the hot items in the banner and the others in the list; the caption follows the page. */
	@Test
	public void j1NewsListAndBanner() {
		Jobs.server();
		MainInterfaceActivity home = Jobs.launch(new Intent());
		View news = home.findViewById(R.id.lv_cross_talk);
		ListView list = ((PullToRefreshListView) news).getRefreshableView();
		Jobs.waitFor(() -> Jobs.texts(news).contains("地铁新线路试运行"));
		List<String> shown = Jobs.texts(news);
		assertTrue(shown.toString(), shown.containsAll(List.of("城市公园今日开放", "地铁新线路试运行", "交通日报", "图书馆延长开放时间")));
		assertFalse(shown.contains("周末天气晴好"));
		assertEquals(View.GONE, home.findViewById(R.id.zero_rela_interface).getVisibility());
		assertEquals(3, Jobs.rows(list));
		ViewPager banner = (ViewPager) Jobs.shownView(list, v -> v instanceof ViewPager);
		assertEquals(2, banner.getAdapter().getCount());
		banner.setCurrentItem(1);
		assertEquals("周末天气晴好", Jobs.text(list, R.id.news_imagetitle));
	}

	/** J1 paging: pulling up appends the next page; pulling down replaces the list by page 1, paging starts again, and the rebuilt banner opens its items (gap 5). */
	@Test
	public void newsPaging() {
		Jobs.server();
		List<JsonObject> items = StandInServer.state().items.get("1");
		for (int i = 1; i <= 20; i++) {
			JsonObject o = items.get(3).deepCopy();
			o.addProperty("id", "" + (1100 + i));
			o.addProperty("news_content", "更多新闻" + i);
			items.add(o);
		}
		MainInterfaceActivity home = Jobs.launch(new Intent());
		PullToRefreshListView lv = home.findViewById(R.id.lv_cross_talk);
		ListView list = lv.getRefreshableView();
		Jobs.waitFor(() -> Jobs.rows(list) == 18);
		Jobs.pull(lv, false);
		Jobs.waitFor(() -> Jobs.rows(list) == 23);
		Jobs.pull(lv, true);
		Jobs.waitFor(() -> Jobs.rows(list) == 18);
		Jobs.settle();
		ViewPager banner = (ViewPager) Jobs.shownView(list, v -> v instanceof ViewPager);
		Set<String> opened = new HashSet<>();
		for (int i = 0; i < banner.getChildCount(); i++) {
			banner.getChildAt(i).performClick();
			opened.add(shadowOf(home).getNextStartedActivity().getStringExtra("itemID"));
		}
		assertEquals(Set.of("1001", "1002"), opened);
		Jobs.pull(lv, false);
		Jobs.waitFor(() -> Jobs.rows(list) == 23);
	}

	/** J1 offline: with no network the news tab shows news.txt, the first page saved when online, not the server's present list. */
	@Test
	public void newsOffline() throws Exception {
		Jobs.server();
		MainInterfaceActivity home = Jobs.launch(new Intent());
		File cache = new File(home.getFilesDir(), "news.txt");
		Jobs.waitFor(() -> cache.exists() && read(cache).endsWith("}"));
		StandInServer.state().items.get("1").get(2).addProperty("news_content", "地铁新线路正式运营");
		Jobs.network(false);
		View offline = Jobs.launch(new Intent()).findViewById(R.id.lv_cross_talk);
		Jobs.waitFor(() -> Jobs.texts(offline).contains("地铁新线路试运行"));
		Jobs.network(true);
		View online = Jobs.launch(new Intent()).findViewById(R.id.lv_cross_talk);
		Jobs.waitFor(() -> Jobs.texts(online).contains("地铁新线路正式运营"));
	}

	/** J1 after a first load that failed (offline, nothing saved): a pull down shows the news; one that brings hot items alone empties the list. */
	@Test
	public void newsAfterFailedFirstLoad() {
		Jobs.server();
		PullToRefreshListView lv = failedFirstLoad("0", R.id.lv_cross_talk);
		Jobs.pull(lv, true);
		Jobs.waitFor(() -> Jobs.rows(lv.getRefreshableView()) == 3);
		StandInServer.state().items.get("1").removeIf(o -> !o.has("isHot") || !o.get("isHot").getAsBoolean());
		Jobs.pull(lv, true);
		Jobs.waitFor(() -> Jobs.rows(lv.getRefreshableView()) == 0);
	}

	/** J1: the news list listens for changed articles once, also after its page was left and shown again. */
	@Test
	public void newsListensOnce() {
		Jobs.server();
		MainInterfaceActivity home = Jobs.launch(new Intent());
		ViewPager pager = home.findViewById(R.id.viewpager);
		pager.setCurrentItem(2, false);
		pager.setCurrentItem(0, false);
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(r -> r.getIntentFilter().hasAction(NewsDetails.REFRESH_NEWS_DATA)).count());
	}

	/** J2: a tap on a news row opens NewsDetails with the row's extras; it shows title, date and source, counts and the article. */
	@Test
	public void j2OpenArticle() {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		Jobs.server();
		MainInterfaceActivity home = Jobs.launch(new Intent());
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.lv_cross_talk)).getRefreshableView();
		Jobs.waitFor(() -> Jobs.rows(list) == 3);
		Jobs.row(list, "地铁新线路试运行").findViewById(R.id.news_item1).performClick();
		NewsDetails page = Jobs.start(home, NewsDetails.class);
		Intent in = page.getIntent();
		assertEquals(List.of("1003", "1", "地铁新线路试运行", StandInServer.FILES + "green.png"), List.of(in.getStringExtra("itemID"),
				in.getStringExtra("COLLECT"), in.getStringExtra("title"), in.getStringExtra("image_url")));
		View root = page.getWindow().getDecorView();
		Jobs.waitFor(() -> Jobs.texts(root).contains("地铁新线路试运行"));
		List<String> shown = Jobs.texts(root);
		assertTrue(shown.toString(), shown.contains("2015年06月01日  交通日报"));
		assertEquals(List.of("1", "4", "2", "5"), List.of(Jobs.text(root, R.id.tv_talk_zhuanfa), Jobs.text(root, R.id.tv_talk_pinglun),
				Jobs.text(root, R.id.tv_talk_shoucang), Jobs.text(root, R.id.tv_talk_dianzan)));
		WebView web = page.findViewById(R.id.wv_webview);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("地铁新线路今起试运行"));
	}

	/** J2: an article with '#' and '%' in its text reaches the page whole, as HTML and not as a URL to decode. */
	@Test
	public void j2ArticleWithHashAndPercent() {
		Jobs.server();
		String body = "<p>票价八折，便宜 20%，话题 #地铁# 见下文。</p><p>全文完</p>";
		StandInServer.state().items.get("1").get(2).addProperty("_body", body);
		NewsDetails page = Robolectric.buildActivity(NewsDetails.class, new Intent().putExtra("itemID", "1003").putExtra("COLLECT", "1")).setup().get();
		Jobs.waitFor(() -> Jobs.texts(page.getWindow().getDecorView()).contains("地铁新线路试运行"));
		ShadowWebView.LoadDataWithBaseURL shown = shadowOf((WebView) page.findViewById(R.id.wv_webview)).getLastLoadDataWithBaseURL();
		assertEquals(List.of(body, "text/html"), List.of(shown.data, shown.mimeType));
	}

	/** J3: the jokes channel, from the right drawer, lists jokes with author, time, text and four counters. */
	@Test
	public void j3Jokes() {
		Jobs.server();
		MainInterfaceActivity home = Jobs.launch(new Intent());
		home.findViewById(R.id.ll_menu_right).performClick();
		home.findViewById(R.id.menu_right_talk).performClick();
		ActivityDetails jokes = Jobs.start(home, ActivityDetails.class);
		ListView list = ((PullToRefreshListView) jokes.findViewById(R.id.lv_cross_talk)).getRefreshableView();
		Jobs.waitFor(() -> Jobs.rows(list) == 3);
		assertEquals(List.of("阿花", "06-01 09:00", "今天出门忘带伞，结果一整天都是大太阳。", "分享", "3", "评论", "2", "收藏", "2", "赞", "8"),
				Jobs.texts(Jobs.row(list, "今天出门忘带伞，结果一整天都是大太阳。")));
	}

	/** J3 after a first load that failed (offline, nothing saved): a pull down or up shows the jokes; a pull down that finds none empties the list. */
	@Test
	public void jokesAfterFailedFirstLoad() {
		Jobs.server();
		List<JsonObject> jokes = StandInServer.state().items.get("2");
		for (int i = 1; i <= 20; i++) {
			jokes.add(jokes.get(0).deepCopy());// a next page
		}
		PullToRefreshListView down = failedFirstLoad("1", R.id.lv_cross_talk), up = failedFirstLoad("1", R.id.lv_cross_talk);
		Jobs.pull(down, true);
		Jobs.pull(up, false);
		Jobs.waitFor(() -> Jobs.rows(down.getRefreshableView()) == 20 && Jobs.rows(up.getRefreshableView()) == 3);
		jokes.clear();
		Jobs.pull(down, true);
		Jobs.waitFor(() -> Jobs.rows(down.getRefreshableView()) == 0);
	}

	/** J3: leaving the jokes before their first reply has come is no crash. */
	@Test
	public void jokesLeftBeforeReply() {
		Jobs.server();
		synchronized (StandInServer.class) {// the server answers once the screen is gone
			Robolectric.buildActivity(ActivityDetails.class, new Intent().putExtra("DISPLAYWHAT", "1")).setup().pause().stop().destroy();
		}
		Jobs.waitFor(() -> ShadowLog.getLogsForTag("TAG").stream().anyMatch(log -> log.msg.contains("今天出门忘带伞")));
	}

	/** J4: funny pictures tab; a tap on a GIF downloads and shows it; a GIF that fails to load toasts and keeps its progress bar. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void j4GifPlaysOnTap() {
		Jobs.server();
		List<JsonObject> items = StandInServer.state().items.get("3");
		JsonObject broken = items.get(1).deepCopy();
		broken.addProperty("id", "3004");
		broken.addProperty("silly_image_url", StandInServer.FILES + "gone.gif");
		broken.addProperty("silly_description", "坏掉的动图");
		items.add(broken);
		MainInterfaceActivity home = Jobs.launch(new Intent());
		home.findViewById(R.id.interface_ll_on3).performClick();
		assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.lv_silly_figure)).getRefreshableView();
		Jobs.waitFor(() -> Jobs.rows(list) == 4);
		View gif = Jobs.row(list, "会动的图");
		ImageView play = gif.findViewById(R.id.iv_silly_figure_image2);
		play.performClick();
		assertEquals(View.VISIBLE, gif.findViewById(R.id.pr_myGif).getVisibility());
		Jobs.waitFor(() -> play.getBackground() instanceof GifDrawable);
		assertEquals(16, ((GifDrawable) play.getBackground()).getBitmap().getWidth());
		assertEquals(View.VISIBLE, play.getVisibility());
		assertEquals(View.GONE, gif.findViewById(R.id.pr_myGif).getVisibility());
		View bad = Jobs.row(list, "坏掉的动图");
		bad.findViewById(R.id.iv_silly_figure_image2).performClick();
		Jobs.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, bad.findViewById(R.id.pr_myGif).getVisibility());
	}

	/** J4 after a first load that failed (offline, nothing saved): a pull down shows the pictures. */
	@Test
	public void sillyAfterFailedFirstLoad() {
		Jobs.server();
		PullToRefreshListView lv = failedFirstLoad("2", R.id.lv_silly_figure);
		Jobs.pull(lv, true);
		Jobs.waitFor(() -> Jobs.rows(lv.getRefreshableView()) == 3);
	}

	/** J5: a picture opens BigImage, which asks the server for the big one and shows it; saving says so, the second time that it is saved already. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void j5BigImageAndSave() {
		Jobs.server();
		MainInterfaceActivity home = Jobs.launch(new Intent());
		home.findViewById(R.id.interface_ll_on3).performClick();
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.lv_silly_figure)).getRefreshableView();
		Jobs.waitFor(() -> Jobs.rows(list) == 3);
		Jobs.row(list, "猫咪的表情").findViewById(R.id.iv_silly_figure_image3).performClick();
		BigImage big = Jobs.start(home, BigImage.class);
		assertEquals(0, big.getIntent().getIntExtra("boolSmImage", -1));
		ImageView iv = big.findViewById(R.id.big_image);
		// big.jpg is 32 px wide, the list's red.png 16
		Jobs.waitFor(() -> iv.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() == 32);
		big.findViewById(R.id.big_load).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		File dir = LoadingImage.getPath(big, "Welfare");
		Jobs.waitFor(() -> dir.list().length == 1 && dir.list()[0].endsWith(".jpg"));
		big.findViewById(R.id.big_load).performClick();
		assertEquals("您已经下载过该图片", ShadowToast.getTextOfLatestToast());
		iv.performClick();
		assertTrue(big.isFinishing());
	}

	/** J5: saving keeps the big picture that the server named, not the small one of the list. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void j5SavesTheBigPicture() throws Exception {
		Jobs.server();
		BigImage big = Robolectric.buildActivity(BigImage.class, new Intent().putExtra("bitmap", StandInServer.FILES + "red.png")
				.putExtra("bigImage", "3001").putExtra("boolSmImage", 0).putExtra("from_type", "silly")).setup().get();
		ImageView iv = big.findViewById(R.id.big_image);
		Jobs.waitFor(() -> iv.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() == 32);
		big.findViewById(R.id.big_load).performClick();
		File dir = LoadingImage.getPath(big, "Welfare");
		Jobs.waitFor(() -> dir.list().length == 1 && dir.list()[0].endsWith(".jpg"));
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/big.jpg")), Files.readAllBytes(dir.listFiles()[0].toPath()));
	}

	private static String read(File f) {
		try {
			return Files.readString(f.toPath());
		} catch (Exception e) {
			return "";
		}
	}

	/** The list of a channel's own screen opened offline with nothing saved, so that its first load fails; then the network is back. */
	private static PullToRefreshListView failedFirstLoad(String which, int list) {
		Jobs.network(false);
		Robolectric.buildActivity(MainActivity.class).setup();// the app's start
		PullToRefreshListView lv = Robolectric.buildActivity(ActivityDetails.class, new Intent().putExtra("DISPLAYWHAT", which)).setup().get().findViewById(list);
		Jobs.network(true);
		return lv;
	}
}
