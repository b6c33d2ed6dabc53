package com.selletec.th.plug.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selletec.th.plug.down.utils.NetHelper;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

public class AccessbleUtils {

	/** The throwable's stack trace as text. */
	public static String getException(Throwable e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	/** "" when the key is missing or null. */
	public static String isNullOrGetStr(JSONObject obj, String key) {
		return obj.isNull(key) ? "" : obj.optString(key, "");
	}

	/** 0 when the key is missing, null or not a number. */
	public static int isNullOrGetInteger_0(JSONObject obj, String key) {
		return obj.optInt(key, 0);
	}

	/** false when the key is missing; "1"/"true" give true. */
	public static boolean isNullOrGetBool(JSONObject obj, String key) {
		String value = isNullOrGetStr(obj, key);
		return "1".equals(value) || "true".equalsIgnoreCase(value);
	}

	/** A bitmap from the app's assets, or null when it is missing. */
	public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
		try {
			InputStream is = context.getAssets().open(fileName);
			Bitmap bm = BitmapFactory.decodeStream(is);
			is.close();
			return bm;
		} catch (Exception e) {
			Logger.e("AccessbleUtils", "no asset " + fileName);
			return null;
		}
	}

	/** Silent downloads run on Wi-Fi, or for files under 5 MB (size in KB). */
	public static boolean isPreLoadDown(Context context, int size) {
		return NetHelper.isWifi() || size < 5 * 1024;
	}
}
