package com.ralrara.sdk;

import static com.ralrara.sdk.FireUi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrara.sdk.login.*;
import com.ralrara.sdk.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import standin.FirePlatform;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the Fire SDK is a library: a game's own Application hosts it
public class FireLoginTest {
	/**
	 * The three callback arguments of the latest login, or null while a login is awaited.
	 */
	String[] got;
	Activity game;

	@Before
	public void setUp() {
		StandInServer.start();
		// Cleared before each test so the flag starts false.
		Fire_GameCenter.isLogin = false;
		Fire_GameCenter.appid = "1001";
		Fire_GameCenter.appCode = "fire";
		Fire_GameCenter.loginCallBack = new Fire_LoginCallBackExtend() {
			@Override
			public void onUserLogin(String accountId, String manID, String token) {
				got = new String[] { accountId, manID, token };
			}
		};
	}

	/**
	 * Builds the SDK's host activity directly, keeps it in game for finish checks, and returns the
	 * login dialog it shows.
	 */
	Fire_LoginActivity start() {
		game = Robolectric.buildActivity(Fire_LoginBaseActivity.class).setup().get();
		return shown(Fire_LoginActivity.class);
	}

	void enter(android.app.Dialog d, String... fields) {
		// Cleared first so the wait ends only on the callback this click causes, not on an earlier
		// one.
		got = null;
		type(d, fields);
		click(d, "进入游戏");
		waitFor(() -> got != null);
	}

	/** One-key registration from the login screen, up to the success screen. */
	Fire_RegisterSuccessActivity oneKey(Fire_LoginActivity d) {
		click(d, "快速注册");
		click(await(Fire_QuickRegisterActivity.class), "一键注册");
		return await(Fire_RegisterSuccessActivity.class);
	}

	static String text(List<? extends TextView> views, int i) {
		return views.get(i).getText().toString();
	}

	@Test
	public void loginAndClose() {
		Fire_LoginActivity d = start();
		// Backing out answers the game with accountId -1 and finishes the host activity.
		d.onBackPressed();
		waitFor(() -> got != null);
		assertEquals("-1", got[0]);
		assertTrue(game.isFinishing());
		d = start();
		// Empty account, then empty password, then a wrong one: each is refused by a toast and the
		// dialog stays open for the next try.
		assertEquals("帐号不能为空", clickForToast(d, "进入游戏"));
		type(d, "firedemo");
		assertEquals("密码不能为空", clickForToast(d, "进入游戏"));
		type(d, "firedemo", "wrong1");
		assertEquals("密码错误", clickForToast(d, "进入游戏"));
		// A good login answers the game, closes the dialog and finishes the host activity.
		enter(d, "firedemo", "fire123");
		assertEquals("100000", got[0]);
		assertFalse(d.isShowing());
		assertTrue(game.isFinishing());
	}

	@Test
	public void savedAccounts() throws Exception {
		enter(start(), "firedemo", "fire123");
		Fire_RegisterSuccessActivity ok = oneKey(start());
		enter(ok);
		String code = got[0];
		Fire_LoginActivity d = start();
		assertEquals(code, text(edits(d), 0));
		assertEquals(FirePlatform.account(code).getString("password"), text(edits(d), 1));
		// the list: pick firedemo, then delete the other one
		views(d.getWindow().getDecorView(), Button.class, new ArrayList<Button>()).get(0).performClick();
		ListView list = views(shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
				ListView.class, new ArrayList<ListView>()).get(0);
		// Row 1 is firedemo, so the newer account is listed first.
		list.performItemClick(null, 1, 1);
		assertEquals("firedemo", text(edits(d), 0));
		assertEquals("fire123", text(edits(d), 1));
		// The row's image is its delete control; deleting asks for confirmation in
		// Fire_RemoveCheckActivity first.
		views(list.getAdapter().getView(0, null, list), ImageView.class, new ArrayList<ImageView>()).get(0).performClick();
		click(await(Fire_RemoveCheckActivity.class), "确定");
		assertEquals(1, list.getAdapter().getCount());
		// After an empty password is typed, the reopened screen shows firedemo with an empty
		// password field.
		type(d, "firedemo", "");
		d = start();
		assertEquals("firedemo", text(edits(d), 0));
		assertEquals("", text(edits(d), 1));
		assertEquals(1, new JSONArray(Fire_GameCenter.getLocalityAccount(d.getContext())).length());
	}

	@Test
	public void oneKeyRegistration() throws Exception {
		Fire_RegisterSuccessActivity ok = oneKey(start());
		List<TextView> texts = views(ok.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>());
		// The generated code is read from the text that starts with 帐号:, after its first five
		// characters.
		String code = texts.stream().map(t -> t.getText().toString()).filter(t -> t.startsWith("帐号:")).findFirst().get().substring(5);
		assertEquals(FirePlatform.account(code).getString("password"), text(edits(ok), 0));
		// Read before the account logs in; the test expects the callback's token to be this key.
		String key = Constants.lkey;
		click(ok, "修改");
		type(ok, "abc");
		assertEquals("密码长度为6-12位", clickForToast(ok, "保存"));
		click(ok, "修改");
		type(ok, "newpass1");
		assertEquals("修改成功，请妥善保管", clickForToast(ok, "保存"));
		assertEquals("newpass1", FirePlatform.account(code).getString("password"));
		enter(ok);
		assertEquals(code, got[0]);
		assertEquals("the session's login key", key, got[2]);
	}

