package com.sysalin.everyday;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.CacheDispatcher;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.sysalin.everyday.ui.MainActivity;
import com.sysalin.everyday.ui.MainInterfaceActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.management.ManagementFactory;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.management.JMException;
import javax.management.ObjectName;

import standin.StandInServer;

/** Test helper: starts the stand-in server, launches screens, waits for replies. */
public final class Jobs {
	private Jobs() {
	}

	/** The stand-in server, fresh from its seed. */
	public static void server() {
		StandInServer.start();
		StandInServer.reset();
	}

	/** The stand-in server down (whichever copy holds its ports), so that requests fail until {@link #server()}. */
	public static void serverDown() {
		try {
			ManagementFactory.getPlatformMBeanServer().invoke(new ObjectName("standin:type=StandInServer"), "stop", null, null);
		} catch (JMException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Failed requests the app has logged so far (Volley errors under its "TAG" tag). */
	public static long failures() {
		return ShadowLog.getLogsForTag("TAG").stream().filter(l -> l.throwable instanceof VolleyError).count();
	}

	/** The device online or offline, as CheckNet sees it (wifi and mobile alike). */
	public static void network(boolean up) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
					: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		}
	}

	/** Idles the main looper until the condition holds (replies come from other threads). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The launcher, then the home screen it opens. */
	public static MainInterfaceActivity launch(Intent intent) {
		Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		return start(main, MainInterfaceActivity.class);
	}

	/** Starts the activity that {@code from} last asked for, checking its class. */
	public static <T extends Activity> T start(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !cls.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + cls.getSimpleName() + ", got " + next);
		}
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** Every shown text under a view. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The first shown view that matches, from a view down (depth first), or null. */
	public static View shownView(View v, Predicate<View> match) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (match.test(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = shownView(((ViewGroup) v).getChildAt(i), match);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The shown TextView with that text under a view, or null. */
	public static TextView shownTextView(View v, String text) {
		return (TextView) shownView(v, view -> view instanceof TextView && text.equals(((TextView) view).getText().toString()));
	}

	/** Clicks the nearest view around that text that takes clicks. */
	public static void clickText(View root, String text) {
		View v = shownTextView(root, text);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/**
	 * The list row that shows that text under a view, waiting until it is shown;
	 * a ListView is first scrolled through to bring it into sight.
	 */
	public static View row(View under, String text) {
		TextView[] shown = {shownTextView(under, text)};
		for (int i = 0; shown[0] == null && under instanceof ListView && i < ((ListView) under).getCount(); i++) {
			((ListView) under).setSelection(i);
			settle();
			shown[0] = shownTextView(under, text);
		}
		if (shown[0] == null) {
			waitFor(() -> (shown[0] = shownTextView(under, text)) != null);
		}
		View row = shown[0];
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		return row;
	}

	/** Rows of the list, without its headers and footers (the pull-to-refresh ones too). */
	public static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The text of the TextView with that id under a view. */
	public static String text(View under, int id) {
		return ((TextView) under.findViewById(id)).getText().toString();
	}

	/** The app's user id: what the launcher stored in SPF as phoneUserID. */
	public static String userId(Context context) {
		return context.getSharedPreferences("SPF", Context.MODE_PRIVATE).getString("phoneUserID", null);
	}

	/** Types as a keyboard does, one character at the cursor at a time. */
	public static void type(EditText editText, String text) {
		for (int i = 0; i < text.length(); i++) {
			editText.getText().replace(editText.getSelectionStart(), editText.getSelectionEnd(), text.substring(i, i + 1));
		}
	}

	/**
	 * Once a running refresh has ended, a finger pulls the list down from its top (refresh) or up at its end
	 * (load more) by the list's height, in steps of 20 px (the library skips its pull state on longer ones);
	 * it starts low on the list, off the banners at its top, which keep a finger for themselves.
	 */
	public static void pull(PullToRefreshListView list, boolean down) {
		waitFor(() -> !list.isRefreshing());
		ListView rows = list.getRefreshableView();
		rows.setSelection(down ? 0 : rows.getCount() - rows.getFooterViewsCount() - 1);
		settle();
		float x = list.getWidth() / 2f, y = list.getHeight() * 3 / 4f, step = down ? 20 : -20;
		int moves = list.getHeight() / 20;
		long t = SystemClock.uptimeMillis();
		touch(list, t, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= moves; i++) {
			touch(list, t + i * 10, MotionEvent.ACTION_MOVE, x, y + step * i);
		}
		touch(list, t + moves * 10 + 10, MotionEvent.ACTION_UP, x, y + step * moves);
	}

	/** A touch event of a finger, at a time and place in the view. */
	public static void touch(View v, long time, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
		v.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Running Volley request queues: each has one cache thread, which runs until the queue is stopped. */
	public static long volleyQueues() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof CacheDispatcher).count();
	}

	/** Lays the window out: frames run when the clock moves. */
	public static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}
}
