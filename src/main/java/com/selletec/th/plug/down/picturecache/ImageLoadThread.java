/*
 * Background thread that downloads one image URL into the icon file path given by FileUtils and
 * reports the result to an optional listener. run calls downloadBitmap, then passes the absolute
 * path to the listener on success, or a fixed failure code if no file results. Callers start the
 * thread, so listener callbacks run on it and not on the caller's thread.
 */
package com.selletec.th.plug.down.picturecache;

import android.content.Context;

import com.selletec.th.plug.down.utils.FileUtils;
import com.selletec.th.plug.inf.ILoadImageListener;
import com.selletec.th.plug.utils.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class ImageLoadThread extends Thread {
	private String mImageUrl;
	private Context mContext;
	private ILoadImageListener mListener;
	
	@Override
	public void run() {
		File file = downloadBitmap(mContext, mImageUrl);
		if (null != file && file.exists()) {
			if (null != mListener) {
				mListener.onLoadSuccess(file.getAbsolutePath());
			}
			
		} else {
			if (null != mListener) {
				// A null result or a missing file both end here, and the failure code is the same
				// in each case.
				mListener.onLoadFailed("201");
			}
		}
	}

	public ImageLoadThread(String url, Context ctx, ILoadImageListener listener) {
		mImageUrl = url;
		mContext = ctx;
		mListener = listener;
	}

	private String getFileName(String url) {
		String name;
		// The name is the text after the last slash, e.g. a URL ending in /img/b.png gives b.png;
		// a URL with no slash is used whole, and an empty one gets a random UUID name.
		if (!"".equals(url)) {
			name = url.substring(url.lastIndexOf("/") + 1);
		} else {
			name = UUID.randomUUID() + ".png";
		}
		return name;
	}

	private File downloadBitmap(Context context, String urlString) {
		Utils.disableConnectionReuseIfNecessary();
		HttpURLConnection urlConnection = null;
		BufferedOutputStream out = null;

		File file = null;

		try {
			final URL url = new URL(urlString);
			urlConnection = (HttpURLConnection) url.openConnection();
			final InputStream in = new BufferedInputStream(urlConnection.getInputStream(),
					8192);

			file = new File(FileUtils.getIconFilename(getFileName(urlString)));

			if (file.exists()) {
				file.delete();
			}
			out = new BufferedOutputStream(new FileOutputStream(file), 8192);

			int b;
			// Bytes are copied one at a time, with 8 KB buffers on both streams to cut down on
			// underlying reads and writes.
			while ((b = in.read()) != -1) {
				out.write(b);
			}

			Logger.e("lpp", "down image file: " + file.getAbsolutePath());
			// The finally block still runs before the caller gets the file, and closing out there
			// flushes the buffered bytes to disk.
			return file;
		} catch (final IOException e) {
			// Connection, HTTP error and file errors all land here, so the method returns null and
			// run reports failure.
			Logger.e("lpp", "Error in downloadBitmap - " + e);
		} finally {
			if (null != urlConnection) {
				urlConnection.disconnect();
			}
			if (null != out) {
				try {
					out.close();
				} catch (final IOException e) {
					Logger.e("lpp", "Error in downloadBitmap - " + e);
				}
			}
		}
		return null;
	}
}
