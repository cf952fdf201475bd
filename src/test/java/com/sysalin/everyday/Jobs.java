package com.sysalin.everyday;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysalin.everyday.ui.MainActivity;
import com.sysalin.everyday.ui.MainInterfaceActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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
}
