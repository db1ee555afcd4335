/*
 * Stand-in for the sina weibo SDK's access token (obfuscated name a.a.a.a.a_2), which can't be
 * had here: the token and its secret.
 */
package a.a.a.a;

public class a_2 {
	final String token;
	final String secret;

	public a_2(String token, String secret) {
		this.token = token;
		this.secret = secret;
	}
}
