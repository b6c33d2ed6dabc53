package com.type.sdk.base;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralrara.best.sdk.android.huaweidj.SplashActivity;

import com.selletec.th.plug.AdSteps;
import com.selletec.th.plug.down.utils.FileUtils;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README): runs the app under Robolectric with the stand-ins as the launcher
 * would (application, splash, after 1 s the main activity: SDK init and ad init) and prints what is
 * on screen and every value that reached Lua.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/** Starts the stand-in server and a fresh ad plug-in, and shows the splash. */
	public static Activity splash() throws Exception {
		AdSteps.reset();
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	/** After the splash's second, the activity it starts. */
	public static Activity next(Activity splash) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(splash).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<Activity> main = (Class<Activity>) Class.forName(next.getComponent().getClassName());
		Activity game = Robolectric.buildActivity(main, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return game;
	}

	/** The app as the launcher starts it: the splash (printed), then the game activity. */
	public static Activity start() throws Exception {
		Activity splash = splash();
		printScreen(splash);
		return next(splash);
	}

	/** The activity, its views' texts and images, and any dialog or toast over it. */
	public static void printScreen(Activity activity) {
		System.out.println("Screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
		print(activity.getWindow().getDecorView(), "  ");
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("  dialog:");
				print(dialog.getWindow().getDecorView(), "    ");
			}
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + "text: " + ((TextView) view).getText());
		} else if (view instanceof ImageView && view.getId() != View.NO_ID) {
			int res = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
			System.out.println(indent + "image " + view.getResources().getResourceEntryName(view.getId())
					+ (res > 0 ? ": " + view.getResources().getResourceEntryName(res) : ""));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}

	@Test
	public void run() throws Exception {
		Activity game = start();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		printScreen(game);
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RalraRa")) {
			if (item.msg.startsWith("Event:")) {
				System.out.println("Lua's SDK listener: " + item.msg);
			}
		}
		System.out.println("Ad folders: " + Arrays.toString(new File(FileUtils.getDwnloadDir()).list()) + " in " + FileUtils.getDwnloadDir());
		System.out.println("Values that reached Lua: " + Cocos2dxLuaJavaBridge.calls);
	}
}
