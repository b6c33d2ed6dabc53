package com.ralrara.sdk;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;

import com.ralrara.sdk.login.Fire_LoginActivity;
import com.ralrara.sdk.login.Fire_LoginCallBackExtend;
import com.ralrara.sdk.login.Fire_QuickRegisterActivity;
import com.ralrara.sdk.net.Mlog;
import com.ralrara.sdk.utils.Constants;
import com.ralrara.sdk.utils.Fire_FileUtils;
import com.ralrara.sdk.utils.SharedPreferencesUtils;
import com.ralrara.sdk.vo.AccountVo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's centre: the game's config, the login session, the local account store and the input
 * rules the screens share.
 */
public class Fire_GameCenter {

	// ---- config, set by the game before it starts Fire_LoginBaseActivity ----
	public static String appid = "";
	public static String appCode = "";
	/** 接收手机一键注册短信的服务号码 */
	public static String SendPhoneNum = "";
	public static String packagename = "";

	// ---- session ----
	public static boolean isLogin = false;
	public static AccountVo onLineAccount;
	public static Fire_LoginCallBackExtend loginCallBack;
	/** 是否显示悬浮球, read from the prefs ("isShow") when the login screen opens */
	public static boolean isShowFloatBall = true;

	// ---- input ----
	/** 帐号、密码、邮箱: letters, digits and the signs of a mail address */
	public static final KeyListener ABCListener = new NumberKeyListener() {
		@Override
		protected char[] getAcceptedChars() {
			return "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789@._-".toCharArray();
		}

		@Override
		public int getInputType() {
			return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
		}
	};
	/** 手机号、验证码 */
	public static final KeyListener NumListener = DigitsKeyListener.getInstance("0123456789");
	/** 邮箱后缀, offered as the user types a mail address */
	public static final String[] MailArray = { "@qq.com", "@163.com", "@126.com", "@sina.com", "@sohu.com",
			"@139.com", "@yeah.net", "@gmail.com", "@hotmail.com", "@foxmail.com" };

	public static boolean isEmail(String email) {
		return email != null && email.matches("[A-Za-z0-9._-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+");
	}

	/** 中国大陆手机号: 11 digits starting 13-19 */
	public static boolean isPhoneNumberValid(String phoneNumber) {
		return phoneNumber != null && phoneNumber.matches("1[3-9][0-9]{9}");
	}

	/**
	 * Ends every login and registration: sets the session, saves the account as the current one,
	 * calls the game's callback and closes the login screens.
	 */
	public static void onLoginWork(Context context, AccountVo account) {
		isLogin = true;
		onLineAccount = account;
		JSONArray saved = new JSONArray();
		try {
			String json = getLocalityAccount(context);
			saved = TextUtils.isEmpty(json) ? saved : new JSONArray(json);
			for (int i = 0; i < saved.length(); i++) {
				saved.getJSONObject(i).put("state", false);
			}
		} catch (JSONException e) {
			Mlog.e("-->>", e.toString());
		}
		account.state = true;
		saveLocalityAccount(context, saveUserInfoByJson(saved.toString(), account.getJSONObject().toString()));
		if (loginCallBack != null) {
			loginCallBack.onUserLogin(account.code, account.id, Constants.lkey);
		}
		if (Fire_QuickRegisterActivity.registerActivity != null) {
			Fire_QuickRegisterActivity.registerActivity.dismiss();
		}
		if (Fire_LoginActivity.dialog != null) {
			Fire_LoginActivity.dialog.dismiss();
		}
		// issue 6: the float ball (unless turned off in the settings) and the online heartbeat
		if (isShowFloatBall) {
			context.startService(new android.content.Intent(context, com.ralrara.sdk.login.Fire_FloatService.class));
		}
		com.ralrara.sdk.utils.Fire_ManagerCenter.getInstance(context).stopOnlineLogThread();
		com.ralrara.sdk.utils.Fire_ManagerCenter.getInstance(context).startOnlineLogThread(context);
	}

	// ---- issue 6: the float ball's window and the platform ----
	/** The float ball's window params, shared by Fire_FloatService and Fire_FloatView. */
	public static android.view.WindowManager.LayoutParams wmParams = new android.view.WindowManager.LayoutParams();
	private static Fire_GameCenter instance;
	/** The channel the online heartbeat reports: the game's appCode. */
	public String channelId;

	public static Fire_GameCenter getInstance() {
		if (instance == null) {
			instance = new Fire_GameCenter();
		}
		instance.channelId = appCode;
		return instance;
	}

	/** The platform's apk when it is already downloaded (named as in its url, in Download), else null. */
	public String checkPlatformApk(Context context, String url) {
		java.io.File apk = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(
				android.os.Environment.DIRECTORY_DOWNLOADS), String.valueOf(android.net.Uri.parse(url).getLastPathSegment()));
		return apk.exists() ? apk.getAbsolutePath() : null;
	}

	// ---- local account store: a JSON array of AccountVo.getJSONObject(), one per code, in the
	// prefs with a copy on the SD card ----
	private static final String ACCOUNTS_KEY = "accounts";
	private static final String SD_PATH = "/fire/";
	private static final String SD_FILE = "userinfo.txt";

	public static String getLocalityAccount(Context context) {
		return SharedPreferencesUtils.getStringByKey(context, ACCOUNTS_KEY);
	}

	public static void saveLocalityAccount(Context context, String json) {
		SharedPreferencesUtils.setValueByKey(context, ACCOUNTS_KEY, json);
		Fire_FileUtils.writeSdcardFile(SD_PATH, SD_FILE, json, "UTF-8");
	}

	/** Empties the store, then keeps json (the login screen passes ""). */
	public static void cleanLocalityAccount(Context context, String json) {
		SharedPreferencesUtils.cleanValueByKey(context, ACCOUNTS_KEY);
		saveLocalityAccount(context, json);
	}

	public static String readUserinfoFromSDCard(Context context) {
		return Fire_FileUtils.readSdcardFile(SD_PATH, SD_FILE, "UTF-8");
	}

	/**
	 * Puts one account (JSON text) into the list json: it replaces the entry with the same code, or
	 * is added at the end. Returns the new list.
	 */
	public static String saveUserInfoByJson(String json, String accountJson) {
		try {
			JSONArray array = TextUtils.isEmpty(json) ? new JSONArray() : new JSONArray(json);
			JSONObject account = new JSONObject(accountJson);
			int i = 0;
			while (i < array.length() && !array.getJSONObject(i).optString("code").equals(account.optString("code"))) {
				i++;
			}
			array.put(i, account);
			return array.toString();
		} catch (JSONException e) {
			Mlog.e("-->>", e.toString());
			return json;
		}
	}
}
