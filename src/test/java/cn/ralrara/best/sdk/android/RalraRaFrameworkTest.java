/*
 * Robolectric tests of the SDK framework's shared pieces. They cover the platform data read at
 * startup, events from the notifier reaching listeners, the data objects' JSON round trip,
 * preference files chosen per call, and the pay switch decided from a fetched switch
 * configuration. The pay-switch tests start the local test server first, so the configuration URL
 * from the platform data is answered locally; SwitchConfig sets what that server returns.
 */
package cn.ralrara.best.sdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.ralrara.best.sdk.android.huaweidj.RalraRaAPI;
import cn.ralrara.best.sdk.android.huaweidj.RalraRaNotify_HWDJ;
import cn.ralrara.best.sdk.utils.HttpUtil;
import cn.ralrara.best.sdk.utils.SharedPreferencesUtil;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.SwitchConfig;

@RunWith(RobolectricTestRunner.class)
public class RalraRaFrameworkTest {

	/**
	 * Registers a listener for one event type that stores the latest event in the returned
	 * AtomicReference; the listener itself returns null.
	 */
	private static AtomicReference<RalraRaEvent> listen(RalraRaEvent.EventType type) {
		AtomicReference<RalraRaEvent> got = new AtomicReference<RalraRaEvent>();
		RalraRaEventManager.Instance().AddEventListener(type, evt -> {
			got.set(evt);
			return null;
		});
		return got;
	}

	@Test
	public void applicationReadsSettingsIntoPlatformData() {
		RalraRaData.PlatformData platform = RalraRaAPI.Instance().platform;
		assertEquals("huaweidj", platform.GetData("sdk_name"));
		assertEquals("http://config.example:9001/switchconfig", platform.GetData("switchconfig_url"));
	}

	@Test
	public void notifiedEventReachesListenerWithItsData() {
		AtomicReference<RalraRaEvent> got = listen(RalraRaEvent.EventType.AND_EVENT_PAY_RESULT);
		new RalraRaNotify_HWDJ().Pay("{\"pay_result\":\"1\"}");
		assertEquals("{\"pay_result\":\"1\"}", got.get().data);
		// The notifier passes the raw JSON as data and the platform's sdk_name as extra.
		assertEquals("huaweidj", got.get().extra);
	}

	@Test
	public void dataRoundTripsAndMissingKeyIsEmpty() {
		RalraRaData.BaseData a = new RalraRaData.BaseData();
		a.SetData("item_name", "金币");
		a.SetData("real_price", "600");
		RalraRaData.PayInfoData b = new RalraRaData.PayInfoData();
		b.StringToData(a.DataToString());
		// Text that is not JSON must leave the values loaded by the first StringToData in place,
		// which the asserts below check.
		b.StringToData("not json");
		assertEquals("金币", b.GetData("item_name"));
		// GetFloat parses the stored text, so "600" reads back as 600f.
		assertEquals(600f, b.GetFloat("real_price"), 0f);
		assertEquals("", b.GetData("bill_number"));
	}

	@Test
	public void preferencesNamedInACallUseThatFile() {
		SharedPreferencesUtil prefs = new SharedPreferencesUtil(RuntimeEnvironment.getApplication());
		assertTrue(prefs.save("user", "u1", "account"));
		assertEquals("u1", prefs.read("user", "account"));
		assertEquals("u1", new SharedPreferencesUtil(RuntimeEnvironment.getApplication(), "account").read("user"));
		// Without a file name, read uses a different preferences file than account, so the same
		// key gives null there.
		assertEquals(null, prefs.read("user"));
	}

	@Test
	public void payOpensAndClosesBySwitchConfig() {
		StandInServer.start();
		String url = RalraRaAPI.Instance().platform.GetData("switchconfig_url");
		SwitchConfig.setOpen("huaweidj", true);
		assertTrue(RalraRaTool.openPay("huaweidj", HttpUtil.http_get(url)));
		assertFalse(RalraRaTool.openPay("other_sdk", HttpUtil.http_get(url)));
		SwitchConfig.setOpen("huaweidj", false);
		assertFalse(RalraRaTool.openPay("huaweidj", HttpUtil.http_get(url)));
	}

	@Test
	public void payIsClosedWhenSwitchConfigCannotBeFetched() {
		StandInServer.start();
		// A path the server does not serve makes http_get return an empty string instead of
		// throwing, and openPay treats that text as closed.
		String text = HttpUtil.http_get("http://config.example:9001/no-such-config");
		assertEquals("", text);
		assertFalse(RalraRaTool.openPay("huaweidj", text));
	}
}
