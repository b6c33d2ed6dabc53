/*
 * Tests day counting on date changes and the power alarm notification, on a game started through
 * Game.start. dateChanged broadcasts ACTION_DATE_CHANGED and drains the main looper so receivers
 * run. title reads a notification's EXTRA_TITLE by id, or returns null when there is no
 * notification with that id.
 */
package com.vallavel.line;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.rensabex.Jni;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class DaysTest {
	private Application app;
	private ShadowNotificationManager notes;

	@Before
	public void start() throws Exception {
		Game.start();
		app = RuntimeEnvironment.getApplication();
		notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private void dateChanged() {
		app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String title(int id) {
		Notification n = notes.getNotification(id);
		return n == null ? null : n.extras.getString(Notification.EXTRA_TITLE);
	}

	@Test
	public void dateChangesCountDaysUntilCheckDateAndPostBackToGame() {
		// Trace: getDay starts at 0. After two date changes, notification 2 is absent and getDay
		// is 4. A third change posts notification 2 and stores totaldays 3. CheckDate then returns
		// true, leaves no notifications and sets getDay back to 0. A second CheckDate returns
		// false.
		assertEquals(0, Jni.getDay());
		dateChanged();
		dateChanged();
		assertNull(title(2));
		assertEquals(4, Jni.getDay());
		dateChanged();
		assertEquals("好久不见", title(2));
		assertEquals(3, app.getSharedPreferences("user", 0).getInt("totaldays", -1));
		assertTrue(Jni.CheckDate());
		assertEquals(0, notes.size());
		assertEquals(0, Jni.getDay());
		assertFalse(Jni.CheckDate());
		assertEquals("1.0.0", Jni.getVer());
	}

	@Test
	public void powerAlarmPostsPowerFullWhenItGoesOff() throws Exception {
		// PowerAlarm(30) must schedule an alarm 30 * 60000 = 1800000 ms ahead, within a tolerance
		// of 1000 ms.
		OriginNotification.PowerAlarm(30);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(System.currentTimeMillis() + 30 * 60000L, alarm.getTriggerAtMs(), 1000);
		assertNull(title(1));
		// The alarm's PendingIntent is sent by hand, and idling the looper lets its receiver post
		// notification 1.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("体力已满", title(1));
	}
}
