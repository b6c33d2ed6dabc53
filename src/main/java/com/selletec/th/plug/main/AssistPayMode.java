package com.selletec.th.plug.main;

/**
 * Pay-assist mode (showType 1): as AdvertMode, with the views' confirm button (the app wall
 * shows it only in this mode) standing in for the payment.
 */
public class AssistPayMode extends AdvertMode {
	@Override
	protected int viewType() {
		return THDownManager.AD_ASSIST_PAY_TYPE;
	}
}
