/*
 * Shows and updates one status-bar notification for a single ad download, identified by notifyId.
 * The constructor tracks the first app of the ad content and, for type 1 only, subscribes to
 * DwnManager and asks it for a UI update. showNotification must run first, because updateProgress
 * does nothing while no notification exists. On each DwnManager notification, update finds the
 * item whose union id equals the ad id, copies it into the tracked item and redraws the progress
 * or the completed state. cancel unsubscribes and removes the notification.
 */
package com.selletec.th.plug.down.event;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.selletec.th.plug.down.DwnManager;
import com.selletec.th.plug.down.bean.DwnItem;
import com.selletec.th.plug.down.utils.AppUtil;
import com.selletec.th.plug.down.utils.FileUtils;
import com.selletec.th.plug.main.THDownManager;
import com.selletec.th.plug.net.bean.AdContent;
import com.selletec.th.plug.utils.Logger;
import com.selletec.th.plug.utils.ResourcesUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class TaskNotifyManager implements Observer {
	private Context mContext;
	private int mNotifyId;// 唯一的标记  

	private Notification mNotification;
	private NotificationManager manager;

	private AdContent mAdContent;
	private int mType;
	private DwnItem mDwnItem;

	/**
	 * content needs a non-empty app list, or get(0) throws; a null content leaves mDwnItem unset,
	 * and update then fails on mAdContent.
	 */
	public TaskNotifyManager(Context context, int notifyId, AdContent content, int type) {
		mContext = context;
		mNotifyId = notifyId;
		
		manager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		mAdContent = content;
		mType = type;
		if (null != mAdContent) {
			mAdContent.getAdInfo();
		}
		
		if (null != mAdContent) {
			// This is the list's own element, so the copies made in update also change the object
			// held by the ad content.
			mDwnItem = mAdContent.getApplist().get(0);
		}
		
		// Other types never subscribe, so they change only through direct updateProgress calls.
		if (mType == 1) {
			DwnManager.getInstance().addObserver(this);
			DwnManager.getInstance().updateUi(1);
		}
		
		
	}

	public void showNotification() {
		mNotification = new Notification();

		// 设置属性值
		mNotification.tickerText = "下载游戏";// 通知栏上面滚动的消息
		mNotification.when = System.currentTimeMillis();// 立即发生此通知
		mNotification.icon = ResourcesUtils.getDrawbleId(mContext, "ic_launcher");// 图标
		// FLAG_NO_CLEAR keeps the entry up until cancel runs or completion switches it to
		// auto-cancel.
		mNotification.flags = Notification.FLAG_NO_CLEAR;

		// 设置跳转
		Intent intent = new Intent();
		intent.setData(Uri.parse(""));

		PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, intent, 0);// pendingIntent中封装了intent，当点击通知栏的通知，即执行intent对应的操作
		mNotification.contentIntent = pIntent;

		// 自定义通知布局
		RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), ResourcesUtils.getLayoutId(mContext, "task_nofity_layout"));

		mNotification.contentView = remoteViews;

		// Posting with the same id replaces any entry already shown, so one download keeps one
		// entry.
		manager.notify(mNotifyId, mNotification);// 通知一下才会生效啊
	}

	public void cancel() {
		// Unsubscribing first stops later updates from posting the notification again after it is
		// cancelled.
		DwnManager.getInstance().deleteObserver(this);
		manager.cancel(mNotifyId);
	}

	public void updateProgress(DwnItem item) {
		if (null == mNotification) {
			return;
		}

		// On completion, a tap opens the downloaded file in the download directory as an APK to
		// install, and the progress bar is hidden.
		if (item.getStatus().equals("C")) {
			// 为了该通知有用，需要为该通知设置一个Intent。
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(
					Uri.fromFile(new File(FileUtils.getDwnloadDir() + item.getFileName())),
					"application/vnd.android.package-archive");
			PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
			mNotification.contentIntent = pIntent;
			// This replaces FLAG_NO_CLEAR, so the user can now dismiss the entry and a tap removes
			// it.
			mNotification.flags = Notification.FLAG_AUTO_CANCEL;

			mNotification.contentView.setViewVisibility(ResourcesUtils.getId(mContext, "nofity_bar"), View.GONE);
			mNotification.contentView.setTextViewText(ResourcesUtils.getId(mContext, "nofity_title"), "下载游戏");
			mNotification.contentView.setTextViewText(ResourcesUtils.getId(mContext, "nofity_msg"), "下载完成，点击安装");
		} else if (item.getStatus().equals("D")) {
			mNotification.contentView.setTextViewText(ResourcesUtils.getId(mContext, "nofity_title"), "下载游戏");
			mNotification.contentView.setTextViewText(ResourcesUtils.getId(mContext, "nofity_msg"), "下载中...");
		}
		// Other statuses leave the texts as they are and update only the bar.
		int percent = 0;
		if (item.getSize() > 0) {
			// Integer division truncates, e.g. getDwnSize 1,024,000 and getSize 2,000 give 1000 /
			// 20 = 50.
			percent = (item.getDwnSize() / 1024) / (item.getSize() / 100);
		}

		// The maximum is 100 and the bar is not indeterminate, so percent is shown directly.
		mNotification.contentView.setProgressBar(ResourcesUtils.getId(mContext, "nofity_bar"), 100, percent, false);
		manager.notify(mNotifyId, mNotification);// 通知一下才会更新
	}

	@Override
	public void update(Observable o, Object arg) {
		// arg must be an Integer; null or another type throws. The flag is only logged.
		int flag = (Integer) arg;
		
		Logger.e("lpp", "----------------------" + flag);

		Map<Integer, DwnItem> maps = DwnManager.getInstance().getDwnItemMap();

		Iterator iter = maps.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Object val = entry.getValue();

			DwnItem item = (DwnItem) val;
			
			// Matching is by the ad id of the content passed to the constructor, not by the map
			// key.
			if (item.getUnionId() == mAdContent.getAdInfo().getAdId()) {
				mDwnItem.setId(item.getId());
				mDwnItem.setName(item.getName());
				mDwnItem.setDwnCnt(item.getDwnCnt());
				mDwnItem.setDwnUrl(item.getDwnUrl());
				mDwnItem.setIcon(item.getIcon());
				mDwnItem.setStrCategory(item.getStrCategory());
				mDwnItem.setStatus(item.getStatus());
				mDwnItem.setPackageName(item.getPackageName());
				mDwnItem.setSize(item.getSize());
				mDwnItem.setDwnSize(item.getDwnSize());
				mDwnItem.setDwnUrl(item.getDwnUrl());
				mDwnItem.setFileName(item.getFileName());
				
				updateProgress(item);
				// Only the first matching item is copied and shown.
				break;
			}
		}

	}

	/**
	 * Installs the APK only when the item is complete, flag is 2 and THDownManager's
	 * mAfterShowDownFinished is false.
	 */
	private void popStrategy(DwnItem item, int flag) {
		if (item.getStatus().equals("C") && flag == 2){
			if (false == THDownManager.getInstance().mAfterShowDownFinished) {
				Logger.e("lpp", "file path: " + FileUtils.getDwnloadDir() + item.getFileName());
				AppUtil.installApk(
						THDownManager.mcontext,
						FileUtils.getDwnloadDir() + item.getFileName());
			}
		}
	}

}