	@Test
	public void phoneRegistration() throws Exception {
		// time_count is private and static, so it is set by reflection before the screen opens.
		java.lang.reflect.Field count = Fire_PhoneCheckActivity.class.getDeclaredField("time_count");
		count.setAccessible(true);
		count.setInt(null, 1); // a 2 s countdown instead of 120 s
		String phone = "13800138000";
		click(start(), "快速注册");
		click(await(Fire_QuickRegisterActivity.class), "手机号一键注册");
		Fire_PhoneGetFaultActivity f = await(Fire_PhoneGetFaultActivity.class);
		type(f, "12345");
		assertEquals("手机号格式错误", clickForToast(f, "获取验证码"));
		type(f, phone);
		click(f, "获取验证码");
		Fire_PhoneCheckActivity c = await(Fire_PhoneCheckActivity.class);
		assertEquals("验证码不能为空", clickForToast(c, "立即注册"));
		TextView again = views(c.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>()).stream()
				.filter(t -> t.getText().toString().matches("重新获取|\\d+s")).findFirst().get();
		// The resend label shows a seconds countdown after a send and goes back to 重新获取 when it
		// ends; only then is a resend offered.
		waitFor(() -> again.getText().toString().endsWith("s"));
		String first = FirePlatform.codeSentTo(phone);
		waitFor(() -> again.getText().toString().equals("重新获取"));
		assertEquals("已重新发送，请注意接收", clickForToast(c, "重新获取"));
		assertNotEquals(first, FirePlatform.codeSentTo(phone)); // (1 in a million it repeats)
		type(c, FirePlatform.codeSentTo(phone));
		click(c, "立即注册");
		Fire_RegisterSuccessActivity ok = await(Fire_RegisterSuccessActivity.class);
		enter(ok);
		assertEquals(phone, FirePlatform.account(got[0]).getString("loginPhone"));
	}

	@Test
	public void phoneRegistrationBySimSms() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The SIM's own number lets one-key phone registration send an SMS instead of asking for a
		// number.
		shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("13900139000");
		Fire_GameCenter.SendPhoneNum = "10690000";
		click(start(), "快速注册");
		click(await(Fire_QuickRegisterActivity.class), "手机号一键注册");
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("10690000", sms.getDestinationAddress());
		FirePlatform.receiveSms(sms.getText());
		Fire_RegisterSuccessActivity ok = await(Fire_RegisterSuccessActivity.class);
		enter(ok);
		assertEquals("13900139000", FirePlatform.account(got[0]).getString("loginPhone"));
	}

	@Test
	public void findAccountByMail() {
		click(start(), "忘记密码");
		Fire_FindMsgByMailActivity f = await(Fire_FindMsgByMailActivity.class);
		AutoCompleteTextView mail = (AutoCompleteTextView) edits(f).get(0);
		mail.setText("abc");
		assertEquals(Fire_GameCenter.MailArray.length, mail.getAdapter().getCount());
		mail.setText("abc@16");
		assertEquals(1, mail.getAdapter().getCount());
		mail.setText(mail.getAdapter().getItem(0).toString());
		assertEquals("abc@163.com", mail.getText().toString());
		assertEquals("该邮箱或手机号未绑定帐号", clickForToast(f, "发送"));
	}

	@Test
	public void accountsComeBackFromTheSdCopyAndLeaveItWhenDeleted() {
		// A mounted external storage lets the SDK keep a copy of the account list there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		enter(start(), "firedemo", "fire123");
		Context app = RuntimeEnvironment.getApplication();
		// Only the private preferences are wiped; the login screen still shows firedemo, so the
		// list is read back from the external copy.
		app.getSharedPreferences("sysfile", Context.MODE_PRIVATE).edit().clear().commit(); // app data wiped
		Fire_LoginActivity d = start();
		assertEquals("firedemo", text(edits(d), 0));
		views(d.getWindow().getDecorView(), Button.class, new ArrayList<Button>()).get(0).performClick();
		ListView list = views(shadowOf((Application) app).getLatestPopupWindow().getContentView(),
				ListView.class, new ArrayList<ListView>()).get(0);
		views(list.getAdapter().getView(0, null, list), ImageView.class, new ArrayList<ImageView>()).get(0).performClick();
		click(await(Fire_RemoveCheckActivity.class), "确定");
		// Deleting the account also empties the external copy, so the next screen has no prefilled
		// account.
		assertEquals("", text(edits(start()), 0));
	}

	@Test
	public void aPhoneWithoutSimStillHasItsUniqueId() {
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		com.ralrara.sdk.utils.SimResolve.uuid = "";
		start(); // no SIM: no device id, no SIM serial
		// uuid was emptied before start, so a non-empty value means start produced an id without
		// SIM data.
		assertNotEquals("", com.ralrara.sdk.utils.SimResolve.uuid);
	}

	@Test
	public void unreadableStoredAccountsOpenAnEmptyLogin() {
		// A malformed list does not stop the login screen; it opens with no prefilled account.
		Fire_GameCenter.saveLocalityAccount(RuntimeEnvironment.getApplication(), "[{");
		assertEquals("", text(edits(start()), 0));
	}

	@Test
	public void theStoreKeepsOneEntryPerCode() throws Exception {
		// saveUserInfoByJson takes the stored list text and one account object and returns the new
		// list text.
		String list = Fire_GameCenter.saveUserInfoByJson("", "{\"code\":\"1\",\"password\":\"a\"}");
		list = Fire_GameCenter.saveUserInfoByJson(list, "{\"code\":\"2\"}");
		JSONArray saved = new JSONArray(Fire_GameCenter.saveUserInfoByJson(list, "{\"code\":\"1\",\"password\":\"b\"}"));
		// Saving code 1 again replaces its entry instead of adding one, and the updated entry is
		// first.
		assertEquals(2, saved.length());
		assertEquals("b", saved.getJSONObject(0).getString("password"));
	}
}
