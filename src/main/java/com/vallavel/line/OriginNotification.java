package com.vallavel.line;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.util.Log;

public class OriginNotification {
	private NotificationManager mNotificationManager = null;
	private Notification notification;
	private static PendingIntent powersnder = null;
	
	public static void PowerAlarm(int leftminutes){
	}
	
	/**
	 * This cancels every notification the app has posted, not only ones created in this class.
	 */
	public static void CancelAllNotification(Context context){
		Log.d("cocos2d-x debug info", "OriginNotification:  CancelAllNotification");
		NotificationManager mNotificationManager = (NotificationManager) context	.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();
	}
	
	public void CreatePowerFullNotification(Context context){
	}
	
	public void CreateBackGameNotification(Context context) {
	}
}
