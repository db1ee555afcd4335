/*
 * Stand-in for the netease weibo SDK's client (obfuscated name b.c_2), which can't be had here:
 * only the members the app calls. It posts over HTTP to the weibo stand-in of
 * stubs/server/StubServer.java (host api.weibo.example).
 */
package b;

import b.a.c;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class c_2 {
	private final String api;
	private String accessToken = "";

	public c_2(b_2 version) {
		api = "http://api.weibo.example/" + (version == b_2.V2 ? "2/" : "");
	}

	/** Sets the token the next calls are made with. */
	public void a(String token) {
		accessToken = token == null ? "" : token;
	}

	/** Posts a status; returns it, whose id is blank when the service refused it. */
	public c b(String text) throws IOException, JSONException {
		HttpURLConnection conn = (HttpURLConnection) new URL(api + "statuses/update.json").openConnection();
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		out.write(("access_token=" + URLEncoder.encode(accessToken, "UTF-8") + "&status="
				+ URLEncoder.encode(text, "UTF-8")).getBytes("UTF-8"));
		out.close();
		InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; in != null && (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		if (in != null) {
			in.close();
		}
		return new c(new JSONObject(body.toString("UTF-8")).optString("id"));
	}
}
