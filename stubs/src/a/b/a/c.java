/*
 * Stand-in for the weibo SDK's JSON object (obfuscated name a.b.a.c), which can't be had here:
 * only the members the app calls, handed on to org.json.
 */
package a.b.a;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class c {
	private final JSONObject json;

	public c(String source) throws b_2 {
		try {
			json = new JSONObject(source);
		} catch (JSONException e) {
			throw new b_2(e);
		}
	}

	c(JSONObject json) {
		this.json = json;
	}

	/** getBoolean */
	public boolean a(String key) throws b_2 {
		try {
			return json.getBoolean(key);
		} catch (JSONException e) {
			throw new b_2(e);
		}
	}

	/** getInt */
	public int b(String key) throws b_2 {
		try {
			return json.getInt(key);
		} catch (JSONException e) {
			throw new b_2(e);
		}
	}

	/** optJSONArray: null when the key is missing or not an array */
	public a_2 c(String key) {
		JSONArray array = json.optJSONArray(key);
		return array == null ? null : new a_2(array);
	}

	/** getJSONObject */
	public c d(String key) throws b_2 {
		try {
			return new c(json.getJSONObject(key));
		} catch (JSONException e) {
			throw new b_2(e);
		}
	}

	/** getLong */
	public long e(String key) throws b_2 {
		try {
			return json.getLong(key);
		} catch (JSONException e) {
			throw new b_2(e);
		}
	}

	/** optString: "" when missing, "null" for a JSON null */
	public String f(String key) {
		return json.optString(key);
	}

	/** isNull: true when missing or a JSON null */
	public boolean g(String key) {
		return json.isNull(key);
	}
}
