package com.vallavel.line.sdk;

import static com.vallavel.line.Game.idle;
import static com.vallavel.line.Game.lua;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import cn.ralrara.best.sdk.android.huaweidj.MainActivity;
import cn.ralrara.best.sdk.android.huaweidj.RalraRaNotify_HWDJ;

import com.huawei.android.hms.agent.HMSAgent;
import com.umeng.analytics.MobclickAgent;
import com.vallavel.line.Game;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.SwitchConfig;

@RunWith(RobolectricTestRunner.class)
public class RalraRaSDKTest {
	/**
	 * Kept as the controller rather than the activity so tests can drive pause and resume and
	 * still reach the activity for resource ids.
	 */
	private ActivityController<MainActivity> game;

	@Before
	public void start() throws Exception {
		game = Game.start();
	}

	/**
	 * Every pay here sends the same order, bill-1 priced 600; only the Lua function id that hears
	 * the result changes.
	 */
	private static void pay(int luaFunc) {
		RalraRaSDK.pay("bill-1", "600", "金币", "1", "item-6", "x", luaFunc);
	}

	@Test
	public void loginSavesPlayerAndGivesLuaTheLoginInfo() throws Exception {
		RalraRaSDK.startLogin(1, 2, 3, "");
		String info = lua(1);
		assertTrue(info, info.startsWith("sfLoginInfo = {uid = \"local-player-1\", token = \""));
		// With info ending token = "T" }, the split keeps T" } and the replace strips the tail,
		// leaving T, which must equal the stored user_token.
		assertEquals(RalraRaSDK.user_token, info.split("token = \"")[1].replace("\" }", ""));
		assertEquals("无敌二三", HMSAgent.Game.getLastPlayerInfo().role);
		// A repeat login is expected to give no second login info, only the toast checked below.
		RalraRaSDK.startLogin(1, 2, 3, "");
		idle();
		assertEquals("正在登陆，请稍后。。。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginErrorShowsItsNotice() {
		HMSAgent.Game.setNextLoginResult(7002);
		RalraRaSDK.startLogin(1, 2, 3, "");
		idle();
		assertEquals("网络错误，请检查网络", ShadowToast.getTextOfLatestToast());
		// lastValue gives null only when Lua function 1 was never called, so a failed login must
		// not reach Lua.
		assertNull(Cocos2dxLuaJavaBridge.lastValue(1));
	}

	@Test
	public void logoutClearsIdsAndTellsLua() throws Exception {
		RalraRaSDK.startLogin(1, 2, 3, "");
		lua(1);
		RalraRaSDK.startLogout(4);
		assertEquals("", lua(4));
		// Concatenating both fields checks that each is an empty string; a null field would give
		// "null" and fail.
		assertEquals("", RalraRaSDK.user_id + RalraRaSDK.user_token);
		assertFalse(HMSAgent.Game.isFloatWindowVisible());
	}

	@Test
	public void reloginGivesLuaTheLoginInfo() throws Exception {
		RalraRaSDK.startLogin(1, 2, 3, "");
		lua(1);
		new RalraRaNotify_HWDJ().reLogin();
		// startLogin was given 3 as its third id, and the relogin must send that id the same login
		// info that id 1 got.
		assertEquals(lua(1), lua(3));
	}

	@Test
	public void payIsFailedUnlessPaid() throws Exception {
		pay(5);
		assertEquals("failed", lua(5));
		assertEquals("bill-1", HMSAgent.Pay.getLastRequest().requestId);
		// The test expects price 600 to become the two-decimal amount 6.00 in the pay request.
		assertEquals("6.00", HMSAgent.Pay.getLastRequest().amount);
		HMSAgent.Pay.setNextPayResult(0);
		pay(6);
		assertEquals("success", lua(6));
	}

	@Test
	public void undecidedPayCodesAreUnknown() throws Exception {
		// Each code is set for one pay only, on Lua ids 7, 8 and 9 in turn, and each must come
		// back as "unknown".
		int[] codes = { 30005, 30002, -1005 };
		for (int i = 0; i < codes.length; i++) {
			HMSAgent.Pay.setNextPayResult(codes[i]);
			pay(7 + i);
			assertEquals("unknown", lua(7 + i));
		}
	}

	@Test
	public void closedPayFailsWithItsNotice() throws Exception {
		SwitchConfig.setOpen("huaweidj", false);
		try {
			HMSAgent.Pay.setNextPayResult(0);
			pay(10);
			assertEquals("failed", lua(10));
			assertEquals("暂未开放充值！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		} finally {
			SwitchConfig.setOpen("huaweidj", true);
			HMSAgent.Pay.setNextPayResult(HMSAgent.Pay.UNPAID);
		}
	}

	@Test
	public void exitDialogSureExitsAndCancelOnlyCloses() throws Exception {
		RalraRaSDK.exitGame(11);
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(ResourceUtils.getId(game.get(), "exit_cancel_btn")).performClick();
		assertFalse(dialog.isShowing());
		RalraRaSDK.exitGame(11);
		idle();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(ResourceUtils.getId(game.get(), "exit_sure_btn")).performClick();
		assertEquals("success", lua(11));
		// Exactly one Lua call in all means the cancel click sent nothing to Lua.
		assertEquals(1, Cocos2dxLuaJavaBridge.calls.size());
	}

	@Test
	public void pauseAndResumeReachUmengAndTheFloatWindow() {
		assertTrue(HMSAgent.Game.isFloatWindowVisible());
		game.pause();
		assertFalse(HMSAgent.Game.isFloatWindowVisible());
		game.resume();
		assertTrue(HMSAgent.Game.isFloatWindowVisible());
		// The exact list means the only Umeng events expected here are this pause and this resume.
		assertEquals("[onPause(MainActivity), onResume(MainActivity)]", MobclickAgent.events.toString());
	}
}
