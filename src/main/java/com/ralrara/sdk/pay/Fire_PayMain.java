/*
 * Starts a payment for an order and delivers its outcome to a Fire_PayCallback. Pay checks the
 * network and the order id, swaps in a fresh broadcast receiver held in a static field, registers
 * it and opens Fire_PayActivity. When a broadcast with the pay-end action arrives, the receiver
 * turns its extras into a Fire_PayResult and sends it through a main-looper Handler that builds
 * the callback's Fire_PayBean. The receiver then unregisters itself, so each receiver serves one
 * payment. Because that field is shared, starting a new payment drops the receiver of any earlier
 * one still waiting.
 */
package com.ralrara.sdk.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralrara.sdk.Fire_GameCenter;
import com.ralrara.sdk.utils.Fire_Common;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Fire_PayMain {
    public static final String BROADCAST_ColinPAY_END = "com.sample.gamesdk.pay.paybroadcast";
    private static boolean isInit = false;
    private static long ChannelID=0;								// 渠道ID
    private static long AppID=0;									// 应用id
    private static String PrivateKey="";                                 // 私钥
    private static BroadcastReceiver ColinPayBroadcastReceiver=null;

    public static void Pay(final Activity activity, String orderId, final Fire_PayCallback callback) {
        // The request map is built with the static AppID, while the activity below receives
        // Fire_GameCenter.appid instead.
        final Map<String, Object> ordermsg = getOrderMsg(activity, AppID, orderId);
        Fire_PayResult result = checkmsg(activity, ordermsg);
        if (result.getsuccess()) {
            Fire_Common.hidekeyboard(activity);// 隐藏键盘
            // Unregistering first keeps at most one receiver alive before the new one replaces the
            // static field.
            unRegisterColinPayBroadcastReceiver(activity);
            // The Handler runs on the main looper, so the callback is always invoked on the UI
            // thread whatever thread the broadcast arrives on.
            initColinPayBroadcastReceiver(activity, new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    Fire_PayResult payres = (Fire_PayResult) msg.obj;
                    Fire_PayBean bean = new Fire_PayBean();
                    // When data is present it must hold a numeric payType, since the value is cast
                    // to Number and unboxed; null data gives pay type -1.
                    bean.setPayType(payres.getdata() != null ? ((Number) payres.getdata().get("payType")).intValue() : -1);
                    // The numeric error code becomes the text response code, so an error of 7000
                    // reads as "7000".
                    bean.setRespCode(payres.geterror() + "");
                    bean.setRespDesc(payres.getmsg());
                    // The receiver always sets what to 1, so the callback's paytype argument is 1,
                    // separate from bean.getPayType().
                    callback.onPayCallback(msg.what, bean);
                }
            });
            // Registration must follow initColinPayBroadcastReceiver, which is what fills the
            // static field that this method registers.
            registerColinPayBroadcastReceiver(activity);
            Intent intent = new Intent(activity, Fire_PayActivity.class);
            intent.putExtra("appId", Fire_GameCenter.appid);
            intent.putExtra("orderId", orderId);
            activity.startActivity(intent);
        } else {
            Fire_Common.Tips(activity, result.getmsg());
        }
    }

    // 检查
    public static Fire_PayResult checkmsg(Context context, Map<String, Object> ordermsg) {
        Fire_PayResult result = new Fire_PayResult(true, "支付", 0, "数据检验成功！", null);
        if (!Fire_Common.isNetworkAvailable(context)){
            result = new Fire_PayResult(false, "支付", 0, "网络无连接！", null);
        } else if (Fire_Common.isEmpty(ordermsg.get("orderid") + ""))
            result = new Fire_PayResult(false, "支付", 0, "订单号不可为空！", null);
        return result;
    }

    /**
     * 获取订单提交参数
     */
    private static Map<String, Object> getOrderMsg(Context context, long appid, String orderid) {
        Map<String, Object> ordermsg = new HashMap<String, Object>();
        ordermsg.put("action", "payorder");
        ordermsg.put("appid", appid);
        ordermsg.put("orderid", orderid);
        return ordermsg;
    }

    /**
     * 初始化广播，提取数据
     *
     * @param context
     * @param mHandler
     */
    private static void initColinPayBroadcastReceiver(final Context context, final Handler mHandler) {

        ColinPayBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                String strAction = intent.getAction();
                // A broadcast with any other action only shows a tip and leaves the receiver
                // registered for the expected one.
                if (!BROADCAST_ColinPAY_END.equals(strAction)) {
                    Fire_Common.Tips(receiverContext, "接收到广播，但与注册的名称不一致[" + strAction + "]");
                } else {
                    Fire_PayResult payres = new Fire_PayResult();
                    Map<String, Object> data = null;
                    try {
                        // Missing extras throw a NullPointerException here, which the general
                        // catch below turns into error 7000.
                        String resultJson = intent.getExtras().getString("result");
                        JSONObject jsresult = new JSONObject(resultJson);
                        data = new HashMap<String, Object>();
                        // Copies every top-level key of the result JSON into the map, so payType
                        // and any other fields reach the Handler as raw JSON values.
                        for (Iterator iterator = jsresult.keys(); iterator.hasNext(); ) {
                            String key = String.valueOf(iterator.next());
                            Object value = jsresult.get(key);
                            data.put(key, value);
                        }
                        payres = new Fire_PayResult(intent.getExtras().getBoolean("success"), "支付结果", intent.getExtras().getLong("error"), intent.getExtras().getString("msg"), data);
                    } catch (JSONException e) {
                        payres = new Fire_PayResult(false, "支付结果", 7000, "解析处理失败！", null);
                        e.printStackTrace();
                    } catch (Exception e) {
                        payres = new Fire_PayResult(false, "支付结果", 7000, "通知失败，通讯发生异常", null);
                        e.printStackTrace();
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = payres;
                    mHandler.sendMessage(msg);
                    // Unregistering after the one message makes the receiver single-use and clears
                    // the static field.
                    unRegisterColinPayBroadcastReceiver(receiverContext);
                }
            }
        };
    }

    /**
     * 动态注册广播接收者
     *
     * @param context
     */
    private static void registerColinPayBroadcastReceiver(Context context) {
        // 实例化过滤器并设置要过滤的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ColinPAY_END);
        // Without CATEGORY_DEFAULT in the filter, broadcast intents that carry that category would
        // not match.
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // 注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and higher the receiver is registered as not exported, so it accepts the
            // pay-end broadcast only from inside the app.
            context.registerReceiver(ColinPayBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(ColinPayBroadcastReceiver, intentFilter);
        }
    }

    /**
     * 取消动态注册的广播
     *
     * @param context
     */
    private static void unRegisterColinPayBroadcastReceiver(Context context) {
        if (ColinPayBroadcastReceiver != null) {
            try {
                context.unregisterReceiver(ColinPayBroadcastReceiver);
            } catch (IllegalArgumentException e) {
                // Only the "Receiver not registered" case is swallowed, which lets this run even
                // when the receiver was never registered or already removed; every other
                // IllegalArgumentException is rethrown.
                if (e.getMessage().contains("Receiver not registered")) {
                } else {
                    throw e;
                }
            }
            // Clearing the field lets the next payment create and register a new receiver.
            ColinPayBroadcastReceiver = null;
        }
    }

}
