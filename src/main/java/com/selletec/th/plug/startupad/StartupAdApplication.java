/*
 * Starts the download SDK when the process starts, then asks the server for startup advert data
 * and turns the reply into saved state that the advert screens read later. Results go into the
 * "startadvert" preferences under apkPath, adImagePath and adPageUrl, plus the in-memory
 * adDownStatus flag and mAdContent. Only the first app in the reply is used. A URL ending in .apk
 * is matched against stored download tasks and either queued, shown with its progress, or
 * restarted. Any other URL is saved as a page address. The advert image downloads on its own
 * thread and reports back through onLoadSuccess or onLoadFailed, which this class implements.
 */
package com.selletec.th.plug.startupad;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.selletec.th.plug.down.AdInfoService;
import com.selletec.th.plug.down.DwnAppService;
import com.selletec.th.plug.down.DwnManager;
import com.selletec.th.plug.down.bean.AdInfo;
import com.selletec.th.plug.down.bean.DwnItem;
import com.selletec.th.plug.down.event.TaskNotifyManager;
import com.selletec.th.plug.down.picturecache.ImageLoadThread;
import com.selletec.th.plug.down.utils.AppUtil;
import com.selletec.th.plug.down.utils.FileUtils;
import com.selletec.th.plug.inf.ILoadImageListener;
import com.selletec.th.plug.main.THDownManager;
import com.selletec.th.plug.net.HttpRequestModel;
import com.selletec.th.plug.net.bean.AdContent;
import com.selletec.th.plug.net.utils.OnNetListener;
import com.selletec.th.plug.utils.AccessbleUtils;
import com.selletec.th.plug.utils.CommonUtils;
import com.selletec.th.plug.utils.Logger;

import java.io.File;
import java.util.List;
import java.util.Random;

public class StartupAdApplication extends Application implements ILoadImageListener{

	private Context mContext;
	private SharedPreferences sp;
	private boolean adDownStatus = false;//广告图片是否下载成功
	private HttpRequestModel mHttpRequest;
	private AdContent mAdContent;

