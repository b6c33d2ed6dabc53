package com.ralrara.sdk;

import static com.ralrara.sdk.FireUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jinfu.pay.sdk.api.JFPaySdk;
import com.payeco.pay.PayecoPayActivity;
import com.ralrara.sdk.login.Fire_LoginActivity;
import com.ralrara.sdk.login.Fire_LoginBaseActivity;
import com.ralrara.sdk.net.CustomerHttpClient;
import com.ralrara.sdk.pay.Fire_PayBean;
import com.ralrara.sdk.pay.jf.FireSDKPay;
import com.ralrara.sdk.pay.shenzhou.ShenZhouPayActivity;
import com.ralrara.sdk.utils.Fire_Common;
import com.ralrara.sdk.utils.RalraRaPaySignUtil;
import com.ralrara.sdk.vo.Fire_DownPlatformDialog;
import com.weifutong.pay.WftPayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PageScript;
import standin.PayServer;
import standin.StandInServer;

/** Fire SDK pay: the game pays through FireSDKPay.startPay and hears the result in its Fire_PayCallback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FireSDKPayTest {
	/**
	 * Every answer the game hears, in order; tests remove each one as they check it.
	 */
	private final List<Fire_PayBean> results = new ArrayList<Fire_PayBean>();
	private Activity game;

	@Before
	public void setUp() {
		StandInServer.start();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		Fire_GameCenter.appid = PayServer.APP_ID;
		Fire_GameCenter.sign_key = PayServer.APP_KEY;
	}

	/**
	 * Takes productName as Object so a null value can be sent.
	 */
	private void startPay(Object productName) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appId", PayServer.APP_ID);
		params.put("amount", "6.00");
		params.put("productName", productName);
		FireSDKPay.startPay(game, params, (type, bean) -> results.add(bean));
	}

	@Test
	public void startPayAfterLoginShowsTheOrdersChannels() {
		FireExample.openFireLogin(game);
		Robolectric.buildActivity(Fire_LoginBaseActivity.class, shadowOf(game).getNextStartedActivity()).setup();
		type(await(Fire_LoginActivity.class), "firedemo", "fire123");
		click(shown(Fire_LoginActivity.class), "进入游戏");
		// Waiting on isLogin makes sure the order is placed by a logged-in player.
		waitFor(() -> Fire_GameCenter.isLogin);

		startPay("60钻石");
		Activity screen = next();
		// The channel screen fills in later, so the wait is for all five channel buttons.
		waitFor(() -> views(screen.findViewById(android.R.id.content), Button.class, new ArrayList<Button>()).size() == 5);
		List<String> shown = new ArrayList<String>();
		for (TextView v : views(screen.findViewById(android.R.id.content), TextView.class, new ArrayList<TextView>())) {
			shown.add(v.getText().toString());
		}
		// The first text joins a label with the order amount; the other five are the channel
		// buttons in screen order.
		assertEquals("[Line  6.00元, 支付宝, 微信支付, 充值卡, 威富通, 易联支付]", shown.toString());

		// With every network marked disconnected, a new payment stops at a toast and no answer
		// reaches the game.
		for (NetworkInfo network : ((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
			shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		startPay("60钻石");
		waitFor(() -> "网络无连接！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(results.isEmpty());
	}

	@Test
	public void badSignKeyOrNullValueGivesTheErrorCode() {
		Fire_GameCenter.sign_key = "wrong";
		startPay("60钻石");
		waitFor(() -> !results.isEmpty());
		// A wrong key gives 5007 after a round trip; a null value gives 5001 at once, so no wait
		// comes before it is read.
		assertEquals("5007", results.remove(0).getRespCode());
		Fire_GameCenter.sign_key = PayServer.APP_KEY;
		startPay(null);
		assertEquals("5001", results.remove(0).getRespCode());
	}

	@Test
	public void signIsMd5OfSortedPairsAndKey() throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("b", "2");
		// a is an Integer and is put after b; the signed text still lists a first.
		params.put("a", 1);
		// md5("a=1&b=2&k")
		assertEquals("c45fc3946a90e0fc4882321347aee757", RalraRaPaySignUtil.getSign(params, "k"));
	}

	@Test
	public void eachChannelAnswersTheGame() {
		// In each pair the unpaid run comes first; the answer's first part is -1 unpaid, 0 paid or
		// 1 pending, the second the channel's pay type.
		assertEquals("-1 10", pay("支付宝", null));
		assertEquals("0 10", pay("支付宝", () -> JFPaySdk.setPaid(true)));
		assertEquals("-1 13", pay("微信支付", null));
		assertEquals("0 13", pay("微信支付", () -> JFPaySdk.setPaid(true)));
		assertEquals("-1 12", pay("充值卡", null));
		assertEquals("0 12", pay("充值卡", () -> PayServer.setCardPaid(true)));
		assertEquals("-1 15", pay("威富通", null));
		assertEquals("0 15", pay("威富通", () -> WftPayActivity.setPaid(true)));
		assertEquals("-1 11", pay("易联支付", null));
		assertEquals("0 11", pay("易联支付", () -> PayecoPayActivity.setPaid(true)));
		assertEquals("1 11", pay("易联支付", PayecoPayActivity::setPending));
	}

	@Test
	public void aChannelTheServerRefusesAnswersTheGameUnpaid() {
		// Whatever channel is picked, a refusal from the server still answers the game, as unpaid
		// with that channel's pay type.
		assertEquals("-1 10", pay("支付宝", PayServer::refuseNextChannel));
		assertEquals("-1 13", pay("微信支付", PayServer::refuseNextChannel));
		assertEquals("-1 12", pay("充值卡", PayServer::refuseNextChannel));
		assertEquals("-1 15", pay("威富通", PayServer::refuseNextChannel));
		assertEquals("-1 11", pay("易联支付", PayServer::refuseNextChannel));
	}

	@Test
	public void theCardPageStaysOnThePaySiteAsksBeforeLeavingAndAnswersALoadError() {
		Activity page = cardPage();
		WebView web = views(page.getWindow().getDecorView(), WebView.class, new ArrayList<WebView>()).get(0);
		WebViewClient client = shadowOf(web).getWebViewClient();
		String pay = shadowOf(web).getLastLoadedUrl();
		// A link to another site is not loaded, while a further page of the pay URL is.
		client.shouldOverrideUrlLoading(web, "https://other.example:9443/page");
		assertEquals(pay, shadowOf(web).getLastLoadedUrl());
		client.shouldOverrideUrlLoading(web, pay + "&step=2");
		assertEquals(pay + "&step=2", shadowOf(web).getLastLoadedUrl());

		// Back asks before leaving instead of finishing the page; confirming answers the game
		// unpaid with the card pay type.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(page.isFinishing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("-1 12", heard());

		page = cardPage();
		web = views(page.getWindow().getDecorView(), WebView.class, new ArrayList<WebView>()).get(0);
		// A load error also raises a dialog whose confirm answers unpaid.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "网页无法打开", shadowOf(web).getLastLoadedUrl());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("-1 12", heard());
	}

	@Test
	public void failedRequestsGiveBackTheirConnectionAndLetTheUserRetry() {
		// Cleared here and again in finally, so the pool counted below and the proxy set later
		// belong to this test's own client.
		CustomerHttpClient.customerHttpClient = null;
		for (int i = 0; i < 31; i++) { // the pool holds 30 connections per server
			assertNull(CustomerHttpClient.postByString("https://pay.example:9443/pay/CheckOrderInfo.ashx", "")); // 500
		}
		// A 32nd request still gets an answer, which the test expects only if each failed request
		// has returned its connection to the pool.
		assertNotNull(CustomerHttpClient.postByString("https://pay.example:9443/pay/CheckOrderInfo.ashx", "{}"));

		Fire_DownPlatformDialog d = new Fire_DownPlatformDialog(game);
		d.show();
		Button ok = d.findViewById(game.getResources().getIdentifier("fire_platform_ok", "id", game.getPackageName()));
		// A proxy on port 1 of the local host gives no route, so the button's request fails.
		CustomerHttpClient.getHttpClient().getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost("127.0.0.1", 1)); // no route
		try {
			ok.performClick();
			// The button is expected to be disabled while the request runs and enabled again once
			// it fails.
			waitFor(ok::isEnabled);
		} finally {
			// Reset so the unreachable proxy does not reach other tests.
			CustomerHttpClient.customerHttpClient = null;
		}
		assertEquals(View.GONE, d.findViewById(game.getResources().getIdentifier("fire_platform_progress", "id", game.getPackageName())).getVisibility());
	}

	@Test
	public void aLonePointBecomesZeroPointWithTheCursorAfterIt() {
		// The same rule is checked for both place settings, 3 and 0.
		for (int places : new int[] { 3, 0 }) {
			EditText amount = new EditText(game);
			Fire_Common.setDoubleText(amount, 10, places);
			amount.setText(".");
			assertEquals("0.", amount.getText().toString());
			assertEquals(2, amount.getSelectionStart());
		}
	}

	/** Opens the card channel's page for a new order. */
	private Activity cardPage() {
		startPay("60钻石");
		Activity screen = next();
		waitFor(() -> button(screen, "充值卡") != null);
		button(screen, "充值卡").performClick();
		return next(screen);
	}

	/** Waits for the game's result; gives it as "respCode payType". */
	private String heard() {
		waitFor(() -> !results.isEmpty());
		Fire_PayBean bean = results.remove(0);
		return bean.getRespCode() + " " + bean.getPayType();
	}

	/** Pays through one channel as a user would; gives the game's result as "respCode payType". */
	private String pay(String channel, Runnable setStandIn) {
		if (setStandIn != null) {
			setStandIn.run();
		}
		startPay("60钻石");
		Activity screen = next();
		waitFor(() -> button(screen, channel) != null);
		button(screen, channel).performClick();
		// runs each screen the channel starts, as Android would, until the game hears the result
		for (Activity started = screen; (started = next(started)) != null;) {
			if (started instanceof ShenZhouPayActivity) {
				WebView page = views(started.getWindow().getDecorView(), WebView.class, new ArrayList<WebView>()).get(0);
				try {
					// The page's script runs against the JavaScript interface the page registered
					// as ColinJava, standing in for the browser.
					PageScript.run(shadowOf(page).getLastLoadedUrl(), "ColinJava", shadowOf(page).getJavascriptInterface("ColinJava"));
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}
		}
		assertEquals(1, results.size());
		Fire_PayBean bean = results.remove(0);
		return bean.getRespCode() + " " + bean.getPayType();
	}

	private Activity next() {
		return next(null);
	}

	/** Builds the next started screen (null once the game has heard); hands a result back to the one that asked. */
	private Activity next(Activity from) {
		// A one-element array, because the lambda can only assign through an effectively final
		// reference.
		Intent[] intent = new Intent[1];
		// An answer already in results ends the wait before the next started intent is taken.
		waitFor(() -> !results.isEmpty() || (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		if (intent[0] == null) {
			return null;
		}
		Activity started;
		try {
			// The activity class is found by name from the intent and run through setup, as
			// Android would create it.
			started = Robolectric.buildActivity(Class.forName(intent[0].getComponent().getClassName()).asSubclass(Activity.class), intent[0]).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		// A screen that set its result during setup has it delivered to the screen that started
		// it, like onActivityResult.
		if (from != null && shadowOf(started).getResultIntent() != null) {
			shadowOf(from).receiveResult(intent[0], shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
		}
		return started;
	}

	/**
	 * First Button under the content view with exactly that text; null lets waitFor keep polling.
	 */
	private static Button button(Activity activity, String text) {
		for (Button b : views(activity.findViewById(android.R.id.content), Button.class, new ArrayList<Button>())) {
			if (text.equals(b.getText().toString())) {
				return b;
			}
		}
		return null;
	}
}
