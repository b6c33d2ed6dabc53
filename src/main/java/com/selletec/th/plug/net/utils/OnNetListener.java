package com.selletec.th.plug.net.utils;

/**
 * Outcome of one request; callback is the request's code (HttpRequestModel.STATISTICS_DATA, OBTAIN_AD).
 */
public interface OnNetListener {
	public void onSuccess(int callback, String result);
	public void onFailed(int callback, String exceptionId, String exceptionText);
	public void onTimeout(int callback);
}
