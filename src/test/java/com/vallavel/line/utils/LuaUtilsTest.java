package com.vallavel.line.utils;

import static com.vallavel.line.Game.idle;
import static com.vallavel.line.Game.lua;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import cn.ralrara.best.sdk.android.huaweidj.MainActivity;

import com.umeng.analytics.MobclickAgent;
import com.vallavel.line.Game;
import com.vallavel.line.sdk.UMGame;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class LuaUtilsTest {
	private MainActivity game;

	@Before
	public void start() throws Exception {
		game = Game.start().get();
	}

	private static void click(int button) {
		// Dialogs are shown from posted work, so the looper runs first or getLatestAlertDialog
		// would not yet see the dialog.
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
	}

	@Test
	public void dialogsAnswerLua() throws Exception {
		Dialog.ChooseDialog(1);
		idle();
		// Index 2 is the third item; the test expects that choice's value on Lua function 1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("hellokitty32", lua(1));
		Dialog.ProgressDialog("loading");
		idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Dialog.DismissProgressDialog();
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Positive answers "yes" to the first id (2) and negative answers "no" to the second (3).
		Dialog.createDialog("sure?", "Yes", "No", 2, 3);
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("yes", lua(2));
		Dialog.createDialog("sure?", "Yes", "No", 2, 3);
		click(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("no", lua(3));
		Dialog.exitDialog("bye", "OK", 4);
		click(AlertDialog.BUTTON_POSITIVE);
		assertEquals("", lua(4));
	}

	@Test
	public void secondProgressDialogClosesTheFirst() {
		Dialog.ProgressDialog("loading");
		idle();
		android.app.Dialog first = ShadowDialog.getLatestDialog();
		// A single dismiss must close both, so opening a second progress dialog has to close the
		// first.
		Dialog.ProgressDialog("saving");
		idle();
		Dialog.DismissProgressDialog();
		idle();
		assertFalse(first.isShowing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void deviceAnswersFromTheDevice() {
		TelephonyManager phone = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		shadowOf(phone).setDeviceId("867530912345678");
		ConnectivityManager net = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// An active mobile network of LTE type is expected to count as 4G, and not as wifi.
		assertEquals(Device.NETWORK_CLASS_4_G, Device.connectType());
		assertFalse(Device.isWifiAvailable());
		shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(((WifiManager) game.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()).setMacAddress("AA:BB:CC:00:11:22");
		assertEquals(Device.NETWORK_TYPE_WIFI, Device.connectType());
		// The MAC is lowercased and its colons become dashes: AA:BB:CC:00:11:22 gives
		// aa-bb-cc-00-11-22.
		assertEquals("aa-bb-cc-00-11-22", Device.getMacAddress());
		// The unique id is the device id with an IMEI- prefix.
		assertEquals("IMEI-867530912345678", Device.getUniqueId());
		assertEquals(Device.getUUID(), Device.id(game));
		assertEquals(32, Device.getUUID().length());
		ShadowBuild.setManufacturer("Huawei");
		ShadowBuild.setModel("Mate 20");
		// Manufacturer and model are joined by an underscore, with the model's space removed:
		// Huawei and Mate 20 give Huawei_Mate20.
		assertEquals("Huawei_Mate20", Device.getPhoneModel());
		assertTrue(Device.paserTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void ipOverMobileDataIsNotTheIdleWifiAddress() {
		((WifiManager) game.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		ConnectivityManager net = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// Wifi is on but the active network is mobile, so the IP must not be the unassigned wifi
		// address.
		assertNotEquals("0.0.0.0", Device.getIP());
	}

	@Test
	public void umGameRecordsEachCallWithItsParsedValues() {
		UMGame.startLevel("1-1");
		UMGame.finishLevel("1-1");
		UMGame.failLevel("1-2");
		UMGame.setLevel("7");
		UMGame.onProfileSignIn("hms", "u1");
		// itemBuy(name, price, count) is recorded as buy(name, count, price): 9.5 and 2 become
		// buy(sword, 2, 9.5).
		UMGame.itemBuy("sword", "9.5", "2");
		UMGame.itemGet("gem", "1.5", "3", "4");
		UMGame.itemConsume("potion", "2", "1");
		// One itemPay gives two events: pay(6.0, gold, 3, 2.5, 30) and exchange with amount 2.5 ×
		// 3 = 7.5.
		UMGame.itemPay("gold", "2.5", "3", "6", "CNY", "30", "hms");
		// "2" parsed as a double shows as 2.0 in use(potion, 1, 2.0).
		assertEquals(Arrays.asList("startLevel(1-1)", "finishLevel(1-1)", "failLevel(1-2)", "setPlayerLevel(7)",
				"onProfileSignIn(hms, u1)", "buy(sword, 2, 9.5)", "bonus(gem, 3, 1.5, 4)", "use(potion, 1, 2.0)",
				"pay(6.0, gold, 3, 2.5, 30)", "exchange(6.0, CNY, 7.5, 30, hms)"), MobclickAgent.events);
	}

	@Test
	public void umGameNonNumberRecordsNothing() {
		try {
			// 3.0 is no int, so parsing throws; the empty event list below shows that parsing
			// happens before anything is recorded.
			UMGame.itemPay("gold", "2.5", "3", "6", "CNY", "3.0", "hms");
			fail();
		} catch (NumberFormatException expected) {
		}
		assertTrue(MobclickAgent.events.isEmpty());
	}

	@Test
	public void downloadSavesTheFileAsTagJpg() throws Exception {
		File dir = game.getFilesDir();
		HttpClientWrapper.getInstance().downloadfile("http://ad.example:9001/files/picture101.png", dir.getPath(),
				new File(dir, "part"), 5, false, false, "pic");
		String path = new File(dir, "pic.jpg").getAbsolutePath();
		// A .png address is still saved as the tag plus .jpg, and Lua gets 1, the tag and the
		// saved path joined by &.
		assertEquals("1&pic&" + path, lua(5));
		assertTrue(new File(path).length() > 0);
		HttpClientWrapper.getInstance().downloadfile("http://ad.example:9001/files/app1.apk", dir.getPath(),
				new File(dir, "part"), 7, false, false, "app");
		// The pause gives the second download time to start before it is cancelled by its tag.
		Thread.sleep(200);
		HttpClientWrapper.getInstance().cancelRequestsByTAG("app", true);
		// A download cancelled by its tag sends nothing to Lua and leaves no saved file.
		assertNull(lua(7));
		assertFalse(new File(dir, "app.jpg").exists());
	}

	@Test
	public void missingDownloadFailsAndLeavesNoPartialFile() throws Exception {
		File part = new File(game.getFilesDir(), "part");
		HttpClientWrapper.getInstance().downloadfile("http://ad.example:9001/files/none.jpg", game.getFilesDir().getPath(),
				part, 6, false, false, "none");
		// A missing file answers -1 with the partial file's path, not the target, and that partial
		// file is deleted.
		assertEquals("-1&none&" + part.getAbsolutePath(), lua(6));
		assertFalse(part.exists());
	}
}
