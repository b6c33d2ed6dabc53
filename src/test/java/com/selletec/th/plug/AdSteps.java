/*
 * Resets the ad plug-in's static singletons between Robolectric tests, reads by reflection whether
 * the ad mode THDownManager holds has content, runs the paused main looper until a condition
 * holds, and sets the active network type. A test calls reset() before
 * THDownManager.getInstance(), so it gets a new instance rather than one kept from an earlier
 * test. loaded() is meant to be passed to until() to wait for an ad load.
 */
package com.selletec.th.plug;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.selletec.th.plug.down.DatabaseHelper;
import com.selletec.th.plug.down.DwnManager;
import com.selletec.th.plug.main.THDownManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedLooper;

import standin.StandInServer;

/** Shared test steps: a fresh plug-in (its singletons outlive a Robolectric test), waiting, Wi-Fi. */
public final class AdSteps {
	/**
	 * The three fields are static, so set(null, null) clears them. The ORMLite helper is released
	 * after that, so the next lookup opens a new database helper.
	 */
	public static void reset() throws Exception {
		StandInServer.start();
		for (String[] f : new String[][] { { THDownManager.class.getName(), "Instance" },
				{ DwnManager.class.getName(), "dwnManager" }, { DatabaseHelper.class.getName(), "databaseHelper" } }) {
			Field field = Class.forName(f[0]).getDeclaredField(f[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		OpenHelperManager.releaseHelper();
	}

	/** Whether the mode THDownManager holds has its ad (its mAdContent). */
	public static boolean loaded() {
		try {
			Object mode = field(THDownManager.getInstance(), "mAdInstance");
			return mode != null && field(mode, "mAdContent") != null;
		} catch (Exception e) {
			// until() takes a BooleanSupplier, which cannot throw checked exceptions, so
			// reflection failures become an AssertionError that fails the test.
			throw new AssertionError(e);
		}
	}

	/**
	 * Searches the runtime class first, then each superclass in turn, so a field declared in a
	 * parent is found on a later pass. The NoSuchFieldException is rethrown once a class whose
	 * superclass is Object also lacks the field, so Object itself is never searched.
	 */
	private static Object field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass();; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == Object.class)
					throw e;
			}
		}
	}

	/** Runs the main looper's tasks one by one until c holds (15 s at most). */
	public static void until(String what, BooleanSupplier c) throws InterruptedException {
		// The deadline is checked only between tasks, so one long task can run past the 15 s.
		long end = System.currentTimeMillis() + 15000;
		ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
		while (!c.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			// When idle, a 5 ms sleep gives background threads time to post work. Otherwise
			// exactly one task runs, so the condition is rechecked after each task.
			if (main.isIdle())
				Thread.sleep(5);
			else
				main.runOneTask();
		}
	}

	public static void wifi(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With on false the network is a connected mobile network, not an absent one, so code that
		// checks only for Wi-Fi sees it as off.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}
}
