/*
 * Stand-in for Umeng analytics' internal request type, which the first commit's bt.java
 * passes through. Opaque.
 */
package u.aly;

public class bu {
}
