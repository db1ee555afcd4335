/*
 * Fetches one page of posts through the client from h.a() and turns the returned JSON text into
 * Status objects. The constructor stores the access token, an expiry in epoch milliseconds and the
 * target ouid, and passes an object built from the token to the client. fetchStatuses calls the
 * client only while that token is non-blank and unexpired. parseStatuses walks the statuses array,
 * and parseStatus maps each entry, with its user and any reposted post, using the field helpers,
 * parseDate and parseGeo. Date formatters are cached per pattern in a static map that every
 * instance shares.
 */
package com.calbedor.weibo;

import a.a.a.a.h;

import android.content.Context;

import com.calbedor.util.LogUtils;
import com.calbedor.util.TextUtils2;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * <p>Title: 新浪Timeline</p>
 * @param context 全局变量 
 * @param token 验证
 * @param expire 过期时间
 * @param uid 用户id
 */
public final class SinaTimeline implements com.calbedor.weibo.Timeline {
	/**
	 * Keyed by pattern string; each value is a SimpleDateFormat set to English and GMT, created on
	 * first use in parseDate.
	 */
	private static Map dateFormatCache = new HashMap();
	private String tag = "SinaWeibo";
	private String token = null;
	private h client;
	/**
	 * Compared with System.currentTimeMillis() in fetchStatuses; 0 means no expiry was given, so
	 * fetching never proceeds.
	 */
	private long expiresAt = 0;
	private Context context;
	private String sourceId = "officialweibosina";
	private String tokenKey = "token";
	private String expiresKey = "expires";
	private String ouid;
	private String uid;
	public SinaTimeline(final Context context, final String token,
			final String expire, final String uid,final String ouid) {
		LogUtils.logError(tag, "token:" + (token == null ? "null" : "***") + ";" + "expire:" + expire + " ;uid:"
				+ uid + ";ouid:" + ouid);
		this.context = context;
		client = h.a();
		this.token = token;
		// A blank expire becomes 0; non-numeric text makes Long.parseLong throw
		// NumberFormatException out of the constructor.
		expiresAt = TextUtils2.isBlank(expire) ? 0 : Long.parseLong(expire);
		this.uid = uid;
		// ouid is passed to the client on every fetch; a blank value is replaced by the fixed text
		// shown.
		this.ouid = TextUtils2.isBlank(ouid) ? "YOUR_WEIBO_UID" : ouid;
		// Must run before fetchStatuses, which uses this same client.
		client.a(new a.a.a.a.a_2(token, ""));
	}

	/**
	 * Returns -1 when the key is absent, empty or holds the text null, so -1 marks a missing id;
	 * any other non-numeric text throws NumberFormatException.
	 */
	private static long getLongField(final String key, final JSONObject json) {
		long result = -1;
		final String value = json.optString(key);
		if (null == value || "".equals(value) || "null".equals(value)) {
			// do nothing
		} else {
			result = Long.parseLong(value);
		}
		return result;
	}


	/**
	 * Required fields read with getLong, getInt or getBoolean throw JSONException when missing,
	 * while optional text read with optString becomes an empty string. A repost is parsed by
	 * recursion, one level for each nested retweeted_status.
	 */
	private  Status parseStatus(
			final JSONObject json) throws a.a.a.a.i, JSONException,
			MalformedURLException {
		final Status status = new Status();
		status.setId(json.getLong("id"));
		status.setText(json.optString("text"));
		status.setSource(json.optString("source"));
		status.setCreatedAt(parseDate(json.optString("created_at"),
				"EEE MMM dd HH:mm:ss z yyyy"));
		status.setInReplyToStatusId(getLongField("in_reply_to_status_id", json));
		status.setInReplyToUserId(getLongField("in_reply_to_user_id", json));
		status.setFavorited(getBooleanField("favorited", json));									
		// 微博图片
		status.setThumbnailPic(json.optString("thumbnail_pic"));// 微博配图地址
		status.setBmiddlePic((json.optString("bmiddle_pic")));
		status.setOriginalPic(json.optString("original_pic"));
		
		// A User is built only when user is present and not JSON null; inside it,
		// allow_all_act_msg, city and the three counts are required.
		if (!json.isNull("user")) {
			final User dSinaUser = new User();
			final JSONObject userJson = json.getJSONObject("user");
			dSinaUser.setId(userJson.getLong("id"));					
			dSinaUser.setName(userJson.optString("name"));
			dSinaUser.setScreenName(userJson.optString("screen_name"));
			dSinaUser.setLocation(userJson.optString("location"));
			dSinaUser.setDescription(userJson.optString("description"));
			dSinaUser.setAllowAllActMsg(userJson.getBoolean("allow_all_act_msg"));	
			dSinaUser.setCity(userJson.getInt("city"));									
			dSinaUser.setCreatedAt(parseDate(userJson.optString("created_at"),
					"EEE MMM dd HH:mm:ss z yyyy"));
			dSinaUser.setFavouritesCount((userJson
					.getInt("favourites_count")));
			dSinaUser.setFollowersCount((userJson.getInt("followers_count")));
			dSinaUser.setFriendsCount((userJson.getInt("friends_count")));
			// An empty or malformed profile_image_url makes new URL throw MalformedURLException,
			// which aborts this status and, through parseStatuses, the whole page.
			dSinaUser.setProfileImageUrl(new URL(userJson
					.optString("profile_image_url")));
			dSinaUser.setDomain(userJson.optString("domain"));
			dSinaUser.setUrl(userJson.optString("url"));
			dSinaUser.setVerified(getBooleanField("verified", userJson));
			status.setUser(dSinaUser);
		}
		
		status.setInReplyToScreenName(json.optString("in_reply_to_screen_name"));
		
		if (!json.isNull("retweeted_status")) {
			status.setRetweetedStatus(parseStatus(json
					.getJSONObject("retweeted_status")));

		}
		status.setMid(json.optString("mid"));
		final String geo = json.optString("geo");
		
			// optString turns a JSON null into the text null, hence the extra check before reading
			// coordinates.
			if (null != geo && !"".equals(geo) && !"null".equals(geo)) {
				parseGeo(geo, status);
		}
		
		return status;
	}
	
