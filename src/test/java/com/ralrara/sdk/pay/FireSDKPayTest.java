package com.ralrara.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.jinfu.pay.sdk.api.JFPaySdk;
import com.payeco.pay.PayecoPayActivity;
import com.ralrara.sdk.Fire_GameCenter;
import com.ralrara.sdk.pay.jf.FireSDKPay;
import com.ralrara.sdk.pay.shenzhou.ShenZhouPayActivity;
import com.ralrara.sdk.utils.RalraRaPaySignUtil;
import com.weifutong.pay.WftPayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.PageScript;
import standin.PayServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FireSDKPayTest {
	private final List<Fire_PayBean> results = new ArrayList<Fire_PayBean>();
	private Activity game;

	@Before
	public void setUp() {
		StandInServer.start();
		Fire_GameCenter.appid = PayServer.APP_ID;
		Fire_GameCenter.sign_key = PayServer.APP_KEY;
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private void startPay(Object productName) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appId", PayServer.APP_ID);
		params.put("amount", "6.00");
		params.put("productName", productName);
		FireSDKPay.startPay(game, params, (type, bean) -> results.add(bean));
	}

	@Test
	public void startPayShowsTheOrdersChannels() {
		startPay("60钻石");
		Activity screen = next(null);
		assertEquals(PayServer.APP_ID, screen.getIntent().getStringExtra("appId"));
		waitFor(() -> find(screen, "充值卡"));
		List<String> shown = new ArrayList<String>();
		for (TextView v : texts(screen.findViewById(android.R.id.content), new ArrayList<TextView>())) {
			shown.add(v.getText().toString());
		}
		assertEquals("[Line  6.00元, 支付宝, 微信支付, 充值卡, 威富通, 易联支付]", shown.toString());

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
		assertEquals("5007", waitFor(() -> results.isEmpty() ? null : results.remove(0)).getRespCode());
		Fire_GameCenter.sign_key = PayServer.APP_KEY;
		startPay(null);
		assertEquals("5001", results.remove(0).getRespCode());
	}

	@Test
	public void signIsMd5OfSortedPairsAndKey() throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("b", "2");
		params.put("a", 1);
		// md5("a=1&b=2&k")
		assertEquals("c45fc3946a90e0fc4882321347aee757", RalraRaPaySignUtil.getSign(params, "k"));
	}

	@Test
	public void eachChannelAnswersTheGame() {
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

	/** Pays through one channel as a user would; gives the game's result as "respCode payType". */
	private String pay(String channel, Runnable setStandIn) {
		if (setStandIn != null) {
			setStandIn.run();
		}
		startPay("60钻石");
		Activity screen = next(null);
		waitFor(() -> find(screen, channel)).performClick();
		// run each screen the channel starts, as Android would, until the game hears the result
		for (Activity started = screen; (started = next(started)) != null;) {
			if (started instanceof ShenZhouPayActivity) {
				WebView page = find(started.getWindow().getDecorView(), WebView.class);
				try {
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

	/** Builds the next started screen (null once the game has heard); hands a result back to the one that asked. */
	private Activity next(Activity from) {
		Intent intent = waitFor(() -> results.isEmpty() ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() : new Intent());
		if (intent.getComponent() == null) {
			return null;
		}
		Activity started;
		try {
			started = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		if (from != null && shadowOf(started).getResultIntent() != null) {
			shadowOf(from).receiveResult(intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
		}
		return started;
	}

	private static <T> T waitFor(Supplier<T> value) {
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T v = value.get();
			if (v != null && !Boolean.FALSE.equals(v)) {
				return v;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out");
	}

	private static Button find(Activity activity, String text) {
		for (TextView v : texts(activity.findViewById(android.R.id.content), new ArrayList<TextView>())) {
			if (v instanceof Button && text.equals(v.getText().toString())) {
				return (Button) v;
			}
		}
		return null;
	}

	private static List<TextView> texts(View view, List<TextView> found) {
		if (view instanceof TextView) {
			found.add((TextView) view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts(((ViewGroup) view).getChildAt(i), found);
		}
		return found;
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
