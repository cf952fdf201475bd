/*
 * Stand-in for Umeng analytics' internal sender, the parent of bt.java. There is no
 * analytics server to send to, so there is never a response (null); bt reports FAIL.
 */
package u.aly;

public class bw {

	protected <T extends bv> T a(bu request, Class<T> cls) {
		return null;
	}
}
