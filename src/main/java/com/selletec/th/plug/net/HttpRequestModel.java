/*
 * Builds statistics and ad-request payloads, posts them through HttpJsonThread with itself as the
 * NetRes listener, and relays the outcome to the caller's listener. On success it parses the reply
 * by callback code. Ad replies are stored in mAdContent, and the caller is notified with an empty
 * string, so it reads the data through getmAdContent. The callbacks arrive on the request thread.
 * download builds a target path under external storage, rejects names that resolve outside it, and
 * starts a FileDownloadThread.
 */
package com.selletec.th.plug.net;

import android.os.Environment;

import com.selletec.th.plug.down.bean.AdInfo;
import com.selletec.th.plug.down.bean.AppInfo;
import com.selletec.th.plug.down.bean.DwnItem;
import com.selletec.th.plug.net.bean.AdContent;
import com.selletec.th.plug.net.bean.NetRes;
import com.selletec.th.plug.net.utils.JsonObjectDao;
import com.selletec.th.plug.net.utils.OnDownloadListener;
import com.selletec.th.plug.net.utils.OnNetListener;
import com.selletec.th.plug.net.utils.OwnUrl;
import com.selletec.th.plug.utils.AccessbleUtils;
import com.selletec.th.plug.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestModel implements OnNetListener {
	private static final String TAG = "PayModel";
	// 统计数据
	public static final int STATISTICS_DATA = 1;
	
	/**
	 * Callback code for ad requests; onSuccess switches on these codes.
	 */
	public static final int OBTAIN_AD = 2;

	// 下载的Action
	public static final String TYPE_DOWN_ACTION = "1";
	// 安装的Action
	public static final String TYPE_INSTALL_ACTION = "2";
	public static final String TYPE_DOPAY_ACTION = "3";
	// 显示广告的Action
	public static final String TYPE_SHOWAD_ACTION = "4";

	/**
	 * A single field that each request replaces. Callbacks from an earlier request still in flight
	 * go to the most recently supplied listener.
	 */
	private OnNetListener mListener;
	
	private AdContent mAdContent;

	int reClienCount;
	
	public AdContent getmAdContent() {
		return mAdContent;
	}

	// 统计数据
	public void requestStatisticsData(String actionType, String currency,
			DwnItem dw, OnNetListener mListener) {
		this.mListener = mListener;

		try {
			JSONObject jsonObject = JsonObjectDao.createStatisticsData(actionType,
					currency, dw);

			NetRes netRes = new NetRes(OwnUrl.getInstance().statisticsData,
					jsonObject, this, STATISTICS_DATA, true);

			HttpJsonThread hjt = new HttpJsonThread(netRes);
			hjt.startThread();
		} catch (Exception e) {
			Logger.d("HttpModel 0010: ", AccessbleUtils.getException(e));
		}
	}

	// 获取广告数据
	public void requestObtainData(String appId,
			ArrayList<AppInfo> entityList, boolean isCharge,
			OnNetListener mListener) {
		this.mListener = mListener;

		try {
			JSONObject jsonObject = JsonObjectDao.createObtainADData(appId,
					entityList, isCharge);

			NetRes netRes = new NetRes(OwnUrl.getInstance().obtainAd,
					jsonObject, this, OBTAIN_AD, true);

			HttpJsonThread hjt = new HttpJsonThread(netRes);
			hjt.startThread();
		} catch (Exception e) {
			Logger.d("HttpModel 0010: ", AccessbleUtils.getException(e));
		}
	}

	@Override
	public void onSuccess(int callback, String retSrc) {
		Logger.i(TAG, "onSuccess::callback = " + callback);
		Logger.d(TAG, "retSrc : " + retSrc);
		try {
			switch (callback) {
			case STATISTICS_DATA:
				readStatisticsResult(new JSONObject(retSrc));
				break;
			case OBTAIN_AD:
				readAdContent(new JSONObject(retSrc));
				break;
			default:
				break;
			}

			if (mListener != null) {
				// Parsed data is not passed along; callers read it through getmAdContent after
				// this signal.
				mListener.onSuccess(callback, "");
			}
		} catch (JSONException e) {
			Logger.d("HttpRequestModel：001:" ,AccessbleUtils.getException(e));
			// A reply that is not a JSON object becomes a failure with the exception text.
			onFailed(callback, null, e.toString());
		}

	}

	@Override
	public void onFailed(int callback, String exceptionId, String exceptionText) {
		if (mListener != null) {
			mListener.onFailed(callback, exceptionId, exceptionText);
		}
	}

	@Override
	public void onTimeout(int callback) {
		if (mListener != null) {
			mListener.onTimeout(callback);
		}

	}

	/** 读取统计数据的返回信息 **/
	private void readStatisticsResult(JSONObject jsonObj) {
		String resultCode = AccessbleUtils.isNullOrGetStr(jsonObj, "result_code");
		String resultMsg = AccessbleUtils.isNullOrGetStr(jsonObj, "str_msg");

		// The server signals success with result_code "1"; any other value logs str_msg.
		if ("1".equals(resultCode)) {
			Logger.i(TAG, "statistics ok!");
		} else {
			Logger.e(TAG, resultMsg);
		}
	}

	/** 读取获取广告的返回信息 **/
	private void readAdContent(JSONObject jsonObj) {
		
		// A new object on every reply, so earlier ad data is dropped even if this parse fails
		// partway.
		mAdContent = new AdContent();
		
		mAdContent.setAdControlFlag(AccessbleUtils.isNullOrGetBool(jsonObj, "chargeflag"));
		
		AdInfo adInfo = new AdInfo();
		int adId = AccessbleUtils.isNullOrGetInteger_0(jsonObj, "id");
		adInfo.setAdId(adId);
		int flag = 0;
		String strFlag = AccessbleUtils.isNullOrGetStr(jsonObj, "adflag");
		// A missing or empty adflag defaults to 0. Non-numeric text throws NumberFormatException,
		// which onSuccess does not catch.
		if(!"".equals(strFlag)){
			flag = Integer.parseInt(strFlag);
		}
		adInfo.setAdFlag(flag);
		adInfo.setAdName(AccessbleUtils.isNullOrGetStr(jsonObj, "adname"));
		adInfo.setAdContent(AccessbleUtils.isNullOrGetStr(jsonObj,
				"adcotent"));
		adInfo.setPictureUrl(AccessbleUtils.isNullOrGetStr(jsonObj,
				"picurl"));
		
		mAdContent.setAdInfo(adInfo);
		
		ArrayList<DwnItem> downloads = new ArrayList<DwnItem>();
		DwnItem item;
		JSONArray jItems;
		try {
			// A missing appList throws JSONException, which is caught below, so the applist stays
			// null while the ad info is already set.
			jItems = jsonObj.getJSONArray("appList");
			int size = jItems.length();
			JSONObject jObj;
			for (int index = 0; index < size; index++) {
				jObj = jItems.getJSONObject(index);
				item = new DwnItem();
				item.setDownId(AccessbleUtils.isNullOrGetInteger_0(jObj, "id"));
				item.setIcon(AccessbleUtils.isNullOrGetStr(jObj, "appicon"));
				item.setName(AccessbleUtils.isNullOrGetStr(jObj, "appname"));
				item.setStrCategory(AccessbleUtils.isNullOrGetStr(jObj, "apdesc"));
				item.setDwnUrl(AccessbleUtils.isNullOrGetStr(jObj, "appurl"));
				item.setPackageName(AccessbleUtils.isNullOrGetStr(jObj, "apppackagename"));
				item.setSize(AccessbleUtils.isNullOrGetInteger_0(jObj, "appsize"));
				item.setDwnCnt(AccessbleUtils.isNullOrGetInteger_0(jObj, "downcount"));
				item.setDwnPnt(0);
				item.setMd5(AccessbleUtils.isNullOrGetStr(jObj, "md5"));
				// Each item starts with status "N" and progress 0, and is tagged with the ad's id
				// and flag.
				item.setStatus("N");
				item.setUnionId(adId);
				item.setType(flag);
				downloads.add(item);
			}
			
			mAdContent.setApplist(downloads);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 下载数据
	 * 
	 * @param url
	 *            ：下载地址
	 * @param fileName
	 *            ：文件名称
	 * @param onDownloadListener
	 *            :下载回调函数
	 */
	public void download(String url, String fileName,
			OnDownloadListener onDownloadListener) {
		File baseDir = Environment.getExternalStorageDirectory();
		String path = baseDir.getPath()
				+ "/" + fileName;
		// Example: with base /sdcard and fileName "../x", the canonical path /x fails the prefix
		// check and the download is skipped.
		if (!isInsideFolder(baseDir, new File(path))) {
			Logger.e(TAG, "download path rejected: " + fileName);
			return;
		}
		FileDownloadThread fdt = new FileDownloadThread(url, path,
				onDownloadListener, 1);
		fdt.start();
	}

	private static boolean isInsideFolder(File baseDir, File target) {
		try {
			String basePath = baseDir.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			// The trailing separator keeps a sibling such as /sdcard2 from matching base /sdcard.
			String prefix = basePath.endsWith(File.separator) ? basePath
					: basePath + File.separator;
			return targetPath.startsWith(prefix);
		} catch (IOException e) {
			// If the path can't be resolved, the target is treated as outside the base.
			return false;
		}
	}
}
