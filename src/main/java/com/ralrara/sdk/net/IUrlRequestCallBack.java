/*
 * Receives the start, success and failure events of a request.
 */
package com.ralrara.sdk.net;

public interface IUrlRequestCallBack {

    public void urlRequestStart(Object result);

    public void urlRequestEnd(CallBackResult result);

    public void urlRequestException(Object result);

}
