/*
 * Fetches the payment parameters for an order from the pay server. It then launches
 * PayecoPayActivity with the returned transaction data and waits for the result on a broadcast.
 * startPay stores the activity in a static field and posts a JSON body through a new YiLian_Pay
 * callback. On a "0000" reply, GoToPay swaps in a fresh receiver registered for the action string
 * that it also passes to the payment screen. The receiver maps the response into a Fire_PayBean
 * with pay type 11, sends it to Fire_PayActivity's handler and unregisters itself.
 */
package com.ralrara.sdk.pay.yilian;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.payeco.pay.PayecoPayActivity;
import com.ralrara.sdk.net.CallBackResult;
import com.ralrara.sdk.net.HttpUtil;
import com.ralrara.sdk.net.IUrlRequestCallBack;
import com.ralrara.sdk.net.Mlog;
import com.ralrara.sdk.parser.CheckOrderinfoParser;
import com.ralrara.sdk.pay.Fire_PayActivity;
import com.ralrara.sdk.pay.Fire_PayBean;
import com.ralrara.sdk.utils.Fire_Common;
import com.ralrara.sdk.utils.Fire_LoadingDialog;
import com.ralrara.sdk.utils.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class YilianPay {
	private static Fire_PayActivity mActivity;
	private static Fire_LoadingDialog loadingDialog;
	private static BroadcastReceiver payecoPayBroadcastReceiver;
	private static final String BROADCAST_PAY_END = "com.colin.colinpay.payecobroadcast";
	private YiLian_Pay act_umpayPay = new YiLian_Pay();

	/**
	 * The order matters. The old receiver is unregistered and nulled before a new one is built and
	 * registered, so a repeated payment replaces the receiver instead of adding another.
	 * Registration happens before startActivity, so the receiver is listening before the payment
	 * screen can broadcast.
	 */
	private static void GoToPay(final Activity activity, String transData,
			String environment) {
		unRegisterPayecoPayBroadcastReceiver(activity);
		initPayecoPayBroadcastReceiver(activity);
		registerPayecoPayBroadcastReceiver(activity);
		Intent intent = new Intent(activity, PayecoPayActivity.class);
		intent.putExtra("upPay.Req", transData);
		intent.putExtra("Environment", environment);
		// Tells the payment screen which action to broadcast its result on; it must equal the
		// action in the receiver's filter.
		intent.putExtra("Broadcast", BROADCAST_PAY_END);
		activity.startActivity(intent);
	}

	private static void initPayecoPayBroadcastReceiver(final Activity activity) {

		payecoPayBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (BROADCAST_PAY_END.equals(action)) {
					Bundle bundle = intent.getExtras();
					// The response is JSON under "upPay.Rsp". A null or malformed value ends in
					// the catch blocks and reports failure.
					String payResult = bundle.getString("upPay.Rsp");
					Fire_PayBean bean = new Fire_PayBean();
					bean.setPayType(11);
					// flagPay becomes the response code. respCode "0000" gives 0, Status "06"
					// gives 1, and anything else gives -1. For example,
					// {"respCode":"0001","Status":"06"} yields code "1".
					int flagPay = -1;
					try {
						JSONObject jsonObject = new JSONObject(payResult);
						String respCode = jsonObject.getString("respCode");
						if (TextUtils.equals(respCode, "0000")) {
							flagPay = 0;
							bean.setRespDesc("支付成功");
						} else {
							// Status "06": payment result still being confirmed
							if (jsonObject.has("Status")) {
								String payStr = jsonObject.getString("Status");
								if (TextUtils.equals(payStr, "06")) {
									flagPay = 1;
									bean.setRespDesc("支付结果确认中");
								} else {
									flagPay = -1;
									bean.setRespDesc("支付失败");
								}
							} else {
								bean.setRespDesc("支付失败");
								flagPay = -1;
							}
						}
					} catch (JSONException e) {
						bean.setRespDesc("支付失败");
						flagPay = -1;
						e.printStackTrace();
					} catch (Exception e) {
						bean.setRespDesc("支付失败");
						flagPay = -1;
						e.printStackTrace();
					}

					bean.setRespCode(flagPay + "");
					Message msg = new Message();
					msg.what = 888;
					msg.obj = bean;
					Fire_PayActivity.mHandler.sendMessage(msg);
					// Unregistering here makes the receiver fire once. The static field is also
					// cleared, so a later GoToPay starts fresh.
					YilianPay.unRegisterPayecoPayBroadcastReceiver(activity);
				} else {
					// An action other than BROADCAST_PAY_END only produces a tip showing the
					// action received.
					Fire_Common.Tips(context, "接收到广播，但与注册的名称不一致[" + action + "]");
				}
			}
		};

	}

	private static void registerPayecoPayBroadcastReceiver(final Activity activity) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_PAY_END);
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		// From API 33 the export flag is passed, and RECEIVER_NOT_EXPORTED limits delivery to
		// broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			activity.registerReceiver(payecoPayBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(payecoPayBroadcastReceiver, intentFilter);
		}
	}

	private static void unRegisterPayecoPayBroadcastReceiver(final Activity activity) {
		// Does nothing when no receiver exists. A "Receiver not registered" error is ignored, so
		// repeated calls don't crash, while other IllegalArgumentExceptions propagate. The field
		// is nulled only when unregistering succeeds or that error is ignored.
		if (payecoPayBroadcastReceiver != null) {
			try {
				activity.unregisterReceiver(payecoPayBroadcastReceiver);
			} catch (IllegalArgumentException e) {
				if (e.getMessage().contains("Receiver not registered")) {
					// Ignore this exception. This is exactly what is desired
				} else {
					// unexpected, re-throw
					throw e;
				}
			}
			payecoPayBroadcastReceiver = null;
		}
	}

	public static void startPay(Fire_PayActivity mainActivity, String appId,
			String orderId, String payId) {
		mActivity = mainActivity;

		JSONObject jb = new JSONObject();

		try {
			jb.put("appId", appId);
			jb.put("orderId", orderId);
			jb.put("payChannelId", payId);
			YiLian_Pay yiLianPay = new YiLian_Pay();
			yiLianPay.startWork(mainActivity, jb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static class YiLian_Pay implements IUrlRequestCallBack {
		public boolean isRunning = false;
		private Context mContext;

		public void startWork(Activity mainActivity, String postValue) {

			// The flag belongs to this instance and is only set once HttpUtil calls
			// urlRequestStart.
			if (!this.isRunning) {
				this.mContext = mainActivity;

				String url = "https://payserver.example:9443/pay/GetPayChannelParam.ashx";
				CheckOrderinfoParser parser = new CheckOrderinfoParser();
				HttpUtil.getInstance().doPost(mContext, url, postValue, this,
						parser);
			} else {
				Mlog.e("-->>", "有支付已在进行");
			}

		}

		@Override
		public void urlRequestStart(Object startObj) {
			this.isRunning = true;

			loadingDialog = new Fire_LoadingDialog(mContext, "正在支付......");
			loadingDialog.show();
		}

		@Override
		public void urlRequestEnd(CallBackResult result) {
			this.isRunning = false;
			loadingDialog.dismiss();
			// A null result sends nothing to the handler.
			if (result != null) {
				try {
					String returnValue = result.backString;

					// Only success true with resCode "0000" proceeds. Both transData and
					// Environment must be present, or getString throws into the catch. Every other
					// reply, including an empty body, reports failure with code "-1".
					if (returnValue.length() > 0) {
						JSONObject jsonObject = new JSONObject(returnValue);
						boolean success = jsonObject.getBoolean("success");
						String resCode = jsonObject.getString("resCode");
						String msg = jsonObject.getString("msg");
						if (success) {
							if (resCode.equals("0000")) {
								String transData = jsonObject.getString("transData");
								String environment = jsonObject.getString("Environment");
								GoToPay(mActivity, transData, environment);
								return;
							}
						}
					}
				} catch (Exception e) {
					Mlog.e("-->>", e.toString());
				}
				// 参数获取失败：通知支付界面未支付
				Fire_PayBean bean = new Fire_PayBean();
				bean.setPayType(11);
				bean.setRespCode("-1");
				bean.setRespDesc("支付失败");
				Message msg = new Message();
				msg.what = 888;
				msg.obj = bean;
				Fire_PayActivity.mHandler.sendMessage(msg);
			}
		}

		@Override
		public void urlRequestException(Object exception) {
			// Network failures only show a toast; no bean reaches the handler.
			this.isRunning = false;
			loadingDialog.dismiss();
			ToastHelper.show(mContext, "网络异常，请稍后再试");
		}
	}
}
