/*
 * Drives the app's screens through Robolectric against StandInServer, clicking and typing like a
 * user and then checking toasts, started intents, screen text and the server's state. Each test
 * first calls Jobs.server() so that it starts from the server's seed; replies arrive on other
 * threads, so the tests wait with Jobs.waitFor or stepUntil rather than idling once. Posts and
 * votes are read back from StandInServer.state() through mine and byId. Files written under
 * /sdcard are recorded in made and madeSdcard, and cleanUp deletes them after each test.
 */
package com.sysalin.everyday;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysalin.everyday.ui.ActivityDetails;
import com.sysalin.everyday.ui.CheckWant;
import com.sysalin.everyday.ui.IssuePerson;
import com.sysalin.everyday.ui.IssueWant;
import com.sysalin.everyday.ui.Login_Menu_All;
import com.sysalin.everyday.ui.MainInterfaceActivity;
import com.sysalin.everyday.ui.RecommendDownload;
import com.sysalin.everyday.ui.RecommendDownloadDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;


import standin.State;
import standin.StandInServer;
import u.aly.bt;
import u.aly.bu;
import u.aly.bv;

/** J20 publish, J21 vote, J22 my posts, J34 recommended apps (J37 sendPost), J36 u.aly.bt. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

	/** where the image chooser writes its crop, and where downloads go (hard-coded in the app) */
	private static final File SDCARD = new File("/sdcard");
	/**
	 * The image chooser's output file: the test writes an image here itself before handing back a
	 * result, because the app reads its crop from this path.
	 */
	private static final File CROP = new File(SDCARD, "loading.jpeg");
	/**
	 * Files a test created under SDCARD; cleanUp deletes them after the test, whatever the result.
	 */
	private final List<File> made = new ArrayList<>();
	/**
	 * True only when the test itself created /sdcard, so cleanUp removes the directory only then.
	 */
	private boolean madeSdcard;

	@After
	public void cleanUp() {
		// Files go first: File.delete does not remove a directory that still holds files, so the
		// files must be gone before SDCARD.delete() can work.
		for (File f : made) {
			f.delete();
		}
		if (madeSdcard) {
			SDCARD.delete();
		}
	}

	// J20: a joke from the jokes list (logged out: log in first), then a picture post from the pictures list
	@Test
	public void publishJokeAndPicture() throws Exception {
		Jobs.server();
		MainInterfaceActivity home = Jobs.launch(new Intent());
		click(home, R.id.menu_right_talk);
		ActivityDetails jokes = Jobs.start(home, ActivityDetails.class);
		// The issue button only exists once the jokes screen has built its header, which happens
		// after its first reply arrives.
		Jobs.waitFor(() -> jokes.findViewById(R.id.header_ll_issue) != null);
		click(jokes, R.id.header_ll_issue);
		// The user is logged out, so the issue button opens the login screen instead of the post
		// form.
		Login_Menu_All login = Jobs.start(jokes, Login_Menu_All.class);
		click(login, R.id.qq_menu_login);
		// The login completes asynchronously, so the next activity only shows up after a wait.
		Jobs.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		IssueWant joke = Jobs.start(login, IssueWant.class);
		// Reached from the jokes screen, the form has no image area; reached from home, the same
		// activity shows it.
		assertEquals(View.GONE, joke.findViewById(R.id.a_ll_issue_image).getVisibility());
		Jobs.type(joke.findViewById(R.id.a_et_issue), "十个字的一个小笑话呀");
		click(joke, R.id.a_tj_issue);
		Jobs.waitFor(joke::isFinishing); // on the server's reply
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

		click(home, R.id.header_ll_issue);
		IssueWant picture = Jobs.start(home, IssueWant.class);
		assertEquals(View.VISIBLE, picture.findViewById(R.id.a_ll_issue_image).getVisibility());
		click(picture, R.id.a_iv_addimage);
		// The app starts a chooser for a result; the real pick intent is wrapped inside it under
		// EXTRA_INTENT.
		Intent chooser = shadowOf(picture).getNextStartedActivityForResult().intent;
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals(Uri.fromFile(CROP), pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		byte[] image = Files.readAllBytes(Paths.get("stubs/server/files/big.jpg"));
		// mkdirs returns true only if it created the directory, so madeSdcard stays false when
		// /sdcard already existed.
		madeSdcard = SDCARD.mkdirs();
		Files.write(CROP.toPath(), image);
		made.add(CROP);
		// The result is delivered for the chooser intent so that it matches the request the
		// activity made; the app then loads CROP, which has to exist by this point.
		shadowOf(picture).receiveResult(chooser, Activity.RESULT_OK, new Intent());
		assertNotNull(((ImageView) picture.findViewById(R.id.a_iv_myphoto)).getDrawable());
		Jobs.type(picture.findViewById(R.id.a_et_issue), "我家的狗也学会了开冰箱门");
		click(picture, R.id.a_tj_issue);
		Jobs.waitFor(picture::isFinishing); // on the server's reply
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

		String me = Jobs.userId(home);
		// Two posts are expected, the joke and then the picture, in the order the server stored
		// them.
		Jobs.waitFor(() -> mine(me).size() == 2);
		State.Post jokePost = mine(me).get(0), picturePost = mine(me).get(1);
		assertEquals("十个字的一个小笑话呀", jokePost.title);
		assertEquals("", jokePost.image);
		assertEquals("我家的狗也学会了开冰箱门", picturePost.title);
		// The server serves the uploaded picture at the post's image URL; comparing bytes checks
		// that the upload arrived unchanged.
		try (InputStream in = new URL(picturePost.image).openStream()) {
			assertArrayEquals(image, in.readAllBytes());
		}
		// the new picture post is the first card to review
		click(home, R.id.header_ll_check);
		CheckWant check = Jobs.start(home, CheckWant.class);
		Jobs.waitFor(() -> card(check) != null);
		assertTrue(Jobs.texts(card(check)).contains("我家的狗也学会了开冰箱门"));
	}

	// J20: with the server down the post is told as failed and stays on screen; sent again, it goes through
	@Test
	public void failedPostStaysOnScreen() throws Exception {
		Jobs.server();
		// Built directly with the "talk" extra, which skips the home screen and the login.
		IssueWant issue = Robolectric.buildActivity(IssueWant.class, new Intent().putExtra("INTENTFROM", "talk")).setup().get();
		Jobs.type(issue.findViewById(R.id.a_et_issue), "十个字的一个小笑话呀");
		// Taken down only after typing, so that only the send fails.
		Jobs.serverDown();
		click(issue, R.id.a_tj_issue);
		Jobs.waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(issue.isFinishing());
		assertFalse(issue.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))); // keys other than back go on
		// start() without reset keeps the state from before, so the resent post is the last one in
		// the list.
		StandInServer.start();
		click(issue, R.id.a_tj_issue);
		Jobs.waitFor(issue::isFinishing);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		assertEquals("十个字的一个小笑话呀", StandInServer.state().posts.get(StandInServer.state().posts.size() - 1).title);
	}

	// J20 rule: the title takes 10 to 100 characters
	@Test
	public void titleLengthLimits() {
		Jobs.server();
		MainInterfaceActivity home = Jobs.launch(new Intent());
		// Marks the user as logged in directly in SPF, so the issue button opens the form without
		// the login step; commit writes synchronously.
		home.getSharedPreferences("SPF", Context.MODE_PRIVATE).edit().putBoolean("isLogin", true).commit();
		click(home, R.id.header_ll_issue);
		IssueWant issue = Jobs.start(home, IssueWant.class);
		EditText et = issue.findViewById(R.id.a_et_issue);
		// Nine characters, one short of the minimum of ten: the form shows a toast and stays open.
		Jobs.type(et, "九个字的一个小笑话");
		click(issue, R.id.a_tj_issue);
		assertEquals("请在多输入点内容吧", ShadowToast.getTextOfLatestToast());
		assertFalse(issue.isFinishing());

		et.setText("");
		// Ten characters repeated ten times gives exactly 100, the maximum, which brings up no
		// dialog.
		String hundred = "一二三四五六七八九十".repeat(10);
		Jobs.type(et, hundred);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The 101st character brings up the dialog and is dropped, so the field still holds the
		// 100 characters.
		Jobs.type(et, "多");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请您在简洁一点~", shadowOf(dialog).getMessage().toString());
		assertEquals(hundred, et.getText().toString());
		click(issue, R.id.a_tj_issue);
		Jobs.waitFor(issue::isFinishing); // on the server's reply
		String me = Jobs.userId(home);
		Jobs.waitFor(() -> mine(me).size() == 1);
		assertEquals(hundred, mine(me).get(0).title);
	}

	// J21: vote on the pending post shown as a card; a second vote is refused, here and after reopening
	@Test
	public void voteOnPendingPosts() {
		Jobs.server();
		MainInterfaceActivity home = Jobs.launch(new Intent());
		String me = Jobs.userId(home);
		click(home, R.id.header_ll_check);
		CheckWant check = Jobs.start(home, CheckWant.class);
		Jobs.waitFor(() -> card(check) != null);
		View card = card(check);
		assertTrue(Jobs.texts(card).contains("我家的猫又睡在键盘上了"));
		card.findViewById(R.id.a_ll_good).performClick();
		assertEquals("提交成功☺", ShadowToast.getTextOfLatestToast());
		// A good vote is stored on the server as 1 for this user; a bad vote, further down, as 0.
		Jobs.waitFor(() -> Integer.valueOf(1).equals(byId("p3").votes.get(me)));
		card.findViewById(R.id.a_ll_good).performClick();
		// The second vote is refused with a toast before any request goes out, since the stored
		// vote is still 1 (checked at the end).
		assertEquals("您已经选择过☺", ShadowToast.getTextOfLatestToast());
		// the next card: a joke, voted bad
		swipe(check.findViewById(R.id.scanview));
		assertTrue(Jobs.texts(card(check)).contains("同事问我为什么总是迟到，我说路上的红灯都认识我。"));
		card(check).findViewById(R.id.a_ll_bad).performClick();
		Jobs.waitFor(() -> Integer.valueOf(0).equals(byId("p2").votes.get(me)));

		// Reopening the screen checks that the refusal does not depend on the first screen's
		// memory.
		check.finish();
		click(home, R.id.header_ll_check);
		CheckWant again = Jobs.start(home, CheckWant.class);
		Jobs.waitFor(() -> card(again) != null);
		card(again).findViewById(R.id.a_ll_bad).performClick();
		assertEquals("您已经选择过☺", ShadowToast.getTextOfLatestToast());
		assertEquals(Integer.valueOf(1), byId("p3").votes.get(me));
	}

	// J21: every vote goes out on the cards' one request queue, none is left running per vote
	@Test
	public void votesOnOneQueue() {
		Jobs.server();
		MainInterfaceActivity home = Jobs.launch(new Intent());
		click(home, R.id.header_ll_check);
		CheckWant check = Jobs.start(home, CheckWant.class);
		Jobs.waitFor(() -> card(check) != null);
		// Counted once the first card has loaded, so queues opened for loading the cards are
		// already in the count.
		long queues = Jobs.volleyQueues();
		card(check).findViewById(R.id.a_ll_good).performClick();
		swipe(check.findViewById(R.id.scanview));
		card(check).findViewById(R.id.a_ll_bad).performClick();
		Jobs.waitFor(() -> Integer.valueOf(0).equals(byId("p2").votes.get(Jobs.userId(home))));
		// Two votes add only one running queue, so the second vote reuses the queue that the first
		// one opened.
		assertEquals(queues + 1, Jobs.volleyQueues());
	}

	// J22: my posts with their review state, from the logged-in drawer
	@Test
	public void myPostsWithReviewState() {
		Jobs.server();
		MainInterfaceActivity home = Jobs.launch(new Intent());
		String me = Jobs.userId(home);
		// Two good votes make the post count as passed; the image points at a file that the server
		// serves.
		post(me, "p90", "通过审核的一条图片内容", "2015-06-02 10:00", true).image = StandInServer.FILES + "gold.jpg";
		post(me, "p91", "还在审核中的一条笑话内容", "2015-06-02 11:00", false);
		IssuePerson mine = myPosts(home);
		ListView list = ((PullToRefreshListView) mine.findViewById(R.id.lv_my_pinglun)).getRefreshableView();
		// Jobs.rows leaves out the pull-to-refresh header and footer, so 2 means just the two
		// posts.
		Jobs.waitFor(() -> Jobs.rows(list) == 2);
		List<String> passed = Jobs.texts(Jobs.row(list, "通过审核的一条图片内容")), pending = Jobs.texts(Jobs.row(list, "还在审核中的一条笑话内容"));
		assertTrue(passed.toString(), passed.contains("通过"));
		// Jobs.texts yields whole strings, so contains("通过") matches only a view whose whole text
		// is that word, never the longer label shown on the pending post.
		assertTrue(pending.toString(), pending.contains("未通过") && !pending.contains("通过"));
		// The first shown text of a row is the poster's name, which starts with this prefix.
		assertTrue(pending.toString(), pending.get(0).startsWith("QQ用户"));
		assertFalse(mine.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))); // keys other than back go on
	}

	// J22: my posts whose first load failed (server down): a pull up brings page 2 and builds the list
	@Test
	public void myPostsAfterAFailedFirstLoad() {
		Jobs.server();
		MainInterfaceActivity home = Jobs.launch(new Intent());
		Jobs.serverDown();
		// The baseline lets the wait below react only to failures logged after this point.
		long failed = Jobs.failures();
		IssuePerson mine = myPosts(home);
		Jobs.waitFor(() -> Jobs.failures() > failed);
		// Restarts and reseeds the server, then adds eleven pending posts numbered 10 to 20.
		Jobs.server();
		for (int i = 10; i <= 20; i++) {
			post(Jobs.userId(home), "p" + i, "第" + i + "条还在审核中的笑话", "2015-06-02 " + i + ":00", false);
		}
		PullToRefreshListView lv = mine.findViewById(R.id.lv_my_pinglun);
		Jobs.pull(lv, false);
		Jobs.waitFor(() -> Jobs.texts(lv).contains("第10条还在审核中的笑话"));
		// Page 2 holds just one of the eleven posts, the one numbered 10, and it is the only row,
		// because no first page was ever loaded.
		assertEquals(1, Jobs.rows(lv.getRefreshableView()));
	}

	// J34 (and J37 sendPost): the app list, pull down and load more, the detail screen, a download ending in the installer
	@Test
	public void recommendedAppsDownload() throws Exception {
		Jobs.server();
		// Adds eight copies of the first seeded app, so with the three seeded apps there are
		// eleven.
		for (int i = 1; i <= 8; i++) {
			JsonObject app = StandInServer.state().apps.get(0).deepCopy();
			app.addProperty("name", "App" + i);
			StandInServer.state().apps.add(app);
		}
		MainInterfaceActivity home = Jobs.launch(new Intent());
		click(home, R.id.download_jptj);
		RecommendDownload apps = Jobs.start(home, RecommendDownload.class);
		PullToRefreshListView ptrlv = apps.findViewById(R.id.recommend_download_ptrlv);
		ListView list = ptrlv.getRefreshableView();
		// The first page shows ten of the eleven; loading more brings the eleventh, and pulling
		// down reloads just the first page, which takes the count back to ten.
		Jobs.waitFor(() -> Jobs.rows(list) == 10);
		Jobs.pull(ptrlv, false);
		Jobs.waitFor(() -> Jobs.rows(list) == 11);
		Jobs.pull(ptrlv, true);
		Jobs.waitFor(() -> Jobs.rows(list) == 10 && !ptrlv.isRefreshing());

		View row = Jobs.row(list, "NotePad");
		assertTrue(Jobs.texts(row).contains("简单好用的记事本"));
		File apk = new File(SDCARD, "NotePad");
		// The download creates /sdcard if it is missing, so cleanup should remove it only in that
		// case.
		madeSdcard = !SDCARD.exists();
		made.add(apk);
		TextView button = row.findViewById(R.id.recommend_btn_download);
		button.performClick();
		// stepUntil runs one main-thread task at a time; Jobs.waitFor idles the whole looper and
		// could run past the downloading state straight to its end.
		stepUntil(() -> button.getText().toString().equals("下载中.."));
		assertEquals(View.VISIBLE, row.findViewById(R.id.recommend_progress).getVisibility());
		// A click during a running download only shows a toast and starts no second download.
		button.performClick();
		assertEquals("正在下载呦", ShadowToast.getTextOfLatestToast());
		Jobs.waitFor(() -> shadowOf(apps).peekNextStartedActivity() != null);
		Intent install = shadowOf(apps).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file saved under the app's name must match the file served byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/demo.apk")), Files.readAllBytes(apk.toPath()));
		assertEquals("打开", button.getText().toString());

		row.findViewById(R.id.recommedn_download_detail).performClick();
		RecommendDownloadDetailActivity detail = Jobs.start(apps, RecommendDownloadDetailActivity.class);
		List<String> texts = Jobs.texts(detail.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("     随手记下想法，支持分类和搜索。"));
		assertEquals(2, ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.download_detail_ll_banner)).getChildAt(0)).getChildCount());
		TextView open = detail.findViewById(R.id.download_tv_detail_loading);
		assertEquals("打开", open.getText().toString());
		open.performClick();
		assertEquals(Uri.fromFile(apk), shadowOf(detail).getNextStartedActivity().getData());

		// a download from the detail screen of another app
		Jobs.row(list, "Puzzle").findViewById(R.id.recommedn_download_detail).performClick();
		RecommendDownloadDetailActivity puzzle = Jobs.start(apps, RecommendDownloadDetailActivity.class);
		File apk2 = new File(SDCARD, "Puzzle");
		// Added to the cleanup list; all files are deleted before the directory either way.
		made.add(0, apk2);
		puzzle.findViewById(R.id.download_tv_detail_loading).performClick();
		Jobs.waitFor(() -> shadowOf(puzzle).peekNextStartedActivity() != null);
		assertEquals(Uri.fromFile(apk2), shadowOf(puzzle).getNextStartedActivity().getData());
		// A finished download hides the detail screen's progress bar and turns the button into one
		// that opens the file.
		assertEquals(View.GONE, puzzle.findViewById(R.id.download_detail_progress).getVisibility());
		assertTrue(apk2.isFile());
		TextView openPuzzle = puzzle.findViewById(R.id.download_tv_detail_loading);
		assertEquals("打开", openPuzzle.getText().toString()); // done: the button opens it
		openPuzzle.performClick();
		assertEquals(Uri.fromFile(apk2), shadowOf(puzzle).getNextStartedActivity().getData());
	}

	// J34 rule: a download that fails shows so on the row and on the detail screen, and leaves no file
	@Test
	public void failedDownload() {
		Jobs.server();
		// Points the second seeded app at a file the server does not have, so its download fails.
		StandInServer.state().apps.get(1).addProperty("file", StandInServer.FILES + "missing.apk");
		MainInterfaceActivity home = Jobs.launch(new Intent());
		click(home, R.id.download_jptj);
		RecommendDownload apps = Jobs.start(home, RecommendDownload.class);
		ListView list = ((PullToRefreshListView) apps.findViewById(R.id.recommend_download_ptrlv)).getRefreshableView();
		Jobs.waitFor(() -> Jobs.rows(list) == 3);
		View row = Jobs.row(list, "Weather");
		TextView button = row.findViewById(R.id.recommend_btn_download);
		button.performClick();
		Jobs.waitFor(() -> button.getText().toString().equals("下载失败"));
		// A failed download leaves no file behind and starts no installer.
		assertFalse(new File(SDCARD, "Weather").exists());
		assertNull(shadowOf(apps).getNextStartedActivity());
		row.findViewById(R.id.recommedn_download_detail).performClick();
		RecommendDownloadDetailActivity detail = Jobs.start(apps, RecommendDownloadDetailActivity.class);
		// The detail screen shows the failure as well, so the state is kept per app and not only
		// in the row view.
		assertEquals("下载失败", ((TextView) detail.findViewById(R.id.download_tv_detail_loading)).getText().toString());
	}

	// J34: the progress and the end of a running download stay off its row view once the list reuses that view for another app
	@Test
	public void progressStaysWithItsApp() {
		Jobs.server();
		MainInterfaceActivity home = Jobs.launch(new Intent());
		click(home, R.id.download_jptj);
		RecommendDownload apps = Jobs.start(home, RecommendDownload.class);
		ListView list = ((PullToRefreshListView) apps.findViewById(R.id.recommend_download_ptrlv)).getRefreshableView();
		Jobs.waitFor(() -> Jobs.rows(list) == 3);
		View row = Jobs.row(list, "NotePad");
		// Same cleanup rule as in recommendedAppsDownload: the download may create /sdcard.
		madeSdcard = !SDCARD.exists();
		made.add(new File(SDCARD, "NotePad"));
		row.findViewById(R.id.recommend_btn_download).performClick();
		// scrolled before any progress came: the list binds NotePad's row view to Weather
		list.getAdapter().getView(list.getPositionForView(Jobs.row(list, "Weather")), row, list);
		// The installer starting means NotePad's download has ended; after that the reused view
		// must still show Weather's state.
		Jobs.waitFor(() -> shadowOf(apps).peekNextStartedActivity() != null);
		assertTrue(Jobs.texts(row).contains("每天的天气预报"));
		assertEquals(View.GONE, row.findViewById(R.id.recommend_progress).getVisibility());
		assertEquals("下载", ((TextView) row.findViewById(R.id.recommend_btn_download)).getText().toString());
	}

	// J36: u.aly.bt sends in the background: a() first, then a(FAIL) on the main thread (no analytics server)
	@Test
	public void umengSendReportsFail() {
		List<String> calls = new ArrayList<>();
		// The callbacks only record their order and the thread they ran on.
		new bt().a(new bu(), new bt.a() {
			@Override
			public void a() {
				calls.add("before");
			}

			@Override
			public void a(bv.a result) {
				// Records the result together with whether it ran on the main looper's thread.
				calls.add(result + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : " elsewhere"));
			}
		});
		// The first callback has already run when the call returns; the second has not yet run.
		assertEquals(List.of("before"), calls);
		Jobs.waitFor(() -> calls.size() == 2);
		assertEquals("FAIL on main", calls.get(1));
	}

	// --- helpers

	/** Logged in with QQ from the home screen's drawer, then my posts from the logged-in drawer. */
	private static IssuePerson myPosts(MainInterfaceActivity home) {
		// Logging in from the drawer opens a new home screen, which has the logged-in drawer.
		click(home, R.id.qq_menu_login);
		// The login completes asynchronously, so the new home screen only shows up after a wait.
		Jobs.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		MainInterfaceActivity in = Jobs.start(home, MainInterfaceActivity.class);
		click(in, R.id.menu_left_count_issue);
		return Jobs.start(in, IssuePerson.class);
	}

	private static void click(Activity a, int id) {
		View v = a.getWindow().getDecorView().findViewById(id);
		// The message names the missing view's resource entry, which makes a failing test easier
		// to read.
		assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
		v.performClick();
		// Runs whatever the click posted to the main thread before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** runs the main thread's tasks one at a time until the condition holds (to see a state between two replies) */
	private static void stepUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		// Gives up after 15 seconds, the same limit as Jobs.waitFor.
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			// When the main thread has nothing to run, a reply from another thread is still to
			// come, so it sleeps briefly instead of spinning.
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(5);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
	}


	/** my posts on the server, oldest first */
	private static List<State.Post> mine(String me) {
		// Walks the server's posts under the StandInServer.class monitor and returns a copy in the
		// list's order, which is the order the posts were added.
		List<State.Post> out = new ArrayList<>();
		synchronized (StandInServer.class) {
			for (State.Post p : StandInServer.state().posts) {
				if (p.user.equals(me)) {
					out.add(p);
				}
			}
		}
		return out;
	}

	/** a post of mine on the server; passed with two good votes */
	private static State.Post post(String me, String id, String title, String t, boolean passed) {
		// Builds a post in the state's own classes and adds it straight to the server's list, so
		// the app finds it on its next request.
		State.Post p = new State.Post();
		p.id = id;
		p.user = me;
		p.title = title;
		p.t = t;
		if (passed) {
			p.votes.put("u1", 1);
			p.votes.put("u2", 1);
		}
		StandInServer.state().posts.add(p);
		return p;
	}

	private static State.Post byId(String id) {
		synchronized (StandInServer.class) {
			for (State.Post p : StandInServer.state().posts) {
				if (p.id.equals(id)) {
					return p;
				}
			}
		}
		// Null when no post has that id.
		return null;
	}

	/** the card CheckWant shows now */
	private static View card(CheckWant check) {
		// The current card is the first visible child of the scan view; null means no card has
		// loaded yet, which is what the tests wait on.
		ViewGroup scan = check.findViewById(R.id.scanview);
		for (int i = 0; i < scan.getChildCount(); i++) {
			if (scan.getChildAt(i).getVisibility() == View.VISIBLE) {
				return scan.getChildAt(i);
			}
		}
		return null;
	}

	/** a finger swipes from right to left */
	private static void swipe(View v) {
		// Starts at 90% of the width and takes ten moves of 8% each to 20%; for a width of 1000
		// that is 900, then 72 px per move, ending at 180.
		float y = v.getHeight() / 2f, from = v.getWidth() * 0.9f;
		long t = SystemClock.uptimeMillis();
		Jobs.touch(v, t, MotionEvent.ACTION_DOWN, from, y);
		for (int i = 1; i <= 10; i++) {
			Jobs.touch(v, t + i * 10, MotionEvent.ACTION_MOVE, from - from * 0.8f * i / 10, y);
		}
		// The finger lifts 20 ms after the last move, where that move ended.
		Jobs.touch(v, t + 120, MotionEvent.ACTION_UP, from * 0.2f, y);
		// Lets the clock advance half a second so that the card change can finish before the next
		// card is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}
