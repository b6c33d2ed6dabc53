package com.selletec.th.plug.down;

import android.os.AsyncTask;

import com.selletec.th.plug.down.bean.DwnItem;
import com.selletec.th.plug.down.utils.FileUtils;
import com.selletec.th.plug.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one item's dwnUrl into FileUtils.getDwnloadDir(): status D while it runs, then C, or F
 * on a failure. Progress (dwnSize, bytes) goes to DwnManager as update flag 3, the end as flag 2.
 */
public class DwnTask extends AsyncTask<Void, Integer, Boolean> {
	private final DwnItem dwnItem;
	private final DwnManager manager;

	public DwnTask(DwnItem item, DwnManager manager) {
		// The manager's copy is the one its observers read, so that one is updated when present.
		DwnItem managed = manager.getDwnItemMap().get(Integer.valueOf(item.getId()));
		this.dwnItem = managed != null ? managed : item;
		this.manager = manager;
	}

	public DwnItem getDwnItem() {
		return dwnItem;
	}

	/** The last path segment of url, without its query. */
	public static String fileNameOf(String url) {
		String path = url.replaceAll("[?#].*$", "");
		String name = path.substring(path.lastIndexOf('/') + 1);
		return "".equals(name) || "..".equals(name) ? "dwn" + Math.abs(url.hashCode()) : name;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		dwnItem.setStatus("D");
		dwnItem.setDwnSize(0);
		dwnItem.setFileName(fileNameOf(dwnItem.getDwnUrl()));
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(dwnItem.getDwnUrl()).openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(15 * 1000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			File file = new File(FileUtils.getDwnloadDir() + dwnItem.getFileName());
			// A paused task may still be reading when its item restarts: each task writes a file of
			// its own, which becomes the item's file only when it is complete.
			File part = new File(file.getPath() + "." + System.identityHashCode(this) + ".part");
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			byte[] buf = new byte[8192];
			int done = 0;
			for (int n; !isCancelled() && (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				done += n;
				if (!isCancelled()) {
					dwnItem.setDwnSize(done);
					publishProgress(done);
				}
			}
			out.close();
			in.close();
			boolean ok = !isCancelled() && part.renameTo(file);
			part.delete();
			return ok;
		} catch (Exception e) {
			Logger.e("dtapp", "download failed: " + dwnItem.getDwnUrl() + " " + e);
			return false;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		manager.updateUi(3);
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		dwnItem.setStatus(ok ? "C" : "F");
		new DwnAppService().update(dwnItem);
		Logger.d("dtapp", "download " + dwnItem.getName() + " ends: " + dwnItem.getStatus());
		manager.delTask(Integer.valueOf(dwnItem.getId()));
		manager.updateUi(2);
		manager.resumeWaitingItem();
	}
}
