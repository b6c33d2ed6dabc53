/*
 * Tests the app wall's download flow and the restart path without Wi-Fi. Each test starts with
 * AdSteps.reset, so it gets fresh singletons. The first test loads the wall ad for "3", shows its
 * dialog and clicks the first row's action button several times, checking the stored DwnItem for
 * union id 103 after each step, then checks the completion notification and the install intent.
 * The second test drives DwnManager and TaskNotifyManager directly, with no wall shown.
 */
package com.selletec.th.plug;

import static com.selletec.th.plug.AdSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.selletec.th.plug.down.DwnAppService;
import com.selletec.th.plug.down.DwnManager;
import com.selletec.th.plug.down.bean.AdInfo;
import com.selletec.th.plug.down.bean.DwnItem;
import com.selletec.th.plug.down.event.TaskNotifyManager;
import com.selletec.th.plug.main.THDownManager;
import com.selletec.th.plug.net.bean.AdContent;
import com.type.sdk.base.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppWallTest {
	private ListView list;

	/**
	 * Builds a new view for position 0 on each call, so its visibility and progress reflect the
	 * adapter's current data rather than an older row, and a click reaches the listener the
	 * adapter binds now.
	 */
	private View row(int id) {
		return list.getAdapter().getView(0, null, list).findViewById(id);
	}

	/**
	 * Reads from the database each time; it throws IndexOutOfBoundsException if no item with union
	 * id 103 is stored.
	 */
	private DwnItem stored() {
		return new DwnAppService().findByUnionId(103).get(0);
	}

	@Test
	public void anItemDownloadsWithProgressAndNotificationPausesRestartsAndOffersInstall() throws Exception {
		AdSteps.reset();
		AdSteps.wifi(true);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		THDownManager.getInstance().initSDK(activity, "");
		THDownManager.getInstance().preLoadPayAdView("3", 1, (status, payId) -> { });
		// showUi is called only after loaded() sees the mode's content, and the list is then
		// awaited separately because its adapter is set later.
		until("the wall", AdSteps::loaded);
		THDownManager.getInstance().showUi();
		Dialog wall = ShadowDialog.getLatestDialog();
		list = (ListView) wall.findViewById(R.id.qiang_liebiao);
		until("the list", () -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());

		// Click sequence: the first click starts the download, the second gives stored status P
		// with progress above 0, and the third leads to status C. At that point the size must be
		// 200 * 1024 = 204800.
		row(R.id.txiazing_dongzuo).performClick();
		until("progress", () -> row(R.id.txiazing_tiaoshu).getVisibility() == View.VISIBLE);
		row(R.id.txiazing_dongzuo).performClick();
		assertEquals("P", stored().getStatus());
		assertTrue(((ProgressBar) row(R.id.txiazing_jindutiao)).getProgress() > 0);
		row(R.id.txiazing_dongzuo).performClick();
		until("the download", () -> "C".equals(stored().getStatus()));
		assertEquals(200 * 1024, stored().getDwnSize());

		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		Intent install = shadowOf(n.contentIntent).getSavedIntent();
		// The file name carries the downId 301, under the tcaddown folder.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("/tcaddown/app301.apk"));

		// A fourth click, on the completed row, must start an activity with the same data Uri as
		// the notification's install intent.
		row(R.id.txiazing_dongzuo).performClick();
		assertEquals(install.getData(), shadowOf(activity.getApplication()).getNextStartedActivity().getData());
	}

	@Test
	public void withoutWifiARestartWaitsAndACancelledNotificationStaysCancelled() throws Exception {
		AdSteps.reset();
		AdSteps.wifi(false);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		THDownManager.getInstance().initSDK(activity, "");
		DwnItem app = new DwnItem();
		app.setUnionId(103);
		app.setDownId(301);
		// The test expects addDwnTask to return exactly 3 for this new item while the network is
		// mobile.
		assertEquals(3, DwnManager.getInstance().addDwnTask(app));
		DwnItem waiting = stored();
		// Status D is set only on the local copy passed to restartTask. Without Wi-Fi, the stored
		// status becomes W and no entry appears in the task map.
		waiting.setStatus("D");
		DwnManager.getInstance().restartTask(waiting);
		assertEquals("W", stored().getStatus());
		assertTrue(DwnManager.getInstance().getTaskMap().isEmpty());

		AdInfo ad = new AdInfo();
		ad.setAdId(103);
		AdContent content = new AdContent();
		content.setAdInfo(ad);
		content.setApplist(new ArrayList<DwnItem>(Arrays.asList(new DwnItem())));
		// The notification is shown and then cancelled. updateUi(3) must not post it again, so the
		// shadow NotificationManager ends empty.
		TaskNotifyManager notify = new TaskNotifyManager(activity, 103, content, 1);
		notify.showNotification();
		notify.cancel();
		DwnManager.getInstance().updateUi(3);
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}
}