	@Override
	public void onCreate() {
		super.onCreate();
		THDownManager.getInstance().initSDK(StartupAdApplication.this, "");
		// sp has to be set before any saveData2SP call, because that method uses the field
		// directly.
		sp = getSP();
		mContext = this;
		mHttpRequest = new HttpRequestModel();
		mHttpRequest.requestObtainData("5", AppUtil.getPackageInfo(this),CommonUtils.getScreenOrientation(this), new OnNetListener() {

			@Override
			public void onSuccess(int callback, String result) {
				if (HttpRequestModel.OBTAIN_AD == callback) {
					Logger.i("lpp", "请求广告数据成功!");
					mAdContent = mHttpRequest.getmAdContent();
					AdInfo info = mAdContent.getAdInfo();
					// An empty or missing app list clears both saved paths, so the next advert
					// screen finds no image and skips the advert.
					if (mAdContent.getApplist() == null || 0 == mAdContent.getApplist().size()) {
						saveData2SP("apkPath", "");
						saveData2SP("adImagePath", "");//没有广告，删除图片
						return;
					}
					DwnItem item = mAdContent.getApplist().get(0);
					// Only replies whose ad flag equals TYPE_STARTUP_AD are handled; any other
					// flag clears the saved paths, as the empty list does.
					if (mAdContent.getAdInfo().getAdFlag() == THDownManager.TYPE_STARTUP_AD) {			//有广告
						//保存广告平台
						AdInfoService adService = new AdInfoService();
						int savecode = adService.save(mAdContent.getAdInfo());
						Logger.e("lpp", "*******************" + savecode);
						if (item != null) {
							// This application object is passed as the listener, so the saved
							// image path is updated only when the load thread finishes.
							ImageLoadThread imgLoadThread = new ImageLoadThread(info.getPictureUrl(), getApplicationContext(), StartupAdApplication.this);
							imgLoadThread.start(); 
							if(item.getDwnUrl().endsWith(".apk")){
								boolean isExists = false;
								try{

									DwnAppService dwnService = new DwnAppService();

									List<DwnItem> dwnItemList = dwnService.getAll();
									// Copies the stored record's fields onto the new item so that
									// an existing task keeps its id, file name and progress; if
									// several records share the download id, the last one wins.
									for (DwnItem itm : dwnItemList) {
										if(item.getDownId() == itm.getDownId()) {
											Log.i("lpp", "task is already exits");
											isExists = true;
											item.setId(itm.getId());
											item.setName(itm.getName());
											item.setDwnCnt(itm.getDwnCnt());
											item.setDwnUrl(itm.getDwnUrl());
											item.setIcon(itm.getIcon());
											item.setStrCategory(itm.getStrCategory());
											item.setStatus(itm.getStatus());
											item.setPackageName(itm.getPackageName());
											item.setSize(itm.getSize());
											item.setDwnSize(itm.getDwnSize());
											item.setDwnUrl(itm.getDwnUrl());
											item.setFileName(itm.getFileName());
										}
									}
									if (!isExists){
										// The notification id is random in 0 to 9998, so two
										// notifications can collide.
										TaskNotifyManager notify = new TaskNotifyManager(mContext, new Random().nextInt(9999), mAdContent, 1);
										notify.showNotification();
										DwnManager.getInstance().addDwnTask(item);
									}else{
										Logger.i("lpp", "^^^^^^^^^^^^^^^^^^^^^^^^^^"+item.getStatus());
										//第2种情况,数据库中存在该应用
										if (item.getStatus().equals("C")) {
											TaskNotifyManager notify = new TaskNotifyManager(mContext, new Random().nextInt(9999), mAdContent, 1);
											notify.showNotification();
											notify.updateProgress(item);
										}else{   
											//未下载情况：正在下载或下载失败情况
											TaskNotifyManager notify = new TaskNotifyManager(mContext, new Random().nextInt(9999), mAdContent, 1);
											notify.showNotification();
											//下载失败的，再删除文件
											if("F".equals(item.getStatus())){
												// A task in state F loses its partial file, found as
												// download dir plus "/" plus file name, before it
												// restarts.
												File tmpFile = new File(FileUtils.getDwnloadDir()+"/"+item.getFileName());
												tmpFile.delete();
											}
											// Every restarted task is set to D before restartTask,
											// whatever its stored state was.
											item.setStatus("D");
											DwnManager.getInstance().restartTask(item);  
										}	
									}
								}catch(Exception e){
									// Any failure while checking or queuing the download is only
									// logged, so no notification is shown.
									Logger.e("SilentDownTask", AccessbleUtils.getException(e));
								}
							}else{
								// A non-APK URL is saved so that StartupAdPageActivity.showWebView
								// can open it when the image is tapped.
								saveData2SP("adPageUrl", item.getDwnUrl());//如果是公告就把url地址给保存起来
							}
						}else{
							AdFragement.isapk = false;
						}
					}else{
						saveData2SP("apkPath", "");
						saveData2SP("adImagePath", "");//删除图片
					}
				}
			}

			@Override
			public void onFailed(int callback,String exceptionId,
					String exceptionText) {
				// A failure or timeout leaves the saved preferences as they were, so values from
				// an earlier run stay in use.
				adDownStatus = false;
				Logger.e("OnNetListener", exceptionText);

			}

			@Override
			public void onTimeout(int callback) {
				adDownStatus = false;
				Logger.e("OnNetListener", callback+"");
			}
		});	
	}

	@Override
	public void onLoadSuccess(String adImagePath) {
		adDownStatus = true;
		saveData2SP("adImagePath", adImagePath);
	}

	@Override
	public void onLoadFailed(String failedType) {
		adDownStatus = false;
	}
	/**单例模式来获取sharedpreference操作类*/
	public SharedPreferences getSP(){
		// Double-checked locking makes sure the preferences object is fetched only once, even when
		// several threads ask for it.
		if (sp == null) {
			synchronized (this) {
				if (sp == null) {
					sp = getSharedPreferences("startadvert", MODE_PRIVATE);
				}
			}
		}
		return sp;
	}
	/**将相关的数据写入到sharedpreference中*/
	public void saveData2SP(String key,String value){
		// commit writes the value before returning, so a reader that runs later sees it.
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * 获取图片是否下载成功的状态
	 * @return
	 */
	public boolean getDownStatus(){
		// This flag is true only after an image load succeeds in the current process;
		// StartupAdPageActivity also checks the saved path for this reason.
		return adDownStatus;
	}

	public AdContent getAdContent(){
		return mAdContent;
	}
}
