/*
 * Keeps one shared instance whose observer watches DwnManager's task map and reacts to task status
 * changes. The instance is created lazily on the first getInstance call and takes the context from
 * THDownManager.mcontext at that moment. add and addDownloadCompleted both register the observer
 * with DwnManager. Each notification walks every task, computes an integer percent for downloading
 * or new tasks, and passes completed tasks to addDownloadCompleted, which registers the same
 * observer again.
 */
package com.selletec.th.plug.down.event;

import android.content.Context;

import com.selletec.th.plug.down.DwnManager;
import com.selletec.th.plug.down.DwnTask;
import com.selletec.th.plug.main.THDownManager;
import com.selletec.th.plug.utils.Logger;

import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class MessageManager {
	private Context mContext;

	/**
	 * The holder class is loaded on the first call, so THDownManager.mcontext must already be set
	 * by then.
	 */
	public static MessageManager getInstance() {
		return SingletonHolder.instance;
	}

	private Observer downloadObserver = new Observer() {
		@Override
		public void update(Observable observable, Object data) {
			Logger.i("lpp", "message manage msg update");
			int percent = 0;

			if (null != observable) {
				// The cast assumes DwnManager is the only sender; any other Observable throws
				// ClassCastException here.
				DwnManager download = (DwnManager) observable;
				Map<Integer, DwnTask> maps = download.getTaskMap();

				Iterator iter = maps.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					Object val = entry.getValue();
					DwnTask task = (DwnTask) val;
					if (null != task) {
						// "D" = downloading, "N" = new, "C" = completed
						if (task.getDwnItem().getStatus().equals("D")
								|| task.getDwnItem().getStatus().equals("N")) {
							if (task.getDwnItem().getSize() > 0) {
								// Integer math, e.g. size 5000 and downloaded 2500 give 2500 /
								// (5000 / 100) = 2500 / 50 = 50.
								percent = task.getDwnItem().getDwnSize() / (task.getDwnItem().getSize() / 100);
							}
							task.getDwnItem().getId();
							Logger.e("lpp", "message manage download percent");
						} else if (task.getDwnItem().getStatus().equals("C")) {
							Logger.e("lpp", "message manage download success");
							addDownloadCompleted(task);
						}
					}
				}
			}
		}
	};

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	public void addDownloadCompleted(DwnTask task) {
		Logger.i("lpp", "message manage addDownloadCompleted");
		DwnManager.getInstance().addObserver(downloadObserver);
	}

	public void add(DwnTask task) {
		Logger.i("lpp", "message manager addDownloadTask");

		int percent = 0;
		if (task.getDwnItem().getSize() > 0) {
			percent = task.getDwnItem().getDwnSize() / (task.getDwnItem().getSize() / 100);
		}
		DwnManager.getInstance().addObserver(downloadObserver);
	}

	private MessageManager() {
		// The context is read once, so later changes to THDownManager.mcontext are not seen.
		this.mContext = THDownManager.mcontext;
	}

	private static class SingletonHolder {
		public static final MessageManager instance = new MessageManager();
	}
}
