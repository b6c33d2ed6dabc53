/*
 * Looks up resource ids by name at run time, each method fixing the resource type and searching
 * the app's own package; getIdentifier returns 0 when no such resource exists.
 */
package com.vallavel.line.sdk;

import android.content.Context;

public class ResourceUtils {
	public static int getColorId(Context context,String name){
		return context.getResources().getIdentifier(name, "color", context.getPackageName());
	}
	public static int getDimenId(Context context,String name){
		return context.getResources().getIdentifier(name, "dimen", context.getPackageName());
	}
	public static int getDrawableId(Context context,String name){
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
	/**
	 * RalraRaSDK uses getId, getLayoutId and getStyleId to build its exit dialog, so those
	 * resource names must exist in the package.
	 */
	public static int getId(Context context,String name){
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
	public static int getLayoutId(Context context,String name){
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}
	public static int getStringId(Context context,String name){
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
	public static int getStyleId(Context context,String name){
		return context.getResources().getIdentifier(name, "style", context.getPackageName());
	}
}
