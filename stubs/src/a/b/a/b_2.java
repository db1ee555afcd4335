/*
 * Stand-in for the weibo SDK's JSON exception (obfuscated name a.b.a.b_2), which can't be had
 * here: it carries the org.json error it wraps.
 */
package a.b.a;

public class b_2 extends Exception {

	public b_2(Throwable cause) {
		super(cause);
	}
}
