package com.selletec.th.plug.net.utils;

/**
 * Outcome of a FileDownloadThread: whether the file was saved, and its path.
 */
public interface OnDownloadListener {
	public void onDownloadFinish(boolean success, String path);
}
