package com.jinfu.pay.sdk.app.entity;

/** Stand-in for the Jinfu pay SDK: why a payment failed. */
public class PayResult {
	public String errorCode;
	public String errorMessage;

	public PayResult(String errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}
}
