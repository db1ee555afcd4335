/*
 * Stand-in for the netease weibo SDK's status (obfuscated name b.a.c), which can't be had here:
 * only its id.
 */
package b.a;

public class c {
	private final String id;

	public c(String id) {
		this.id = id;
	}

	/** The status id. */
	public String a() {
		return id;
	}
}
