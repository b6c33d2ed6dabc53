/*
 * Fetches channel parameters for an existing order and then runs the payment SDK on behalf of
 * Fire_PayActivity. startPay posts the app id, order id and channel, choosing Alipay for channel
 * 10 or WeiXin for channel 13, and JF_Pay parses the reply. If the reply has success set and
 * resCode 0000, its ordersign goes to the SDK through openPay. Outcomes reach
 * Fire_PayActivity.mHandler as message 888 carrying the shared bean, with code 0 on success and -1
 * on cancel, SDK failure or a rejected reply. A null reply, a network error or an exception in
 * startPay sends no message.
 */
package com.ralrara.sdk.pay.jf;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.jinfu.pay.sdk.api.JFPaySdk;
import com.jinfu.pay.sdk.app.common.contants.PayVariety;
import com.jinfu.pay.sdk.app.entity.PayResult;
import com.jinfu.pay.sdk.app.listener.PaymentCallback;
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

public class JF_PayActivity
{
	/**
	 * Set only for channels 10 and 13, so any other channel keeps the value from an earlier call,
	 * or null on the first call.
	 */
	private static PayVariety variety;
	private static Fire_LoadingDialog loadingDialog;
	private static Fire_PayActivity mActivity;

	/**
	 * A single instance serves all payments: every message carries this same object, so its fields
	 * hold the most recent outcome and pay type.
	 */
	static final Fire_PayBean bean = new Fire_PayBean();
	static int rescode = -1;

	private static void openPay(String order_sign)
	{

		// Each of the three SDK outcomes shows a toast, writes rescode and a description into
		// bean, and sends message 888.
		JFPaySdk.getInstance().jfPayment(mActivity, order_sign, variety,
				new PaymentCallback()
				{
					@Override
					public void onCancel()
					{
						Toast.makeText(mActivity, "取消支付", Toast.LENGTH_SHORT)
								.show();
						rescode = -1;
						bean.setRespDesc("取消支付");
						bean.setRespCode(rescode + "");

						Message msg = new Message();
						msg.what = 888;
						msg.obj = bean;
						Fire_PayActivity.mHandler.sendMessage(msg);
					}

					@Override
					public void onPayFail(PayResult result)
					{
						Toast.makeText(
								mActivity,
								"ErrodCode:" + result.errorCode
										+ "   ,ErrorMessage:"
										+ result.errorMessage,
								Toast.LENGTH_SHORT).show();
						Log.e("PAY", "ErrodCode:" + result.errorCode
								+ "   ,ErrorMessage:" + result.errorMessage);
						rescode = -1;
						bean.setRespDesc("支付失败");
						bean.setRespCode(rescode + "");
						Message msg = new Message();
						msg.what = 888;
						msg.obj = bean;
						Fire_PayActivity.mHandler.sendMessage(msg);
					}

					@Override
					public void onPaySuccess(String result)
					{
						Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT)
								.show();
						// Zero marks success, and it reaches the handler as the string "0" through
						// rescode + "".
						rescode = 0;
						bean.setRespDesc("支付成功");
						bean.setRespCode(rescode + "");
						Message msg = new Message();
						msg.what = 888;
						msg.obj = bean;
						Fire_PayActivity.mHandler.sendMessage(msg);

					}
				});

	}

	public static void startPay(Fire_PayActivity activity, String appid,
			String orderId, String channelId)
	{
		mActivity = activity;

		JSONObject postParams = new JSONObject();
		try
		{
			postParams.put("appId", appid);
			postParams.put("orderId", orderId);
			postParams.put("payChannelId", channelId);

			// channelId must not be null, or equals throws and the exception is only printed, with
			// no message sent.
			if (channelId.equals("10"))
			{
				variety = PayVariety.Alipay;
				bean.setPayType(10);
			}
			else if (channelId.equals("13"))
			{
				variety = PayVariety.WeiXin;
				bean.setPayType(13);
			}
			new JF_Pay().startWork(activity, postParams.toString());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	private static class JF_Pay implements IUrlRequestCallBack
	{
		private Context mContext;
		public boolean isRunning = false;

		public void startWork(Fire_PayActivity mActivity, String str)
		{
			if (!isRunning)
			{
				mContext = mActivity;
				CheckOrderinfoParser parser = new CheckOrderinfoParser();
				HttpUtil.getInstance().doPost(
						mContext,
						"https://pay-api.example:9443/pay/GetPayChannelParam.ashx",
						str, this, parser);
			}
			else
			{
				Mlog.e("-->>", "有支付已在进行");
			}
		}

		@Override
		public void urlRequestEnd(CallBackResult result)
		{
			isRunning = false;
			loadingDialog.dismiss();
			if (result != null)
			{
				try
				{
					String str = result.backString;
					if (str.length() > 0)
					{
						JSONObject json = new JSONObject(str);
						boolean success = json.getBoolean("success");
						String resCode = json.getString("resCode");
						// The value is discarded, but getString throws when msg is absent, which
						// sends the reply down the failure path.
						json.getString("msg");

						if (success && resCode.equals("0000"))
						{
							String ordersign = json.getString("ordersign");
							openPay(ordersign);
							// Returning skips the failure message below, because the outcome now
							// arrives through the SDK callbacks in openPay.
							return;
						}

					}

				}
				catch (Exception e)
				{
					Mlog.e("-->>", e.toString());
				}
				// 参数获取失败：通知支付界面未支付
				rescode = -1;
				bean.setRespDesc("支付失败");
				bean.setRespCode(rescode + "");
				Message msg = new Message();
				msg.what = 888;
				msg.obj = bean;
				Fire_PayActivity.mHandler.sendMessage(msg);
			}

		}

		@Override
		public void urlRequestStart(Object object)
		{
			// This also creates the loading dialog that urlRequestEnd and urlRequestException
			// dismiss, so those handlers rely on this method running first.
			isRunning = true;
			loadingDialog = new Fire_LoadingDialog(mContext, "正在支付......");
			loadingDialog.show();
		}

		@Override
		public void urlRequestException(Object object)
		{
			isRunning = false;
			loadingDialog.dismiss();
			// Unlike a rejected reply, a network error only shows this toast and sends nothing to
			// Fire_PayActivity.mHandler.
			ToastHelper.show(mContext, "网络异常，请稍后再试");
		}
	}

}
