/*
 * The calls must come in order. preLoadPayAdView keeps the context and request model and asks for
 * ad data asynchronously, and its listener sets mAdContent. showUi reads whatever that listener
 * last left, so calling it before the reply arrives answers 500. mAdContent is the only state the
 * request callback and the display share.
 */
package com.selletec.th.plug.main;

import android.content.Context;

import com.selletec.th.plug.dialog.CloseListener;
import com.selletec.th.plug.dialog.ConfirmListener;
import com.selletec.th.plug.dialog.DialogMainView;
import com.selletec.th.plug.dialog.DialogUtil;
import com.selletec.th.plug.down.AdInfoService;
import com.selletec.th.plug.down.bean.AdInfo;
import com.selletec.th.plug.down.bean.DwnItem;
import com.selletec.th.plug.down.event.TaskNotifyManager;
import com.selletec.th.plug.down.utils.AppUtil;
import com.selletec.th.plug.net.HttpRequestModel;
import com.selletec.th.plug.net.bean.AdContent;
import com.selletec.th.plug.net.utils.OnNetListener;
import com.selletec.th.plug.showui.AdTypeView;
import com.selletec.th.plug.showui.UIManager;
import com.selletec.th.plug.utils.CommonUtils;
import com.selletec.th.plug.utils.Logger;

import java.util.ArrayList;

/**
 * Ad-only mode (showType 0). preLoadPayAdView fetches the ad and keeps it when it is a banner,
 * insert screen, app wall, shortcut or web view ad; showUi shows that view in DialogUtil's dialog
 * and answers the listener when it closes: 200 on confirm or when THDownManager's install check
 * finds the ad's app installed, otherwise 500.
 */
public class AdvertMode extends AdShowTypeBase {

	private Context mContext;
	private HttpRequestModel mHttpRequest;
	private AdContent mAdContent;

	/** The view type handed to UIManager. */
	protected int viewType() {
		return THDownManager.AD_ONLY_TYPE;
	}

	@Override
	public void preLoadPayAdView(Context context, HttpRequestModel httpRequest, String payId) {
		mContext = context;
		mHttpRequest = httpRequest;
		mHttpRequest.requestObtainData(payId, AppUtil.getPackageInfo(mContext), CommonUtils.getScreenOrientation(mContext), new OnNetListener() {
			@Override
			public void onSuccess(int callback, String result) {
				// Replies for other request kinds leave mAdContent as it was.
				if (callback != HttpRequestModel.OBTAIN_AD)
					return;
				AdContent content = mHttpRequest.getmAdContent();
				AdInfo info = content.getAdInfo();
				int flag = info.getAdFlag();
				// All conditions must hold: ad control on, a non-empty app list, a nonzero adId, a
				// name other than "", and a flag from TYPE_BANNER to TYPE_WEBVIEW other than the
				// startup ad. If any fails, the ad is dropped.
				if (content.isAdControlFlag() && content.getApplist() != null && content.getApplist().size() > 0
						&& info.getAdId() != 0 && !"".equals(info.getAdName())
						&& flag >= THDownManager.TYPE_BANNER && flag <= THDownManager.TYPE_WEBVIEW
						&& flag != THDownManager.TYPE_STARTUP_AD) {
					mAdContent = content;
					AdInfoService adService = new AdInfoService();
					// Saves only when no row has this adId, so loading the same ad again adds no
					// duplicate.
					if (adService.findByAdId(info.getAdId()).size() == 0)
						adService.save(info);
				} else {
					mAdContent = null;
				}
				Logger.i("lpp", "ad loaded: " + (mAdContent != null) + " flag " + flag);
			}

			@Override
			public void onFailed(int callback, String exceptionId, String exceptionText) {
				// A failure also drops any ad kept from an earlier load.
				mAdContent = null;
			}

			@Override
			public void onTimeout(int callback) {
				// As with a failure, a timeout leaves nothing to show.
				mAdContent = null;
			}
		});
	}

	@Override
	public void showUi() {
		if (mAdContent == null) {
			// Answers at once with no dialog shown.
			THDownManager.getInstance().respExecuteResult(500);
			return;
		}
		final AdContent content = mAdContent;
		final int adId = content.getAdInfo().getAdId();
		final int flag = content.getAdInfo().getAdFlag();
		// The preload check guarantees a non-empty list, so index 0 exists. This item is reported
		// for both the show and the confirm actions.
		final DwnItem first = content.getApplist().get(0);
		ConfirmListener confirm = new ConfirmListener() {
			@Override
			public void onConfirm() {
				// Reports a download action for the first item on confirm. This is separate from
				// the 200 or 500 sent when the dialog closes.
				THDownManager.getInstance().respResult(HttpRequestModel.TYPE_DOWN_ACTION, "200", first, null);
			}
		};
		AdTypeView view;
		// Width value handed to DialogUtil: 0.8 by default, 1 for banners, 0.9 for app walls and
		// for the final branch.
		float width = 0.8f;
		if (flag == THDownManager.TYPE_BANNER) {
			view = UIManager.showHorizontalBanner(mContext, confirm, content, viewType());
			width = 1f;
		} else if (flag == THDownManager.TYPE_INSERT_SCREEN) {
			view = UIManager.showInsertScreen(mContext, confirm, content, viewType());
		} else if (flag == THDownManager.TYPE_APP_WALL) {
			view = UIManager.showIntegalWall(mContext, confirm, content, viewType());
			width = 0.9f;
		} else if (flag == THDownManager.TYPE_SHORTCUT_ICON) {
			view = UIManager.showShortCut(mContext, confirm, content, viewType());
		} else {
			// Every kept flag the tests above don't match ends here, TYPE_WEBVIEW included.
			view = UIManager.showWebViewUI(mContext, confirm, content, viewType());
			width = 0.9f;
		}
		// Compares flag values numerically, so the result depends on the TYPE_* constants' order.
		// Only flags no higher than TYPE_APP_WALL get a notification.
		if (flag <= THDownManager.TYPE_APP_WALL) {
			// The notification follows this ad's downloads in an item of its own.
			AdContent notifyContent = new AdContent();
			notifyContent.setAdInfo(content.getAdInfo());
			notifyContent.setApplist(new ArrayList<DwnItem>());
			notifyContent.getApplist().add(new DwnItem());
			new TaskNotifyManager(mContext, adId, notifyContent, 1).showNotification();
		}
		// Reports the ad as shown before the dialog opens, whatever happens when it closes.
		THDownManager.getInstance().respResult(HttpRequestModel.TYPE_SHOWAD_ACTION, "200", first, null);
		DialogUtil.showCommonView(mContext, view, DialogMainView.ANIM_TYPE_SCALE, width, new CloseListener() {
			@Override
			public void onClose(int closeFlag) {
				// Closing with CONFIRM_FLAG gives 200 without checking installs. Otherwise an app
				// wall asks checkWallAllInstalled(adId) and any other kind asks
				// checkOtherInstalled(adId), and false gives 500.
				boolean done = closeFlag == CloseListener.CONFIRM_FLAG
						|| (flag == THDownManager.TYPE_APP_WALL ? THDownManager.getInstance().checkWallAllInstalled(adId)
								: THDownManager.getInstance().checkOtherInstalled(adId));
				THDownManager.getInstance().respExecuteResult(done ? 200 : 500);
			}
		});
	}
}
