/*
 * Process-wide singleton that coordinates the ad plug-in. initSDK must run first to set the shared
 * context, the HTTP model and the storage folders; preLoadPayAdView then picks a display mode by
 * showType and starts its preload, and showUi delegates to that mode or reports 500. Results reach
 * the host through respExecuteResult, which calls the finish listener only when a pay id is set
 * and marks mAfterShowDownFinished, letting notifyView show the UI again. The check methods read
 * download items and ad records by ad id and delete the ad record when an installed item is found.
 */
package com.selletec.th.plug.main;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.selletec.th.plug.down.AdInfoService;
import com.selletec.th.plug.down.DwnAppService;
import com.selletec.th.plug.down.DwnManager;
import com.selletec.th.plug.down.bean.AdInfo;
import com.selletec.th.plug.down.bean.DwnItem;
import com.selletec.th.plug.down.utils.FileUtils;
import com.selletec.th.plug.inf.OnFinishListener;
import com.selletec.th.plug.net.HttpRequestModel;
import com.selletec.th.plug.net.utils.OnNetListener;
import com.selletec.th.plug.utils.CommonUtils;
import com.selletec.th.plug.utils.Logger;

import java.util.List;

public class THDownManager {
	
	//广告页面显示的种类
	public static final int AD_ONLY_TYPE = 0;
	public static final int AD_ASSIST_PAY_TYPE = 1;
	public static final int AD_ASSIST_VIDEO_TYPE = 2;
	
	//广告页面左右按钮的flag
	public static final int CHECK_INSTALL_RECIEVE = 0;
	public static final int CHECK_INSTALL_CANCEL = 1;
	
	//广告类型
	public static final int TYPE_BANNER = 1;
	public static final int TYPE_INSERT_SCREEN = 2;
	public static final int TYPE_APP_WALL = 3;
	public static final int TYPE_SHORTCUT_ICON = 4;
	public static final int TYPE_STARTUP_AD = 5;
	public static final int TYPE_WEBVIEW = 6;
	public static final int TYPE_VIDEO = 7;

	/**
	 * 广告倒计时的时长(s)
	 */
	public static int ADDURATION = 5;
	
	private static final long serialVersionUID = 1L;
	private static THDownManager Instance = null;
	private HttpRequestModel mHttpRequest;
	
	/**
	 * Static and replaced by both initSDK and setInsertAdActivity; the latest context is the one
	 * used by modes, storage and getSystemRes.
	 */
	public static Context mcontext;
	public String mConfigData; //传进来的广告数据
	private String mPayId;
	private int mShowType;
	private OnFinishListener mOnFinishListener;
	
	/**
	 * Cleared by each preLoadPayAdView and set when a result is delivered; notifyView shows the UI
	 * again only while it is true.
	 */
	public volatile boolean mAfterShowDownFinished;
	private AdShowTypeBase mAdInstance;
	

	private THDownManager() {}
	
	/**
	 * Creates the instance on the first call, checking again inside the class lock so two racing
	 * threads do not each create one.
	 */
	public static THDownManager getInstance() {
		if (Instance == null) {
			synchronized (THDownManager.class) {
				if (Instance == null) {
					Instance = new THDownManager();
				}
			}
		}
		return Instance;
	}
	
	/**
	 * The context is stored before FileUtils.create so the storage root can fall back to it, and
	 * mHttpRequest created here is what every mode's preload uses.
	 */
	public void initSDK(Context context, String configData){
		mcontext = context;
		mConfigData = configData;
		CommonUtils.getSourceMsg(mcontext, mConfigData);
		mHttpRequest = new HttpRequestModel();
		FileUtils.create(mcontext);
	}
	
	
	/**
	 * Builds a Resources from the context's assets with the current default display metrics and no
	 * configuration.
	 */
	public Resources getSystemRes(){
		DisplayMetrics dm = new DisplayMetrics();
        WindowManager winManager = (WindowManager) mcontext.getSystemService(Context.WINDOW_SERVICE);
        winManager.getDefaultDisplay().getMetrics(dm);
        return new Resources(mcontext.getAssets(), dm, null);
	}
	
