/*
 * Stand-in for the sina weibo SDK's exception (obfuscated name a.a.a.a.i), which can't be had
 * here.
 */
package a.a.a.a;

public class i extends Exception {

	public i(String message) {
		super(message);
	}

	public i(Exception cause) {
		super(cause);
	}
}
