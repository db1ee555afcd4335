/*
 * Stand-in for the weibo SDK's JSON array (obfuscated name a.b.a.a_2), which can't be had here:
 * only the members the app calls, handed on to org.json.
 */
package a.b.a;

import org.json.JSONArray;
import org.json.JSONException;

public class a_2 {
	private final JSONArray array;

	a_2(JSONArray array) {
		this.array = array;
	}

	/** length */
	public int a() {
		return array.length();
	}

	/** getJSONObject */
	public c a(int index) throws b_2 {
		try {
			return new c(array.getJSONObject(index));
		} catch (JSONException e) {
			throw new b_2(e);
		}
	}
}
