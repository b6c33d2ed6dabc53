/*
 * Tests how preLoadPayAdView and showUi treat videos of ad 107 against rows saved directly through
 * DwnAppService and AdInfoService. setUp resets the plug-in and calls initSDK on a new activity
 * before each test. storeVideo saves a completed type-7 item for a given downId. The tests check
 * that a new video is queued beside a stored one, that a stored one is not duplicated, and that a
 * stored video plays from showUi and leads to WebViewActivity.
 */
package com.selletec.th.plug;

import static com.selletec.th.plug.AdSteps.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.VideoView;

import com.selletec.th.plug.down.AdInfoService;
import com.selletec.th.plug.down.DwnAppService;
import com.selletec.th.plug.down.bean.AdInfo;
import com.selletec.th.plug.down.bean.DwnItem;
import com.selletec.th.plug.main.THDownManager;
import com.selletec.th.plug.showui.VideoActivity;
import com.selletec.th.plug.showui.WebViewActivity;
import com.type.sdk.base.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoModeTest {
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		AdSteps.reset();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		THDownManager.getInstance().initSDK(activity, "");
	}

	/** A video of ad 107 already downloaded. */
	private static void storeVideo(int downId) {
		// The file name is built from downId: for example, 701 gives video701.mp4, the name the
		// third test expects in the play intent's extra.
		DwnItem video = new DwnItem();
		video.setUnionId(107);
		video.setDownId(downId);
		video.setType(7);
		video.setStatus("C");
		video.setFileName("video" + downId + ".mp4");
		video.setDwnCnt(3);
		new DwnAppService().save(video);
	}

	@Test
	public void aNewVideoOfAnAdIsQueuedBesideTheStoredOnes() throws Exception {
		storeVideo(700);
		THDownManager.getInstance().preLoadPayAdView("5", 2, (status, payId) -> { });
		// The assertion takes the second row returned for union id 107 to be the newly queued
		// video 701.
		until("video 701 queued", () -> new DwnAppService().findByUnionId(107).size() == 2);
		assertEquals(701, new DwnAppService().findByUnionId(107).get(1).getDownId());
	}

	@Test
	public void aVideoAlreadyStoredIsNotQueuedAgain() throws Exception {
		storeVideo(700);
		storeVideo(701);
		THDownManager.getInstance().preLoadPayAdView("5", 2, (status, payId) -> { });
		// The wait is on the AdInfo row, not on a count, because the count is expected to stay at
		// 2.
		until("the ad stored", () -> !new AdInfoService().findByAdId(107).isEmpty());
		assertEquals(2, new DwnAppService().findByUnionId(107).size());
	}

	@Test
	public void aStoredVideoPlaysWithoutNewAdData() throws Exception {
		storeVideo(701);
		AdInfo ad = new AdInfo();
		ad.setAdId(107);
		ad.setAdFlag(7);
		// A saved ad with flag 7 and a completed video 701 are all there is. showUi follows
		// preLoadPayAdView without any wait, so the play intent must come from these stored rows.
		new AdInfoService().save(ad);
		THDownManager.getInstance().preLoadPayAdView("9", 2, (status, payId) -> { });
		THDownManager.getInstance().showUi();
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals("video701.mp4", ((DwnItem) play.getSerializableExtra("thtc.video.key.dwnitem")).getFileName());
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class, play).setup().get();
		// Calls the VideoView's completion listener directly as if playback had ended. The next
		// activity started must be WebViewActivity.
		shadowOf((VideoView) video.findViewById(R.id.video_thtc_id)).getOnCompletionListener().onCompletion(null);
		assertEquals(WebViewActivity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
	}
}
