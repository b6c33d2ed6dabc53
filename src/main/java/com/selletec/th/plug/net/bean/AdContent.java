/*
 * Holds one parsed ad reply: the chargeflag value, the ad's own info, and the download items built
 * from appList, all filled by HttpRequestModel.readAdContent.
 */
package com.selletec.th.plug.net.bean;

import com.selletec.th.plug.down.bean.AdInfo;
import com.selletec.th.plug.down.bean.DwnItem;

import java.util.ArrayList;

public class AdContent {
	
	private boolean adControlFlag;
	private AdInfo adInfo;
	/**
	 * Stays null when the reply had no appList.
	 */
	private ArrayList<DwnItem> applist;
	
	public boolean isAdControlFlag() {
		return adControlFlag;
	}
	public void setAdControlFlag(boolean adControlFlag) {
		this.adControlFlag = adControlFlag;
	}
	public AdInfo getAdInfo() {
		return adInfo;
	}
	public void setAdInfo(AdInfo adInfo) {
		this.adInfo = adInfo;
	}
	public ArrayList<DwnItem> getApplist() {
		return applist;
	}
	public void setApplist(ArrayList<DwnItem> applist) {
		this.applist = applist;
	}

}