	/**
	 * showType 0 is advert, 1 is pay assist and 2 is video. Any other value keeps the previous
	 * mAdInstance. The finished flag is reset on every call.
	 */
	public void preLoadPayAdView(String payId, int showType, OnFinishListener callbackListener){
		mPayId = payId;
		mOnFinishListener = callbackListener;
		mShowType = showType;
		mAfterShowDownFinished = false;
		if(showType == 1){
			mAdInstance = new AssistPayMode();
			mAdInstance.preLoadPayAdView(mcontext,mHttpRequest, mPayId);
		}else if(showType == 0){
			mAdInstance = new AdvertMode();
			mAdInstance.preLoadPayAdView(mcontext,mHttpRequest,mPayId);
		}else if(showType == 2){
			mAdInstance = new AssistVideoMode();
			mAdInstance.preLoadPayAdView(mcontext,mHttpRequest,mPayId);
		}
	}
	
	/**
	 * Without an earlier preLoadPayAdView there is no mode, so the host gets 500 at once.
	 */
	public void showUi(){
		Logger.e("lpp","**********************assist view************************");
		if(mAdInstance != null)
			mAdInstance.showUi();
		else
			respExecuteResult(500);
	}
	
	/**
	 * Forwards actionType, respCode and the item to the statistics request once initSDK has
	 * created the HTTP model; code 201 is also logged.
	 */
	public void respResult(String actionType, String respCode, DwnItem dwnInfo, OnNetListener dataListener) {
		if("201".equals(respCode))
			Logger.e("lpp","respresult: " + respCode);
		if(mHttpRequest != null)
			mHttpRequest.requestStatisticsData(actionType, respCode, dwnInfo, null);
	}
	
	/**
	 * Does nothing without a listener or with a null or empty pay id; otherwise it sets the
	 * finished flag before calling back with the status and pay id, where callers here pass 200 or
	 * 500.
	 */
	public void respExecuteResult(int status){
		if(mOnFinishListener != null && mPayId != null && !"".equals(mPayId)){
			mAfterShowDownFinished = true;
			mOnFinishListener.callbackResult(status, mPayId);
		}
	}
	
	/**
	 * Replaces the shared static context used by later calls.
	 */
	public void setInsertAdActivity(Context context) {
		mcontext = context;
	}

	/**
	 * Returns true and deletes the first ad record only if some item for adId has status "I" and
	 * an ad record exists. An empty item list leaves the flag true, so the result is false.
	 */
	public boolean checkWallAllInstalled(int adId) {
		boolean noneInstalled = false;
		DwnAppService dwnService = new DwnAppService();
		AdInfoService infoService = new AdInfoService();
		List<DwnItem> dwnItemList = dwnService.findByUnionId(adId);
		Logger.i("lpp", "Install success dwnApp size: " + dwnItemList.size());
		noneInstalled = true;
		if (dwnItemList.size() > 0) {
			for (DwnItem dwnItem : dwnItemList) {
				Logger.i("lpp", "status: " + dwnItem.getStatus());
				if(dwnItem.getStatus().equals("I")) {
					noneInstalled = false;
					break;
				}
			}
		}
		
		List<AdInfo> adinfoList = infoService.findByAdId(adId);
		Logger.e("lpp", "Install success adList size: " + adinfoList.size());
		if (adinfoList.size() > 0 && !noneInstalled) {
			infoService.del(adinfoList.get(0).getId());
			return true;
		}
		
		return false;
	}

	/**
	 * Deletes items for adId in order until the first "I", and keeps the rest. The ad record is
	 * removed and true returned only if an "I" was found and an ad record exists.
	 */
	public synchronized boolean checkOtherInstalled(int adId) {
		boolean alreadyInstalled = false;
		boolean foundInstalled = false;
		DwnAppService dwnService = new DwnAppService();
		AdInfoService infoService = new AdInfoService();
		List<DwnItem> dwnItemList = dwnService.findByUnionId(adId);
		for (DwnItem dwnItem : dwnItemList) {
			if(dwnItemList.size() <= 0)
				continue;
			else{
				if(dwnItem.getStatus().equals("I")) {
					foundInstalled = true;
					break;
				}else{
					dwnService.del(dwnItem.getDownId());
				}
			}
		}
		
		if(foundInstalled) {
			List<AdInfo> adinfoList = infoService.findByAdId(adId);
			Logger.e("lpp", "Install success adList size: " + adinfoList.size());
			if (adinfoList.size() > 0) {
				infoService.del(adinfoList.get(0).getId());
				alreadyInstalled =  true;
			}
		}
		
		return alreadyInstalled;
	}

	public void onExit() {
		DwnManager.getInstance().exitSaveAll();
	}

	/**
	 * dwnItem is not read; this only runs showUi again when a result has been delivered since the
	 * last preload.
	 */
	public void notifyView(DwnItem dwnItem) {
		if (mAfterShowDownFinished) {
			showUi();
		}
	}
}
