package com.jinfu.pay.sdk.app.listener;

import com.jinfu.pay.sdk.app.entity.PayResult;

/** Stand-in for the Jinfu pay SDK: how a payment ends. */
public interface PaymentCallback {
	void onCancel();

	void onPayFail(PayResult result);

	void onPaySuccess(String result);
}
