/*
 * Creates a payment order on the server and then starts payment for it. startPay signs the
 * caller's parameters, turns every value into a string inside a JSON body, and posts that body
 * through HttpUtil with FireSDK_Pay as the listener. The listener shows a loading dialog when the
 * request starts. When the request ends, it pulls the orderId out of the raw response text and
 * passes it to Fire_PayMain.Pay on the main thread. The activity and callback are held in static
 * fields that the listener reads, so each startPay call replaces the previous ones. Every failure
 * reaches the callback with 1, pay type -1 and a code from 5001 to 5008.
 */
package com.ralrara.sdk.pay.jf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ralrara.sdk.Fire_GameCenter;
import com.ralrara.sdk.net.CallBackResult;
import com.ralrara.sdk.net.HttpUtil;
import com.ralrara.sdk.net.IUrlRequestCallBack;
import com.ralrara.sdk.net.Mlog;
import com.ralrara.sdk.parser.CheckOrderinfoParser;
import com.ralrara.sdk.pay.Fire_PayBean;
import com.ralrara.sdk.pay.Fire_PayCallback;
import com.ralrara.sdk.pay.Fire_PayMain;
import com.ralrara.sdk.pay.shenzhou.ShenZhouPayActivity;
import com.ralrara.sdk.utils.Fire_LoadingDialog;
import com.ralrara.sdk.utils.RalraRaPaySignUtil;
import com.ralrara.sdk.utils.ToastHelper;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONObject;

public class FireSDKPay
{
	/**
	 * The dialog is created in urlRequestStart and dismissed in urlRequestEnd or
	 * urlRequestException, and it is static, so all requests share it.
	 */
	private static Fire_LoadingDialog loadingDialog;
	static Activity mActivity;
	static Fire_PayCallback mPayCallback;

	private static void GoToPayActivity(String url)
	{
		Intent intent = new Intent(mActivity, ShenZhouPayActivity.class);
		intent.putExtra("ShenZhouPostUrl", url);
		mActivity.startActivity(intent);
	}

	public static void startPay(Activity activity, Map<String, Object> params,
			Fire_PayCallback callback)
	{
		mActivity = activity;
		mPayCallback = callback;
		JSONObject postParams = new JSONObject();
		try
		{
			// The sign is computed over the caller's original map, before the values are turned
			// into strings and before the sign entry itself is added to the body.
			String sign = RalraRaPaySignUtil.getSign(params, Fire_GameCenter.sign_key);

			Set<Entry<String, Object>> set = params.entrySet();
			Iterator<Entry<String, Object>> iterator = set.iterator();
			while (iterator.hasNext())
			{
				Map.Entry<String, Object> entry = iterator
						.next();

				// Every value goes through toString, so a null value throws here and ends in the
				// 5001 response below.
				postParams.put(entry.getKey(), entry.getValue().toString());
			}
			postParams.put("sign", sign);
			new FireSDK_Pay().startWork(activity, postParams.toString());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Fire_PayBean response = new Fire_PayBean();
			response.setRespCode("5001");
			response.setPayType(-1);
			response.setRespDesc("json or sign exception");
			mPayCallback.onPayCallback(1, response);
		}

	}

	private static class FireSDK_Pay implements IUrlRequestCallBack
	{
		private Context mContext;
		public boolean isRunning = false;

		public void startWork(Activity activity, String postString)
		{
			// urlRequestStart sets isRunning and the end or exception handler clears it; while it
			// is set, this call reports 5002 instead of posting.
			if (!isRunning)
			{
				mContext = activity;
				CheckOrderinfoParser parser = new CheckOrderinfoParser();
				HttpUtil.getInstance().doPost(mContext,
						"https://pay-api.example:9443/Pay/CreatOrder.ashx", postString, this, parser);
			}
			else
			{

				Mlog.e("-->>", "有支付已在进行");
				Fire_PayBean response = new Fire_PayBean();
				response.setRespCode("5002");
				response.setPayType(-1);
				response.setRespDesc("one pay excuting");
				mPayCallback.onPayCallback(1, response);
			}
		}

		@Override
		public void urlRequestEnd(CallBackResult result)
		{
			// Cleared before parsing, so the flag is reset even when the parsing below throws.
			isRunning = false;
			loadingDialog.dismiss();
			try
			{
				if (null != result)
				{
					String backString = result.backString;
					if (!backString.equals(""))
					{
						// The key is found by a plain text search, not by JSON parsing, and a
						// match at position 0 counts as missing and gives 5007.
						int index = backString.indexOf("orderId");
						if (index > 0)
						{
							backString = backString.substring(index);

							if (!backString.equals(""))
							{
								// value sits between the quotes after ':' and before ','
								int startIndex = backString.indexOf(":");
								int lastIndex = backString.indexOf(",");
								// For orderId":"ABC","x":1} the colon is at 8 and the first comma
								// at 14, so substring(10, 13) yields ABC. A value with no comma
								// after it makes substring throw, which is reported as 5003.
								final String orderId = backString.substring(
										startIndex + 2, lastIndex - 1);
								// Posting to the main looper makes Fire_PayMain.Pay run on the UI
								// thread, whichever thread delivered the response.
								new Handler(Looper.getMainLooper())
										.post(new Runnable()
										{
											@Override
											public void run()
											{
												Fire_PayMain.Pay(mActivity,
														orderId, mPayCallback);
											}
										});
							}
							else
							{
								Fire_PayBean response = new Fire_PayBean();
								response.setRespCode("5008");
								response.setPayType(-1);
								response.setRespDesc("orderid valuew is not exists");
								mPayCallback.onPayCallback(1, response);
							}

						}
						else
						{
							Fire_PayBean response = new Fire_PayBean();
							response.setRespCode("5007");
							response.setPayType(-1);
							response.setRespDesc("key orderid is not exists");
							mPayCallback.onPayCallback(1, response);
						}

					}
					else
					{
						Fire_PayBean response = new Fire_PayBean();
						response.setRespCode("5006");
						response.setPayType(-1);
						response.setRespDesc("little null resp exception");
						mPayCallback.onPayCallback(1, response);
					}

				}
				else
				{
					Fire_PayBean response = new Fire_PayBean();
					response.setRespCode("5005");
					response.setPayType(-1);
					response.setRespDesc("null resp exception");
					mPayCallback.onPayCallback(1, response);
				}

			}
			catch (Exception e)
			{
				Mlog.e("-->>", e.toString());
				Fire_PayBean response = new Fire_PayBean();
				response.setRespCode("5003");
				response.setPayType(-1);
				response.setRespDesc("parse resp exception");
				mPayCallback.onPayCallback(1, response);
			}
		}

		@Override
		public void urlRequestStart(Object object)
		{
			isRunning = true;
			// The dialog is made here rather than in startWork, so the end and exception handlers
			// depend on this method having run first.
			loadingDialog = new Fire_LoadingDialog(mContext, "正在支付......");
			loadingDialog.show();
		}

		@Override
		public void urlRequestException(Object object)
		{
			isRunning = false;
			loadingDialog.dismiss();
			// A network failure both shows a toast to the user and reports 5004 to the callback.
			ToastHelper.show(mContext, "网络异常，请稍后再试");
			Fire_PayBean response = new Fire_PayBean();
			response.setRespCode("5004");
			response.setPayType(-1);
			response.setRespDesc("net exception");
			mPayCallback.onPayCallback(1, response);
		}
	}

}
