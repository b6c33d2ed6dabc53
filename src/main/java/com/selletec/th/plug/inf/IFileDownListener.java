package com.selletec.th.plug.inf;

/**
 * Outcome of a silent file download: the file's path, or a message.
 */
public interface IFileDownListener {
	public void onDownSuccess(String filePath);
	public void onDownFailed(String msg);
}
