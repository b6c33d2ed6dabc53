package com.jinfu.pay.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.jinfu.pay.sdk.app.common.contants.PayVariety;
import com.jinfu.pay.sdk.app.entity.PayResult;
import com.jinfu.pay.sdk.app.listener.PaymentCallback;

/**
 * Stand-in for the Jinfu pay SDK (Alipay / WeiXin through Jinfu). A payment answers unpaid
 * (onPayFail) unless a test has called {@link #setPaid} before it; an order without its signed
 * order string is never paid. The answer comes on the main thread, as the SDK's screen would give it.
 */
public class JFPaySdk {
	private static final JFPaySdk instance = new JFPaySdk();
	private static boolean paid;

	public static JFPaySdk getInstance() {
		return instance;
	}

	/** Test hook: the next payment is paid (true) or not. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void jfPayment(Activity activity, final String orderSign, final PayVariety variety, final PaymentCallback callback) {
		final boolean isPaid = paid && orderSign != null && orderSign.length() > 0;
		paid = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (isPaid) {
					callback.onPaySuccess(orderSign);
				} else {
					callback.onPayFail(new PayResult("-1", variety + " order not paid"));
				}
			}
		});
	}
}
