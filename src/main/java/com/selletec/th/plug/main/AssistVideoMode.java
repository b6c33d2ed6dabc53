/*
 * Runs the video variant of the ad display: preLoadPayAdView starts an asynchronous ad request,
 * and showUi later picks a ready download item and opens VideoActivity with it. The request
 * callback keeps mAdContent only when the reply has apps, a nonzero ad id, a non-empty name, the
 * control flag set and the video ad flag. In that case it syncs download items and the ad record
 * into local storage and builds the close listener. showUi depends on that shared state: with
 * content and a listener it chooses from all stored items, otherwise from the locally available
 * video items, and it reports 500 through THDownManager when nothing qualifies.
 */
package com.selletec.th.plug.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selletec.th.plug.dialog.CloseListener;
import com.selletec.th.plug.dialog.ConfirmListener;
import com.selletec.th.plug.down.AdInfoService;
import com.selletec.th.plug.down.DwnAppService;
import com.selletec.th.plug.down.DwnManager;
import com.selletec.th.plug.down.bean.AdInfo;
import com.selletec.th.plug.down.bean.DwnItem;
import com.selletec.th.plug.down.utils.AppUtil;
import com.selletec.th.plug.down.utils.FileUtils;
import com.selletec.th.plug.net.HttpRequestModel;
import com.selletec.th.plug.net.bean.AdContent;
import com.selletec.th.plug.net.utils.OnNetListener;
import com.selletec.th.plug.showui.AdTypeView;
import com.selletec.th.plug.showui.VideoActivity;
import com.selletec.th.plug.utils.CommonUtils;
import com.selletec.th.plug.utils.Logger;

import java.io.File;
import java.util.List;

public class AssistVideoMode extends AdShowTypeBase{
	
	private Context mContext;
	private CloseListener mCloseListener;
	private ConfirmListener mConfirmListener;
	/**
	 * Set by the request callback; rejected replies, failures and timeouts set it back to null.
	 */
	private AdContent mAdContent;
	private HttpRequestModel mHttpRequest;
	/**
	 * Ad flag of the last accepted reply; getDialogWidthScale reads it.
	 */
	private int mAdFlag;
	private AdTypeView mView = null;
	private DwnAppService mDwnAppService = null;
	

	@Override
	public void preLoadPayAdView(Context context, HttpRequestModel httpRequest,
			String payId) {
		mContext = context;
		mHttpRequest = httpRequest;
		mDwnAppService = new DwnAppService();
		
		//获取广告信息数据
		mHttpRequest.requestObtainData(payId, AppUtil.getPackageInfo(mContext), CommonUtils.getScreenOrientation(mContext), new OnNetListener() {
			@Override
			public void onSuccess(int callback, String result) {
				// Only the OBTAIN_AD reply is handled. Other codes leave mAdContent unchanged.
				if(callback == HttpRequestModel.OBTAIN_AD){
					Logger.i("lpp","请求广告数据成功!");
					mAdContent = mHttpRequest.getmAdContent();
					AdInfo info = mAdContent.getAdInfo();
					// If any check here fails, mAdContent is dropped, so showUi takes the
					// local-video fallback instead.
					if(mAdContent.getApplist().size() > 0 && info.getAdId() != 0 && !"".equals(info.getAdName())){
						if(mAdContent.isAdControlFlag()){
							mAdFlag = mAdContent.getAdInfo().getAdFlag();
							if (mAdFlag == THDownManager.TYPE_VIDEO){
								// Download items are synced before the ad record is saved or
								// updated, and the close listener captures this ad id for the
								// later result check.
								syncDwnItemData(mAdContent.getApplist(),mAdContent.getAdInfo().getAdId());
								mCloseListener = createCloseListener(mAdFlag,mAdContent.getAdInfo().getAdId());
								syncAdinfoData(mAdContent.getAdInfo());
							}else{
								mAdContent = null;
							}
						}else{
							mAdContent = null;
						}
					}else{
						mAdContent = null;
					}
				}
			}
			@Override
			public void onFailed(int callback, String exceptionId,
					String exceptionText) {
				Logger.e("lpp","请求数据失败!");
				mAdContent = null;
			}

			@Override
			public void onTimeout(int callback) {
				Logger.e("lpp","请求数据超时!");
				mAdContent = null;
			}
		});		
	}
	
	@Override
	public void showUi(){
		// mCloseListener is set only on the accepted-video path, so this branch means an accepted
		// reply was stored.
		if(mAdContent !=null && mCloseListener != null){
			List<DwnItem> dwnList = mDwnAppService.getAll();
			if(dwnList != null && dwnList.size() > 0){
				DwnItem item = getAvailableDwnItem(dwnList);
				if(item != null){
					showVideoView(item);
				}else{
					THDownManager.getInstance().respExecuteResult(500);
				}
			}else{
				THDownManager.getInstance().respExecuteResult(500);
			}
		}else{
			// Fallback when no accepted reply exists: choose among locally available video items.
			List<DwnItem> dwnList = mDwnAppService.getLocalAvalibleVideoData();
			if(dwnList != null && dwnList.size() > 0){
				DwnItem item = getAvailableDwnItem(dwnList);
				showVideoView(item);
			}else{
				THDownManager.getInstance().respExecuteResult(500);
			}
		}
	}
	
