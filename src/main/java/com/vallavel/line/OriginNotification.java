/*
 * Posts the game's two local notifications and schedules the alarm that triggers one of them.
 * PowerAlarm sets a wake-up alarm whose broadcast goes to OriginReceiver, which then calls
 * CreatePowerFullNotification. Both Create methods feed post, which builds a notification that
 * launches the app when tapped. CancelAllNotification clears everything this app has posted.
 */
package com.vallavel.line;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxHelper;

public class OriginNotification {
	private NotificationManager mNotificationManager = null;
	private Notification notification;
	private static PendingIntent powerSender = null;
	
	/** After leftminutes the POWER_ACTION broadcast reaches OriginReceiver (a new alarm replaces the last). */
	public static void PowerAlarm(int leftminutes){
		Context context = Cocos2dxHelper.getActivity();
		Intent intent = new Intent(OriginReceiver.POWER_ACTION).setClass(context, OriginReceiver.class);
		// Request code 0 with the same intent yields the same PendingIntent each time, which is
		// why a new alarm replaces the pending one.
		powerSender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The 60000L literal makes the product long, so large minute counts cannot overflow int:
		// 30 minutes becomes 1,800,000 ms past now.
		alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + leftminutes * 60000L, powerSender);
	}
	
	public static void CancelAllNotification(Context context){
		Log.d("cocos2d-x debug info", "OriginNotification:  CancelAllNotification");
		NotificationManager mNotificationManager = (NotificationManager) context	.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();
	}
	
	public void CreatePowerFullNotification(Context context){
		post(context, 1, "体力已满", "体力已经恢复满了，快回来继续游戏吧！");
	}
	
	public void CreateBackGameNotification(Context context) {
		post(context, 2, "好久不见", "好几天没来了，快回来继续游戏吧！");
	}

	/** Posts a notification that opens the game when tapped. */
	private void post(Context context, int id, String title, String text) {
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context);
		// From API 26 a notification must name a channel, so the "game" channel is created, or
		// re-created unchanged, before each post.
		if (Build.VERSION.SDK_INT >= 26) {
			mNotificationManager.createNotificationChannel(new NotificationChannel("game", "游戏提醒", NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId("game");
		}
		Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		notification = builder.setSmallIcon(context.getApplicationInfo().icon).setContentTitle(title).setContentText(text)
				.setAutoCancel(true).setContentIntent(PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_IMMUTABLE)).build();
		// The id is fixed per kind (1 for power full, 2 for back to game), so posting the same
		// kind again replaces the earlier one. It is also the content PendingIntent's request
		// code, which keeps the two tap intents apart.
		mNotificationManager.notify(id, notification);
	}
}
