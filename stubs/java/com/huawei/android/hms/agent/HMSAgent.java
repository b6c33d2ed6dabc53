/*
 * Stand-in for the Huawei HMS agent: there is no HMS here. connect and checkUpdate answer 0;
 * Game.login answers a signed-in local player (or, once, the error a test set); Game keeps the
 * float window's visibility and the last player info saved; Pay.pay answers unpaid (30000)
 * unless a test set the next answer (0 = paid). Handlers are called on the calling thread.
 */
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.game.handler.SaveInfoHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.PayResultInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public final class HMSAgent {
	private static final String TAG = "HMSAgent";

	public static void init(Application application) {
		Log.i(TAG, "init " + application.getPackageName());
	}

	public static void connect(Activity activity, ConnectHandler handler) {
		Log.i(TAG, "connect");
		handler.onConnect(0);
	}

	public static void checkUpdate(Activity activity, CheckUpdateHandler handler) {
		Log.i(TAG, "checkUpdate: no update");
		handler.onResult(0);
	}

	public static final class Game {
		/** The local player that sign-in answers with. */
		public static final String PLAYER_ID = "local-player-1";
		public static final String DISPLAY_NAME = "Local Player";
		public static final int PLAYER_LEVEL = 1;

		private static int nextLoginResult = 0;
		private static boolean floatWindowVisible;
		private static GamePlayerInfo lastPlayerInfo;

		/** Makes the next login answer this retCode (and no user); later logins sign in again. */
		public static void setNextLoginResult(int retCode) {
			nextLoginResult = retCode;
		}

		public static boolean isFloatWindowVisible() {
			return floatWindowVisible;
		}

		/** The player info saved last, or null. */
		public static GamePlayerInfo getLastPlayerInfo() {
			return lastPlayerInfo;
		}

		public static void login(LoginHandler handler, int forceLogin) {
			int retCode = nextLoginResult;
			nextLoginResult = 0;
			Log.i(TAG, "login: " + retCode);
			if (retCode != 0) {
				handler.onResult(retCode, null);
				return;
			}
			String ts = String.valueOf(System.currentTimeMillis());
			String sign = sha256Base64(PLAYER_ID + "|" + PLAYER_LEVEL + "|" + ts);
			handler.onResult(0, new GameUserData(PLAYER_ID, DISPLAY_NAME, PLAYER_LEVEL, ts, sign, 1));
		}

		public static void savePlayerInfo(GamePlayerInfo info, SaveInfoHandler handler) {
			lastPlayerInfo = info;
			Log.i(TAG, "savePlayerInfo: " + info.area + " " + info.rank + " " + info.role + " " + info.sociaty);
			handler.onResult(0);
		}

		public static void showFloatWindow(Activity activity) {
			floatWindowVisible = true;
		}

		public static void hideFloatWindow(Activity activity) {
			floatWindowVisible = false;
		}

		/** The game auth sign: SHA-256 of "playerId|level|ts", Base64. */
		private static String sha256Base64(String text) {
			try {
				return Base64.getEncoder().encodeToString(
						MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static final class Pay {
		/** The answer when a test has set none: not paid. */
		public static final int UNPAID = 30000;

		private static int nextPayResult = UNPAID;
		private static PayReq lastRequest;

		/** Makes the next pay answer this retCode (0 = paid); later pays answer unpaid again. */
		public static void setNextPayResult(int retCode) {
			nextPayResult = retCode;
		}

		/** The request paid last, or null. */
		public static PayReq getLastRequest() {
			return lastRequest;
		}

		public static void pay(PayReq request, PayHandler handler) {
			int retCode = nextPayResult;
			nextPayResult = UNPAID;
			lastRequest = request;
			Log.i(TAG, "pay " + request.requestId + " " + request.amount + ": " + retCode);
			handler.onResult(retCode, retCode == 0 ? new PayResultInfo() : null);
		}
	}
}
