/*
 * Requests the payment-channel parameters for an order from the pay server. When the reply carries
 * a token, it opens WeiFuTongPayActivity with that token; otherwise it reports a failure to
 * Fire_PayActivity's handler as a Fire_PayBean. startPay stores the calling activity in a static
 * field, builds a JSON body and hands it to a new WeiFuTong_Pay. That object's HTTP callbacks show
 * and dismiss a shared static loading dialog. startPay must run first, because GoToPay and the
 * callbacks read the static activity and dialog that it sets up.
 */
package com.ralrara.sdk.pay.weifutong;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.ralrara.sdk.net.CallBackResult;
import com.ralrara.sdk.net.HttpUtil;
import com.ralrara.sdk.net.IUrlRequestCallBack;
import com.ralrara.sdk.net.Mlog;
import com.ralrara.sdk.parser.CheckOrderinfoParser;
import com.ralrara.sdk.pay.Fire_PayActivity;
import com.ralrara.sdk.pay.Fire_PayBean;
import com.ralrara.sdk.utils.Fire_LoadingDialog;
import com.ralrara.sdk.utils.ToastHelper;

import org.json.JSONObject;

public class WeiFuTongPay {
	private static Fire_PayActivity mActivity;
	private static Fire_LoadingDialog loadingDialog;
	private static BroadcastReceiver payecoPayBroadcastReceiver;
	private static final String BROADCAST_PAY_END = "com.colin.colinpay.payecobroadcast";

	/**
	 * Launches the intermediary screen from the activity stored by startPay. The server token goes
	 * under "token_id", the key WeiFuTongPayActivity reads back.
	 */
	private static void GoToPay(final Activity activity, final String tokenId) {
		Intent intent = new Intent(mActivity, WeiFuTongPayActivity.class);
		intent.putExtra("token_id", tokenId);
		mActivity.startActivity(intent);
	}

	/**
	 * Posts the bean to Fire_PayActivity's static handler with what set to 888. The failure path
	 * below and WeiFuTongPayActivity both report through this method.
	 */
	public static void SendMsg(Fire_PayBean bean) {
		Message msg = new Message();
		msg.what = 888;
		msg.obj = bean;
		Fire_PayActivity.mHandler.sendMessage(msg);
	}

	public static void startPay(Fire_PayActivity mainActivity, String appId,
			String orderId, String payId) {
		// Must be set before the request goes out, since urlRequestEnd uses it to launch the
		// payment screen.
		mActivity = mainActivity;

		JSONObject jb = new JSONObject();

		try {
			jb.put("appId", appId);
			jb.put("orderId", orderId);
			jb.put("payChannelId", payId);
			WeiFuTong_Pay weiFuTongPay = new WeiFuTong_Pay();
			weiFuTongPay.startWork(mainActivity, jb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static class WeiFuTong_Pay implements IUrlRequestCallBack {
		public boolean isRunning = false;
		private Context mContext;

		public void startWork(Activity mainActivity, String postValue) {
			// The flag belongs to this instance and only becomes true once HttpUtil calls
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
			// A null result sends no bean at all, so the pay screen receives nothing in that case.
			if (result != null) {
				try {
					String returnValue = result.backString;

					// Only a reply with success true, resCode "0000" and code "1" launches
					// payment. Any other reply, including an empty body, falls through to the
					// failure bean below. For example, resCode "0000" with code "2" logs
					// error_code=2 and then reports failure.
					if (returnValue.length() > 0) {
						JSONObject jsonObject = new JSONObject(returnValue);

						boolean success = jsonObject.getBoolean("success");
						String resCode = jsonObject.getString("resCode");
						String msg = jsonObject.getString("msg");
						if (success) {
							if (resCode.equals("0000")) {
								String code = jsonObject.getString("code");
								final String tokenId = jsonObject
										.getString("token_id");
								String services = jsonObject
										.getString("services");

								if (code.equals("1")) {

									GoToPay(mActivity, tokenId);
									return;
								} else {
									Log.e("weixinpay", "error_code=" + code);
								}
							}
						}
					}
				} catch (Exception e) {
					// A parse error or a missing key also shows a network toast before the failure
					// bean is sent.
					Mlog.e("-->>", e.toString());
					ToastHelper.show(mContext, "网络异常，请稍后再试");
				}
				// 参数获取失败：通知支付界面未支付
				Fire_PayBean bean = new Fire_PayBean();
				bean.setPayType(15);
				bean.setRespCode("-1");
				bean.setRespDesc("支付失败");
				SendMsg(bean);
			}
		}

		@Override
		public void urlRequestException(Object exception) {
			// Transport errors only reset the flag, dismiss the dialog and toast; unlike
			// urlRequestEnd, no Fire_PayBean is sent.
			this.isRunning = false;
			loadingDialog.dismiss();
			ToastHelper.show(mContext, "网络异常，请稍后再试");
		}
	}
}
