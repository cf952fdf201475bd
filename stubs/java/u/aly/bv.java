/*
 * Stand-in for Umeng analytics' internal response type that bt.java reads: its result a_5.
 */
package u.aly;

public class bv {

	public enum a {
		SUCCESS, FAIL
	}

	a a_5;
}
