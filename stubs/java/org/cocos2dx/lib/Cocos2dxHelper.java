/*
 * Stand-in for the cocos2d-x engine's Cocos2dxHelper: the current engine activity and whether it
 * is visible, both kept up to date by Cocos2dxActivity's lifecycle.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
	private static Activity activity;
	private static boolean activityVisible;

	static void init(Activity engineActivity) {
		activity = engineActivity;
	}

	static void setActivityVisible(boolean visible) {
		activityVisible = visible;
	}

	public static Activity getActivity() {
		return activity;
	}

	public static boolean isActivityVisible() {
		return activityVisible;
	}
}
