/*
 * Reacts to two broadcasts. A date change updates day counters in the private "user" preferences
 * and may post the back-to-game notification. POWER_ACTION, scheduled by
 * OriginNotification.PowerAlarm, posts the power-full notification.
 */
package com.vallavel.line;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class OriginReceiver extends BroadcastReceiver{

	public static final String POWER_ACTION = "POWER_ACTION";
	
	private static final String ACTION_DATE_CHANGED = "android.intent.action.DATE_CHANGED";
	private static final int NOTIFICATION_DAYS = 2;
	
	private OriginNotification notification = null;
	
	private boolean checkDays(int days){
		return days >= NOTIFICATION_DAYS;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.d("cocos2d-x debug info", action);
		if(ACTION_DATE_CHANGED.equals(action)){
			Log.d("cocos2d-x debug info", "OriginReceiver:  android.intent.action.DATE_CHANGED");
			SharedPreferences prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
			int days = prefs.getInt("days", 0);
			int totaldays = prefs.getInt("totaldays", 0);
			// days counts date changes since the last reminder: stored 0 becomes 1 and 1 becomes
			// 2. At 2 the notification is posted and days resets to 0, so a reminder goes out on
			// every third date change.
			boolean bCreate = checkDays(days);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("times", true);
			if(bCreate){
				if(notification == null){
					notification = new OriginNotification();
				}
				notification.CreateBackGameNotification(context);
				days = 0;
				editor.putInt("days", days);
			}
			else{
				days++;
				editor.putInt("days", days);
			}
			
			// totaldays grows on every date change whether or not a reminder was posted, and
			// commit writes all three values synchronously before onReceive returns.
			totaldays++;
			editor.putInt("totaldays", totaldays);
			editor.commit();
		}else if(POWER_ACTION.equals(action)){
			
			Log.d("cocos2d-x debug info", "OriginReceiver:  CreatePowerFullNotification");
			if(notification == null){
				notification = new OriginNotification();
			}
			
			notification.CreatePowerFullNotification(context);
		}
	}

}
