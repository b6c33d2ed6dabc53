/*
 * Static helpers for the Cocos2d-x activity that keep state in its private "user"
 * SharedPreferences. CheckDate and getDay share that store: CheckDate can zero "totaldays", which
 * getDay reads to choose its result. getVer reads the installed package's versionName.
 */
package com.rensabex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.vallavel.line.OriginNotification;

import java.util.Calendar;
import java.util.TimeZone;

import org.cocos2dx.lib.Cocos2dxHelper;

public class Jni {
	
	/**
	 * Returns the stored "times" flag. When the flag is true it is reset to false and "days" and
	 * "totaldays" are zeroed, so the next call returns false. All notifications are cancelled
	 * whatever the flag holds.
	 */
	static public boolean CheckDate() {
		Activity activity = Cocos2dxHelper.getActivity();
		SharedPreferences shared = activity.getSharedPreferences("user", Context.MODE_PRIVATE);
		boolean times = shared.getBoolean("times", false);

		if (times == true) {
			SharedPreferences.Editor editor = shared.edit();
			editor.putBoolean("times", false);
			editor.putInt("days", 0);
			editor.putInt("totaldays", 0);
			editor.commit();
		}
		OriginNotification.CancelAllNotification(activity);
		return times;
	}

	// Classifies the current day from the stored weekday and the total day count
	static public int getDay() {
		Activity activity = Cocos2dxHelper.getActivity();
		SharedPreferences shared = activity.getSharedPreferences("user", Context.MODE_PRIVATE);
		int olddate = shared.getInt("oldday", 0);
		int totaldays = shared.getInt("totaldays", 0);
		Calendar c = Calendar.getInstance();
		// Weekday is computed in GMT+8 whatever the device zone, so the day rolls over at 16:00
		// UTC.
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		int date = c.get(Calendar.DAY_OF_WEEK);
		Log.d("cocos2d-x debug info", "date: " + date);
		Log.d("cocos2d-x debug info", "olddate: " + olddate);
		Log.d("cocos2d-x debug info", "totaldays: " + totaldays);
		// Example: stored 1 (Sunday), today 2 (Monday), totaldays 0, so it stores 2 and returns 1.
		// A first call has olddate 0 and returns 0.
		if (olddate != date) {
			Log.d("cocos2d-x debug info", "day change");
			SharedPreferences.Editor editor = shared.edit();
			editor.putInt("oldday", date);
			editor.commit();
			if (totaldays <= 1) {
				if (olddate == Calendar.SUNDAY && date == Calendar.MONDAY) {
					return 1;
				}
				if (olddate == 0) {
					return 0;
				}
				return 2;
			} else if (totaldays <= 14) {
				return 4;
			} else {
				return 5;
			}

		} else {
			if (totaldays <= 1) {
				return 0;
			} else if (totaldays <= 14) {
				return 4;
			} else {
				return 5;
			}
		}
	}

	static public String getVer() {
		Activity activity = Cocos2dxHelper.getActivity();
		// Returned unchanged if the package lookup throws.
		String version = "1.0.0";
		String packName = activity.getPackageName();
		try {
			version = activity.getPackageManager().getPackageInfo(packName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		return version;
	}

}
