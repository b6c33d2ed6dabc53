package com.selletec.th.plug;

import static com.selletec.th.plug.AdSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.selletec.th.plug.down.AdInfoService;
import com.selletec.th.plug.down.DwnAppService;
import com.selletec.th.plug.down.bean.DwnItem;
import com.selletec.th.plug.main.THDownManager;
import com.type.sdk.base.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdModesTest {
	private final List<Integer> answers = new ArrayList<Integer>();
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		AdSteps.reset();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		THDownManager.getInstance().initSDK(activity, "");
	}

	/** Loads the ad of app id flag in a mode, shows it and returns its dialog. */
	private Dialog show(final int flag, int mode) throws Exception {
		THDownManager.getInstance().preLoadPayAdView("" + flag, mode, (status, payId) -> answers.add(status));
		until("ad " + flag, AdSteps::loaded);
		THDownManager.getInstance().showUi();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void eachAdFlagShowsItsContentAndAnswersConfirmAndClose() throws Exception {
		for (int flag : new int[] { 1, 2, 4 }) {
			Dialog d = show(flag, flag % 2);
			assertEquals("Ad " + (100 + flag), ((TextView) d.findViewById(R.id.chaping_ming)).getText().toString());
			d.findViewById(flag == 4 ? R.id.chaping_guanbi : R.id.chaping_queren).performClick();
			assertEquals(flag == 4 ? 500 : 200, (int) answers.get(answers.size() - 1));
			assertTrue(!d.isShowing());
		}
		Dialog wall = show(3, 1);
		assertEquals("Try the game of ad 103", ((TextView) wall.findViewById(R.id.qiang_miaoshu)).getText().toString());
		wall.findViewById(R.id.qiang_queren).performClick();
		assertEquals(200, (int) answers.get(answers.size() - 1));
		assertEquals(View.GONE, show(3, 0).findViewById(R.id.qiang_queren).getVisibility());

		Dialog web = show(6, 0);
		assertEquals(AdServer.BASE + "/files/page106.html", shadowOf((WebView) web.findViewById(R.id.webview_ui)).getLastLoadedUrl());
		web.findViewById(R.id.webview_closbtn).performClick();
		assertEquals(500, (int) answers.get(answers.size() - 1));
	}

	@Test
	public void closingAWallWhoseAppIsInstalledAnswers200() throws Exception {
		DwnItem installed = new DwnItem();
		installed.setUnionId(103);
		installed.setDownId(301);
		installed.setStatus("I");
		new DwnAppService().save(installed);
		show(3, 0).findViewById(R.id.qiang_guanbi).performClick();
		assertEquals(Arrays.asList(200), answers);
		assertTrue(new AdInfoService().findByAdId(103).isEmpty());
	}

	@Test
	public void showAndConfirmAreReportedToTheAdServer() throws Exception {
		AdServer.reports.clear();
		show(2, 1).findViewById(R.id.chaping_queren).performClick();
		until("two reports", () -> AdServer.reports.size() == 2);
		assertTrue(AdServer.reports.contains(
				"{\"action\":\"4\",\"code\":\"200\",\"source\":\"com.type.sdk.base\",\"adid\":102,\"appid\":201,\"apppackagename\":\"com.example.game201\"}"));
		assertTrue(AdServer.reports.get(0).contains("\"action\":\"1\"") || AdServer.reports.get(1).contains("\"action\":\"1\""));
	}
}