	/**
	 * Puts the video type and the chosen item under fixed bundle keys and starts VideoActivity
	 * from mContext.
	 */
	private void showVideoView(DwnItem item){
		Intent intent = new Intent(mContext, VideoActivity.class); 
	    Bundle mBundle = new Bundle();
	    mBundle.putInt("thtc.video.key.type", THDownManager.TYPE_VIDEO);
	    mBundle.putSerializable("thtc.video.key.dwnitem", item); 
	    intent.putExtras(mBundle);
	    mContext.startActivity(intent);
	}
	
	/**
	 * Returns the first item in list order whose getDwnPnt is below getDwnCnt and whose status is
	 * C or I, or null if none matches; for example, items (3, 3, C) and (1, 3, I) return the
	 * second.
	 */
	private DwnItem getAvailableDwnItem(List<DwnItem> list){
		DwnItem item = null;
		for (int k = 0; k < list.size(); k++) {
			DwnItem httpDwn = list.get(k);
			Logger.e("lpp","times: " + httpDwn.getDwnPnt() + " status: " + httpDwn.getStatus());
			if(httpDwn.getDwnPnt() < httpDwn.getDwnCnt()){
				if(httpDwn.getStatus().equals("C") || httpDwn.getStatus().equals("I")){
					Logger.e("lpp","have data in pool");
					item = httpDwn;
					break;
				}
			}
		}
		return item;
	}
	
	private ConfirmListener createConfirmListener(int flag, final int unionId){
		ConfirmListener listener = null;
		if(flag == THDownManager.TYPE_VIDEO){
			listener = new ConfirmListener(){
				@Override
				public void onConfirm() {
					checkAllInstalled(unionId,THDownManager.TYPE_VIDEO);
					
					if(mConfirmListener != null)
						mConfirmListener.onConfirm();
				}
				
			};
		}
		return listener;
	}
	
	/**
	 * Returns null for any flag other than TYPE_VIDEO; the video listener ignores its own flag
	 * argument and reports the result for the captured adId.
	 */
	private CloseListener createCloseListener(int flag,final int adId){
		CloseListener listener = null;
		if(flag == THDownManager.TYPE_VIDEO){
			listener = new CloseListener(){
				@Override
				public void onClose(int flag) {
					executeCallback(adId,THDownManager.TYPE_VIDEO);
				}
				
			};
		}
		return listener;
	}
	
	
	private float getDialogWidthScale(){
		float scale = 1f;
		if(mAdFlag == THDownManager.TYPE_VIDEO){
			scale = 1f;
		}
		return scale;
	}
	
	/**
	 * Reports 200 when checkAllInstalled finds a qualifying item for adId and 500 otherwise, both
	 * through THDownManager's finish callback.
	 */
	private void executeCallback(int adId, int adflag){
		if(checkAllInstalled(adId,adflag)){
			THDownManager.getInstance().respExecuteResult(200);
		}else{
			THDownManager.getInstance().respExecuteResult(500);
		}
	}
	
	/**
	 * True as soon as any stored item for this union id has getDwnPnt above zero; status is only
	 * logged, and an empty list gives false.
	 */
	private boolean checkAllInstalled(int unionId, int adflag) {
		boolean alreadyInstalled = false;
		List<DwnItem> dwnItemList = mDwnAppService.findByUnionId(unionId);
		Logger.i("lpp", "Install success dwnApp size: " + dwnItemList.size());
		if (dwnItemList.size() > 0) {
			for (DwnItem dwnItem : dwnItemList) {
				Logger.i("lpp", "status: " + dwnItem.getStatus());
				if (dwnItem.getDwnPnt() > 0) {
					alreadyInstalled = true;
					break;
				}
			}
		}
		return alreadyInstalled;
	}
	
	private int syncDwnItemData(List<DwnItem> list, int unionId){
		int savecode = 0;
		List<DwnItem> sqlDwnList = mDwnAppService.findByUnionId(unionId);
		if(list.size() > 0){
			for (int i = 0; i < list.size(); i++) {
				DwnItem httpDwn = list.get(i);
				if(sqlDwnList.size() > 0){
					boolean stored = false;
					for(int k = 0; k < sqlDwnList.size(); k++){
						DwnItem sqlDwn = sqlDwnList.get(k);
						if(httpDwn.getDownId() == sqlDwn.getDownId()){
							stored = true;
							if(!"C".equals(sqlDwn.getStatus()) && !"I".equals(sqlDwn.getStatus()) ){
								if("F".equals(sqlDwn.getStatus())){
									File tmpFile = new File(FileUtils.getDwnloadDir() + "/" + sqlDwn.getFileName());
									tmpFile.delete();
								}
								DwnManager.getInstance().resumeWaitingItem();
							}
						}
					}
					if(!stored)
						savecode = DwnManager.getInstance().addDwnTask(httpDwn);
				}else{
					savecode = DwnManager.getInstance().addDwnTask(httpDwn);
				}
			}
		}
		return savecode;	
	}
	
	/**
	 * Saves the ad record when no stored record has its ad id and otherwise updates it; returns
	 * the service's save or update code.
	 */
	private int syncAdinfoData(AdInfo adinfo){
		AdInfoService adService = new AdInfoService();
		List<AdInfo> adList = adService.getAll();
		int savecode;
		boolean adExists = false;
		for (int j = 0; j < adList.size(); j++) {
			if(adList.get(j).getAdId() == adinfo.getAdId()){
				adExists = true;
			}
		}
		if (adExists == false) {
			savecode = adService.save(adinfo);
		} else {
			savecode = adService.update(adinfo);
		}
		Logger.e("lpp", "*******************" + savecode);
		return savecode;
	}
}
