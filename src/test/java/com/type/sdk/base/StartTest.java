/*
 * Tests the app start through Start's helpers: the splash image for each orientation, MainActivity
 * after the splash's second, the init event in the logs, and the created download folders. Ads are
 * then loaded and played through RalraRaSDK, and the status value is read back from
 * Cocos2dxLuaJavaBridge under the callback id passed to playAD.
 */
package com.type.sdk.base;

import static com.selletec.th.plug.AdSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.VideoView;

import cn.ralrara.best.sdk.android.huaweidj.MainActivity;

import com.selletec.th.plug.AdSteps;
import com.selletec.th.plug.down.AdInfoService;
import com.selletec.th.plug.down.DwnAppService;
import com.selletec.th.plug.down.utils.FileUtils;
import com.selletec.th.plug.showui.VideoActivity;
import com.selletec.th.plug.showui.WebViewActivity;
import com.vallavel.line.sdk.RalraRaSDK;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Returns the resource id the splash image's drawable was created from, as recorded by its
	 * shadow.
	 */
	private static int splashImage(Activity splash) {
		return shadowOf(((ImageView) splash.findViewById(R.id.splash_ralrara_bg)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void splashThenMainActivityWithSdkInitAndAdInit() throws Exception {
		Activity splash = Start.splash();
		assertEquals(R.drawable.splash_portrait, splashImage(splash));
		Activity game = Start.next(splash);
		assertTrue(game instanceof MainActivity);
		assertTrue(splash.isFinishing());
		// The init event is seen only through log messages under the tag RalraRa, with this
		// prefix.
		until("the init event at Lua's listener", () -> ShadowLog.getLogsForTag("RalraRa").stream()
				.anyMatch(log -> log.msg.startsWith("Event:type=AND_EVENT_INIT_FINISH")));
		assertTrue(new File(FileUtils.getDwnloadDir(), "icon").isDirectory());
		assertTrue(new File(FileUtils.getDwnloadDir(), "apk").isDirectory());
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeSplashShowsTheLandscapeImage() throws Exception {
		// The land qualifier must make the splash pick the landscape drawable instead of
		// splash_portrait.
		assertEquals(R.drawable.slpash_landspace, splashImage(Start.splash()));
	}

	@Test
	public void videoAdFromLuaPlaysThenShowsItsPageAndLuaGetsTheStatus() throws Exception {
		Activity game = Start.start();
		// Wi-Fi is turned on after start and before loadAD, so the video download for 107 can
		// reach status C.
		AdSteps.wifi(true);
		RalraRaSDK.loadAD();
		until("the video", () -> new DwnAppService().findByUnionId(107).stream().anyMatch(v -> "C".equals(v.getStatus())));
		// 42 is the id under which the answer is recorded; after the close click, lastValue(42)
		// must become "200".
		RalraRaSDK.playAD(42);
		Intent play = shadowOf(game).getNextStartedActivity();
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class, play).setup().get();
		VideoView view = (VideoView) video.findViewById(R.id.video_thtc_id);
		assertTrue(view.isPlaying());
		shadowOf(view).getOnCompletionListener().onCompletion(null);
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(video).getNextStartedActivity())
				.setup().get();
		assertEquals("http://ad.example:9001/files/page107.html",
				shadowOf((WebView) page.findViewById(R.id.webv_video_id)).getLastLoadedUrl());
		page.findViewById(R.id.webv_imgbtn_close).performClick();
		until("Lua's answer", () -> "200".equals(Cocos2dxLuaJavaBridge.lastValue(42)));
		assertTrue(page.isFinishing());
	}

	@Test
	public void withoutWifiNoVideoIsPlayableAndLuaGets500() throws Exception {
		Start.start();
		AdSteps.wifi(false);
		RalraRaSDK.loadAD();
		until("the ad kept", () -> !new AdInfoService().findByAdId(107).isEmpty());
		RalraRaSDK.playAD(43);
		// Without Wi-Fi, the answer under id 43 must be "500" and the stored video must stay at
		// status W.
		until("Lua's answer", () -> "500".equals(Cocos2dxLuaJavaBridge.lastValue(43)));
		assertEquals("W", new DwnAppService().findByUnionId(107).get(0).getStatus());
	}
}
