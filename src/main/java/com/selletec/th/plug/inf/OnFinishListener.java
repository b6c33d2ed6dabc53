package com.selletec.th.plug.inf;

/**
 * The outcome of a shown ad for the caller: status 200 (finished/confirmed) or 500, with its payId.
 */
public interface OnFinishListener {
	public void callbackResult(int status, String payId);
}
