package com.selletec.th.plug.main;

import android.content.Context;

import com.selletec.th.plug.net.HttpRequestModel;

/**
 * insert page and pay view abstrat class
 */
public abstract class AdShowTypeBase {
	
	/**
	 * pre load data to the ad view
	 */
	public abstract void preLoadPayAdView(Context ctx, HttpRequestModel httpRequest,String payId);
	
	/**
	 * show the ad view ui
	 */
	public abstract void showUi();

}
