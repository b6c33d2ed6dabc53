/*
 * Stand-in for the Umeng analytics agent: nothing is sent anywhere; each call is recorded as an
 * event "name(value, ...)" in {@link #events} and logged under the tag "MobclickAgent".
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {
	/** Every event recorded, oldest first, e.g. "buy(sword, 2, 9.5)". Tests read it, and may clear it. */
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	public enum EScenarioType {
		E_UM_GAME
	}

	public static void setScenarioType(Context context, EScenarioType type) {
		record("setScenarioType", type);
	}

	protected static void record(String name, Object... values) {
		StringBuilder event = new StringBuilder(name).append('(');
		for (int i = 0; i < values.length; i++) {
			event.append(i == 0 ? "" : ", ").append(values[i]);
		}
		String text = event.append(')').toString();
		events.add(text);
		Log.i("MobclickAgent", text);
	}
}
