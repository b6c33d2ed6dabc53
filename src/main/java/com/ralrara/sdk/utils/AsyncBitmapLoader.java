/*
 * Each loadBitmap call starts a new thread. That thread checks the static cache under its lock,
 * falls back to load for a file or network read, and then posts the result to the handler built on
 * the context's main looper. The cache is shared by every loader instance. A failed decode is
 * stored as a null entry, so the next request for that url reads it again instead of using the
 * cache.
 */
package com.ralrara.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;

import com.ralrara.sdk.net.Mlog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads a picture from its url on a thread of its own: from memory, else from the file kept in
 * cacheDir, else from the net (then kept there). The callback runs on the UI thread, with null when
 * the picture can't be had.
 */
public class AsyncBitmapLoader {
	/**
	 * Keyed by url and shared by every loader. Nothing here ever removes an entry, so bitmaps stay
	 * for as long as the class is loaded.
	 */
	private static final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private final Handler handler;

	public interface ImageCallback {
		void imageLoaded(Bitmap imageBitmap, String imageUrl);
	}

	public AsyncBitmapLoader(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void loadBitmap(final String cacheDir, final String imageUrl, final ImageCallback callback) {
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap;
				synchronized (cache) {
					bitmap = cache.get(imageUrl);
				}
				if (bitmap == null) {
					// The file name is the url's last path segment, so two urls ending in the same
					// segment share one file. A url with no path segment gives the name "null".
					bitmap = load(new File(cacheDir, String.valueOf(Uri.parse(imageUrl).getLastPathSegment())), imageUrl);
				}
				final Bitmap loaded = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoaded(loaded, imageUrl);
					}
				});
			}
		}.start();
	}

	private static Bitmap load(File file, String imageUrl) {
		try {
			// An existing file always wins over the network, so an old file keeps being used until
			// it is deleted.
			InputStream in = file.exists() ? new FileInputStream(file) : new URL(imageUrl).openStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			byte[] data = out.toByteArray();
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// Bytes are written only when they decode and no file was there yet, so a picture read
			// from its file is never written again.
			if (bitmap != null && !file.exists() && (file.getParentFile().isDirectory() || file.getParentFile().mkdirs())) {
				FileOutputStream save = new FileOutputStream(file);
				save.write(data);
				save.close();
			}
			synchronized (cache) {
				cache.put(imageUrl, bitmap);
			}
			return bitmap;
		} catch (Exception e) {
			Mlog.e("AsyncBitmapLoader", imageUrl + ": " + e);
			return null;
		}
	}
}
