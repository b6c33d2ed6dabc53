/*
 * Fetches one URL into a local file on a background thread and reports the outcome once to an
 * optional listener. run repeats the static download until an attempt succeeds or the attempts run
 * out. download opens an HTTP connection with 15-second connect and read timeouts, accepts only a
 * 200 response, and streams the body to the file in 8 KB chunks. Any exception or any other status
 * counts as a failed attempt.
 */
package com.selletec.th.plug.net;

import com.selletec.th.plug.net.utils.OnDownloadListener;
import com.selletec.th.plug.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url into the file at path on its own thread, trying up to tries times.
 */
public class FileDownloadThread extends Thread {
	private final String url;
	private final String path;
	private final OnDownloadListener listener;
	private final int tries;

	public FileDownloadThread(String url, String path, OnDownloadListener listener, int tries) {
		this.url = url;
		this.path = path;
		this.listener = listener;
		this.tries = tries;
	}

	@Override
	public void run() {
		boolean ok = false;
		// With tries of 0 or less the loop never runs and the listener hears false; with tries of
		// 3 and a success on the second attempt, the loop stops after two.
		for (int i = 0; i < tries && !ok; i++) {
			ok = download(url, path);
		}
		if (listener != null) {
			listener.onDownloadFinish(ok, path);
		}
	}

	/** Saves the body of url to path; false on any failure. */
	public static boolean download(String url, String path) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(15 * 1000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(new File(path));
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			Logger.e("FileDownload", "download failed: " + url + " " + e);
			return false;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
