/*
 * Each typed getter delegates to get, which asks getIdentifier for the name in the context's own
 * package. This lets plugin code find its layouts, views, strings, styles and drawables without
 * compiled R constants.
 */
package com.selletec.th.plug.utils;

import android.content.Context;

/**
 * Resource ids by name in the app's own package (0 when there is none).
 */
public class ResourcesUtils {
	private static int get(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return get(context, name, "id");
	}

	public static int getLayoutId(Context context, String name) {
		return get(context, name, "layout");
	}

	public static int getStringId(Context context, String name) {
		return get(context, name, "string");
	}

	public static int getStyleId(Context context, String name) {
		return get(context, name, "style");
	}

	public static int getDrawbleId(Context context, String name) {
		return get(context, name, "drawable");
	}
}
