/*
 * Forwards game analytics events to UMGameAgent, taking every number as a string and parsing it
 * with Integer.valueOf or Double.valueOf right before the agent call, then writing one line to the
 * Android log. The methods are static and share no state, so they need no call order; where a
 * string does not parse, NumberFormatException leaves the method before its log line.
 */
package com.vallavel.line.sdk;

import android.util.Log;

import com.umeng.analytics.game.UMGameAgent;

public class UMGame {

    public static final String TAG = "UMGame";

    public static void startLevel(String levelId) {
        // The log comes before the agent call here, so the line is written even if startLevel
        // throws.
        Log.i(TAG, "startLevel: " + levelId);
        UMGameAgent.startLevel(levelId);
    }

    public static void finishLevel(String levelId) {
        UMGameAgent.finishLevel(levelId);
        Log.i(TAG, "finishLevel: " + levelId);
    }

    public static void failLevel(String levelId) {
        UMGameAgent.failLevel(levelId);
        Log.i(TAG, "failLevel: " + levelId);
    }

    public static void setLevel(String levelNum) {
        // levelNum must be a whole decimal number: "12" sends 12, while "12.5" or null throws.
        UMGameAgent.setPlayerLevel(Integer.valueOf(levelNum));
        Log.i(TAG, "setLevel: " + levelNum);
    }

    public static void onProfileSignIn(String account, String user) {
        UMGameAgent.onProfileSignIn(account, user);
        Log.i(TAG, "onProfileSignIn: " + account + "&" + user);
    }

    public static void itemBuy(String itemName, String priceIngame, String count) {
        // buy takes count before price, so ("gem", "2.5", "3") sends gem, 3, 2.5.
        UMGameAgent.buy(itemName, Integer.valueOf(count), Double.valueOf(priceIngame));
        Log.i(TAG, "itemBuy: " + itemName + "&" + priceIngame + "&" + count);
    }

    public static void itemGet(String prop, String type, String itemNum, String typeNum) {
        // type is parsed as a double and passed between the item count and typeNum.
        UMGameAgent.bonus(prop, Integer.valueOf(itemNum), Double.valueOf(type), Integer.valueOf(typeNum));
        Log.i(TAG, "itemGet: " + prop + "&" + type + "&" + itemNum + "&" + typeNum);
    }

    public static void itemConsume(String itemName, String priceIngame, String count) {
        UMGameAgent.use(itemName, Integer.valueOf(count), Double.valueOf(priceIngame));
        Log.i(TAG, "itemConsume: " + itemName + "&" + priceIngame + "&" + count);
    }

    public static void itemPay(String item, String itemPrice, String count, String priceMoney, String currencyType, String currencyAmount, String payChannel) {
        UMGameAgent.pay(Double.valueOf(priceMoney), item, Integer.valueOf(count), Double.valueOf(itemPrice), Integer.valueOf(currencyAmount));
        // A second event for the same purchase, whose total is count times itemPrice: count "3"
        // and itemPrice "2.5" give 7.5.
        UMGameAgent.exchange(Double.valueOf(priceMoney), currencyType, Double.valueOf(count) * Double.valueOf(itemPrice), Integer.valueOf(currencyAmount), payChannel);
        Log.i(TAG, "itemPay: " + item + "&" + itemPrice + "&" + count + "&" + priceMoney + "&" + currencyType + "&" + currencyAmount + "&" + payChannel);
    }
}
