/*
 * Stand-in for the Umeng game analytics agent: each call is recorded as an event
 * "name(value, ...)" in MobclickAgent.events and logged (see MobclickAgent).
 */
package com.umeng.analytics.game;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Unlike the real agent, which reports to Umeng, each method here only appends its name and
 * arguments to MobclickAgent.events, which tests read back.
 */
public class UMGameAgent extends MobclickAgent {

	public static void init(Context context) {
		record("init", context.getClass().getSimpleName());
	}

	public static void onResume(Context context) {
		record("onResume", context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		record("onPause", context.getClass().getSimpleName());
	}

	public static void startLevel(String level) {
		record("startLevel", level);
	}

	public static void finishLevel(String level) {
		record("finishLevel", level);
	}

	public static void failLevel(String level) {
		record("failLevel", level);
	}

	public static void setPlayerLevel(int level) {
		record("setPlayerLevel", level);
	}

	public static void onProfileSignIn(String account, String user) {
		record("onProfileSignIn", account, user);
	}

	public static void buy(String item, int count, double price) {
		record("buy", item, count, price);
	}

	public static void bonus(String item, int count, double type, int typeNum) {
		record("bonus", item, count, type, typeNum);
	}

	public static void use(String item, int count, double price) {
		record("use", item, count, price);
	}

	public static void pay(double money, String item, int count, double price, int currencyAmount) {
		record("pay", money, item, count, price, currencyAmount);
	}

	public static void exchange(double money, String currencyType, double amount, int currencyAmount, String payChannel) {
		record("exchange", money, currencyType, amount, currencyAmount, payChannel);
	}
}
