/*
 * Runs one download on its own thread and saves it to the download folder, under the name
 * DwnTask.fileNameOf derives from the url. It reports the file's path or the url to the listener,
 * called on this worker thread.
 */
package com.selletec.th.plug.down;

import com.selletec.th.plug.down.bean.DwnItem;
import com.selletec.th.plug.down.utils.FileUtils;
import com.selletec.th.plug.inf.IFileDownListener;
import com.selletec.th.plug.net.FileDownloadThread;

/**
 * Downloads an item's file into the download folder without showing anything.
 */
public class SilentDownTask extends Thread {
	private final DwnItem item;
	private final IFileDownListener listener;

	public SilentDownTask(DwnItem item, IFileDownListener listener) {
		this.item = item;
		this.listener = listener;
	}

	@Override
	public void run() {
		String url = item.getDwnUrl();
		// Unlike DwnTask, this leaves the item's fileName, status and dwnSize untouched.
		String path = FileUtils.getDwnloadDir() + DwnTask.fileNameOf(url);
		if (FileDownloadThread.download(url, path)) {
			listener.onDownSuccess(path);
		} else {
			listener.onDownFailed(url);
		}
	}
}
