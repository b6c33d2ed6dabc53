package com.selletec.th.plug.showui;

import android.content.Context;

import com.selletec.th.plug.dialog.ConfirmListener;
import com.selletec.th.plug.down.bean.DwnItem;
import com.selletec.th.plug.net.bean.AdContent;

/**
 * Factory for ad views. Each method builds the view from its content and type, attaches the
 * confirm listener and returns the view. Nothing is added to a layout here, so the caller must
 * attach the view for it to appear.
 */
public class UIManager {
	
	
	public static InsertScreenUI showInsertScreen(Context mContext,ConfirmListener mConfirmListener,AdContent mAdContent,int type){
		InsertScreenUI insertUI = new InsertScreenUI(mContext,mAdContent,type);
		insertUI.registerOnConfirmListener(mConfirmListener);
		return insertUI;
	} 
	
	public static HorizontalBannerUI showHorizontalBanner(Context mContext,ConfirmListener mConfirmListener,AdContent mAdContent,int type){
		HorizontalBannerUI hbannerUI = new HorizontalBannerUI(mContext,mAdContent,type);
		hbannerUI.registerOnConfirmListener(mConfirmListener);
		return hbannerUI;
	} 
	
	public static ShortCutUI showShortCut(Context mContext,ConfirmListener mConfirmListener,AdContent mAdContent,int type){
		ShortCutUI shorcutUI = new ShortCutUI(mContext,mAdContent,type);
		shorcutUI.registerOnConfirmListener(mConfirmListener);
		return shorcutUI;
	}
	
	public static IntegalWallUI showIntegalWall(Context mContext,ConfirmListener mConfirmListener,AdContent mAdContent,int type){
		IntegalWallUI integalwallUI = new IntegalWallUI(mContext,mAdContent,type);
		integalwallUI.registerOnConfirmListener(mConfirmListener);
		return integalwallUI;
	}
	
	public static WebViewUI showWebViewUI(Context mContext,ConfirmListener mConfirmListener,AdContent mAdContent,int type){
		WebViewUI webviewUI = new WebViewUI(mContext,mAdContent,type);
		webviewUI.registerOnConfirmListener(mConfirmListener);
		return webviewUI;
	}
	
	/**
	 * Takes a DwnItem instead of AdContent because the video view plays a downloaded file named by
	 * the item.
	 */
	public static VideoUI showVideoUI(Context mContext,ConfirmListener mConfirmListener,DwnItem mDwnItem,int type){
		VideoUI videoUI = new VideoUI(mContext,mDwnItem,type);
		videoUI.registerOnConfirmListener(mConfirmListener);
		return videoUI;
	}

}
