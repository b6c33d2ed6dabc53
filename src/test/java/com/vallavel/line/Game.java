package com.vallavel.line;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.ralrara.best.sdk.android.RalraRaEventManager;
import cn.ralrara.best.sdk.android.huaweidj.MainActivity;
import cn.ralrara.best.sdk.android.huaweidj.RalraRaAPI;

import com.selletec.th.plug.AdSteps;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The game as a user starts it (stand-in server, fresh ad plug-in, main activity), and what reaches Lua. */
public class Game {
	public static ActivityController<MainActivity> start() throws Exception {
		AdSteps.reset();
		// The event manager and the channel API are process singletons: a new start has no
		// listeners and no last login yet.
		((Map<?, ?>) field(RalraRaEventManager.class, "listeners").get(RalraRaEventManager.Instance())).clear();
		field(RalraRaAPI.class, "loginTime").setLong(RalraRaAPI.Instance(), 0);
		ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		Cocos2dxLuaJavaBridge.calls.clear();
		MobclickAgent.events.clear();
		return game;
	}

	private static Field field(Class<?> type, String name) throws NoSuchFieldException {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until Lua function id is called (5 s at most); its latest value, or null. */
	public static String lua(int id) throws InterruptedException {
		for (int i = 0; i < 500 && Cocos2dxLuaJavaBridge.lastValue(id) == null; i++) {
			idle();
			Thread.sleep(10);
		}
		return Cocos2dxLuaJavaBridge.lastValue(id);
	}
}
