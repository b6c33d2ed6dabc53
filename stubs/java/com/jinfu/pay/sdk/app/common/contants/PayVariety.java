package com.jinfu.pay.sdk.app.common.contants;

/** Stand-in for the Jinfu pay SDK: the ways a payment can be made. */
public enum PayVariety {
	Alipay, WeiXin
}
