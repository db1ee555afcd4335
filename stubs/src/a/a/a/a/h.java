/*
 * Stand-in for the sina weibo SDK's client (obfuscated name a.a.a.a.h), which can't be had here:
 * only the members the app calls. It talks over HTTP to the weibo stand-in of
 * stubs/server/StubServer.java (host api.weibo.example) and answers the service's JSON as is,
 * error answers included.
 */
package a.a.a.a;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class h {
	static final String API = "http://api.weibo.example/2/";
	private static h client;
	private a_2 accessToken;

	/** The client. */
	public static synchronized h a() {
		if (client == null) {
			client = new h();
		}
		return client;
	}

	/** Sets the token the next calls are made with. */
	public void a(a_2 token) {
		accessToken = token;
	}

	/** Posts a status; returns the reply JSON: the new status, or an error. */
	public String a(Context context, String status) throws i {
		return call("POST", API + "statuses/update.json", "access_token=" + encode(token()) + "&status="
				+ encode(status));
	}

	/** Returns one page (from 1) of a user's statuses, newest first, as {"statuses":[...]}. */
	public String a(Context context, int page, String uid) throws i {
		return call("GET", API + "statuses/user_timeline.json?access_token=" + encode(token()) + "&uid="
				+ encode(uid) + "&page=" + page, null);
	}

	private String token() {
		return accessToken == null || accessToken.token == null ? "" : accessToken.token;
	}

	private static String encode(String s) throws i {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (IOException e) {
			throw new i(e);
		}
	}

	private static String call(String method, String url, String form) throws i {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod(method);
			if (form != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				throw new i("HTTP " + conn.getResponseCode() + " from " + url);
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (IOException e) {
			throw new i(e);
		}
	}
}