	/**
	 * Keeps only characters 45 to 57 ('-', '.', '/' and digits); each comma ends the latitude.
	 * Example: {"coordinates":[39.9,116.4]} gives latitude 39.9 and longitude 116.4.
	 */
	private static void parseGeo(final String geo, final Status status) {
		final StringBuffer tmpBuf = new StringBuffer();
		final char[] geoChr = geo.toCharArray();
		for (final char c : geoChr) {
			if (c > 44 && c < 58) {
				tmpBuf.append(c);
			}
			if (c == ',') {
				if (tmpBuf.length() > 0) {
					status.setLatitude(Double.parseDouble(tmpBuf.toString()));// 以逗号为分割位置
					tmpBuf.delete(0, tmpBuf.length());
				}
			}
		}
		// Whatever remains after the last comma becomes the longitude; with no comma the whole
		// numeric text does, and latitude keeps its default.
		status.setLongitude(Double.parseDouble(tmpBuf.toString()));
	}

	/**
	 * Returns null for a null or empty string instead of throwing; other unparseable text is
	 * rethrown as a.a.a.a.i with the text in the message.
	 */
	private static Date parseDate(final String str, final String pattern)
			throws a.a.a.a.i {
		Date result = null;
		if (null == str || "".equals(str)) {
			//do nothing
		} else {
			SimpleDateFormat format =  (SimpleDateFormat) dateFormatCache
					.get(pattern);
			if (format == null) {
				format = new SimpleDateFormat(pattern, Locale.ENGLISH);
				 format.setTimeZone(TimeZone.getTimeZone("GMT"));
				dateFormatCache.put(pattern, format);
			}
			try {
				 // SimpleDateFormat keeps mutable parse state and the cached instance is shared,
				 // so each parse locks on the formatter.
				 synchronized (format) {
					result =  format.parse(str);
				}
			} catch (final ParseException e) {
				throw new a.a.a.a.i("Unexpected format(" 
						+ str + ") returned from sina.com.cn");
			}
		}
		return result;
	}

	/**
	 * A missing statuses array gives an empty list; a JSON error anywhere, even in one entry, is
	 * wrapped in a.a.a.a.i and no partial list is returned.
	 */
	private  List parseStatuses(
			final String json) throws a.a.a.a.i, MalformedURLException {
		List statuses;
		try {
			JSONArray list = new JSONObject(json)
			.optJSONArray("statuses");
			if (null == list) {
				statuses = new ArrayList();
			} else {
				int size = list.length();
				statuses = new ArrayList(size);				
				for (int i = 0; i < size; i++) {
					final JSONObject statusJson = list
							.getJSONObject(i);
					statuses.add(parseStatus(statusJson));
					
				}
			}
		} catch (final JSONException jsone) {
			throw new a.a.a.a.i(jsone);
		} catch (final a.a.a.a.i te) {
			throw te;
		}
		return statuses;
	}
	
	/**
	 * Boolean.valueOf is true only for the text true, ignoring case, so an absent or null value
	 * and any other text give false.
	 */
	private static boolean getBooleanField(final String key,
			final JSONObject json) {
		boolean result = false;
		final String value = json.optString(key);
		if (null == value || "".equals(value) || "null".equals(value)) {
			//do nothing
		} else {
			result = Boolean.valueOf(value).booleanValue(); 
		}
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.calbedor.weibo.Timeline#fetchStatuses(int)
	 */
	@Override
	public final List fetchStatuses(final int page) {
		List statuses = new ArrayList();
		try {
			// Without a non-blank token whose expiry lies in the future, the client is never
			// called and an empty list is returned.
			if (!TextUtils2.isBlank(this.token)
					&& this.expiresAt > System.currentTimeMillis()) {
				String json = client.a(context,page,this.ouid);
				LogUtils.logError(tag, json);
				statuses = parseStatuses(json);
			}
		} catch (final a.a.a.a.i e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		LogUtils.logError(tag, "data length:" + statuses.size());
		return statuses;
	}
}
