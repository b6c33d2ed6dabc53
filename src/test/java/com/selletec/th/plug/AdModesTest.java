package com.selletec.th.plug;

import static com.selletec.th.plug.AdSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.selletec.th.plug.down.AdInfoService;
import com.selletec.th.plug.down.DatabaseHelper;
import com.selletec.th.plug.down.DwnAppService;
import com.selletec.th.plug.down.bean.AdInfo;
import com.selletec.th.plug.down.bean.DwnItem;
import com.selletec.th.plug.main.THDownManager;
import com.selletec.th.plug.net.HttpJsonThread;
import com.selletec.th.plug.net.HttpRequestModel;
import com.selletec.th.plug.net.bean.AdContent;
import com.selletec.th.plug.net.bean.NetRes;
import com.selletec.th.plug.net.utils.OnNetListener;
import com.selletec.th.plug.net.utils.OwnUrl;
import com.selletec.th.plug.showui.IntegalWallUI;
import com.selletec.th.plug.showui.ShortCutImp;
import com.selletec.th.plug.showui.WebViewUI;
import com.type.sdk.base.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdModesTest {
	/**
	 * Statuses given to the pay-ad callback, latest last.
	 */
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
			// flag % 2 gives mode 1 for ad 1 and mode 0 for ads 2 and 4.
			Dialog d = show(flag, flag % 2);
			assertEquals("Ad " + (100 + flag), ((TextView) d.findViewById(R.id.chaping_ming)).getText().toString());
			// Confirming answers 200 and closes the dialog.
			d.findViewById(R.id.chaping_queren).performClick();
			assertEquals(200, (int) answers.get(answers.size() - 1));
			assertTrue(!d.isShowing());
		}
		// After these ads a shortcut offer appears; accepting it broadcasts a shortcut intent
		// named Game 401.
		until("the shortcut offer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent shortcut = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		assertEquals("Game 401", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Dialog wall = show(3, 1);
		assertEquals("Try the game of ad 103", ((TextView) wall.findViewById(R.id.qiang_miaoshu)).getText().toString());
		wall.findViewById(R.id.qiang_queren).performClick();
		assertEquals(200, (int) answers.get(answers.size() - 1));
		// In mode 0 the wall hides its confirm button.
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
		// Saved with status I, app 301 of ad 103 counts as installed for the wall.
		new DwnAppService().save(installed);
		show(3, 0).findViewById(R.id.qiang_guanbi).performClick();
		assertEquals(Arrays.asList(200), answers);
		// Closing then answers 200 and drops ad 103's stored info.
		assertTrue(new AdInfoService().findByAdId(103).isEmpty());
	}

	@Test
	public void showAndConfirmAreReportedToTheAdServer() throws Exception {
		AdServer.reports.clear();
		show(2, 1).findViewById(R.id.chaping_queren).performClick();
		// Showing and confirming send one report each, in an order the test does not fix; the
		// confirm report carries code 200 and the ad's app fields.
		until("two reports", () -> AdServer.reports.size() == 2);
		assertTrue(AdServer.reports.contains(
				"{\"action\":\"4\",\"code\":\"200\",\"source\":\"com.type.sdk.base\",\"adid\":102,\"appid\":201,\"apppackagename\":\"com.example.game201\"}"));
		assertTrue(AdServer.reports.get(0).contains("\"action\":\"1\"") || AdServer.reports.get(1).contains("\"action\":\"1\""));
	}

	@Test
	public void viewsShowWithoutAnAdOrItsInfo() throws Exception {
		AdContent noInfo = new AdContent();
		noInfo.setApplist(new ArrayList<DwnItem>());
		// A wall with an empty app list, and walls and web views built with no ad at all, must
		// still construct.
		IntegalWallUI wall = new IntegalWallUI(activity, noInfo, 0);
		new IntegalWallUI(activity);
		new WebViewUI(activity);
		shadowOf(Looper.getMainLooper()).idle();
		// The empty app list gives an empty list view.
		assertEquals(0, ((ListView) wall.findViewById(R.id.qiang_liebiao)).getAdapter().getCount());
	}

	@Test
	public void aPlainRequestCarriesItsJsonAndAnAnswerThatIsNotJsonFails() throws Exception {
		AdServer.reports.clear();
		new HttpJsonThread(new NetRes(OwnUrl.getInstance().statisticsData, new JSONObject().put("action", "4"),
				(OnNetListener) null, HttpRequestModel.STATISTICS_DATA, false)).uploadData();
		assertEquals(Arrays.asList("{\"action\":\"4\"}"), AdServer.reports);

		HttpRequestModel model = new HttpRequestModel();
		// The ad request succeeds first; handing its model an HTML answer then ends in onFailed.
		model.requestObtainData("1", new ArrayList<>(), true, new OnNetListener() {
			public void onSuccess(int callback, String result) { answers.add(200); }
			public void onFailed(int callback, String id, String text) { answers.add(500); }
			public void onTimeout(int callback) { }
		});
		until("the ad", () -> !answers.isEmpty());
		model.onSuccess(HttpRequestModel.OBTAIN_AD, "<html>Server error</html>");
		assertEquals(Arrays.asList(200, 500), answers);
	}

	@Test
	public void aShortcutWhoseIconDoesNotDecodeIsStillOffered() throws Exception {
		AdContent content = new AdContent();
		content.setAdInfo(new AdInfo());
		DwnItem app = new DwnItem();
		app.setName("Game 401");
		content.setApplist(new ArrayList<DwnItem>(Arrays.asList(app)));
		File icon = File.createTempFile("icon", ".png");
		Files.write(icon.toPath(), "not a picture".getBytes());
		// Invalid image data now fails to decode, so the icon file cannot become a bitmap.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		ShortCutImp shortcut = new ShortCutImp(activity, content);
		// The download is reported before the icon is loaded, then the offer is accepted.
		shortcut.onDownSuccess(icon.getParent() + "/app401.apk");
		shortcut.onLoadSuccess(icon.getPath());
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The shortcut is still broadcast under the app's name.
		assertEquals("Game 401", shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
	}

	@Test
	public void theDatabaseOpensAgainAfterARelease() throws Exception {
		DatabaseHelper.getInstance();
		// A released helper hands out an open database on the next getInstance.
		DatabaseHelper.release();
		assertTrue(DatabaseHelper.getInstance().isOpen());
	}
}
