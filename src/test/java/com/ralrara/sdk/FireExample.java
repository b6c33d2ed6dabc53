package com.ralrara.sdk;

import static com.ralrara.sdk.FireUi.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ralrara.sdk.login.Fire_LoginActivity;
import com.ralrara.sdk.login.Fire_LoginBaseActivity;
import com.ralrara.sdk.login.Fire_LoginCallBackExtend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** The README's Fire example: a game opens the Fire login and prints what its callback gets. Run: mvn -q test -Dtest=FireExample */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FireExample {
	/**
	 * Static so the callback made in the static openFireLogin can set it; run's waitFor polls it.
	 */
	static boolean done;

	/** The game's part. */
	static void openFireLogin(Activity game) {
		Fire_GameCenter.appid = "1001";
		Fire_GameCenter.appCode = "fire";
		Fire_GameCenter.SendPhoneNum = "10690000";
		Fire_GameCenter.packagename = game.getPackageName();
		Fire_GameCenter.loginCallBack = new Fire_LoginCallBackExtend() {
			@Override
			public void onUserLogin(String accountId, String manID, String token) {
				System.out.println("Fire login -> accountId=" + accountId + " manID=" + manID + " token=" + token);
				done = true;
			}
		};
		game.startActivity(new Intent(game, Fire_LoginBaseActivity.class));
	}

	@Test
	public void run() {
		StandInServer.start();
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		openFireLogin(game);
		// Robolectric only records the start, so the screen is built here from that recorded
		// intent.
		Robolectric.buildActivity(Fire_LoginBaseActivity.class, shadowOf(game).getNextStartedActivity()).setup();
		// the player's part: the stand-in's demo account
		Fire_LoginActivity login = shown(Fire_LoginActivity.class);
		type(login, "firedemo", "fire123");
		click(login, "进入游戏");
		waitFor(() -> done);
	}
}
