/*
 * Stand-in for Umeng analytics' internal logger, which bt.java calls.
 */
package u.aly;

import android.util.Log;

public class br {

	public static void b(String tag, String msg, Exception e) {
		Log.e(tag, msg, e);
	}
}
