/*
 * Builds each kind of ad view from its content and type and attaches the caller's confirm listener
 * before handing the view back. None of these factories adds the view to a window, so the caller
 * must place the returned view itself. All of them except the video factory take an AdContent; the
 * video factory takes a DwnItem instead.
 */
package com.selletec.th.plug.showui;

import android.content.Context;

import com.selletec.th.plug.dialog.ConfirmListener;
import com.selletec.th.plug.down.bean.DwnItem;
import com.selletec.th.plug.net.bean.AdContent;

public class UIManager {
	
	
	public static InsertScreenUI showInsertScreen(Context context,ConfirmListener confirmListener,AdContent adContent,int type){
		// The listener is registered only after the constructor returns, so any work a view does
		// while being built runs before a confirm listener exists.
		InsertScreenUI insertUI = new InsertScreenUI(context,adContent,type);
		insertUI.registerOnConfirmListener(confirmListener);
		return insertUI;
	} 
	
	public static HorizontalBannerUI showHorizontalBanner(Context context,ConfirmListener confirmListener,AdContent adContent,int type){
		HorizontalBannerUI hbannerUI = new HorizontalBannerUI(context,adContent,type);
		hbannerUI.registerOnConfirmListener(confirmListener);
		return hbannerUI;
	} 
	
	public static ShortCutUI showShortCut(Context context,ConfirmListener confirmListener,AdContent adContent,int type){
		ShortCutUI shortcutUI = new ShortCutUI(context,adContent,type);
		shortcutUI.registerOnConfirmListener(confirmListener);
		return shortcutUI;
	}
	
	public static IntegalWallUI showIntegalWall(Context context,ConfirmListener confirmListener,AdContent adContent,int type){
		IntegalWallUI integalwallUI = new IntegalWallUI(context,adContent,type);
		integalwallUI.registerOnConfirmListener(confirmListener);
		return integalwallUI;
	}
	
	public static WebViewUI showWebViewUI(Context context,ConfirmListener confirmListener,AdContent adContent,int type){
		WebViewUI webviewUI = new WebViewUI(context,adContent,type);
		webviewUI.registerOnConfirmListener(confirmListener);
		return webviewUI;
	}
	
	/**
	 * VideoUI plays a file already in the download directory, so it needs the DwnItem's file name
	 * rather than ad content.
	 */
	public static VideoUI showVideoUI(Context context,ConfirmListener confirmListener,DwnItem dwnItem,int type){
		VideoUI videoUI = new VideoUI(context,dwnItem,type);
		videoUI.registerOnConfirmListener(confirmListener);
		return videoUI;
	}

}
