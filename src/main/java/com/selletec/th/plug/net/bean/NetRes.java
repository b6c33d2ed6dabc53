/*
 * Describes one outgoing request: its url, body, secret flag and callback code, plus the listener
 * that receives the result. The two constructors differ only in which listener they set.
 * HttpJsonThread reads these public fields and clears jsonObject and onNetListener after use.
 */
package com.selletec.th.plug.net.bean;

import android.content.Context;

import com.selletec.th.plug.net.utils.OnNetListener;
import com.selletec.th.plug.net.utils.OnReportListener;

import java.util.Map;

import org.json.JSONObject;

public class NetRes {
	public Map<String, String> map;
	public Context context;
	public String url;
	public String data;

	/**
	 * Echoed back to the listener so that one listener can tell request kinds apart.
	 */
	public int callback;

	public OnNetListener onNetListener;

	// 提交信息
	public JSONObject jsonObject;

	// 是否加密 true：加密 false：不加密
	public boolean secret;

	public OnReportListener onReportListener;

	public NetRes(String url, JSONObject jsonObject,
			OnNetListener onNetListener, int callback, boolean secret) {
		this.url = url;
		this.jsonObject = jsonObject;
		this.onNetListener = onNetListener;
		this.callback = callback;
		this.secret = secret;
	}

	/**
	 * This form leaves onNetListener null, so HttpJsonThread delivers no callbacks for it.
	 */
	public NetRes(String url, JSONObject jsonObject,
			OnReportListener onReportListener, int callback, boolean secret) {
		this.url = url;
		this.jsonObject = jsonObject;
		this.onReportListener = onReportListener;
		this.callback = callback;
		this.secret = secret;
	}
}
