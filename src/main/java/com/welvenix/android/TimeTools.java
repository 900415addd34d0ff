package com.welvenix.android;

import android.content.Context;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fingerprint sign-in token.
 */
public class TimeTools {

	/**
	 * The sign-in flag stored at the last password sign-in and the time in seconds, as Base64 of
	 * {"flag":..., "time":...}, for the server to find the user and check the time.
	 */
	public static String EAndU(Context context, String flag, String time) {
		JSONObject token = new JSONObject();
		try {
			token.put("flag", flag);
			token.put("time", time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return Base64.encodeToString(token.toString().getBytes(), Base64.NO_WRAP);
	}
}
