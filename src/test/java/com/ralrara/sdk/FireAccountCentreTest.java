/*
 * Robolectric tests of the Fire login SDK's float ball and user centre, each starting from a newly
 * registered account. logIn starts the local test server and clears the login flags. It then walks
 * the login, quick-register and register-success screens by their button labels and waits until
 * the example reports the login done. The tests drive the centre's dialogs through the FireUi
 * helpers (click, type, await, clickForToast, toast). They check both what the UI shows and what
 * the test platform stores for the account whose code is kept in code.
 */
package com.ralrara.sdk;

import static com.ralrara.sdk.FireUi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrara.sdk.login.*;
import com.ralrara.sdk.utils.DensityUtil;
import com.ralrara.sdk.utils.SharedPreferencesUtils;
import com.ralrara.sdk.vo.Fire_ControllerView_Menu;
import com.ralrara.sdk.vo.Fire_DownPlatformDialog;
import com.ralrara.sdk.vo.GiftPackage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.FirePlatform;
import standin.StandInServer;

/** The float ball and its user centre, after the Fire example's login with an account just made by one-key registration. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FireAccountCentreTest {
	Application app = RuntimeEnvironment.getApplication();
	Activity game = Robolectric.buildActivity(Activity.class).setup().get();
	String code;

	@Before
	public void logIn() {
		StandInServer.start();
		// Both flags are static and outlive a test, so they are reset before the login flow is
		// driven again.
		Fire_GameCenter.isLogin = false;
		FireExample.done = false;
		FireExample.openFireLogin(game);
		// Under Robolectric, openFireLogin only records the started intent; building an activity
		// from that intent is what opens the login screen.
		Robolectric.buildActivity(Fire_LoginBaseActivity.class, shadowOf(game).getNextStartedActivity()).setup();
		click(shown(Fire_LoginActivity.class), "快速注册");
		click(await(Fire_QuickRegisterActivity.class), "一键注册");
		click(await(Fire_RegisterSuccessActivity.class), "进入游戏");
		waitFor(() -> FireExample.done);
		// Later asserts compare UI text and platform records against this code from the one-key
		// registration.
		code = Fire_GameCenter.onLineAccount.code;
	}

	/** The user centre, as a tap on the ball opens it. */
	static Fire_FloatDialog centre() {
		Robolectric.buildActivity(Fire_FloatActivity.class).setup();
		return shown(Fire_FloatDialog.class);
	}

	static String texts(Dialog d) {
		// Joins the text of every TextView under the dialog's decor view with |, in the order
		// views collects them, so asserts can match runs of neighbouring labels such as item name
		// and state.
		return views(d.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>()).stream()
				.map(t -> t.getText().toString()).collect(Collectors.joining("|"));
	}

	/** The claim button (its words are also the dialog's title). */
	static void claim(Dialog d) {
		views(d.getWindow().getDecorView(), Button.class, new ArrayList<Button>()).get(0).performClick();
	}

	static void touch(View ball, int action, int x, int y) {
		// Each touch is a new MotionEvent with down time, event time and meta state 0, handed
		// straight to the view's onTouchEvent.
		ball.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void floatBallDocksOpensTheCentreAndHides() {
		// The login started the float service; the test creates the service by hand from that
		// recorded intent.
		Intent started = shadowOf(app).getNextStartedService();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = task.baseActivity = new ComponentName(app, "Game");
		// A single running task with the game as both top and base activity is registered before
		// the service is created.
		shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of(task));
		Robolectric.buildService(Fire_FloatService.class, started).create();
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
		// The ball is taken to be the last view added to the window manager.
		View ball = windows.get(windows.size() - 1);
		touch(ball, MotionEvent.ACTION_DOWN, 100, 200);
		touch(ball, MotionEvent.ACTION_UP, 100, 200);
		// A down and an up at the same point count as a tap and start the float activity.
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(Fire_FloatActivity.class.getName(), open.getComponent().getClassName());
		// dragged to the right half, it snaps to the right edge, then docks there
		touch(ball, MotionEvent.ACTION_DOWN, 100, 200);
		touch(ball, MotionEvent.ACTION_MOVE, 200, 250);
		touch(ball, MotionEvent.ACTION_UP, 200, 250);
		assertTrue(SharedPreferencesUtils.getValueByKey(app, "IS_RIGHT", false));
		// Docking happens later, so the test waits until the ball's layout width shrinks to 22 dp.
		waitFor(() -> Fire_GameCenter.wmParams.width == DensityUtil.dip2px(app, 22));
		assertTrue("the docked state is kept", SharedPreferencesUtils.getValueByKey(app, "IS_HIDE", false));
		touch(ball, MotionEvent.ACTION_DOWN, 310, 250);
		touch(ball, MotionEvent.ACTION_UP, 310, 250);
		assertNull("a tap on the docked ball only pops it out", shadowOf(app).getNextStartedActivity());
		// The intent recorded by the first tap is used to build the float activity and open the
		// centre.
		Robolectric.buildActivity(Fire_FloatActivity.class, open).setup();
		click(shown(Fire_FloatDialog.class), "隐藏小球");
		assertEquals(View.GONE, ball.getVisibility());
	}

	@Test
	public void hiddenBallShowsAgainAsTheSameBall() {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = task.baseActivity = new ComponentName(app, "Game");
		shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of(task));
		Robolectric.buildService(Fire_FloatService.class, shadowOf(app).getNextStartedService()).create();
		ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
		Fire_FloatDialog centre = centre();
		click(centre, "隐藏小球");
		click(centre, "显示小球");
		// Showing the ball again must reuse the hidden view: exactly one Fire_FloatView is among
		// the window manager's views, and it is visible.
		List<View> balls = windows.getViews().stream().filter(v -> v instanceof Fire_FloatView).collect(Collectors.toList());
		assertEquals(1, balls.size());
		assertEquals(View.VISIBLE, balls.get(0).getVisibility());
	}

	@Test
	public void personalAccountSetsUserNameAndBindsPhone() throws Exception {
		Fire_FloatDialog centre = centre();
		// Before a name or phone is set, the centre text starts with the account code and then the
		// personal-account row marked incomplete.
		assertTrue(texts(centre).startsWith("帐号:" + code + "|个性帐号|未完善"));
		click(centre, "个性帐号");
		Fire_SelfdomSettingDialog mine = await(Fire_SelfdomSettingDialog.class);
		// 未设置 and 未绑定 are the entries for the unset user name and the unbound phone in the
		// personal-account dialog.
		click(mine, "未设置");
		Dialog name = await(Fire_SetAccountDialog.class);
		type(name, "hero" + code);
		click(name, "保存");
		click(await(Fire_MsgDialog.class), "确定"); // "用户名hero…设置成功"
		assertTrue(texts(mine).contains("|hero" + code + "|"));
		assertEquals("hero" + code, FirePlatform.account(code).getString("loginName"));
		click(mine, "未绑定");
		Dialog phone = await(Fire_SetPhoneNumDialog.class);
		type(phone, "12345");
		// A five-digit number fails the format check before any code is sent, so only a toast
		// appears.
		assertEquals("手机号格式错误", clickForToast(phone, "接收验证码"));
		// Building the number from the account code keeps it unique to this account; the code the
		// platform sent to it is read back and typed into the check dialog.
		String number = "137" + code + "00";
		type(phone, number);
		click(phone, "接收验证码");
		Dialog check = await(Fire_PhoneCheckDialog.class);
		type(check, FirePlatform.codeSentTo(number));
		click(check, "绑定手机号");
		assertEquals("手机帐号" + number + "设置成功|确定", texts(await(Fire_MsgDialog.class)));
		assertTrue(texts(mine).contains("|" + number + "|"));
		assertTrue(texts(centre).startsWith("帐号:" + code + "|个性帐号|已完善"));
	}

	@Test
	public void securityMailIsSetThenChanged() throws Exception {
		// The password is read from the platform because the change-mail dialog asks for it.
		String password = FirePlatform.account(code).getString("password");
		Fire_FloatDialog centre = centre();
		click(centre, "密保邮箱");
		Dialog set = await(Fire_SetMailDialog.class);
		type(set, "a" + code);
		assertEquals("邮箱格式不正确，请重新输入", clickForToast(set, "申请验证"));
		type(set, "a" + code + "@qq.com");
		assertEquals("验证邮件已发送至a" + code + "@qq.com，请登录邮箱验证", clickForToast(set, "申请验证"));
		// Once a mail is set, the same entry opens the change-mail dialog instead of the set-mail
		// one.
		click(centre, "密保邮箱");
		Dialog change = await(Fire_ChangeMailDialog.class);
		// While the mail is unverified, the change dialog takes only the password and the new
		// address, and the online account picks up the new address at once.
		type(change, password, "b" + code + "@163.com");
		clickForToast(change, "申请验证");
		assertEquals("b" + code + "@163.com", Fire_GameCenter.onLineAccount.email);
		FirePlatform.account(code).put("type", 1); // the link in the mail is followed
		click(centre, "密保邮箱");
		change = await(Fire_ChangeMailDialog.class);
		assertTrue(texts(change).contains("(已验证)"));
		// After verification the dialog also asks for the old address, and a wrong one is refused.
		type(change, password, "x" + code + "@163.com", "c" + code + "@126.com");
		assertEquals("原邮箱不正确", clickForToast(change, "申请验证"));
		type(change, password, "b" + code + "@163.com", "c" + code + "@126.com");
		clickForToast(change, "申请验证");
		assertEquals("c" + code + "@126.com", FirePlatform.account(code).getString("email"));
		assertTrue("the new mail is unverified", texts(centre).contains("|密保邮箱|未完善|"));
	}

	@Test
	public void passwordIsSetThenChanged() throws Exception {
		Fire_FloatDialog centre = centre();
		click(centre, "修改密码");
		// With no password changed yet, the entry opens the first-time dialog, which takes the new
		// password twice; the next time it opens the dialog that also asks for the old password.
		Dialog first = await(Fire_ChangePasswordDialog.class);
		type(first, "abc", "abc");
		// abc is shorter than the 6 to 12 letters-and-digits rule allows.
		assertEquals("登录密码格式不正确，请输入6-12个字母、数字组合", clickForToast(first, "保存"));
		type(first, "newpass1", "newpass2");
		assertEquals("两次密码输入不同", clickForToast(first, "保存"));
		type(first, "newpass1", "newpass1");
		assertEquals("修改成功，请妥善保管", clickForToast(first, "保存"));
		click(centre, "修改密码");
		Dialog again = await(Fire_ChangeAgainPasswordDialog.class);
		type(again, "wrong12", "newpass3", "newpass3");
		assertEquals("原密码错误", clickForToast(again, "保存"));
		type(again, "newpass1", "newpass3", "newpass3");
		assertEquals("修改成功，请妥善保管", clickForToast(again, "保存"));
		assertEquals("newpass3", FirePlatform.account(code).getString("password"));
	}

	@Test
	public void giftsListClaimAndClosedOnes() {
		click(centre(), "游戏礼包");
		ListView rows = views(await(Fire_GiftPackageDialog.class).getWindow().getDecorView(), ListView.class, new ArrayList<ListView>()).get(0);
		// The gift list fills in later, so the test waits for all four rows; each row must then
		// already carry its bitmap.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			GiftPackage gift = (GiftPackage) rows.getAdapter().getItem(i);
			assertNotNull(gift.getBitmap());
			names.add(gift.getGiftName());
		}
		// open ones first, newest first; the one all taken last
		assertEquals(List.of("节日礼包", "开服礼包", "新手礼包", "每日礼包"), names);
		// Row 3 is rendered through getView to check its all-taken mark.
		View last = rows.getAdapter().getView(3, null, rows);
		assertTrue(views(last, TextView.class, new ArrayList<TextView>()).stream().anyMatch(t -> t.getText().toString().equals("(已领完)")));
		// Row 2 is the claimable gift; claiming fetches an activation code that the dialog shows
		// and can copy to the clipboard.
		rows.performItemClick(null, 2, 2);
		Dialog get = await(Fire_GetGiftPackageDialog.class);
		claim(get);
		waitFor(() -> texts(get).contains("激活码:GIFT1-"));
		assertEquals("复制成功", clickForToast(get, "复制激活码"));
		assertTrue(app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString().startsWith("GIFT1-"));
		// Row 1 has ended and row 0 has not started, so claiming either one answers only with a
		// toast.
		rows.performItemClick(null, 1, 1);
		claim(await(Fire_GetGiftPackageDialog.class));
		assertEquals("亲！来晚了哦,活动已经结束了！嘤嘤嘤！", toast());
		rows.performItemClick(null, 0, 0);
		claim(await(Fire_GetGiftPackageDialog.class));
		assertTrue(toast().startsWith("亲！活动还未开始哦,请于"));
	}

	@Test
	public void settingsSwitchOffTheBallForTheNextLoginAndOpenFind() {
		// The settings dialog is built directly on the game activity, and the float switch is
		// found by its numeric view id.
		Dialog settings = new Fire_SettingActivity(game);
		settings.show();
		settings.findViewById(15).performClick(); // the float switch
		// Started services are cleared so that the next check sees only what the second login
		// starts.
		shadowOf(app).clearStartedServices();
		FireExample.done = false;
		Robolectric.buildActivity(Fire_LoginBaseActivity.class).setup();
		click(shown(Fire_LoginActivity.class), "进入游戏");
		waitFor(() -> FireExample.done);
		// With the switch off, that login starts no float service.
		assertNull(shadowOf(app).getNextStartedService());
		click(settings, "找回帐号或密码");
		assertNotNull(shown(Fire_FindMsgByMailActivity.class));
	}

	@Test
	public void heartbeatPlatformDialogAndControllerMenu() throws Exception {
		// The test platform logs each heartbeat with the account code, so this wait shows that the
		// heartbeat ran for this account.
		waitFor(() -> FirePlatform.onlineLogs.contains("1001/fire/" + code)); // 10 s after the login
		shadowOf(app).clearNextStartedActivities();
		// The first pass finds no apk, so the browser is sent its address; the test then creates
		// the file where a download would land, so the second pass takes the install branch.
		for (int i = 0; i < 2; i++) {
			Dialog platform = new Fire_DownPlatformDialog(game);
			platform.show();
			click(platform, "下载");
			waitFor(() -> !platform.isShowing());
			Intent got = shadowOf(app).getNextStartedActivity();
			if (i == 0) { // not there yet: the browser downloads it
				assertEquals("https://platform.example:9443/platform/Fire_platform.apk", got.getDataString());
				File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Fire_platform.apk");
				// The non-short-circuit | runs both mkdirs and createNewFile, and the assert
				// passes if either one created something.
				assertTrue(apk.getParentFile().mkdirs() | apk.createNewFile());
			} else { // downloaded: it is installed
				assertEquals("application/vnd.android.package-archive", got.getType());
			}
		}
		// The controller menu is added to the window at 0,100; each setControllerVisible call
		// toggles its background between visible and gone.
		Fire_ControllerView_Menu menu = new Fire_ControllerView_Menu(game, null);
		menu.addToWindow(game, 0, 100);
		menu.setControllerVisible();
		assertEquals(View.VISIBLE, menu.controller_bg.getVisibility());
		menu.setControllerVisible();
		assertEquals(View.GONE, menu.controller_bg.getVisibility());
	}
}
