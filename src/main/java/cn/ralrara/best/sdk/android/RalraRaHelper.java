/*
 * A static bridge from the game into the channel, with two groups of calls. The Call* methods log
 * their argument, cast the activity to BaseMainActivity and run the call of the same name on it.
 * The on* methods hand each lifecycle step to the channel API held in RalraRaBaseAPI.instance. The
 * activity must be a BaseMainActivity, or the cast throws ClassCastException. A channel API must
 * have been constructed before any on* call, since its constructor is what fills instance;
 * otherwise the forward throws NullPointerException.
 */
package cn.ralrara.best.sdk.android;

import android.app.Activity;
import android.content.Intent;

/**
 * The game's way into the channel: Call* reach the channel MainActivity's calls (the second
 * argument of the calls without data is only logged); on* forward the activity's lifecycle to
 * the channel's API.
 */
public class RalraRaHelper {

	/**
	 * msg is only logged, because BaseMainActivity's CallInitSDK takes no data.
	 */
	public static void CallInitSDK(Activity activity, String msg) {
		RalraRaLogger.i("CallInitSDK: " + msg);
		((BaseMainActivity) activity).CallInitSDK();
	}

	public static void CallLogin(Activity activity, String _in_data) {
		RalraRaLogger.i("CallLogin: " + _in_data);
		((BaseMainActivity) activity).CallLogin(_in_data);
	}

	public static void CallLogout(Activity activity, String msg) {
		RalraRaLogger.i("CallLogout: " + msg);
		((BaseMainActivity) activity).CallLogout();
	}

	/**
	 * Returns whatever the channel's MainActivity answers; without an override the base answers
	 * "".
	 */
	public static String CallPayItem(Activity activity, String _in_data) {
		RalraRaLogger.i("CallPayItem: " + _in_data);
		return ((BaseMainActivity) activity).CallPayItem(_in_data);
	}

	public static void CallSetPlayerInfo(Activity activity, String _in_data) {
		RalraRaLogger.i("CallSetPlayerInfo: " + _in_data);
		((BaseMainActivity) activity).CallSetPlayerInfo(_in_data);
	}

	public static void CallExitGame(Activity activity, String msg) {
		RalraRaLogger.i("CallExitGame: " + msg);
		((BaseMainActivity) activity).CallExitGame();
	}

	/**
	 * Like CallPayItem, the answer comes from the activity's override, or is "" from the base.
	 */
	public static String CallUserData(Activity activity, String msg) {
		RalraRaLogger.i("CallUserData: " + msg);
		return ((BaseMainActivity) activity).CallUserData();
	}

	/**
	 * Reads the static instance on every call, so it reaches the most recently constructed channel
	 * API.
	 */
	public static void onCreate(Activity activity) {
		RalraRaBaseAPI.instance.onCreate(activity);
	}

	public static void onStart(Activity activity) {
		RalraRaBaseAPI.instance.onStart(activity);
	}

	public static void onResume(Activity activity) {
		RalraRaBaseAPI.instance.onResume(activity);
	}

	public static void onPause(Activity activity) {
		RalraRaBaseAPI.instance.onPause(activity);
	}

	public static void onStop(Activity activity) {
		RalraRaBaseAPI.instance.onStop(activity);
	}

	public static void onRestart(Activity activity) {
		RalraRaBaseAPI.instance.onRestart(activity);
	}

	public static void onDestroy(Activity activity) {
		RalraRaBaseAPI.instance.onDestroy(activity);
	}

	public static void onNewIntent(Activity activity, Intent intent) {
		RalraRaBaseAPI.instance.onNewIntent(activity, intent);
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		RalraRaBaseAPI.instance.onActivityResult(activity, requestCode, resultCode, data);
	}
}
